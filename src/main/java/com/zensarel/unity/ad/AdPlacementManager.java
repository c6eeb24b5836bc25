/*
 * Keeps banner, interstitial and rewarded placements in separate lists, links each one to this
 * manager when it is added, and passes lifecycle events to all of them. For full-screen ads it
 * chooses what to show: showRatioAd picks among ready placements by offer chance, skips excluded
 * networks and starts loads for the rest. Readiness checks also start loads, so asking whether an
 * ad is ready refills the pool. Placements can queue themselves for loading, and update drains
 * that queue.
 */
package com.zensarel.unity.ad;

import java.util.ArrayList;
import java.util.Random;

class AdPlacementManager {
    public ArrayList<BannerAdPlacement> banners = new ArrayList<>();
    public ArrayList<RatioAdPlacement> interstitals = new ArrayList<>();
    public ArrayList<RewardVideoAdPlacement> rewardVideos = new ArrayList<>();

    /**
     * Filled by AdPlacement.queueLoading and emptied on each update call.
     */
    private final ArrayList<AdPlacement> queueLoading = new ArrayList<>();

    public AdPlacementManager() {
    }

    /**
     * Setting the back-reference lets the placement's queueLoading reach this manager.
     */
    public BannerAdPlacement addBanner(BannerAdPlacement adPlacement) {
        adPlacement.adPlacementManager = this;
        banners.add(adPlacement);
        return adPlacement;
    }

    public RatioAdPlacement addInterstital(RatioAdPlacement adPlacement) {
        adPlacement.adPlacementManager = this;
        interstitals.add(adPlacement);
        return adPlacement;
    }

    /**
     * Returns the placement typed as RatioAdPlacement, which RewardVideoAdPlacement extends.
     */
    public RatioAdPlacement addRewardVideo(RewardVideoAdPlacement adPlacement) {
        adPlacement.adPlacementManager = this;
        rewardVideos.add(adPlacement);
        return adPlacement;
    }

    public void hideBanner() {
        for (int i = 0, j = banners.size(); i < j; i++) {
            banners.get(i).hideBanner();
        }
    }

    /**
     * A null excludeNetworks excludes nothing.
     */
    public boolean showInterstitial(AdNetwork[] excludeNetworks) {
        return showRatioAd(interstitals, excludeNetworks);
    }

    public boolean showRewardVideo(AdNetwork[] excludeNetworks) {
        return showRatioAd(rewardVideos, excludeNetworks);
    }

    // Shows a random ready placement whose offer chance is within one of the highest ready offer chance.
    public <T extends RatioAdPlacement> boolean showRatioAd(ArrayList<T> ratioAdPlacements, AdNetwork[] excludeNetworks) {
        if (ratioAdPlacements.size() > 0) {
            // maxOffer starts at zero, so when no placement is ready it stays zero and the
            // candidate list ends up empty.
            int maxOffer = 0;
            int adCount = ratioAdPlacements.size();
            RatioAdPlacement ratioAd;
            // The first pass finds the top offer chance among ready, non-excluded placements and
            // starts loading any that are not ready, so a later call has more to pick from.
            for (int i = 0; i < adCount; i++) {
                ratioAd = ratioAdPlacements.get(i);
                boolean skip = false;
                if (null != excludeNetworks) {
                    for (AdNetwork network : excludeNetworks) {
                        if (network == ratioAd.network) {
                            skip = true;
                            break;
                        }
                    }
                }

                if (skip) {
                    continue;
                }

                if (ratioAd.isReady) {
                    if (maxOffer < ratioAd.getOfferChance()) {
                        maxOffer = ratioAd.getOfferChance();
                    }
                } else {
                    ratioAd.loadAd();
                }
            }

            ArrayList<RatioAdPlacement> finalAds = new ArrayList<RatioAdPlacement>();
            // The second pass keeps ready placements within one of the top. Example: ready chances
            // 5, 4 and 2 give maxOffer 5 and a threshold of 4, so the first two are kept and the 2
            // is dropped.
            for (int i = 0; i < adCount; i++) {
                ratioAd = ratioAdPlacements.get(i);
                boolean skip = false;
                if (null != excludeNetworks) {
                    for (AdNetwork network : excludeNetworks) {
                        if (network == ratioAd.network) {
                            skip = true;
                            break;
                        }
                    }
                }

                if (skip)
                    continue;

                if (ratioAd.isReady) {
                    ULog.log("AdController::showRatioAd " + ratioAd.name + " " + ratioAd.getOfferChance() + " " + maxOffer);
                    if (ratioAd.getOfferChance() >= maxOffer - 1) {
                        finalAds.add(ratioAd);
                    }
                }
            }

            if (finalAds.size() > 0) {
                // Each candidate is equally likely; the offer chance only decides which placements
                // are candidates.
                int random = new Random().nextInt(finalAds.size());
                RatioAdPlacement finalAd = finalAds.get(random);
                // show() marks the chosen placement not ready, and onOffered is called whether or
                // not a show was queued.
                boolean r = finalAd.show();
                finalAd.onOffered();
                return r;
            }
        }

        return false;
    }

