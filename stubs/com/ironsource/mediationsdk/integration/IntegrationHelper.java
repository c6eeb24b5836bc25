// Stand-in for the IronSource mediation SDK (not served by any registry here): only what the plugin
// calls. It plays the ad service: every answer comes later on the main looper, never inside the call.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /** The stand-in has no adapters to check. */
    public static void validateIntegration(Activity activity) {
    }
}
