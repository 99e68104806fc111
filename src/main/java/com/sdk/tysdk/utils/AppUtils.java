/*
 * Static helpers for the SDK's screens: orientation and app-label lookups, an orange rounded text
 * style, two-decimal rounding, pay-result reporting, launching other apps by package, uri or
 * scheme, calling JavaScript in a WebView, and resetting the shared session state in TYAppService.
 * The launchers build an intent with view and hand it to start. start shows a not-found toast when
 * there is no intent or no app accepts it, and does nothing when the activity is null.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.ui.TYAppService;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AppUtils {

    public static boolean isLand(Context context) {
        // A null context counts as not landscape.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getApplicationName(Context context) {
        try {
            // Lookup failures give "" instead of throwing; getAppIcon gives null instead.
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static void setTextViewBackground(TextView tv) {
        if (tv == null)
            return;
        GradientDrawable d = new GradientDrawable();
        d.setColor(0xFFFF8800);
        // An 8dp radius converted to pixels, for example 16 px on a density-2 screen.
        d.setCornerRadius(8 * tv.getResources().getDisplayMetrics().density);
        tv.setBackground(d);
        tv.setTextColor(Color.WHITE);
    }

    public static float format(float f) {
        // Goes through String.valueOf, so the float's short decimal text is rounded rather than
        // its exact binary value. For example, 1.005f becomes "1.005" and then 1.01, where new
        // BigDecimal(1.005f) would give 1.00. NaN and infinity throw NumberFormatException.
        return new BigDecimal(String.valueOf(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static void onPayReqSuc(Activity activity, String msg, double money) {
        payResult(activity, true, msg, money);
    }

    public static void onPayReqFail(Activity activity, String msg, double money) {
        payResult(activity, false, msg, money);
    }

    private static void payResult(Activity activity, boolean suc, String msg, double money) {
        // The SDK is told the result first, even with a null activity. Then a non-empty message is
        // toasted and the passed activity is finished.
        TYSDKManager.onPayResult(suc, msg, money);
        if (activity != null) {
            if (!TextUtils.isEmpty(msg))
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    public static void openApp(Activity activity, String pkg, String key, String value) {
        // A null activity, an empty package or an app that is not installed yields no intent. The
        // key/value pair rides on the app's launch intent as an extra.
        Intent i = activity == null || TextUtils.isEmpty(pkg) ? null : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (i != null)
            i.putExtra(key, value);
        start(activity, i);
    }

    public static void openApp(Activity activity, String data) {
        start(activity, view(Intent.ACTION_VIEW, data));
    }

    public static void openAppWithScheme(Activity activity, String action, String uri) {
        start(activity, view(action, uri));
    }

    public static void joinQQGroup(Activity activity, String key) {
        // The group key is appended as the last query value of the fixed deep link.
        start(activity, view(Intent.ACTION_VIEW, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
    }

    public static void startQQCustomService(String qq, Activity activity) {
        start(activity, view(Intent.ACTION_VIEW, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
    }

    public static void toTel(Activity activity, String number) {
        start(activity, view(Intent.ACTION_DIAL, "tel:" + number));
    }

    public static void openWebView(Activity activity, String url) {
        start(activity, view(Intent.ACTION_VIEW, url));
    }

    public static void loadFunc(WebView webView, String func, String msg) {
        // Calls the page's function func with msg as one string argument; like any WebView call,
        // it must run on the WebView's thread.
        webView.loadUrl("javascript:" + func + "('" + msg + "')");
    }

    /**
     * Resets the session fields to their defaults, with rate back to 1 (no discount); iscanshake
     * keeps its value.
     */
    public static void recycle() {
        TYAppService.token = null;
        TYAppService.tyuserinfo = null;
        TYAppService.sNewInitSdkBean = null;
        TYAppService.usertyb = null;
        TYAppService.usermoney = null;
        TYAppService.rate = 1;
        TYAppService.hasnewnotice = false;
    }

    private static Intent view(String action, String uri) {
        // An empty or null uri gives no intent, which start reports with its toast.
        return TextUtils.isEmpty(uri) ? null : new Intent(action, Uri.parse(uri));
    }

    private static void start(Activity activity, Intent i) {
        if (activity == null)
            return;
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only ActivityNotFoundException falls through to the toast; other exceptions
            // propagate.
            try {
                activity.startActivity(i);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        Toast.makeText(activity, "未找到可打开的应用", Toast.LENGTH_SHORT).show();
    }
}
