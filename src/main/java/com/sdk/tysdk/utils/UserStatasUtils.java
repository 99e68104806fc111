package com.sdk.tysdk.utils;

import android.content.Context;

import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;

public class UserStatasUtils {
    /** Ends the saved session; the one in TYAppService stays for the calls that still need it. */
    public static void logout(Context context) {
        PreferencesUtils.clearUser(context);
    }
}
