/*
 * Rewarded video placement that reports a reward or an interruption by calling a callback with the
 * placement's name.
 */
package com.zensarel.unity.ad;

class RewardVideoAdPlacement extends RatioAdPlacement
{
    /**
     * Public fields assigned directly by callers; when a field is null, that event is dropped
     * without notice.
     */
    public CallBack <String> mRewardAdCallback;
    public CallBack <String> mInteruptCallback;
    
    public RewardVideoAdPlacement(AdNetwork network, String name, String adId, AdPlacementHandler adHandler)
    {
        super(network, name, adId, adHandler);
    }
    
    public void onRewarded()
    {
        if (mRewardAdCallback != null)
        {
            mRewardAdCallback.call(name);
        }
    }
    
    public void onInterupt()
    {
        if (mInteruptCallback != null)
        {
            mInteruptCallback.call(name);
        }
    }
}
