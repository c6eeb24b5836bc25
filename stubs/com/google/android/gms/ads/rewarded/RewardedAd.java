// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /** Set only by a test or the example: the player closes the ad before its reward arrives. */
    public static boolean closeBeforeReward;
    /** Set only by a test: the player closes the ad before its end and earns no reward. */
    public static boolean skipped;

    private FullScreenContentCallback callback;

    /** Every load is filled. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The ad opens, the player earns the reward and closes it, in the order the switches say. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Runnable reward = () -> listener.onUserEarnedReward(new RewardItem());
        main.post(callback::onAdShowedFullScreenContent);
        if (skipped) {
            main.post(callback::onAdDismissedFullScreenContent);
        } else if (closeBeforeReward) {
            main.post(callback::onAdDismissedFullScreenContent);
            main.post(reward);
        } else {
            main.post(reward);
            main.post(callback::onAdDismissedFullScreenContent);
        }
    }
}
