/*
 * Connects the ad placement framework to the Google Mobile Ads SDK. The adapter sets up the SDK
 * and builds banner, interstitial and rewarded placements, each wrapping a handler that owns the
 * SDK ad object. Placements call processLoadAd and processShow on their handler. The full-screen
 * handlers post that work to the activity's UI thread and report back through onLoadCompleted,
 * onAdShow and onAdShowSuccess. Each full-screen handler holds at most one loaded ad, drops it on
 * dismissal or a failed show, and after a dismissal asks its placement to load the next. Banners
 * sit in an overlay layout added to the activity's content.
 */
package com.zensarel.unity.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class AdMobAdapter {
    /**
     * Activity that hosts every ad view and full-screen ad; all handlers reach it through
     * getApp().
     */
    Activity app;

    public AdMobAdapter(Activity applicationActivity) {
        app = applicationActivity;
        // The constructor does not wait for initialization to finish, and the completion listener
        // does nothing.
        MobileAds.initialize(app, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ads start with their audio muted for the whole app.
        MobileAds.setAppMuted(true);
        // Requests from the listed device get test ads rather than live ones, and the
        // configuration applies to every later request.
        List<String> testDeviceIds = Arrays.asList("BB1CF3D99ECF34F11DB12E8689A85D74");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public Activity getApp() {
        return app;
    }

    /**
     * Every load in this file goes through this builder, so an option added here would reach
     * banners, interstitials and rewarded ads alike; for now it adds none.
     */
    public AdRequest CreateAdMobAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The placement constructor hands adId and the placement to the handler through init, so both
     * are set before any load. The banner view itself is only created on the first processLoadAd.
     */
    public BannerAdPlacement createBanner(String adId, BannerAdSize bannerSize, BannerAdPosition bannerPosition) {
        return new BannerAdPlacement(AdNetwork.ADMOB, "admob_banner", adId,
                new AdmobBanner(this, bannerSize, bannerPosition));
    }

    /**
     * The fixed name becomes the placement's name, which its onAdShowCallback receives when this
     * ad is shown.
     */
    public RatioAdPlacement createInterstital(String adId) {
        return new RatioAdPlacement(AdNetwork.ADMOB, "admob_interstital", adId,
                new AdmobInterstital(this));
    }

    /**
     * Same pattern as the interstitial; the placement's name is what the show callback receives.
     */
    public RewardVideoAdPlacement createRewardVideo(String adId) {
        return new RewardVideoAdPlacement(AdNetwork.ADMOB, "admob_reward_video", adId,
                new AdmobRewardVideo(this));
    }

    /**
     * mAdView holds the one loaded interstitial from onAdLoaded until it is dismissed or fails to
     * show; null means nothing is held.
     */
    public static class AdmobInterstital extends AdPlacementHandler {
        private AdMobAdapter mAdapter = null;
        private InterstitialAd mAdView = null;

        public AdmobInterstital(AdMobAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void processLoadAd() {
            // Loading is posted to the UI thread, so this returns before the load starts; the
            // placement stays marked as loading until a callback below calls onLoadCompleted.
            mAdapter.getApp().runOnUiThread(this::processLoadAdHelper);
        }

        /**
         * Each branch ends in onLoadCompleted, either directly or through the load callback, and
         * that call is what clears the placement's isLoading guard.
         */
        void processLoadAdHelper(){
            ULog.log("AdmobInterstital::processLoadAd() " + (mAdView == null));
            if (mAdView == null) {
                AdRequest adRequest = mAdapter.CreateAdMobAdRequest();
                InterstitialAd.load(mAdapter.getApp(), adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        ULog.log("AdmobInterstital::onAdLoaded()");

                        // Marks the placement ready, so a later show() passes its isReady check
                        // and reaches processShow.
                        adPlacement.onLoadCompleted(true);
                        mAdView = interstitialAd;
                        // The callback is attached once per loaded ad and covers its show, failure
                        // to show and dismissal.
                        mAdView.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                ULog.log("AdmobInterstital::onAdDismissedFullScreenContent()");
                                // The held ad is cleared before loadAd so processLoadAdHelper
                                // takes the load branch. loadAd is not blocked, because show()
                                // already reset isLoading through onLoadCompleted(false).
                                mAdView = null;
                                adPlacement.loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                ULog.log("AdmobInterstital::onAdFailedToShowFullScreenContent() " + adError.getMessage());
                                // No new load starts here; since isReady is now false, the
                                // placement's next show() or a checkLoading call starts one.
                                mAdView = null;
                                adPlacement.onLoadCompleted(false);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                ULog.log("AdmobInterstital::onAdShowedFullScreenContent()");
                                // In AdPlacement this hook is empty.
                                adPlacement.onAdShowSuccess();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ULog.log("AdmobInterstital::onAdFailedToLoad() " + loadAdError.getMessage());
                        // After a load failure nothing is held, so the next load request runs a
                        // fresh SDK load.
                        mAdView = null;
                        adPlacement.onLoadCompleted(false);
                    }
                });
            } else {
                // The held ad is still on screen: no load runs now, and its close starts the next.
                adPlacement.onLoadCompleted(false);
            }
        }

        @Override
        public boolean processShow() {
            // The check runs on the calling thread while the ad is shown later on the UI thread,
            // so true means a show was queued, not that it appeared.
            if (mAdView != null) {
                mAdapter.getApp().runOnUiThread(this::processShowHelper);
                return true;
            }

            return false;
        }

        void processShowHelper(){
            // mAdView is read on the UI thread, so it may have been cleared after processShow
            // checked it; nothing is shown then.
            if (mAdView == null) {
                return;
            }
            // onAdShow runs before the SDK show call, so the placement's show callback fires and
            // isReady drops even if the show then fails.
            adPlacement.onAdShow();
            mAdView.show(mAdapter.getApp());
        }

        @Override
        public void onDestroy() {
            // Dropping the held ad makes later processShow calls return false until a new ad
            // loads.
            if (null != mAdView) {
                mAdView = null;
            }
        }
    }

    /**
     * Follows the interstitial's load-and-hold cycle, but the full-screen callback is attached at
     * show time. Two flags pair the earned-reward and dismissed events so that the placement hears
     * onRewarded or onInterupt.
     */
    public static class AdmobRewardVideo extends AdPlacementHandler {
        private final AdMobAdapter mAdapter;
        private RewardedAd mAdView = null;
        /**
         * Set when the SDK reports the reward as earned during the current show.
         */
        private boolean rewardVideoCompleted;
        /**
         * Set when the current show has been dismissed.
         */
        private boolean rewardVideoClosed;

        public AdmobRewardVideo(AdMobAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void processLoadAd() {
            // Posted to the UI thread as with interstitials; the placement stays loading until a
            // callback reports.
            mAdapter.getApp().runOnUiThread(this::processLoadAdHelper);
        }

        void processLoadAdHelper(){
            ULog.log("AdmobRewardVideo::processLoadAd() " + (mAdView == null));
            if (mAdView == null) {
                AdRequest adRequest = mAdapter.CreateAdMobAdRequest();
                RewardedAd.load(mAdapter.getApp(), adId, adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ULog.log("AdmobRewardVideo::onAdFailedToLoad() " + loadAdError.getMessage());
                        mAdView = null;
                        adPlacement.onLoadCompleted(false);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The ad is stored before onLoadCompleted(true), so once the placement is
                        // ready, processShow sees a held ad.
                        mAdView = rewardedAd;
                        ULog.log("AdmobRewardVideo::onAdLoaded()");
                        adPlacement.onLoadCompleted(true);
                    }
                });
            } else {
                // The held ad is still on screen: no load runs now, and its close starts the next.
                adPlacement.onLoadCompleted(false);
            }
        }

        @Override
        public boolean processShow() {
            ULog.log("AdmobRewardVideo::processShow() " + (mAdView != null));
            if (mAdView != null) {
                mAdapter.getApp().runOnUiThread(this::processShowHelper);
                return true;
            }

            return false;
        }

        // The reward is granted once both the earned-reward and the dismissed callbacks have fired, in either order.
        void processShowHelper(){
            // As with interstitials, this runs before the SDK show, so the show callback fires and
            // isReady drops first.
            adPlacement.onAdShow();

            // A new callback is set on each show, before show() is called, so no event of this
            // show is missed.
            mAdView.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    ULog.log("AdmobRewardVideo::onAdShowedFullScreenContent()");
                    adPlacement.onAdShowSuccess();
                    // Both flags are cleared on open so a close without reward in an earlier show
                    // cannot change this one's result.
                    rewardVideoClosed = false;
                    rewardVideoCompleted = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ULog.log("AdmobRewardVideo::onAdFailedToShowFullScreenContent() " + adError.getMessage());
                    // A failed show drops the ad and leaves the placement not ready; nothing is
                    // loaded here.
                    mAdView = null;
                    adPlacement.onLoadCompleted(false);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    ULog.log("AdmobRewardVideo::onAdDismissedFullScreenContent()");
                    // Example with the reward first: onUserEarnedReward has set
                    // rewardVideoCompleted, so this dismissal clears both flags and calls
                    // onRewarded. With no reward earned, it calls onInterupt instead.
                    rewardVideoClosed = true;
                    if (rewardVideoCompleted) {
                        rewardVideoClosed = false;
                        rewardVideoCompleted = false;
                        onRewarded();
                    } else {
                        onInterupt();
                    }

                    // The ad is dropped before loadAd so processLoadAdHelper runs a new SDK load
                    // rather than the held-ad branch.
                    mAdView = null;
                    adPlacement.loadAd();
                }
            });

            mAdView.show(mAdapter.getApp(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    ULog.log("AdmobRewardVideo::onUserEarnedReward()");

                    // If the dismissal was already seen, the reward is delivered here instead, and
                    // both flags are cleared for the next show.
                    rewardVideoCompleted = true;
                    if (rewardVideoClosed) {
                        rewardVideoClosed = false;
                        rewardVideoCompleted = false;
                        onRewarded();
                    }
                }
            });
        }

        private void onRewarded() {
            // The cast matches handlers built by createRewardVideo, which pairs them with a
            // RewardVideoAdPlacement; the null check covers a handler not yet given a placement
            // through init.
            RewardVideoAdPlacement videoAdPlacement = (RewardVideoAdPlacement) adPlacement;
            if (videoAdPlacement != null) {
                videoAdPlacement.onRewarded();
            }
        }

        private void onInterupt() {
            RewardVideoAdPlacement videoAdPlacement = (RewardVideoAdPlacement) adPlacement;
            if (videoAdPlacement != null) {
                videoAdPlacement.onInterupt();
            }
        }

        @Override
        public void onDestroy() {
        }
    }

    /**
     * mAdView is created on the first load and then reused. mCurrentBannerSize and
     * mCurrentBannerPosition record what the view was last built or shown with; the constructor
     * overwrites their initial values.
     */
    public static class AdmobBanner extends BannerAdPlacementHandler {
        private AdView mAdView;
        private AdMobAdapter mAdapter;
        private BannerAdSize mCurrentBannerSize = new BannerAdSize(-1, -1);
        private BannerAdPosition mCurrentBannerPosition = BannerAdPosition.Top;

        public AdmobBanner(AdMobAdapter adapter, BannerAdSize bannerSize, BannerAdPosition bannerPosition) {
            super(bannerSize, bannerPosition);
            mAdapter = adapter;
            mCurrentBannerSize = bannerSize;
            mCurrentBannerPosition = bannerPosition;
        }

        @Override
        public void processLoadAd() {
            // The first load builds the view, and CreateNewBanner starts that load itself; later
            // loads refresh the same view. In both cases the AdListener reports the result to the
            // placement.
            if (null == mAdView) {
                mAdView = CreateNewBanner(mCurrentBannerPosition, mCurrentBannerSize, adId);
            } else {
                mAdView.loadAd(mAdapter.CreateAdMobAdRequest());
            }
        }

        @Override
        public boolean processShow() {
            // Re-applies the stored size and position; since the stored size object is passed, the
            // size step rebuilds only when no view exists. It returns true because the view is
            // made visible at once.
            InternalShowBannerAd(mCurrentBannerPosition, mCurrentBannerSize);
            return true;
        }

        @Override
        public void setBannerPosition(BannerAdPosition bannerPosition) {
            // Replaces the view's layout rules inside its own overlay layout; the view must
            // already exist.
            mAdView.setLayoutParams(ToAdMobAdPosition(bannerPosition));
        }

        @Override
        public void setBannerSize(BannerAdSize bannerSize) {
            // The comparison is by reference, so a rebuild happens only for a missing view or a
            // different BannerAdSize object; passing the stored object again keeps the current
            // view.
            if (null == mAdView || mCurrentBannerSize != bannerSize) {
                // The replaced view is destroyed and taken off the screen first.
                onDestroy();
                // The rebuilt view keeps the last position and starts its own load.
                mAdView = CreateNewBanner(mCurrentBannerPosition, bannerSize, adId);
                mCurrentBannerSize = bannerSize;
            }
        }

        @Override
        public void hideBanner() {
            if (null != mAdView) {
                // INVISIBLE leaves the view loaded and in its layout, so showing again only
                // switches visibility back.
                mAdView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDestroy() {
            if (null != mAdView) {
                // The view's parent is the RelativeLayout made in CreateNewBanner. Removing that
                // layout from the activity's content container takes the whole overlay away before
                // the SDK view is destroyed.
                View layout = (View) mAdView.getParent();
                ((ViewGroup) layout.getParent()).removeView(layout);
                mAdView.destroy();
                mAdView = null;
            }
        }

        private void InternalShowBannerAd(BannerAdPosition bannerPosition, BannerAdSize size) {
            // The position is stored first so that a rebuild inside setBannerSize uses the
            // requested position.
            mCurrentBannerPosition = bannerPosition;
            setBannerSize(size);
            setBannerPosition(bannerPosition);
            mAdView.setVisibility(View.VISIBLE);
        }

        private AdSize ToAdMobAdSize(BannerAdSize adSize) {
            // Smart banners use the SDK's full-width smart size; otherwise the configured width
            // and height pass through as a fixed size.
            return adSize.isSmartBanner
                    ? AdSize.SMART_BANNER
                    : new AdSize(adSize.width, adSize.height);
        }

        private RelativeLayout.LayoutParams ToAdMobAdPosition(BannerAdPosition bannerPosition) {
            // Both dimensions wrap the ad, so the rules alone place it. For example, BottomRight
            // gives ALIGN_PARENT_BOTTOM plus ALIGN_PARENT_RIGHT, pinning it to the lower right
            // corner, while Top and Bottom also centre it horizontally.
            RelativeLayout.LayoutParams adLayoutProps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            switch (bannerPosition) {
                case Top:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    adLayoutProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case Bottom:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adLayoutProps.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case TopLeft:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case TopRight:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case BottomLeft:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BottomRight:
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adLayoutProps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }

            return adLayoutProps;
        }

        private AdView CreateNewBanner(BannerAdPosition bannerPosition, BannerAdSize size, String adId) {
            AdView adView = new AdView(mAdapter.getApp());
            // Software rendering is forced on API 11 and above, where layer types exist.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            adView.setAdSize(ToAdMobAdSize(size));
            adView.setAdUnitId(adId);

            // Only load success and failure reach the placement; the other events are ignored.
            // Later reloads of this same view also report through this listener.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adPlacement.onLoadCompleted(false);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdLoaded() {
                    adPlacement.onLoadCompleted(true);
                }

                @Override
                public void onAdOpened() {
                }
            });

            // The view is placed by its position in a full-screen layout over the activity's content.
            RelativeLayout layout = new RelativeLayout(mAdapter.getApp());
            layout.addView(adView, ToAdMobAdPosition(bannerPosition));
            mAdapter.getApp().addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // The load starts only after the view is attached, and its result arrives through the
            // listener above.
            adView.loadAd(mAdapter.CreateAdMobAdRequest());
            return adView;
        }
    }
}
