/*
 * Fixed banner dimensions as width and height pairs. Four presets carry real sizes, such as 320 by
 * 50 and 728 by 90, and the smart preset is marked by a flag instead of a size.
 */
package com.zensarel.unity.ad;

class BannerAdSize
{

    static BannerAdSize banner = new BannerAdSize(320, 50);
    static BannerAdSize mediumRectangle = new BannerAdSize(300, 250);
    static BannerAdSize iABBanner = new BannerAdSize(468, 60);
    static BannerAdSize leaderboard = new BannerAdSize(728, 90);
    /**
     * The smart preset keeps width and height at 0, so only isSmartBanner tells it apart from a
     * sized banner.
     */
    static BannerAdSize smartBanner = new BannerAdSize(true);
    
    boolean isSmartBanner = false;
    int width = 0;
    int height = 0;
   
    BannerAdSize(int width, int height)
    {
        this.isSmartBanner = false;
        this.width = width;
        this.height = height;
    }
    
    BannerAdSize(boolean isSmartBanner)
    {
        this.isSmartBanner = isSmartBanner;
        this.width = 0;
        this.height = 0;
    }
}
