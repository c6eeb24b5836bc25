/*
 * Banner handler contract: adds moving, resizing and hiding the banner view to the load and show
 * steps of every handler.
 */
package com.zensarel.unity.ad;

abstract  class BannerAdPlacementHandler extends AdPlacementHandler {
    public BannerAdPlacementHandler(BannerAdSize bannerAdSize, BannerAdPosition bannerPosition) {
    }

    public abstract void setBannerPosition(BannerAdPosition bannerPosition);
    public abstract void setBannerSize(BannerAdSize bannerAdSize);
    public abstract void hideBanner();
}
