// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
