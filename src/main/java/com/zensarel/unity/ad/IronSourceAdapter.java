/*
 * Initialises IronSource with the host activity and a user id as soon as it is constructed. It
 * then builds reward and interstitial placements, each with a fixed name, the caller's ad id and a
 * new handler. Handlers keep this adapter to reach the activity for UI-thread work.
 */
package com.zensarel.unity.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceAdapter
{    
    private final Activity app; 
    
    public IronSourceAdapter(Activity app, String userId) 
    {
        this.app = app;
        IronSource.init(this.app, userId);
        IntegrationHelper.validateIntegration(this.app);
        IronSource.setAdaptersDebug(false);
    }
    
    public Activity getApp()
    {
        return app;
    }
    
    public RewardVideoAdPlacement createRewardVideo(String adId)
    {
        // Constructing IronSourceAdReward registers its listener with the SDK as a side effect.
        return new RewardVideoAdPlacement(AdNetwork.IRONSOURCE, "ironsource_reward_video", adId, new IronSourceAdReward(this));
    }
    
    public RatioAdPlacement createInterstital(String adId)
    {
        return new RatioAdPlacement(AdNetwork.IRONSOURCE, "ironsource_interstitial", adId, new IronSourceInterstital(this));
    }
    
    /**
     * The host must forward its resume and pause events here so the SDK follows the activity
     * lifecycle.
     */
    public void onResume(Activity activity)
    {        
        ULog.log("IronSourceAdapter::onResume");
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity)
    {
        ULog.log("IronSourceAdapter::onPause");
        IronSource.onPause(activity);
    }
}
