/*
 * Calls PayTool.aliPayWithParameter on a bridge built from AlipayPackage, choosing the outcome by
 * the status PayTask is given beforehand. No status rejects with code 2, "9000" resolves with
 * payResultCode 1, and any other status rejects with code 3. The status is static, so it is
 * cleared after each test.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.CatalystInstance;
import com.zalvidex.www.JS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayModuleTest {
    private final CatalystInstance bridge = JS.bridge(new AlipayPackage());

    @After
    public void unpaid() {
        // Without this reset, a status set in one test would decide the outcome of the next.
        PayTask.setResultStatus(null);
    }

    @Test
    public void unpaidOrderRejects() throws Exception {
        // With no status set, the payment is treated as failed.
        assertEquals("2 订单支付失败", answer(call(bridge, "PayTool", "aliPayWithParameter", "[\"order\"]"), "reject"));
    }

    @Test
    public void paidOrderResolvesAndUnknownStatusGivesCode3() throws Exception {
        PayTask.setResultStatus("9000");
        JSONObject paid = resolved(call(bridge, "PayTool", "aliPayWithParameter", "[\"order\"]"));
        assertEquals("1", paid.getString("payResultCode"));
        assertEquals("支付成功", paid.getString("resultDesc"));

        PayTask.setResultStatus("5000");
        // An unrecognised status falls into the catch-all code 3 rather than the failure code 2.
        assertEquals("3 其它支付错误", answer(call(bridge, "PayTool", "aliPayWithParameter", "[\"order\"]"), "reject"));
    }
}
