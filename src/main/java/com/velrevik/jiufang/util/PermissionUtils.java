/*
 * Requests a single runtime permission; the outcome reaches the activity's
 * onRequestPermissionsResult under requestCode.
 */
package com.velrevik.jiufang.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission request helper.
 */
public class PermissionUtils {

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
