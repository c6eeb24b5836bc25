/*
 * Base for network-specific handlers: init binds the ad unit id and the owning placement, to which
 * handlers report load and show results.
 */
package com.zensarel.unity.ad;

abstract class AdPlacementHandler {
    protected String adId;
    protected AdPlacement adPlacement;

    public void init(String adId, AdPlacement adPlacement) {
        this.adId = adId;
        this.adPlacement = adPlacement;
    }

    public abstract void processLoadAd();

    public abstract boolean processShow();

    public abstract void onDestroy();

    public void onPause(boolean isPause){
    }
}
