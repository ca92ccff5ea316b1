package com.velrevik.jiufang;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The user's side of a reward video that the ad stand-in plays, where the stand-in has no say. */
public final class Videos {
    /**
     * This class has no instances.
     */
    private Videos() {
    }

    /**
     * The reward video that holder (a dialog) has loaded plays as one the user closes at once:
     * it shows, is skipped and closes, without completing, so no reward is verified.
     */
    public static void closedAtOnce(Object holder) {
        try {
            // The holder must already have loaded its ad. A null field fails here with a
            // NullPointerException.
            TTRewardVideoAd ad = (TTRewardVideoAd) field(holder.getClass(), "mttRewardVideoAd").get(holder);
            // This is the holder's own listener, read back from the ad so it can be wrapped.
            RewardAdInteractionListener played = (RewardAdInteractionListener) field(ad.getClass(), "listener").get(ad);
            ad.setRewardAdInteractionListener((RewardAdInteractionListener) Proxy.newProxyInstance(
                    RewardAdInteractionListener.class.getClassLoader(), new Class<?>[]{RewardAdInteractionListener.class},
                    (proxy, m, args) -> {
                        // Completion and reward verification are dropped, so the holder never sees
                        // a finished or paid video.
                        if (m.getName().equals("onVideoComplete") || m.getName().equals("onRewardVerify")) return null;
                        // A skip is reported before the close, matching a user who leaves early.
                        if (m.getName().equals("onAdClose")) played.onSkippedVideo();
                        // All other callbacks reach the holder's listener unchanged.
                        return m.invoke(played, args);
                    }));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // The search walks up the superclasses. The first class declaring the name wins.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
