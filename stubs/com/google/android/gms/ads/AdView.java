// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A banner without its size or ad unit is refused; any other is filled. */
    public void loadAd(AdRequest request) {
        AdListener listener = adListener;
        // A missing size or unit gives a failed load here; the real SDK throws instead.
        if (adSize == null || adUnitId == null) {
            LoadAdError error = new LoadAdError("The banner has no size or ad unit");
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(error));
        } else {
            new Handler(Looper.getMainLooper()).post(listener::onAdLoaded);
        }
    }

    public void destroy() {
        adListener = null;
    }
}
