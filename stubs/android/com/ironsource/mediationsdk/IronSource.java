// Stand-in for the ironSource mediation SDK (members this SDK calls); not the real library.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Map;

/**
 * No ad network is reached: a rewarded video is available only when a test makes one available,
 * and showing it plays out at once on the calling thread.
 */
public abstract class IronSource {
    private static String appKey;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    /** Test hook: one rewarded video available (true) or none (false), shown only after init with a non-empty key. */
    public static void setRewardedVideoAvailable(boolean available) {
        RewardedVideoListener listener;
        synchronized (IronSource.class) {
            rewardedVideoAvailable = available;
            listener = rewardedVideoListener;
        }
        if (listener != null) {
            listener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    /** An empty or missing app key leaves the SDK uninitialised, so no video is ever available. */
    public static synchronized void init(Activity activity, String key) {
        appKey = key;
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    // The network state, server parameters, user ids and activity lifecycle below would only
    // matter to the ad servers, which are not reached: accepted and ignored.
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
    }

    public static void setUserId(String id) {
    }

    public static boolean setDynamicUserId(String id) {
        // Always true here, whatever the id; the ironSource SDK returns false for an id it
        // rejects.
        return true;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return appKey != null && !appKey.isEmpty() && rewardedVideoAvailable;
    }

    /** Opened, rewarded, closed; then no video is available until a test makes one available. */
    public static void showRewardedVideo() {
        RewardedVideoListener listener;
        boolean available;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            available = isRewardedVideoAvailable();
            rewardedVideoAvailable = false;
        }
        if (listener == null) {
            return;
        }
        if (!available) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No rewarded video available"));
            return;
        }
        // onRewardedVideoAdStarted and onRewardedVideoAdEnded are never called here, though the
        // listener declares them.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Reward", 1));
        listener.onRewardedVideoAdClosed();
        listener.onRewardedVideoAvailabilityChanged(false);
    }
}
