// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(adListener::onAdLoaded);
    }

    public void destroy() {
        adListener = null;
    }
}
