/*
 * Checks and requests the camera and external-storage permissions through the support library's
 * compat calls. The storage pair is handled as one unit: canREAD_WRITE is true only when both are
 * granted, and the storage request asks for both at once. A caller therefore pairs a false check
 * with one request under its own request code.
 */
package com.sdk.tysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    private static final String R = Manifest.permission.READ_EXTERNAL_STORAGE, W = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static boolean has(Context c, String p) {
        return ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canCAMERA(Context c) {
        return has(c, Manifest.permission.CAMERA);
    }

    public static boolean canREAD_WRITE(Context c) {
        return has(c, R) && has(c, W);
    }

    public static void requestPermissions_CAMERA(Activity a, int requestCode) {
        ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static void requestPermissions_EXTERNAL_STORAGE(Activity a, int requestCode) {
        ActivityCompat.requestPermissions(a, new String[]{R, W}, requestCode);
    }
}