    public void onNewDay() {
        doAction(banners, AdPlacement::onNewDay);
        doAction(interstitals, RatioAdPlacement::onNewDay);
        doAction(rewardVideos, RatioAdPlacement::onNewDay);
    }

    public void onPause(boolean isPause) {
        doAction(banners, (x) -> x.onPause(isPause));
        doAction(interstitals, (x) -> x.onPause(isPause));
        doAction(rewardVideos, (x) -> x.onPause(isPause));
    }

    public void onDestroy() {
        doAction(banners, AdPlacement::onDestroy);
        doAction(interstitals, AdPlacement::onDestroy);
        doAction(rewardVideos, AdPlacement::onDestroy);
    }

    public void checkLoading() {
        // Banners are not touched here. Repeated calls are harmless because loadAd ignores
        // placements that are already loading.
        doAction(interstitals, (x) -> {
            if (!x.isReady) {
                x.loadAd();
            }
        });

        doAction(rewardVideos, (x) -> {
            if (!x.isReady) {
                x.loadAd();
            }
        });
    }

    /**
     * This is an enhanced for loop, so the callback must not add placements to, or remove them
     * from, the list it is given.
     */
    private <T extends AdPlacement> void doAction(ArrayList<T> a, CallBack<T> callBack) {
        for (T t : a) {
            callBack.call(t);
        }
    }

    public void update(float deltaTime) {
        // Walking from the end lets each entry be removed by index without shifting entries not
        // yet visited. Every entry is removed whether it was loaded or not, null entries included.
        for (int i = queueLoading.size() - 1; i >= 0; i--) {
            AdPlacement a = queueLoading.get(i);
            if (a != null && !a.isReady) {
                a.loadAd();
            }
            queueLoading.remove(i);
        }
    }

    public void addQueueLoading(AdPlacement adPlacement) {
        queueLoading.add(adPlacement);
    }

    public boolean hasRewardVideoReady() {
        return isAdReady(rewardVideos, null);
    }

    public boolean hasInterstitialReady() {
        return isAdReady(interstitals, null);
    }

    /**
     * Returns true if any non-excluded placement is ready. The same pass starts loads for every
     * non-excluded placement that is not ready, so the scan never stops early.
     */
    public <T extends AdPlacement> boolean isAdReady(ArrayList<T> placements, AdNetwork[] excludeNetworks) {
        boolean isReady = false;
        for (int i = 0, j = placements.size(); i < j; i++) {
            AdPlacement placement = placements.get(i);
            boolean skip = false;
            if (excludeNetworks != null) {
                for (int k = 0; k < excludeNetworks.length; k++) {
                    if (excludeNetworks[k] == placement.network) {
                        skip = true;
                        break;
                    }
                }
            }
            if (skip)
                continue;
            if (placement.isReady) {
                isReady = true;
            } else {
                placement.loadAd();
            }
        }
        return isReady;
    }

    public void setInterstitialOnAdShowCallback(CallBack<String> onAdShowCallback) {
        setOnAdShowCallback(interstitals, onAdShowCallback);
    }


    public void setRewardVideosOnAdShowCallback(CallBack<String> onAdShowCallback) {
        setOnAdShowCallback(rewardVideos, onAdShowCallback);
    }

    /**
     * Applies only to placements already in the list; placements added later keep their own
     * callback.
     */
    public <T extends AdPlacement> void setOnAdShowCallback(ArrayList<T> placements, CallBack<String> onAdShowCallback) {
        for (int i = 0, j = placements.size(); i < j; i++) {
            AdPlacement placement = placements.get(i);
            placement.onAdShowCallback = onAdShowCallback;
        }
    }

    /**
     * Like the show callbacks, this reaches only reward placements already added.
     */
    public void setRewardVideosRewardedCallback(CallBack<String> callBack) {
        for (int i = 0, j = rewardVideos.size(); i < j; i++) {
            RewardVideoAdPlacement placement = rewardVideos.get(i);
            placement.mRewardAdCallback = callBack;
        }
    }

    public void setRewardVideosInteruptedCallback(CallBack<String> callBack) {
        for (int i = 0, j = rewardVideos.size(); i < j; i++) {
            RewardVideoAdPlacement placement = rewardVideos.get(i);
            placement.mInteruptCallback = callBack;
        }
    }
}
