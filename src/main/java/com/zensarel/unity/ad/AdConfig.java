/*
 * Holds one ad unit's settings, as parsed from one row of the ad config file.
 */
package com.zensarel.unity.ad;

class AdConfig {
    public boolean enabled;
    public String adId;
    public AdType adType;
    public int adRatio;
}
