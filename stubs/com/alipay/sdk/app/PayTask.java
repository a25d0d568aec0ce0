/*
 * Stand-in for the Alipay payment SDK: billing is not rebuilt. Every payment answers unpaid
 * (resultStatus 6001, cancelled by the user) unless a test's own call to answerForTest sets
 * another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    private static String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer with; null restores unpaid. */
    public static void answerForTest(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    /**
     * Ignores orderInfo; Alipay's payV2 shows its checkout first.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", UNPAID.equals(resultStatus) ? "未支付" : "");
        return result;
    }
}
