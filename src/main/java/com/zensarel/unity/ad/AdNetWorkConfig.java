/*
 * Holds one ad network's settings and ad entries; the network counts as enabled only when it is
 * flagged on and has at least one entry.
 */
package com.zensarel.unity.ad;

import java.util.ArrayList;

class AdNetWorkConfig {
    public AdNetwork network;
    public boolean enabled;
    public String appId;
    public ArrayList<AdConfig> ads = new ArrayList<>();

    public AdNetWorkConfig() {
    }

    public void add(AdConfig adConfig) {
        ads.add(adConfig);
    }

    public boolean isEnabled() {
        return enabled && ads.size() > 0;
    }

    /**
     * The first entry of the requested type wins, and null is returned when none matches.
     */
    public AdConfig getAdConfig(AdType type) {
        for (AdConfig adConfig : ads) {
            if (adConfig.adType == type) {
                return adConfig;
            }
        }

        return null;
    }
}
