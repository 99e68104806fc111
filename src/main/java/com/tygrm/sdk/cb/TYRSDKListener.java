package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

/**
 * The game's listener. Codes: init 1 success, 0 failure; login 2 success, 3 failure; pay 4 paid,
 * 5 failed or cancelled.
 */
public interface TYRSDKListener {
    void onInitChange(int code, String msg);

    void onLoginChange(int code, TYRLoginBean data);

    void onLogout();

    void onPayResult(int code, TYRPayBean tyrPayBean);

    void onSwitchAccount(TYRLoginBean data);
}
