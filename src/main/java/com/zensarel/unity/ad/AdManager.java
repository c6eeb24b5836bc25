/*
 * Exposes the ad system as static methods that forward to one shared AdManagerHandler, which is
 * created on init. Until init runs, the readiness and show queries answer true and the lifecycle
 * calls do nothing. Each init replaces the earlier handler. Pause and resume both go to the
 * handler's single onPause flag.
 */
package com.zensarel.unity.ad;

import android.app.Activity;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.unity3d.player.UnityPlayer;

public class AdManager {
    public static AdManagerHandler adManagerHandler;

    public static void initAd() {
        initAdWithActivity(UnityPlayer.currentActivity);
    }

    public static void initAdWithActivity(Activity activity) {
        // A new handler is built on every call, and the static field then points at it, so calls
        // through this class no longer reach the previous handler.
        adManagerHandler = new AdManagerHandler();
        adManagerHandler.initAd(activity);
    }

    public static boolean hasRewardVideoReady() {
        return null != adManagerHandler ? adManagerHandler.hasRewardVideoReady() : true;
    }

    /**
     * show reward video
     *
     * @return true if show an ads
     */
    public static boolean showRewardVideo() {
        return null != adManagerHandler ? adManagerHandler.showRewardVideo() : true;
    }

    /**
     * show interstitial
     *
     * @return true if show an ads
     */
    public static boolean showInterstitial() {
        return null != adManagerHandler ? adManagerHandler.showInterstitial() : true;
    }

    /**
     * @return true if ad ready to play
     */
    public static boolean hasInterstitialReady() {
        return null != adManagerHandler ? adManagerHandler.hasInterstitialReady() : true;
    }

    ///////////////////////////////////////////// Lifecycle
    /////////////////////////////////////////////

    public static void onPause() {
        if (adManagerHandler != null) {
            adManagerHandler.onPause(true);
        }
    }

    public static void onResume() {
        if (adManagerHandler != null) {
            adManagerHandler.onPause(false);
        }
    }

    public static void onNewDay() {
        if (adManagerHandler != null) {
            adManagerHandler.onNewDay();
        }
    }

    //TEST Suite

    public static void showTestSuite() {
        // Launches the mediation test suite on Unity's current activity, whether or not init has
        // run.
        MediationTestSuite.launch(UnityPlayer.currentActivity);
    }
}
