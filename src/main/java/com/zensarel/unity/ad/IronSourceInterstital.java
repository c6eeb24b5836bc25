package com.zensarel.unity.ad;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Unlike the reward handler, this one loads explicitly and gets the result from load callbacks.
 */
class IronSourceInterstital extends AdPlacementHandler
{
    private IronSourceAdapter mAdapter;
    
    public IronSourceInterstital(IronSourceAdapter adapter)
    {
        mAdapter = adapter;
        
        IronSource.setInterstitialListener(new InterstitialListener() 
        {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdReady");
                // Readiness is rechecked so a capped placement reports false even when the SDK
                // says ready.
                adPlacement.onLoadCompleted(isAdReady());
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdLoadFailed " + error.getErrorMessage());
                // A failed load is reported as a completed load that is not ready.
                adPlacement.onLoadCompleted(false);
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened.
             */
            @Override
            public void onInterstitialAdOpened() 
            {
               ULog.log("IronSourceInterstital::onInterstitialAdOpened");
               adPlacement.onAdShowSuccess();
            }

            /*
             * Invoked when the ad is closed and control is about to be returned to your app.
             */
            @Override
            public void onInterstitialAdClosed() 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdClosed");
                // Reloads after close so the next interstitial is prepared before it is requested.
                adPlacement.loadAd();
            }

            /**
             * Invoked when Interstitial ad failed to show after calling show function.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdShowFailed " + error.getErrorMessage());
                // A failed show is reported as not ready, so the placement stops treating the ad
                // as loaded.
                adPlacement.onLoadCompleted(false);
            }
            
            /*
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdShowSucceeded() 
            {
                ULog.log("IronSourceInterstital::onInterstitialAdShowSucceeded");
            }
        });
    }
    
    @Override
    public void processLoadAd()
    {
        ULog.log("IronSourceInterstital::processLoadAd");
        // The result arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadInterstitial();
    }

    @Override
    public boolean processShow()
    {
        ULog.log("IronSourceInterstital::processShow");
        if (isAdReady()) 
        {
            // True means the show was queued on the UI thread, not that it appeared.
            mAdapter.getApp().runOnUiThread(this::processShowHelper);
            return true;            
        }
        return false;
    }

    void processShowHelper()
    {
        adPlacement.onAdShow();
        IronSource.showInterstitial(adId);        
    }

    @Override
    public void onDestroy()
    {
    }
    
    private boolean isAdReady()
    {
        // Ready only when an interstitial is loaded and this placement is not capped.
        boolean result = IronSource.isInterstitialReady() & !IronSource.isInterstitialPlacementCapped(adId);
        ULog.log("IronSourceInterstital::isAdReady " + result);
        return result;        
    }
}
