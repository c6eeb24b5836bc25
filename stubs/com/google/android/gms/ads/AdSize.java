// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.google.android.gms.ads;

public class AdSize {
    /** Width follows the screen; height follows the device class. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /** The stand-in draws no banner, so the size is not kept. */
    public AdSize(int width, int height) {
    }
}
