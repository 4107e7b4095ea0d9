/*
 * Stand-in for the Alipay SDK's PayTask: billing is Alipay's service and can't be had here. It
 * answers unpaid (resultStatus 4000); only a test's own call of setResultStatus sets another.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "4000";
    private static String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the next payV2 calls answer. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    /**
     * Ignores orderInfo and showLoading; Alipay's payV2 pays the order and answers Alipay's
     * status.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
