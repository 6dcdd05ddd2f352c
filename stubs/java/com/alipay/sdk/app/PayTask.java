// Billing stand-in for the Alipay SDK's PayTask: every payment answers user-cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

// No Alipay is here: pay() answers at once with the SDK's result
// string for a payment the user cancelled (resultStatus 6001), so every payment stays unpaid. Only a test may
// change that answer, through setResultStatusForTest.
public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    private static volatile String resultStatus = STATUS_CANCELLED;

    /** For tests only: the resultStatus that the next payments are answered with (e.g. "9000" paid, "4000" failed). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String status = resultStatus;
        String memo = STATUS_CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
