// Stand-in for Alipay's PayTask: billing is not rebuilt; every payment answers unpaid (resultStatus 6001,
// not completed) unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={未完成支付};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Only tests call this; null restores the unpaid answer. */
    public static void setAnswerForTest(String result) {
        answer = result == null ? UNPAID : result;
    }

    /** The payment result in Alipay's form, e.g. resultStatus={9000};memo={};result={...} when paid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo; Alipay would pay that order.
        return answer;
    }
}
