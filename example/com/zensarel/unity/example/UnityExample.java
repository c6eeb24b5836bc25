package com.zensarel.unity.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;
import com.zensarel.unity.UnityBox;
import com.zensarel.unity.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays Unity's part: calls the plugin as a game's C# does and prints each call, its answer, the
 * plugin's log and every message Unity receives ("I/Unity: object method placement").
 * Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // Sends Robolectric's log capture to the console, so plugin logs and Unity messages print
        // in order with the calls.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin finds its activity through this field, so it is set before the first call.
        UnityPlayer.currentActivity = activity;

        call("UnityBox.initAd()", UnityBox::initAd);
        // A harmless mistake: nothing has loaded yet, so the answer is false and a load starts.
        ask("AdManager.showRewardVideo() before any ad has loaded", AdManager::showRewardVideo);
        runLooper();
        call("AdManager.onResume()", AdManager::onResume);

        // Three rounds: each shown ad reloads after it closes, so the next round finds it ready
        // again.
        for (int i = 0; i < 3; i++) {
            ask("AdManager.hasInterstitialReady()", AdManager::hasInterstitialReady);
            ask("AdManager.showInterstitial()", AdManager::showInterstitial);
            runLooper();
        }
        for (int i = 0; i < 3; i++) {
            // The last time the player closes the video before its reward arrives.
            RewardedAd.closeBeforeReward = i == 2;
            IronSource.closeBeforeReward = i == 2;
            ask("AdManager.hasRewardVideoReady()", AdManager::hasRewardVideoReady);
            ask("AdManager.showRewardVideo()" + (i == 2 ? ", closed early" : ""),
                    AdManager::showRewardVideo);
            runLooper();
        }

        // The reload timer fires: it loads every ad that is not ready, then starts again.
        System.out.println("\n> 61 seconds pass while resumed");
        // One second past the shipped config's 60-second reload interval, so the timer fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        call("AdManager.onNewDay()", AdManager::onNewDay);
        call("AdManager.onPause()", AdManager::onPause);
        call("AdManager.showTestSuite()", AdManager::showTestSuite);
        // The suite starts as an activity; the shadow records the intent instead of opening a
        // screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("  opened: " + opened.getComponent().getClassName());
    }

    private static void call(String name, Runnable call) {
        System.out.println("\n> " + name);
        call.run();
    }

    private static void ask(String name, BooleanSupplier call) {
        System.out.println("\n> " + name);
        System.out.println("  answer: " + call.getAsBoolean());
    }

    /** Lets the ad services answer, as the app's main looper would. */
    private static void runLooper() {
        // One second is enough because the stub services post their answers with no delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
