/*
 * Singleton adapter between the game and TYSDKManager. TYRInit stores the activity and listener,
 * installs the switch-account hook and starts SDK init. Login, pay and logout call into
 * TYSDKManager and turn its callbacks into the listener's numeric codes. The lifecycle methods
 * show or remove the floating icon and toggle TYAppService.iscanshake. TYRInit must run before
 * login, pay or setGameLogOut, because those three use mActivity and mListener.
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

/**
 * The SDK layer the game calls. It joins the game to TYSDKManager and reports to the game's
 * TYRSDKListener.
 */
public class TYRSDK {
    /**
     * Created lazily under the class lock in getInstance and never reset, so a second TYRInit
     * overwrites the activity and listener stored by the first.
     */
    private static TYRSDK sInstance;
    private Activity mActivity;
    private TYRSDKListener mListener;

    public static synchronized TYRSDK getInstance() {
        if (sInstance == null)
            sInstance = new TYRSDK();
        return sInstance;
    }

    public void TYRInit(Activity activity, TYRSDKListener listener) {
        mActivity = activity;
        mListener = listener;
        // Each init replaces any earlier hook in this static slot. On a switch, the hook ends the
        // SDK session and then reports the switch with a null bean rather than fresh login data.
        TYSDKManager.sSwitchUserCallBack = new TYSDKManager.SwitchUserCallBack() {
            @Override
            public void onSwitch() {
                TYSDKManager.logout(mActivity);
                mListener.onSwitchAccount(null);
            }
        };
        TYSDKManager.init(activity, new NewNetCallBack<NewInitSdkBean>() {
            @Override
            public void onSuccess(NewInitSdkBean bean) {
                // Reports code 1 with a fixed success message; a failure reports 0 with the
                // server's error text.
                mListener.onInitChange(1, "初始化成功");
            }

            @Override
            public void onFail(OnetError onetError) {
                mListener.onInitChange(0, onetError.getMsg());
            }
        });
    }

    public void login() {
        TYSDKManager.login(mActivity, new NewNetCallBack<TYUserInfo>() {
            @Override
            public void onSuccess(TYUserInfo user) {
                // Code 2 carries the SDK user's uid and token. A failed login sends 3 with no
                // bean, so listeners must accept a null data argument.
                mListener.onLoginChange(2, new TYRLoginBean(user.uid, user.token));
            }

            @Override
            public void onFail(OnetError onetError) {
                mListener.onLoginChange(3, null);
            }
        });
    }

    public void setGameLogOut(Activity activity) {
        // Ends the SDK session for the activity stored at init before the listener hears onLogout.
        TYSDKManager.logout(mActivity);
        mListener.onLogout();
    }

    /** Opens the SDK pay screen; the game's order id goes to the server as attach and comes back as the pay id. */
    public void pay(TYRPayGameParams params) {
        // Declared final so that the callback can read attach and money back when the result
        // arrives.
        final TYPayParam param = new TYPayParam();
        param.money = params.amount;
        param.roleid = params.roleid;
        param.productname = params.product_name;
        param.productdesc = params.product_des;
        param.serverid = params.serverId;
        // The game's order id travels as attach. The result's payID is read back from this object,
        // not taken from the callback.
        param.attach = params.cporder_sn;
        TYSDKManager.pay(mActivity, param, new TYSDKManager.PayCallBack() {
            @Override
            public void onPayResult(boolean success, String msg, double money) {
                // Only the success flag picks the code, 4 or 5. The bean reports the requested
                // amount rather than the callback's money argument, so a 6.5 order reports
                // money=6.5 in both cases.
                mListener.onPayResult(success ? 4 : 5, new TYRPayBean(param.attach, param.money, msg));
            }
        });
    }

    public void reportedRoleInfo(TYRUploadInfo info) {
        // The report type goes out as its enum name, for example JOIN_SERVER.
        TYSDKManager.reportRole(info.roleid, info.rolename, info.rolelevel, info.zoneid, info.zonename, info.type.name());
    }

    /** This SDK has no exit screen of its own, so the game asks the player. */
    public void onKeyDown(Activity activity, ITYRBackCallBack callBack) {
        callBack.onGameExcit();
    }

    public void exit(Activity activity) {
        FloatViewImpl.getInstance(activity).removeFloat();
    }

    public void onResume(Activity activity) {
        // Set true here and false in onPause, so iscanshake follows whether the game is resumed.
        TYAppService.iscanshake = true;
        // FloatViewImpl is fetched through getInstance on each call. The icon is shown here on
        // resume and removed on pause, exit and destroy.
        FloatViewImpl.getInstance(activity).showFloat(activity);
    }

    public void onPause(Activity activity) {
        TYAppService.iscanshake = false;
        FloatViewImpl.getInstance(activity).removeFloat();
    }

    public void onDestroy(Activity activity) {
        FloatViewImpl.getInstance(activity).removeFloat();
    }

    // The SDK uses none of the following callbacks; its own activity receives its results.
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public void onNewIntent(Intent intent, Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
