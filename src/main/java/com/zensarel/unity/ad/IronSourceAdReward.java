/*
 * Connects IronSource's rewarded video events to the placement held by the base handler. The
 * constructor registers one listener on the static IronSource API. Opening an ad reports show
 * success. The rewarded and closed events together decide between a reward and an interruption,
 * and every close triggers a reload. processShow checks readiness, then posts the actual show to
 * the activity's UI thread.
 */
package com.zensarel.unity.ad;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

class IronSourceAdReward extends AdPlacementHandler
{
    private final IronSourceAdapter mAdapter;
    private boolean rewardVideoClosed;
    private boolean rewardVideoCompleted;
    
    public IronSourceAdReward(IronSourceAdapter adapter)
    {
        mAdapter = adapter;
        IronSource.setRewardedVideoListener(new RewardedVideoListener()
        {

            @Override
            public void onRewardedVideoAdOpened()
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAdOpened");
                adPlacement.onAdShowSuccess();
                // Both flags are cleared on open, so state left from an earlier view cannot pair
                // with events from this one.
                rewardVideoClosed = false;
                rewardVideoCompleted = false;
            }

            // The reward is granted once both the closed and the rewarded events have arrived, in either order.
            @Override
            public void onRewardedVideoAdClosed()
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAdClosed");
                rewardVideoClosed = true;
                if (rewardVideoCompleted)
                {
                    // Both flags are cleared before granting, so a repeated close or rewarded
                    // event cannot pay out twice.
                    rewardVideoClosed = false;
                    rewardVideoCompleted = false;
                    onRewarded();
                } 
                else
                {
                    // If the rewarded event arrives after this close, onInterupt has already fired
                    // here. That later event still sees rewardVideoClosed as true and calls
                    // onRewarded as well.
                    onInterupt();
                }
                // The reload runs after every close, whether or not a reward was granted.
                adPlacement.loadAd();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available)
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAvailabilityChanged " + available);
                // Readiness is recomputed instead of passing the raw flag, so a capped placement
                // reports false even while a video is available.
                adPlacement.onLoadCompleted(isRewardVideoReady());
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error)
            {
               ULog.log("IronSourceAdReward::onRewardedVideoAdShowFailed " + error.getErrorMessage());               
            }

            @Override
            public void onRewardedVideoAdStarted()
            {
               ULog.log("IronSourceAdReward::onRewardedVideoAdStarted");               
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement)
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAdRewarded " + placement.getPlacementName());    
                rewardVideoCompleted = true;
                if (rewardVideoClosed)
                {
                    rewardVideoClosed = false;
                    rewardVideoCompleted = false;
                    onRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdEnded()
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement)
            {
                ULog.log("IronSourceAdReward::onRewardedVideoAdClicked " + placement.getPlacementName());
            }
        });
    }
    
    @Override
    public void processLoadAd()
    {
        ULog.log("IronSourceAdReward::processLoadAd");
        // No load is requested here; the SDK's current readiness is reported at once. Later
        // changes arrive through onRewardedVideoAvailabilityChanged.
        adPlacement.onLoadCompleted(isRewardVideoReady());
    }

    @Override
    public boolean processShow()
    {
        ULog.log("IronSourceAdReward::processShow");
        if (isRewardVideoReady())
        {
            // True only means the show was scheduled on the UI thread; the SDK confirms the actual
            // display through onRewardedVideoAdOpened.
            mAdapter.getApp().runOnUiThread(this::processShowHelper);
            return true;           
        }         
        return false;
    }

    void processShowHelper()
    {        
        // The placement is told about the show before the SDK call, so it sees the show even if
        // the SDK later reports a failure.
        adPlacement.onAdShow();  
        IronSource.showRewardedVideo(adId);
    }

    @Override
    public void onDestroy()
    {
        ULog.log("IronSourceAdReward::onDestroy");        
    }
    
    private void onRewarded()
    {
        ULog.log("IronSourceAdReward::onRewarded");
        // The cast requires the placement to be a RewardVideoAdPlacement; the null check only
        // covers a placement that was never set.
        RewardVideoAdPlacement ad = (RewardVideoAdPlacement)adPlacement;
        if (ad != null)
        {
            ad.onRewarded();    
        }
    }

    private void onInterupt()
    {
        ULog.log("IronSourceAdReward::onInterupt");
        RewardVideoAdPlacement ad = (RewardVideoAdPlacement)adPlacement;
        if (ad != null)
        {
            ad.onInterupt();    
        }
    }
    
    private boolean isRewardVideoReady()
    {
        // Ready only when a video is available and the placement is not capped; for example,
        // available but capped gives false.
        boolean result = IronSource.isRewardedVideoAvailable() & !IronSource.isRewardedVideoPlacementCapped(adId); 
        ULog.log("IronSourceAdReward::isRewardVideoReady " + result);
        return result;
    }
}
