/*
 * Static entry point that starts ad setup with Unity's current activity.
 */
package com.zensarel.unity;

import com.zensarel.unity.ad.AdManager;
import com.unity3d.player.UnityPlayer;

public class UnityBox {
    public static void initAd() {
        AdManager.initAdWithActivity(UnityPlayer.currentActivity);
    }
}
