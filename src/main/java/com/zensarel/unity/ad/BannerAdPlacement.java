/*
 * Banner placement that keeps its handler under the banner type so that position, size and hide
 * requests can be forwarded. Loading and showing still go through the base placement's isLoading
 * and isReady state.
 */
package com.zensarel.unity.ad;

class BannerAdPlacement extends AdPlacement {
    private final BannerAdPlacementHandler bannerAdPlacementHandler;

    public BannerAdPlacement(AdNetwork network, String placementName, String adId, BannerAdPlacementHandler adPlacementHandler) {
        super(network, placementName, adId, adPlacementHandler);
        bannerAdPlacementHandler = adPlacementHandler;
    }

    public void setBannerPosition(BannerAdPosition adPosition) {
        bannerAdPlacementHandler.setBannerPosition(adPosition);
    }

    public void setBannerSize(BannerAdSize bannerAdSize) {
        bannerAdPlacementHandler.setBannerSize(bannerAdSize);
    }

    public void hideBanner() {
        bannerAdPlacementHandler.hideBanner();
    }
}
