package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

/**
 * Stand-in for the WFT payment SDK (a billing service, not rebuilt). The H5 pay ends at once and
 * hands its result to the calling activity's onActivityResult, with the extra resultCode. It
 * answers unpaid ("fail") unless a test sets sResultCode.
 */
public class PayPlugin {
    public static String sResultCode = "fail";
    public static RequestMsg sLastRequest;

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        sLastRequest = msg;
        final Intent data = new Intent().putExtra("resultCode", sResultCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, 0, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
