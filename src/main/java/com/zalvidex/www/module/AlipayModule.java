/*
 * Exposes Alipay payment to JavaScript as PayTool. aliPayWithParameter hands the order string to
 * PayTask.payV2, then maps the returned resultStatus to a payResultCode and a description. Status
 * 9000 resolves the promise with both values; every other status rejects with the code and the
 * description.
 */
package com.zalvidex.www.module;

import android.content.Context;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    private Context mContext;
    /**
     * Held only for the length of one call and cleared at the end.
     */
    private Promise mPromise;

    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "PayTool";
    }

    @ReactMethod
    public void aliPayWithParameter(String parameter, Promise promise) {
        mPromise = promise;
        if (mPromise != null) {
            // Built on the current activity so the SDK can show its payment screens over it.
            PayTask alipay = new PayTask(getCurrentActivity());
            // payV2 returns its result map directly, so the promise is settled before this method
            // returns.
            Map <String,String> result = alipay.payV2(parameter,true);
            Map <String,String> realResult = new HashMap<>();

            // Code "1" is success, "2" covers the listed non-success statuses and "3" any other
            // status; for example "6001" gives code "2" with the user-cancelled text.
            switch (result.get("resultStatus")) {
                case "9000":
                    realResult.put("payResultCode","1");
                    realResult.put("resultDesc","支付成功");
                    break;
                case "8000":
                    realResult.put("payResultCode","2");
                    realResult.put("resultDesc","正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                    break;
                case "4000":
                    realResult.put("payResultCode","2");
                    realResult.put("resultDesc","订单支付失败");
                    break;
                case "6001":
                    realResult.put("payResultCode","2");
                    realResult.put("resultDesc","用户中途取消");
                    break;
                case "6002":
                    realResult.put("payResultCode","2");
                    realResult.put("resultDesc","网络连接错误");
                    break;
                case "6004":
                    realResult.put("payResultCode","2");
                    realResult.put("resultDesc","支付结果未知（有可能已经支付成功）");
                    break;
                default:
                    realResult.put("payResultCode","3");
                    realResult.put("resultDesc","其它支付错误");
                    break;
            }
            Log.d("spy", result.toString());
            // Only "9000" resolves. Otherwise payResultCode becomes the rejection code, so "6002"
            // rejects with code "2" and the network-error text.
            if (result.get("resultStatus").equals("9000")) {
                WritableMap map = new WritableNativeMap();
                map.putString("payResultCode",realResult.get("payResultCode"));
                map.putString("resultDesc",realResult.get("resultDesc"));
                mPromise.resolve(map);
            } else {
                mPromise.reject(realResult.get("payResultCode"),realResult.get("resultDesc"));
            }
            mPromise = null;
        }
    }
}
