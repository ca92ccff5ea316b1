// Stand-in for the TT (Pangle) ad SDK 3.x, com.bytedance.sdk.openadsdk, not served here: every load
// succeeds on the main looper with a plain local ad. Showing a reward video runs onAdShow,
// onVideoComplete, onRewardVerify(true, amount, name) and onAdClose in that order; an express ad renders
// a plain placeholder view that reports its showing once attached and its clicks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new LocalAdNative(context);
        }
    };

    /**
     * The context and config are not read, and the same manager comes back each time. The SDK
     * starts itself with the config's app id.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
}

class LocalAdNative implements TTAdNative {
    private final Context context;

    LocalAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                    ads.add(new LocalExpressAd(context, adSlot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new LocalRewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        });
    }
}

class LocalRewardVideoAd implements TTRewardVideoAd {
    private final AdSlot adSlot;
    private final Map<String, Object> extra = new HashMap<>();
    private RewardAdInteractionListener listener;

    LocalRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
        extra.put("request_id", UUID.randomUUID().toString());
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Opens no screen and ignores the activity and the scene, unlike the SDK, which plays the
     * video in its own full-screen activity.
     */
    @Override
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
                listener.onAdClose();
            }
        });
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }
}

class LocalExpressAd implements TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    LocalExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override
    public void render() {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                final TextView view = new TextView(context);
                view.setText("广告");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.DKGRAY);
                view.setBackgroundColor(0xFFE0E0E0);
                view.setMinHeight((int) (80 * context.getResources().getDisplayMetrics().density));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onAdShow(v, getInteractionType());
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * Always browser in this stub, whereas the SDK reports the type of the loaded ad, such as
     * download.
     */
    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public List<FilterWord> getFilterWords() {
        return Collections.singletonList(new FilterWord("不感兴趣"));
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This download listener and the dislike callback and dialog below are dropped, so none of
     * them is ever called here, unlike in the SDK.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }
}
