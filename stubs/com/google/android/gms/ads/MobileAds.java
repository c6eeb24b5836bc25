// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** The stand-in plays no sound and serves every device alike. */
    public static void setAppMuted(boolean muted) {
    }

    /**
     * Ignored here, unlike the SDK, which applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
