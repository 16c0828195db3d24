// Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here. It pays
// nothing: payV2 answers that the payment was not made, unless a test's own call to
// answerPaid(true) says the user paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments are answered as paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * orderInfo, showLoading and the constructor's activity go unused, unlike Alipay's payV2,
     * which shows a payment page for the given order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户未支付");
        return result;
    }
}
