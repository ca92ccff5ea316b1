/*
 * Initialises the ad SDK with APP_ID and the app name on the first init call and returns its
 * manager from get.
 */
package com.velrevik.jiufang.util;

import android.content.Context;

import com.velrevik.jiufang.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once with the app's id and hands out its manager.
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_TT_APP_ID";
    /**
     * Set after the first init so later calls skip the SDK; get does not look at it.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(APP_ID)
                    .appName(context.getString(R.string.app_name))
                    .build());
            sInit = true;
        }
    }
}
