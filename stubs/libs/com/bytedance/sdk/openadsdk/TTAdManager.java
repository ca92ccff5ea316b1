// Stand-in for the TT (Pangle) ad SDK 3.x, com.bytedance.sdk.openadsdk, not served here: the manager that hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
