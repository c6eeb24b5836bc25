// Stand-in for the IronSource mediation SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** Set only by a test or the example: the player closes the video before its reward arrives. */
    public static boolean closeBeforeReward;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    /** Starts a new session; a rewarded video becomes available once it has started. */
    public static void init(Activity activity, String appKey) {
        rewardedVideoListener = null;
        interstitialListener = null;
        rewardedVideoAvailable = false;
        interstitialReady = false;
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    /** The stand-in has no adapters to debug and nothing that follows the activity's lifecycle. */
    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** No capping is set up on the stand-in. */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener = rewardedVideoListener;
        Runnable reward = () -> listener.onRewardedVideoAdRewarded(new Placement(placementName));
        post(listener::onRewardedVideoAdOpened);
        if (closeBeforeReward) {
            post(listener::onRewardedVideoAdClosed);
            post(reward);
        } else {
            post(reward);
            post(listener::onRewardedVideoAdClosed);
        }
    }

    /** Every load is filled; the interstitial stays ready until it is shown. */
    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Always false here; the real SDK applies the placement's capping settings.
     */
    public static boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        interstitialReady = false;
        post(listener::onInterstitialAdOpened);
        post(listener::onInterstitialAdShowSucceeded);
        post(listener::onInterstitialAdClosed);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
