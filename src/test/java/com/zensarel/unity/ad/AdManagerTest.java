/*
 * Drives the ad plugin the way a Unity game would, under Robolectric, and checks both the
 * placement state and the messages written under the "Unity" log tag. Every SDK answer (load,
 * open, reward, close) is posted to the main looper, so between a show call and idle() only the
 * effects made inside the call are visible. The reward and close switches on RewardedAd and
 * IronSource are static, so setUp resets them. Most tests begin with startAndLoad, so every
 * placement has answered its first load and the log starts empty.
 */
package com.zensarel.unity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;
import com.zensarel.unity.UnityBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Prefix of every message the tests expect under the "Unity" tag: the receiving object and a
     * space. The method name, another space and the placement name follow, e.g. BOX +
     * "onInterstitialOnAdShowCallback " + name.
     */
    private static final String BOX = "UnityBox_AdBox ";

    /**
     * Also set as UnityPlayer.currentActivity, which is where the banner and the test suite are
     * expected to appear.
     */
    private Activity activity;
    /**
     * Read only after UnityBox.initAd, from the handler that call leaves in
     * AdManager.adManagerHandler.
     */
    private AdPlacementManager manager;

    /** An activity whose assets come from the test's own package. */
    public static class ConfigActivity extends Activity {
        /**
         * Static because Robolectric constructs the activity itself, so the test sets what
         * getAssets returns before building it. A fresh AssetManager with no path added gives an
         * activity without the test config.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * The switches are static fields, so a value set by one test would carry into the next.
     * Resetting them means each test starts with the reward arriving before the close and with no
     * skip.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        RewardedAd.closeBeforeReward = false;
        RewardedAd.skipped = false;
        IronSource.closeBeforeReward = false;
    }

    /**
     * initAd only posts work, so idle() lets the init and the first loads answer;
     * startBuildsAndLoads... asserts that all of them are then ready. Clearing the log afterwards
     * keeps the setup's messages out of later assertions.
     */
    private void startAndLoad() {
        UnityBox.initAd();
        idle();
        manager = AdManager.adManagerHandler.adPlacementManager;
        ShadowLog.clear();
    }

    /**
     * Runs every task due at the current clock time, including tasks posted while running, but
     * does not advance the clock. Delayed work such as the reload timer therefore stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the message text is kept, in the order it was logged, so whole callback sequences can
     * be compared with assertEquals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the first placement for that network. If none exists it fails with the network's
     * name, so a missing config row is named in the failure.
     */
    private RatioAdPlacement placement(List<? extends RatioAdPlacement> placements, AdNetwork network) {
        for (RatioAdPlacement placement : placements) {
            if (placement.network == network) {
                return placement;
            }
        }
        throw new AssertionError(network.toString());
    }

    @Test
    public void startBuildsAndLoadsThePlacementsOfTheShippedConfig() {
        startAndLoad();

        assertEquals(60, AdManager.adManagerHandler.getAutoLoadInterval());
        assertEquals(1, manager.banners.size());
        assertEquals(3, placement(manager.interstitals, AdNetwork.ADMOB).getOfferChance());
        assertEquals(2, placement(manager.interstitals, AdNetwork.IRONSOURCE).getOfferChance());
        assertEquals(3, placement(manager.rewardVideos, AdNetwork.IRONSOURCE).getOfferChance());
        for (AdPlacement placement : manager.interstitals) {
            assertTrue(placement.name, placement.isReady);
        }
        for (AdPlacement placement : manager.rewardVideos) {
            assertTrue(placement.name, placement.isReady);
        }
    }

    @Test
    public void interstitialIsShownWithItsCallbackAndReloadedAfterItCloses() {
        startAndLoad();

        assertTrue(AdManager.hasInterstitialReady());
        assertTrue(AdManager.showInterstitial());
        // Chances 3 and 2 are within one of each other, so either network may be chosen.
        List<String> shown = logs("Unity");
        assertEquals(1, shown.size());
        // The show message is already logged before any idle(), so it is sent during
        // showInterstitial itself and not when the SDK reports the ad opened.
        assertTrue(shown.get(0), shown.get(0).startsWith(BOX + "onInterstitialOnAdShowCallback "));
        // Exactly one of the two placements is expected to be not ready straight after the show.
        // The idle() that follows delivers the close and makes both ready again.
        long notReady = manager.interstitals.stream().filter(p -> !p.isReady).count();
        assertEquals(1, notReady);

        idle();
        for (AdPlacement placement : manager.interstitals) {
            assertTrue(placement.name, placement.isReady);
        }
    }

    @Test
    public void rewardVideoIsRewardedOnceInEitherOrderAndInterruptedWhenClosedFirst() {
        startAndLoad();
        RatioAdPlacement adMob = placement(manager.rewardVideos, AdNetwork.ADMOB);
        RatioAdPlacement ironSource = placement(manager.rewardVideos, AdNetwork.IRONSOURCE);

        // Two orders times two networks give four shows, each starting from a cleared log.
        for (boolean closeFirst : new boolean[]{false, true}) {
            RewardedAd.closeBeforeReward = closeFirst;
            IronSource.closeBeforeReward = closeFirst;
            for (RatioAdPlacement shown : Arrays.asList(adMob, ironSource)) {
                // Only the shown placement is within one of the highest offer chance.
                adMob.setOfferChance(shown == adMob ? 3 : 0);
                ironSource.setOfferChance(shown == ironSource ? 3 : 0);
                ShadowLog.clear();

                assertTrue(AdManager.hasRewardVideoReady());
                assertTrue(AdManager.showRewardVideo());
                // A game may query again before the ad has opened; the ad still reloads on close.
                AdManager.hasRewardVideoReady();
                idle();

                // With closeFirst the expected order is show, interrupted, rewarded: a reward that
                // arrives after the close is still reported once, after the interrupt.
                List<String> expected = new ArrayList<>();
                expected.add(BOX + "onRewardVideosOnAdShowCallback " + shown.name);
                if (closeFirst) {
                    expected.add(BOX + "onRewardVideosInteruptedCallback " + shown.name);
                }
                expected.add(BOX + "onRewardVideosRewardedCallback " + shown.name);
                assertEquals(expected, logs("Unity"));
                // The placement is ready again after idle(), so the close started a reload even
                // though the game queried between show and close.
                assertTrue(shown.name, shown.isReady);
            }
        }

        // A close without any reward is an interrupt and leaves the next show's result alone.
        RewardedAd.closeBeforeReward = false;
        // With IronSource at 0 against AdMob's 3, only AdMob is within one of the highest chance,
        // so each show here uses AdMob.
        ironSource.setOfferChance(0);
        for (boolean skipped : new boolean[]{true, false}) {
            // A skipped show posts only the dismiss and never a reward, so an interrupt is
            // expected. The next pass, with no skip, expects a normal reward, so the earlier skip
            // leaves no state behind.
            RewardedAd.skipped = skipped;
            // Reset before every show, because each show takes one from the chosen placement's
            // chance.
            adMob.setOfferChance(3);
            ShadowLog.clear();
            assertTrue(AdManager.showRewardVideo());
            idle();
            assertEquals(Arrays.asList(BOX + "onRewardVideosOnAdShowCallback " + adMob.name, BOX
                    + (skipped ? "onRewardVideosInteruptedCallback " : "onRewardVideosRewardedCallback ")
                    + adMob.name), logs("Unity"));
        }
    }

    @Test
    public void bannerLoadsWithItsSizeAndUnitAndShowsOnTheActivity() {
        startAndLoad();
        AdPlacement banner = manager.banners.get(0);

        banner.loadAd();
        idle();
        assertTrue(banner.isReady);
        assertTrue(banner.show());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is expected to be a container whose first child is
        // the AdView.
        View adView = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(adView instanceof AdView);
        assertTrue(adView.isShown());
    }

    @Test
    public void pauseStopsAndResumeRestartsTheReloadTimer() {
        startAndLoad();
        RatioAdPlacement ironSource = placement(manager.interstitals, AdNetwork.IRONSOURCE);
        Duration interval = Duration.ofSeconds(60);

        // onResume is expected both to reach the IronSource adapter, which logs under "ULog", and
        // to start the reload timer.
        AdManager.onResume();
        assertTrue(logs("ULog").contains("IronSourceAdapter::onResume"));
        // Marks the placement not ready without starting a load, so only the timer can make it
        // ready again.
        ironSource.onLoadCompleted(false);
        // At 59 seconds the 60-second timer has not fired yet; two more seconds cross 60 and the
        // reload answers within them.
        shadowOf(Looper.getMainLooper()).idleFor(interval.minusSeconds(1));
        assertFalse(ironSource.isReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ironSource.isReady);

        AdManager.onPause();
        assertTrue(logs("ULog").contains("IronSourceAdapter::onPause"));
        ironSource.onLoadCompleted(false);
        // Three full intervals pass with no reload, so onPause stopped the timer.
        shadowOf(Looper.getMainLooper()).idleFor(interval.multipliedBy(3));
        assertFalse(ironSource.isReady);
    }

    @Test
    public void newDayRestoresTheConfiguredOfferChances() {
        startAndLoad();
        AdManager.showInterstitial();
        idle();
        AdManager.showInterstitial();
        idle();
        AdManager.showRewardVideo();
        idle();
        // Configured chances 3 + 2 = 5, minus one per interstitial show, give 3 after two shows.
        assertEquals(3, manager.interstitals.stream().mapToInt(RatioAdPlacement::getOfferChance).sum());

        AdManager.onNewDay();

        assertEquals(3, placement(manager.interstitals, AdNetwork.ADMOB).getOfferChance());
        assertEquals(2, placement(manager.interstitals, AdNetwork.IRONSOURCE).getOfferChance());
        assertEquals(3, placement(manager.rewardVideos, AdNetwork.ADMOB).getOfferChance());
        assertEquals(3, placement(manager.rewardVideos, AdNetwork.IRONSOURCE).getOfferChance());
    }

    @Test
    public void testSuiteOpensOnUnitysActivity() {
        AdManager.showTestSuite();

        assertEquals(MediationTestSuite.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readAdConfigFallsBackDropsShortRowsAndSkipsDisabledOrEmptyNetworks() throws Exception {
        // The packaged test assets make the handler report an interval of 30. Its AdMob block has
        // no rows, and its IronSource block has one row but is disabled, so no interstitial
        // placement or IronSource adapter is built.
        ConfigActivity.assets = new AssetManager();
        ConfigActivity.assets.addAssetPath("target/test-config.ap_");
        AdManager.initAdWithActivity(Robolectric.buildActivity(ConfigActivity.class).setup().get());
        AdManagerHandler handler = AdManager.adManagerHandler;

        assertEquals(30, handler.getAutoLoadInterval());
        // Results are indexed by network position: ADMOB is 0 and IRONSOURCE is 1.
        AdNetWorkConfig[] configs = handler.readAdConfig();
        assertEquals(AdNetwork.ADMOB, configs[0].network);
        assertEquals(0, configs[0].ads.size());
        assertFalse(configs[0].isEnabled());
        assertEquals(AdNetwork.IRONSOURCE, configs[1].network);
        assertEquals(1, configs[1].ads.size());
        assertFalse(configs[1].isEnabled());
        assertTrue(handler.adPlacementManager.interstitals.isEmpty());
        assertNull(handler.ironSourceAdapter);

        // Without any asset path, both network entries come back null and no reward video
        // placement is built.
        ConfigActivity.assets = new AssetManager();
        AdManager.initAdWithActivity(Robolectric.buildActivity(ConfigActivity.class).setup().get());
        configs = AdManager.adManagerHandler.readAdConfig();
        assertNull(configs[0]);
        assertNull(configs[1]);
        assertTrue(AdManager.adManagerHandler.adPlacementManager.rewardVideos.isEmpty());
    }

    @Test
    public void showRatioAdTakesReadyAdsWithinOneOfTheHighestChanceAndNotExcludedNetworks() {
        startAndLoad();
        RatioAdPlacement adMob = placement(manager.interstitals, AdNetwork.ADMOB);
        RatioAdPlacement ironSource = placement(manager.interstitals, AdNetwork.IRONSOURCE);
        List<String> adMobShown = Arrays.asList(BOX + "onInterstitialOnAdShowCallback " + adMob.name);
        // 3 is two below 5, so only AdMob is within one of the highest chance.
        adMob.setOfferChance(5);
        ironSource.setOfferChance(3);

        assertTrue(AdManager.showInterstitial());
        assertEquals(adMobShown, logs("Unity"));
        // Only the shown placement loses one: AdMob goes 5 to 4 and IronSource stays 3.
        assertEquals(4, adMob.getOfferChance());
        assertEquals(3, ironSource.getOfferChance());
        // Queried again before the ad has opened; the ad still reloads on close.
        AdManager.hasInterstitialReady();
        idle();
        assertTrue(adMob.isReady);

        // A higher chance counts only while its ad is ready.
        ironSource.setOfferChance(9);
        // IronSource's 9 is ignored while it is not ready, so AdMob is shown again.
        ironSource.onLoadCompleted(false);
        ShadowLog.clear();
        assertTrue(AdManager.showInterstitial());
        assertEquals(adMobShown, logs("Unity"));
        idle();

        assertTrue(ironSource.isReady);
        ShadowLog.clear();
        // With IronSource excluded, AdMob is shown despite its lower chance, and IronSource's
        // chance stays at 9 because it was not chosen.
        assertTrue(manager.showInterstitial(new AdNetwork[]{AdNetwork.IRONSOURCE}));
        assertEquals(adMobShown, logs("Unity"));
        assertEquals(9, ironSource.getOfferChance());
        idle();

        // One below the highest is taken too; each pick is random.
        boolean ironSourceTaken = false;
        // 5 and 4 are within one, so either may be picked. The loop retries up to 30 times until
        // IronSource is taken once.
        for (int i = 0; i < 30 && !ironSourceTaken; i++) {
            adMob.setOfferChance(5);
            ironSource.setOfferChance(4);
            ShadowLog.clear();
            assertTrue(AdManager.showInterstitial());
            ironSourceTaken = logs("Unity").get(0).endsWith(ironSource.name);
            idle();
        }
        assertTrue(ironSourceTaken);
    }

    @Test
    public void chosenAdIsOfferedEvenWhenItsShowFailsAndNeverBelowZero() {
        // No idle() follows init, so the AdMob load has not answered and the handler holds no ad.
        UnityBox.initAd();
        manager = AdManager.adManagerHandler.adPlacementManager;
        RatioAdPlacement adMob = placement(manager.interstitals, AdNetwork.ADMOB);
        adMob.setOfferChance(1);

        // Marked ready before its load has answered, so the AdMob handler has no ad to show.
        for (int i = 0; i < 2; i++) {
            adMob.onLoadCompleted(true);
            // Excluding IronSource leaves only AdMob. Its show fails and answers false, yet its
            // chance still drops from 1 to 0, and on the second pass it stays at 0 instead of
            // going to -1.
            assertFalse(manager.showInterstitial(new AdNetwork[]{AdNetwork.IRONSOURCE}));
            assertEquals(0, adMob.getOfferChance());
        }
    }

    @Test
    public void showWhenNotReadyAnswersFalseAndStartsOneLoad() {
        startAndLoad();
        RatioAdPlacement ironSource = placement(manager.interstitals, AdNetwork.IRONSOURCE);
        ironSource.onLoadCompleted(false);

        // Both shows answer false, but only one processLoadAd is logged, so a show made while a
        // load is pending starts no second load.
        assertFalse(ironSource.show());
        assertFalse(ironSource.show());
        assertEquals(1, logs("ULog").stream()
                .filter("IronSourceInterstital::processLoadAd"::equals).count());
        idle();
        assertTrue(ironSource.isReady);
    }

    @Test
    public void beforeAnyInitQueriesAndShowsAnswerTrueAndLifecycleDoesNothing() {
        // A null handler stands for a game that never called init: queries and shows answer true,
        // and the lifecycle calls must not throw.
        AdManager.adManagerHandler = null;

        assertTrue(AdManager.hasInterstitialReady());
        assertTrue(AdManager.showInterstitial());
        assertTrue(AdManager.hasRewardVideoReady());
        assertTrue(AdManager.showRewardVideo());
        AdManager.onPause();
        AdManager.onResume();
        AdManager.onNewDay();
    }
}
