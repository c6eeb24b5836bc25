/*
 * Where a banner is anchored: the top or bottom edge, centred or in a corner.
 */
package com.zensarel.unity.ad;

enum BannerAdPosition {
    Top,
    Bottom,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
