// Stand-in for the TT (Pangle) ad SDK 3.x, com.bytedance.sdk.openadsdk, not served here: the "not interested" callback of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
