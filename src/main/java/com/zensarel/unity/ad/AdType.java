package com.zensarel.unity.ad;

/**
 * Ad format of a config row; the number in adconfig.txt is the position in this list.
 */
enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARD_VIDEO;

    /**
     * File numbers are indexes, so reordering constants breaks configs; out-of-range numbers
     * throw.
     */
    static AdType fromInteger(int value) {
        return values()[value];
    }
}
