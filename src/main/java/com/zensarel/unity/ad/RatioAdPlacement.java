/*
 * Caps how many times an ad may be offered per day. setOfferChance stores a daily quota and makes
 * it the remaining count. onOffered lowers that count but never below 0, and onNewDay restores it.
 * For example, a quota of 3 falls to 0 after three offers, stays at 0 after a fourth, then returns
 * to 3.
 */
package com.zensarel.unity.ad;

class RatioAdPlacement extends AdPlacement
{
    /**
     * The daily quota remembered for onNewDay to restore.
     */
    private int mSpecifyChance;
    private int mOfferChance;
    
    public RatioAdPlacement(AdNetwork network, String name, String adId, AdPlacementHandler adHandler)
    {
        super(network, name, adId, adHandler);
    }

    public int getOfferChance()
    {
        return mOfferChance;
    }

    public void onOffered()
    {
        mOfferChance--;
        if (mOfferChance < 0)
        {
            mOfferChance = 0;
        }
    }

    @Override
    public void onNewDay()
    {
        super.onNewDay();
        resetOfferChance(mSpecifyChance);
    }
    
    /**
     * Returns this so the call can be chained onto construction.
     */
    public RatioAdPlacement setOfferChance(int value)
    {
        return resetOfferChance(value);
    }

    private RatioAdPlacement resetOfferChance(int value)
    {
        // A negative value is stored unchanged, so the remaining count stays negative until
        // onOffered clamps it to 0.
        mOfferChance = 0;
        mSpecifyChance = value;
        mOfferChance += mSpecifyChance;        
        ULog.log("RatioAdPlacement::resetOfferChance " + name + " " + mOfferChance + " " + mSpecifyChance);
        return this;
    }    
}
