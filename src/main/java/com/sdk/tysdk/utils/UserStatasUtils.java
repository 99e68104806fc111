package com.sdk.tysdk.utils;

import android.content.Context;

import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.ui.TYAppService;

public class UserStatasUtils {
    /** Ends the session, both in TYAppService and in the saved preferences. */
    public static void logout(Context context) {
        TYAppService.token = null;
        TYAppService.tyuserinfo = null;
        TYAppService.usertyb = null;
        TYAppService.usermoney = null;
        PreferencesUtils.clearUser(context);
    }
}
