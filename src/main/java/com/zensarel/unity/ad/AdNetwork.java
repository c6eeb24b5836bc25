package com.zensarel.unity.ad;

/**
 * Ad network of a config block; the number in adconfig.txt is the position in this list.
 */
enum AdNetwork {
    ADMOB,
    IRONSOURCE;

    /**
     * File numbers are indexes, so reordering constants breaks configs; out-of-range numbers
     * throw.
     */
    static AdNetwork fromInteger(int value) {
        return values()[value];
    }
}
