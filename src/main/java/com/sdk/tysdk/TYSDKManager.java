/*
 * Sets the SDK up and connects the game to it. init has to run before the other calls, because it
 * sets the server address that NetHandler builds every URL from. It also restores the saved
 * session, links the floating icon to the SDK screen, and then queues the init request; a
 * successful init also queues a rate fetch. login and logout go through NetHandler and keep
 * TYAppService in step. pay keeps one callback, which the pay screens answer through onPayResult.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFloatViewClickListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.UserStatasUtils;

/**
 * The SDK's entry point.
 */
public class TYSDKManager {
    /** The server address setting in the manifest's meta-data. */
    public static final String SERVER_SETTING = "tysdk_server";

    public interface SwitchUserCallBack {
        void onSwitch();
    }

    public interface PayCallBack {
        void onPayResult(boolean success, String msg, double money);
    }

    /** Called when the user centre switches account. */
    public static SwitchUserCallBack sSwitchUserCallBack;
    /**
     * Holds the callback of the pay in progress. A second pay replaces it, so only the latest
     * caller hears a result.
     */
    private static PayCallBack sPayCallBack;

    public static void init(final Activity activity, final NewNetCallBack<NewInitSdkBean> cb) {
        Ry.init(activity);
        try {
            // The address comes from the manifest's meta-data bundle; if the package can't be
            // found, the address is left null.
            NetHandler.sServer = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SERVER_SETTING);
        } catch (PackageManager.NameNotFoundException e) {
            NetHandler.sServer = null;
        }
        // Tapping the floating icon opens the SDK screen with the activity given to init.
        FloatViewImpl.getInstance(activity).setOnFloatViewClickListener(new OnFloatViewClickListener() {
            @Override
            public void onClick() {
                TYActivity.newInstance(activity);
            }
        });
        // The session is restored synchronously before the init request is queued, so the init
        // POST already carries the saved token.
        NetHandler.InitAllData(activity);
        NetHandler.init(new NewNetCallBack<NewInitSdkBean>() {
            @Override
            public void onSuccess(NewInitSdkBean bean) {
                // The rate is fetched with no callback: its result only lands in
                // TYAppService.rate, and cb hears of success without waiting for it.
                NetHandler.getRate(null);
                cb.onSuccess(bean);
            }

            @Override
            public void onFail(OnetError onetError) {
                cb.onFail(onetError);
            }
        });
    }

    public static void login(Activity activity, final NewNetCallBack<TYUserInfo> cb) {
        NetHandler.login(activity, new NewNetCallBack<TYUserInfo>() {
            @Override
            public void onSuccess(TYUserInfo user) {
                // The balance refresh is not awaited; it only fills TYAppService.usertyb and
                // usermoney for later readers.
                NetHandler.getpayaccount(null);
                cb.onSuccess(user);
            }

            @Override
            public void onFail(OnetError onetError) {
                cb.onFail(onetError);
            }
        });
    }

    /** Ends the session: tells the server, then clears it in memory and the saved one. */
    public static void logout(Context context) {
        // The logout request is queued before the fields below are cleared, because post reads
        // TYAppService.token at call time; the server therefore still receives the ending
        // session's token.
        NetHandler.Logout(null);
        TYAppService.token = null;
        TYAppService.tyuserinfo = null;
        TYAppService.usertyb = null;
        TYAppService.usermoney = null;
        UserStatasUtils.logout(context);
        FloatViewImpl.getInstance(context).removeFloat();
    }

    public static void reportRole(String roleid, String rolename, String rolelevel, String serverid, String servername, String type) {
        // With a null callback the role report is still sent, but the answer is dropped.
        NetHandler.reportRole(roleid, rolename, rolelevel, serverid, servername, type, null);
    }

    /** Opens the pay screen for the order; its outcome reaches cb once. */
    public static void pay(Activity activity, TYPayParam param, PayCallBack cb) {
        sPayCallBack = cb;
        TYActivity.newInstance(activity, param);
    }

    /** Reported by the pay screens through AppUtils.onPayReqSuc/onPayReqFail. */
    public static void onPayResult(boolean success, String msg, double money) {
        // The field is cleared before the callback runs, so any later report finds null and
        // delivers nothing: each pay's outcome reaches its caller once at most.
        PayCallBack cb = sPayCallBack;
        sPayCallBack = null;
        if (cb != null)
            cb.onPayResult(success, msg, money);
    }
}
