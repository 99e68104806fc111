/*
 * Asks for both storage permissions under the caller's request code, but only when at least one of
 * them is still missing.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;

public class SdkInfoUtil {
    public static void requestPermissions_configAndSavaeData(Activity a, int requestCode) {
        if (!PermissionUtil.canREAD_WRITE(a))
            PermissionUtil.requestPermissions_EXTERNAL_STORAGE(a, requestCode);
    }
}
