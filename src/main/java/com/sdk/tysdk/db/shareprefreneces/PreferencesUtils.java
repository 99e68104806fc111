package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.tysdk.bean.TYUserInfo;

/**
 * The SDK's saved settings and session.
 */
public class PreferencesUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("tysdk", Context.MODE_PRIVATE);
    }

    public static void saveisShowQuikLogin(Context context, boolean show) {
        sp(context).edit().putBoolean("quiklogin", show).apply();
    }

    /** True only the first time it is asked: the floating icon's hint shows once. */
    public static boolean isFirst(Context context) {
        return once(context, "isfirst");
    }

    /** False only the first time it is asked: the notice dot shows until the icon has been seen once. */
    public static boolean getfolatnotice(Context context) {
        return !once(context, "folatnotice");
    }

    private static boolean once(Context context, String key) {
        boolean first = sp(context).getBoolean(key, true);
        sp(context).edit().putBoolean(key, false).apply();
        return first;
    }

    public static void saveUser(Context context, TYUserInfo user) {
        sp(context).edit().putString("uid", user.uid).putString("token", user.token).putString("avatar", user.avatar).apply();
    }

    /** The saved session, or null when there is none. */
    public static TYUserInfo getUser(Context context) {
        SharedPreferences sp = sp(context);
        if (sp.getString("token", null) == null)
            return null;
        TYUserInfo user = new TYUserInfo();
        user.uid = sp.getString("uid", null);
        user.token = sp.getString("token", null);
        user.avatar = sp.getString("avatar", null);
        return user;
    }

    public static void clearUser(Context context) {
        sp(context).edit().remove("uid").remove("token").remove("avatar").apply();
    }
}
