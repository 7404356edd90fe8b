// Stand-in for the Alipay SDK's PayTask, written from the app's payment needs: nothing is ever paid
// ("6001", cancelled) unless a test calls setResultStatus, e.g. "9000" (paid) or "8000" (pending).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
