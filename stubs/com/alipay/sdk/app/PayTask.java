package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (the payment app is not rebuilt). It answers unpaid (6001, the
 * user left) unless a test sets sResultStatus.
 */
public class PayTask {
    public static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        boolean paid = "9000".equals(sResultStatus);
        return "resultStatus={" + sResultStatus + "};memo={" + (paid ? "" : "用户中途取消") + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
