/*
 * Tracks one ad slot's load state and delegates the SDK work to its handler, which it binds
 * through init during construction. isLoading guards against overlapping loads and is cleared only
 * by onLoadCompleted, so every handler load path must end in that call. isReady gates show(). A
 * hand-off to the handler clears it, whatever the handler returns, and a show while not ready
 * starts a load instead.
 */
package com.zensarel.unity.ad;

class AdPlacement {
    public boolean isLoading;
    public boolean isReady;
    public AdNetwork network;
    public String name;
    public String adId;
    public AdPlacementManager adPlacementManager;
    public CallBack<String> onAdShowCallback;
    protected AdPlacementHandler adHandler;

    public AdPlacement(AdNetwork network, String placementName, String adId, AdPlacementHandler adPlacementHandler) {
        this.network = network;
        name = placementName;
        this.adId = adId;
        adHandler = adPlacementHandler;
        adHandler.init(adId, this);
    }

    public AdPlacement loadAd() {
        if (!isLoading) {
            isLoading = true;
            adHandler.processLoadAd();
        }

        return this;
    }

    public void onLoadCompleted(boolean success) {
        isLoading = false;
        isReady = success;
    }

    public boolean show() {
        if (isReady) {
            boolean r = adHandler.processShow();
            // Readiness is cleared here, before the handler's posted work runs, which keeps a
            // second show() from reaching the same ad.
            onLoadCompleted(false);
            return r;
        }

        loadAd();
        return false;
    }

    public void onAdShowSuccess() {

    }

    public void onAdShow() {
        if (onAdShowCallback != null) {
            onAdShowCallback.call(name);
        }

        isReady = false;
    }

    public void onNewDay() {
    }

    public void onDestroy() {
        adHandler.onDestroy();
    }

    public void onPause(boolean isPause) {
        adHandler.onPause(isPause);
    }

    public void queueLoading() {
        adPlacementManager.addQueueLoading(this);
    }
}
