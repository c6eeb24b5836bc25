/*
 * Reads the asset file adconfig.txt into two network configs, builds AdMob and IronSource
 * placements from them into one AdPlacementManager, and relays its show and reward events to the
 * Unity object UnityBox_AdBox. initAd must run first, since every other method uses the placement
 * manager or the context it sets. Periodic reloading runs on a CountDownTimer that is started only
 * on resume and cancelled on pause, so after initAd nothing repeats until onPause(false) arrives.
 * Each timer cycle ends with checkLoading and a new timer.
 */
package com.zensarel.unity.ad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.format.DateUtils;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class AdManagerHandler {

    /**
     * Gates each UnitySendMessage call below; while it is true, every placement event is forwarded
     * to Unity.
     */
    final static boolean EXPORT_UNITY = true;
    /**
     * Set only when IronSource is enabled, so that pause and resume can be forwarded to it;
     * otherwise it stays null.
     */
    IronSourceAdapter ironSourceAdapter;
    AdPlacementManager adPlacementManager;
    Activity context;
    /**
     * Seconds between loading checks, taken from the config file's first line; it is read through
     * getAutoLoadInterval.
     */
    int autoLoadInterval;
    /**
     * The current reload timer, replaced on each createTimer call and cancelled on pause.
     */
    private CountDownTimer countDownTimer;

    public void initAd(Activity activity) {
        // Must be set before readAdConfig, which opens the asset file through this activity.
        context = activity;
        AdNetWorkConfig adNetWorkConfigs[] = readAdConfig();

        adPlacementManager = new AdPlacementManager();

        // Slot 0 is always treated as AdMob; it stays null if the file has no network block or
        // could not be opened.
        AdNetWorkConfig adMobConfig = adNetWorkConfigs[0];
        if (adMobConfig != null && adMobConfig.isEnabled()) {
            AdMobAdapter adMobAdapter = new AdMobAdapter(activity);
            // Only the AdMob block can add a banner, and it is fixed to the standard banner size
            // at the bottom of the screen.
            AdConfig bannerConfig = adMobConfig.getAdConfig(AdType.BANNER);
            if (bannerConfig != null && bannerConfig.enabled) {
                BannerAdPlacement banner =
                        adMobAdapter.createBanner(bannerConfig.adId, BannerAdSize.iABBanner,
                                BannerAdPosition.Bottom);
                adPlacementManager.addBanner(banner);
            }
            AdConfig interstitialConfig = adMobConfig.getAdConfig(AdType.INTERSTITIAL);

            if (interstitialConfig != null && interstitialConfig.enabled) {
                RatioAdPlacement interstitial =
                        adMobAdapter.createInterstital(interstitialConfig.adId);
                // adRatio becomes the placement's offer chance; both networks add to this same
                // manager, so AdMob and IronSource interstitials share it.
                adPlacementManager.addInterstital(interstitial)
                        .setOfferChance(interstitialConfig.adRatio);
            }

            AdConfig rewardedVideoConfig = adMobConfig.getAdConfig(AdType.REWARD_VIDEO);
            if (rewardedVideoConfig != null && rewardedVideoConfig.enabled) {
                RewardVideoAdPlacement rewardVideo =
                        adMobAdapter.createRewardVideo(rewardedVideoConfig.adId);
                adPlacementManager.addRewardVideo(rewardVideo)
                        .setOfferChance(rewardedVideoConfig.adRatio);
            }
        }

        // Slot 1 is always treated as IronSource, and the appId from its block header is passed to
        // the adapter.
        AdNetWorkConfig ironSourceConfig = adNetWorkConfigs[1];
        if (ironSourceConfig != null && ironSourceConfig.isEnabled()) {
            ironSourceAdapter = new IronSourceAdapter(activity, ironSourceConfig.appId);
            AdConfig interstitialConfig = ironSourceConfig.getAdConfig(AdType.INTERSTITIAL);
            if (interstitialConfig != null && interstitialConfig.enabled) {
                RatioAdPlacement interstitial =
                        ironSourceAdapter.createInterstital(interstitialConfig.adId);
                adPlacementManager.addInterstital(interstitial)
                        .setOfferChance(interstitialConfig.adRatio);
            }
            AdConfig rewardedVideoConfig = ironSourceConfig.getAdConfig(AdType.REWARD_VIDEO);
            if (rewardedVideoConfig != null && rewardedVideoConfig.enabled) {
                RewardVideoAdPlacement rewardVideo =
                        ironSourceAdapter.createRewardVideo(rewardedVideoConfig.adId);
                adPlacementManager.addRewardVideo(rewardVideo)
                        .setOfferChance(rewardedVideoConfig.adRatio);
            }
        }

        // The callbacks are registered after all placements are added; each one routes an event
        // tag to Unity.
        adPlacementManager.setInterstitialOnAdShowCallback(this::onInterstitialOnAdShowCallback);
        adPlacementManager.setRewardVideosOnAdShowCallback(this::onRewardVideosOnAdShowCallback);
        adPlacementManager.setRewardVideosRewardedCallback(this::onRewardVideosRewardedCallback);
        adPlacementManager.setRewardVideosInteruptedCallback(this::onRewardVideosInteruptedCallback);

        // The first loading check is posted to the UI thread; the repeating timer is not started
        // here.
        context.runOnUiThread(adPlacementManager::checkLoading);
    }

    /**
     * Runs a countdown of delaySecs seconds that ticks about once a second, calling update(0) on
     * each tick. When it finishes, it checks loading and starts a new timer with the current
     * interval, so the chain repeats until it is cancelled. For example, with an interval of 30, a
     * loading check happens roughly every 30 seconds.
     */
    private void createTimer(long delaySecs) {
        ULog.log("AdManagerHandler::createTimer " + delaySecs);
        // Any running timer is cancelled first, so only one chain of ticks exists at a time.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(delaySecs * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                adPlacementManager.update(0);
            }

            @Override
            public void onFinish() {
                adPlacementManager.checkLoading();
                createTimer(getAutoLoadInterval());
            }
        };
        countDownTimer.start();
    }

    /**
     * Parses adconfig.txt line by line. The first line is the interval. A line of at most one
     * character ends a network block. The next longer line is the block header id,enabled,appId,
     * and the lines after it are ad rows adType,enabled,adId,ratio. For example, header 0,1,app
     * followed by row 1,1,unit,50 gives an enabled network with one enabled ad whose offer chance
     * is 50.
     */
    AdNetWorkConfig[] readAdConfig() {
        AdNetWorkConfig adNetWorkConfigs[] = new AdNetWorkConfig[2];
        AdNetWorkConfig currentNetWorkConfig = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("adconfig.txt")))) {
            boolean found = false;
            String line = reader.readLine();
            int networkIndex = 0;
            while (line != null) {
                // The first line read, whatever it holds, is parsed as the interval.
                if (false == found) {
                    found = true;
                    autoLoadInterval = Integer.parseInt(line);
                } else if (line.length() <= 1) {
                    // Clearing the current block means the next longer line is read as a new
                    // network header.
                    currentNetWorkConfig = null;
                    // separate row
                } else {
                    String[] splits = line.split(",");
                    if (currentNetWorkConfig == null) {
                        currentNetWorkConfig = new AdNetWorkConfig();
                        currentNetWorkConfig.network =
                                AdNetwork.fromInteger(Integer.parseInt(splits[0]));
                        // Any value above zero counts as enabled; for example, 2 enables and 0
                        // disables.
                        currentNetWorkConfig.enabled = Integer.parseInt(splits[1]) > 0;
                        currentNetWorkConfig.appId = splits[2];
                        // Each header fills the next free slot, so the order of blocks, not the
                        // network id, decides which slot a network takes.
                        adNetWorkConfigs[networkIndex] = currentNetWorkConfig;
                        networkIndex++;
                    } else {
                        // Ad rows with fewer than four comma-separated fields are skipped.
                        if (splits.length >= 4) {
                            AdConfig adConfig = new AdConfig();
                            adConfig.adType = AdType.fromInteger(Integer.parseInt(splits[0]));
                            adConfig.enabled = Integer.parseInt(splits[1]) > 0;
                            adConfig.adId = splits[2];
                            adConfig.adRatio = Integer.parseInt(splits[3]);
                            currentNetWorkConfig.add(adConfig);
                        }
                    }
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            // On a read failure the error is logged, and the slots filled so far are returned;
            // some or all of them may be null.
            ULog.log("AdManagerHandler::readAdConfig " + e);
        }

        return adNetWorkConfigs;
    }

    public boolean hasRewardVideoReady() {
        // This check and the show methods below rely on initAd having set adPlacementManager.
        return adPlacementManager.hasRewardVideoReady();
    }

    /**
     * @return true if there is a ad show by placement manager
     */
    public boolean showRewardVideo() {
        return adPlacementManager.showRewardVideo(null);
    }

    public boolean hasInterstitialReady() {
        return adPlacementManager.hasInterstitialReady();
    }

    /**
     * @return true if there is a ad show by placement manager
     */
    public boolean showInterstitial() {
        return adPlacementManager.showInterstitial(null);
    }

    /**
     * UnitySendMessage calls the method of the same name on the Unity object UnityBox_AdBox,
     * passing the placement's tag as the message.
     */
    void onInterstitialOnAdShowCallback(String tag) {
        if (EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onInterstitialOnAdShowCallback", tag);
        }
    }

    void onRewardVideosOnAdShowCallback(String tag) {
        if (EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosOnAdShowCallback", tag);
        }
    }

    void onRewardVideosRewardedCallback(String tag) {
        if (EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosRewardedCallback", tag);
        }
    }

    void onRewardVideosInteruptedCallback(String tag) {
        if (EXPORT_UNITY) {
            UnityPlayer.UnitySendMessage("UnityBox_AdBox", "onRewardVideosInteruptedCallback", tag);
        }
    }


    ///////////////////////////////////////////// Lifecycle
    /////////////////////////////////////////////

    public void onPause(boolean paused) {
        // The pause work is posted to the UI thread, so timer creation and adapter calls run there
        // whichever thread calls this method.
        context.runOnUiThread(() -> onPauseHelper(paused));
    }

    void onPauseHelper(boolean paused) {
        // The placement manager always receives the pause state, while IronSource is told only if
        // it was created.
        adPlacementManager.onPause(paused);
        if (paused) {
            if (countDownTimer != null) {
                // Cancelling stops the reload chain; it starts again only on the next resume.
                countDownTimer.cancel();
            }
            if (null != ironSourceAdapter) {
                ironSourceAdapter.onPause(context);
            }
        } else {
            if (null != ironSourceAdapter) {
                ironSourceAdapter.onResume(context);
            }
            // Every resume starts a fresh timer, so the first periodic check after a resume comes
            // a full interval later.
            createTimer(getAutoLoadInterval());
        }
    }

    public void onNewDay() {
        adPlacementManager.onNewDay();
    }

    int getAutoLoadInterval() {
        // An interval of zero or less falls back to 30 seconds, which includes the default of zero
        // when the config could not be read; for example, 45 stays 45.
        return (autoLoadInterval > 0 ? autoLoadInterval : 30);
    }
}
