package com.velrevik.jiufang.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices (mostly from the ad callbacks) shown as a toast.
 */
public class TToast {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // A null context is silently ignored.
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding the activity, and it still works
        // after the activity has finished.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
