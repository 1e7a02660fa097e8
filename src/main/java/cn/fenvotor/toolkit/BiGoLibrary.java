/*
 * Wraps the BIGO ads SDK so an AppActivity can load and show a banner, an interstitial and a
 * rewarded video, and reports each outcome through a BIGOMobileListener. initData stores the
 * activity, target frame and slot ids, then starts SDK initialization. Once the SDK reports ready,
 * the rewarded and interstitial loads begin, while the banner waits for requestBannerAds. Each
 * request method checks its flags, waits on a one-shot Timer, then moves to the UI thread, where
 * the matching imp/tmp method picks a slot id from the failure count and starts a loader with
 * callbacks. A failed load raises its counter and reposts a retry on mHandler with a growing
 * delay; onPause drops those retries and onResume posts them again.
 */
package cn.fenvotor.toolkit;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

/**
 * Implements IMobileLibrary on top of plain shared fields. initData must run first, because every
 * public entry point returns early while mAppActivity is null.
 */
public class BiGoLibrary implements IMobileLibrary {

    /**
     * Supplies runOnUiThread for all view and SDK work and is the context passed to
     * BigoAdSdk.initialize; it stays null until initData.
     */
    private AppActivity mAppActivity = null;

    /**
     * Set to true only in the SDK's onInitialized callback. Until then, requests, showing, layout
     * changes and onDestroy do nothing, and the banner getters return 0 and false.
     */
    private boolean mIsBIGOInitFinish = false;
    /**
     * Runs the delayed load retries. It is created in initData, nulled in onPause and recreated in
     * onResume; while it is null, the load-failure callbacks skip scheduling a retry.
     */
    private Handler mHandler = null;

    /**
     * Each of these three flags is true while a retry for its ad type sits on mHandler. onPause
     * clears the Handler's queue but leaves the flags set, so onResume can tell which retries to
     * post again.
     */
    private  boolean mIsPostDelayBanner  = false;
    private  boolean mIsPostDelayFull  = false;
    private  boolean mIsPostDelayVideo = false;

    /**
     * Base retry step in seconds. A retry waits 6 * min(10, attempts) seconds, so 3 failures give
     * 18000 ms and any count of 10 or more gives 60000 ms.
     */
    private final int MAX_ATTEMPT_TIME    = 6;
    /**
     * Added to MAX_LOAD_TRY_TIMES_05 to give the request cap: once more than 10 + 5 = 15 failures
     * are counted, requestFullAds and requestRewardedAds return without loading.
     */
    private final int MAX_LOAD_TIME       = 5;
    /**
     * Upper bounds of the slot rotation windows. A failure count of 0-2 uses the first id, 3-4 the
     * second, 5-6 the third, 7-8 the fourth, 9-10 the fifth and anything higher the sixth. The
     * banner uses only the first two bounds.
     */
    private final int MAX_LOAD_TRY_TIMES_01 = 2;
    private final int MAX_LOAD_TRY_TIMES_02 = 4;
    private final int MAX_LOAD_TRY_TIMES_03 = 6;
    private final int MAX_LOAD_TRY_TIMES_04 = 8;
    private final int MAX_LOAD_TRY_TIMES_05 = 10;

    //-- IMobileLibrary - Listener
    private IMobileLibrary.BIGOMobileListener mBiGoLibraryListener = null;
    //------------------------------------------------------------------------------------------------------------------

    //-- BannerAds Define Section --------------------------------------------------------------------------------------
    private FrameLayout mFrameTarget = null;
    /**
     * Layout params shared by addBannerView, setBannerIsTop and setHorizontalAlignment. It is
     * created lazily in addBannerView and cleared in onDestroy, so the alignment setters must
     * allow for null.
     */
    private FrameLayout.LayoutParams mBannerLayoutInfo = null;
    /**
     * The banner currently owned by this class. Its adView is what gets attached to mFrameTarget,
     * and each new load destroys the previous one before replacing it.
     */
    private BannerAd mBannerAdView = null;

    /**
     * The three banner slots, filled in by initData and chosen in impRequestBannerAd from
     * mBannerAdsAttempt.
     */
    private String mFirstBannerId  = "";
    private String mSecondBannerId = "";
    private String mThirdBannerId  = "";

    /**
     * Slot id used by the latest banner request; it is kept only for logging.
     */
    private String mCurrentBannerID = "";

    /**
     * Vertical edge of the banner, OR-ed with mHorizontalPos into the gravity whenever the layout
     * is applied.
     */
    private boolean mIsBannerAtTop = false;
    /**
     * Cleared whenever the old banner is torn down and set on the next load, so bannerShow and
     * addBannerView run once for each loaded banner.
     */
    private boolean mIsBannerLoaded = false;
    /**
     * The visibility the caller asked for. New banners and onResume apply it, while onPause hides
     * the view without changing it, so a resume restores the caller's choice.
     */
    private boolean mBannerVisible = false;

    /**
     * Horizontal gravity bits set by setHorizontalAlignment; they default to centered.
     */
    private int mHorizontalPos = Gravity.CENTER_HORIZONTAL;

    /**
     * Consecutive banner load failures. It picks the slot and the retry delay, is reset to 0 on a
     * successful load, and above 9 it makes requestBannerAds return.
     */
    private int mBannerAdsAttempt = 0;
    /**
     * Height of the adView read at the moment the banner loads; getBannerHeight returns it.
     */
    private float mBannerHeight = 0;
    /**
     * One-shot guard for banner requests. Once set, requestBannerAds returns early until a load
     * failure or the auto refresh check clears it.
     */
    private boolean mIsRequestBannerFinish = false;

    /**
     * Tracks whether the current adView is attached to mFrameTarget, so removeView is called only
     * on an attached view and addView runs only once per banner.
     */
    private boolean mIsAddView = false;
    //------------------------------------------------------------------------------------------------------------------

    //-- Auto Fresh Banner ---------------------------------------------------------------------------------------------
    private boolean mIsAutoFreshStop = false;
    /**
     * Start time in milliseconds of the auto refresh interval. It is restarted on load,
     * impression, failure, refresh, and in onResume when a banner retry is pending.
     */
    private long mAutoLoadBannerTimes = (new Date()).getTime();
    /**
     * True from a banner load until its first impression. While it is set, requestBannerAds skips
     * the auto refresh check, so an unseen banner is not replaced.
     */
    private boolean mLoadedNoImpression = false;
    //------------------------------------------------------------------------------------------------------------------

    //-- Full Ads Define Section ---------------------------------------------------------------------------------------
    private String mFirstFullId = "";
    /**
     * Together with mFirstFullId, these are the six interstitial slots that impRequestFullAd
     * chooses from mInterstitialAdsAttempt.
     */
    private String mSecondFullId = "";
    private String mThirdFullId = "";
    private String mFourFullId = "";
    private String mFiveFullId = "";
    private String mSixFullId = "";
    /**
     * Slot id used by the latest interstitial request; it is kept for logging.
     */
    private String mCurrentFullID = "";

    /**
     * The loaded interstitial. It is destroyed and nulled on close, on a show error, on a load
     * error and before every new load.
     */
    private InterstitialAd mInterstitialAds  = null;
    /**
     * True from a successful interstitial load until the ad closes or fails to show.
     * requestFullAds returns while it is set, and isFullAdLoaded reports it.
     */
    private boolean mIsFullAdFinished = false;
    /**
     * True from requestFullAds until the load callback or an exception. It blocks duplicate
     * requests during the 1500 ms wait and the load itself.
     */
    private boolean mIsRequestFullAdsLoad = false;

    /**
     * Consecutive interstitial load failures. It drives the slot choice and the retry delay, and
     * it is reset only by a successful load.
     */
    private int mInterstitialAdsAttempt = 0;
    //------------------------------------------------------------------------------------------------------------------

    //-- Reward Video Ads - Define Section -----------------------------------------------------------------------------
    private String mFirstVideoId = "";
    /**
     * Together with mFirstVideoId, these are the six rewarded slots that tmpRequestRewardedAds
     * chooses from mRewardVideoAttempt.
     */
    private String mSecondVideoId = "";
    private String mThirdVideoId = "";
    private String mFourVideoId = "";
    private String mFiveVideoId = "";
    private String mSixVideoId = "";
    /**
     * Slot id used by the latest rewarded request; it is kept for logging.
     */
    private String mCurrentVideoID = "";

    /**
     * Ready flag for the rewarded ad. It is set on load and cleared as soon as a show begins or
     * fails, so a second call to showRewardedAd during playback takes the not-ready path.
     */
    private boolean mIsRewardVideoAdsLoaded = false;
    /**
     * Set only by onAdRewarded during playback and read on close to choose between
     * rewardedAdViewed and rewardedAdCanceled.
     */
    private boolean mIsRewardVideoAdsWatched = false;
    private RewardVideoAd mRewardVideoAds = null;
    /**
     * True from requestRewardedAds until the load callback or an exception, which keeps a second
     * load from starting in the meantime.
     */
    private boolean mIsRequestVideoAdsLoad = false;

    /**
     * Consecutive rewarded load failures. It selects the slot and the retry delay, and above 15 it
     * stops further requests.
     */
    private int mRewardVideoAttempt = 0;
    //------------------------------------------------------------------------------------------------------------------

    public BiGoLibrary() {

    }

    /**
     * Attaches the current banner's adView to mFrameTarget on the UI thread, using the stored edge
     * and alignment and the remembered visibility. The params are created before the hop, so the
     * runnable and the alignment setters see the same object.
     */
    private void addBannerView() {
        if (mBannerLayoutInfo == null) {
            mBannerLayoutInfo = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if the view is already attached or the banner has expired, so a
                    // repeated call never adds the same view twice.
                    if (mBannerAdView != null && mIsAddView == false && mBannerAdView.isExpired() == false) {
                        // For example, centered at the bottom gives CENTER_HORIZONTAL | BOTTOM;
                        // setBannerIsTop(true) swaps BOTTOM for TOP.
                        mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);

                        mBannerAdView.adView().setLayoutParams(mBannerLayoutInfo);
                        mFrameTarget.addView(mBannerAdView.adView());

                        if (mBannerAdView.adView() != null) {
                            // Applies the remembered choice right away, so a banner that loads
                            // while the caller wants it hidden is added as GONE.
                            mBannerAdView.adView().setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                        }

                        // From here until the next teardown in impRequestBannerAd or onAdLoaded,
                        // removeView on this adView is valid.
                        mIsAddView = true;
                        FenvoTorLog.d("Hello BIGOBanner", "addView!");
                    }
                }
            });
        }
    }

    /**
     * Loads one interstitial on the UI thread. It is reached from requestFullAds' Timer thread, so
     * only the log runs off the UI thread. It drops any held ad, picks a slot from the failure
     * count and starts a loader whose callbacks update the shared flags.
     */
    private void impRequestFullAd() {
        FenvoTorLog.e("Hello BIGOFull", "LoadFullAds...");

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mInterstitialAds != null) {
                        mInterstitialAds.destroy();
                    }
                    mInterstitialAds = null;

                    // Example: 0-2 failures use the first slot, 3 or 4 the second, and 11 to 15
                    // fall through to the sixth.
                    if(mInterstitialAdsAttempt >= 0 && mInterstitialAdsAttempt <= MAX_LOAD_TRY_TIMES_01) {
                        mCurrentFullID = mFirstFullId;
                    } else if (mInterstitialAdsAttempt > MAX_LOAD_TRY_TIMES_01 && mInterstitialAdsAttempt <= MAX_LOAD_TRY_TIMES_02) {
                        mCurrentFullID = mSecondFullId;
                    } else if (mInterstitialAdsAttempt > MAX_LOAD_TRY_TIMES_02 && mInterstitialAdsAttempt <= MAX_LOAD_TRY_TIMES_03) {
                        mCurrentFullID = mThirdFullId;
                    } else if (mInterstitialAdsAttempt > MAX_LOAD_TRY_TIMES_03 && mInterstitialAdsAttempt <= MAX_LOAD_TRY_TIMES_04) {
                        mCurrentFullID = mFourFullId;
                    } else if (mInterstitialAdsAttempt > MAX_LOAD_TRY_TIMES_04 && mInterstitialAdsAttempt <= MAX_LOAD_TRY_TIMES_05) {
                        mCurrentFullID = mFiveFullId;
                    } else {
                        mCurrentFullID = mSixFullId;
                    }

                    //-- Initialize Configuration of the Interstitial Ad ------------------------------------------------
                    InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                            .withSlotId(mCurrentFullID)
                            .build();
                    //---------------------------------------------------------------------------------------------------

                    //-- Initialize Callback behaviour during request progress time -------------------------------------
                    AdLoadListener<InterstitialAd> adLoadListener = new AdLoadListener<InterstitialAd>() {
                        // A successful load keeps the ad and marks it ready. It clears the
                        // in-flight flag and resets the failure count, so the next retry chain
                        // starts again at the first slot.
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            FenvoTorLog.i("Hello BIGOFull", " FullAds onAdLoaded !");

                            if (mInterstitialAds != null) {
                                mInterstitialAds.destroy();
                            }
                            mInterstitialAds = ad;
                            mIsFullAdFinished = true;
                            mIsRequestFullAdsLoad = false;
                            mInterstitialAdsAttempt = 0;

                            // These callbacks fire while the ad is shown; the ones for close and
                            // show error release the ad and report interstitialClosed to the
                            // caller.
                            mInterstitialAds.setAdInteractionListener(new AdInteractionListener() {
                                @Override
                                public void onAdImpression() {
                                    FenvoTorLog.d("Hello BIGOFull", "The FullAds onAdImpression!");
                                    // 若是onAdImpression觸發的話，
                                    // 這裡不要呼叫mBiGoLibraryListener.interstitialClosed(); (重複呼叫)
                                }

                                // A failed show is reported as interstitialClosed, the same as a
                                // normal close, but it does not request a new ad here; the next
                                // doShowFullAd will do that, because mIsFullAdFinished is now
                                // false.
                                @Override
                                public void onAdError(@NonNull AdError error) {
                                    if (mInterstitialAds != null) {
                                        mInterstitialAds.destroy();
                                    }
                                    mInterstitialAds = null;
                                    mIsFullAdFinished = false;

                                    if (mBiGoLibraryListener != null) {
                                        mBiGoLibraryListener.interstitialClosed();
                                    }
                                    FenvoTorLog.d("Hello BIGOFull", "The FullAds onAdError To Show!");
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Releases the shown ad and tells the caller first, then
                                    // preloads the next one. requestFullAds passes its checks
                                    // because mIsFullAdFinished was just cleared and
                                    // mIsRequestFullAdsLoad was cleared when the ad loaded.
                                    FenvoTorLog.d("Hello BIGOFull", "The FullAds onAdClosed!");

                                    if (mInterstitialAds != null) {
                                        mInterstitialAds.destroy();
                                    }
                                    mInterstitialAds = null;
                                    mIsFullAdFinished = false;

                                    if (mBiGoLibraryListener != null) {
                                        mBiGoLibraryListener.interstitialClosed();
                                    }
                                    requestFullAds();
                                }
                            });
                        }

                        @Override
                        public void onError(@NonNull AdError error) {
                            // Load failure: clears the ad and both flags, counts the failure, and
                            // posts a retry on mHandler if one exists.
                            if (mInterstitialAds != null) {
                                mInterstitialAds.destroy();
                            }
                            mInterstitialAds = null;
                            mIsFullAdFinished = false;
                            mIsRequestFullAdsLoad = false;

                            // The count goes up before the delay is computed, so the first failure
                            // waits 6000 ms instead of 0; the twelfth waits 6 * min(10, 12) = 60
                            // s.
                            mInterstitialAdsAttempt++;
                            if (mHandler != null) {
                                long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mInterstitialAdsAttempt));
                                FenvoTorLog.i("Hello BIGOFull", " onAdLoadFailed: delayMillis:" + delayMillis);

                                // Marked before posting so onResume can post the retry again if
                                // onPause empties the Handler first.
                                mIsPostDelayFull = true;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsPostDelayFull = false;

                                        requestFullAds();
                                    }
                                }, delayMillis);
                            }
                            FenvoTorLog.e("Hello BIGOFull", "FullAds onAdFailedToLoad->reason:" + error.getCode());
                        }
                    };
                    // ---------------------------------------------------------------------------------------------------

                    //-- Request Full Ads -------------------------------------------------------------------------------
                    InterstitialAdLoader.Builder builder = new InterstitialAdLoader.Builder();
                    // A new loader is built for every request and bound to this request's
                    // listener.
                    InterstitialAdLoader interstitialAdLoader = builder
                            .withAdLoadListener(adLoadListener)
                            .build();
                    //---------------------------------------------------------------------------------------------------

                    //-- Load Full Ads ----------------------------------------------------------------------------------
                    interstitialAdLoader.loadAd(adRequest);
                    //---------------------------------------------------------------------------------------------------

                    FenvoTorLog.i("Hello BIGOFull", " mCurrentFullID = " + mCurrentFullID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the in-flight flag so a later requestFullAds can try again; the
                    // failure count is not raised and no retry is posted on this path.
                    mIsRequestFullAdsLoad = false;
                }
            }
        });
    }

    /**
     * Starts the SDK on the UI thread with a fixed configuration. The ready callback sets
     * mIsBIGOInitFinish and only then requests the rewarded and interstitial ads; no banner is
     * requested here.
     */
    private void initializeMobileAds() {
        if (mAppActivity == null) {
            return;
        }

        // 首先由 mAppActivity.runOnUiThread 取得 UI 主執行緒，才做初始化廣告服務
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvoTorLog.d("Hello BIGOMobileAds", "BIGOMobileAds Initialization!!...");
                //-- AppId must input in BIGOAds configuration ---------------------------------------------------------------------
                AdConfig config = new AdConfig.Builder()
                        .setAppId("YOUR_BIGO_APP_ID") // Your app id from BIGOAds
                        .setDebug(false)
                        .setChannel("GP")
                        .build();
                //------------------------------------------------------------------------------------------------------------------

                //---- Initialize BIGOMobileAds --------------------------------------------------------------------------
                BigoAdSdk.initialize(mAppActivity, config, new BigoAdSdk.InitListener() {
                    @Override
                    public void onInitialized() {
                        FenvoTorLog.d("Hello BIGOMobileAds", "BIGOMobileAds onInitializationComplete!!");

                        FirebaseAnalyticsLibrary.trackEvent("BIGO_INITIALIZED");

                        // Must be set before the two requests below, because both return
                        // immediately while it is false.
                        mIsBIGOInitFinish = true;

                        //-- Request Reward Ad Load -------------------------------------------------------------------------
                        requestRewardedAds();
                        //---------------------------------------------------------------------------------------------------

                        //-- Request Full Ad Load ---------------------------------------------------------------------------
                        requestFullAds();
                        //---------------------------------------------------------------------------------------------------

                    }
                });
                //------------------------------------------------------------------------------------------------------------------
            }
        });
    }

    /**
     * Applies the given params to the current banner's view. It does nothing without an activity,
     * stored params or a banner, and it does not attach the view.
     */
    private void updateLayout(FrameLayout.LayoutParams layoutInfo) {
        if (mAppActivity == null) {
            return;
        }

        if (mBannerLayoutInfo == null) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.adView().setLayoutParams(layoutInfo);
        }
    }

    @Override
    public void doShowFullAd() {
        if (mAppActivity == null) {
            return;
        }

        if (mIsBIGOInitFinish == false) {
            if (mBiGoLibraryListener != null) {
                mBiGoLibraryListener.interstitialClosed();
            }
            return;
        }

        // No ad is ready yet: the caller is released at once and a load starts, so a later call
        // may find an ad.
        if (mIsFullAdFinished == false) {
            FenvoTorLog.i("Hello BIGOFull", "no full ad");
            if (mBiGoLibraryListener != null) {
                mBiGoLibraryListener.interstitialClosed();
            }
            requestFullAds();
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                // An expired or missing ad is treated as no ad: the flags are cleared, the caller
                // is released and a fresh load is requested.
                if ((mInterstitialAds != null) && (!mInterstitialAds.isExpired())) {
                    try {
                        FenvoTorLog.e("Hello BIGOFull", "showFullAds!");
                        mInterstitialAds.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A show that throws releases the caller and clears both flags but leaves
                        // mInterstitialAds in place; the next impRequestFullAd destroys it before
                        // loading.
                        mIsFullAdFinished = false;
                        mIsRequestFullAdsLoad = false;
                        if (mBiGoLibraryListener != null) {
                            mBiGoLibraryListener.interstitialClosed();
                        }
                    }
                } else {
                    FenvoTorLog.e("Hello BIGOFull", "showFullAds Fail!");
                    mIsFullAdFinished = false;
                    mIsRequestFullAdsLoad = false;
                    if (mBiGoLibraryListener != null) {
                        mBiGoLibraryListener.interstitialClosed();
                    }
                    requestFullAds();
                }
            }
        });
    }

    @Override
    public float getBannerHeight() {
        if (mIsBIGOInitFinish == false) {
            return 0.0f;
        }
        return mBannerHeight;
    }

    @Override
    public boolean getBannerIsTop() {
        if (mIsBIGOInitFinish == false) {
            return false;
        }

        return mIsBannerAtTop;
    }

    /**
     * Must be the first call. It keeps the activity and the frame that banners are added to,
     * creates the retry Handler, fills every slot id and starts SDK initialization.
     */
    public void initData(AppActivity activity, FrameLayout targetView) {
        mAppActivity = activity;
        mFrameTarget = targetView;
        // A Handler built without arguments uses the calling thread's Looper, so this must run on
        // a thread that has one, and the retries later run on that thread.
        mHandler = new Handler();

        //-- BannerAds ID Section ---------------------------------------------------------------------------------------------------
        mFirstBannerId = "YOUR_BIGO_BANNER_SLOT_ID_1";
        mSecondBannerId = "YOUR_BIGO_BANNER_SLOT_ID_2";
        mThirdBannerId = "YOUR_BIGO_BANNER_SLOT_ID_3";
        mCurrentBannerID = "YOUR_BIGO_BANNER_SLOT_ID_1";
        //---------------------------------------------------------------------------------------------------------------------------

        //-- Full Ads I D Section ---------------------------------------------------------------------------------------------------
        mFirstFullId = "YOUR_BIGO_FULL_SLOT_ID_1";
        mSecondFullId = "YOUR_BIGO_FULL_SLOT_ID_2";
        mThirdFullId = "YOUR_BIGO_FULL_SLOT_ID_3";
        mFourFullId = "YOUR_BIGO_FULL_SLOT_ID_4";
        mFiveFullId = "YOUR_BIGO_FULL_SLOT_ID_5";
        mSixFullId =  "YOUR_BIGO_FULL_SLOT_ID_6";
        mCurrentFullID = "YOUR_BIGO_FULL_SLOT_ID_1";
        //---------------------------------------------------------------------------------------------------------------------------

        //-- Reward Video Ads I D Section -------------------------------------------------------------------------------------------
        mFirstVideoId = "YOUR_BIGO_REWARD_SLOT_ID_1";
        mSecondVideoId = "YOUR_BIGO_REWARD_SLOT_ID_2";
        mThirdVideoId = "YOUR_BIGO_REWARD_SLOT_ID_3";
        mFourVideoId = "YOUR_BIGO_REWARD_SLOT_ID_4";
        mFiveVideoId = "YOUR_BIGO_REWARD_SLOT_ID_5";
        mSixVideoId =  "YOUR_BIGO_REWARD_SLOT_ID_6";
        mCurrentVideoID = "YOUR_BIGO_REWARD_SLOT_ID_1";
        //---------------------------------------------------------------------------------------------------------------------------

        //-- Initialize BIGOMobile ------------------
        initializeMobileAds();
        //-------------------------------------------
    }

    @Override
    public void onDestroy() {
        if (mIsBIGOInitFinish == false) {
            return;
        }

        if (mBannerAdView != null) {
            mFrameTarget.removeView(mBannerAdView.adView());
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        if (mBannerLayoutInfo != null) {
            // Dropping the params means the next addBannerView builds fresh ones.
            mBannerLayoutInfo = null;
        }

        if (mInterstitialAds != null) {
            mInterstitialAds.destroy();
            mInterstitialAds = null;
        }

        if (mRewardVideoAds != null) {
            mRewardVideoAds.destroy();
            mRewardVideoAds = null;
        }
    }

    @Override
    public void onPause() {
        if (mHandler != null) {
            FenvoTorLog.e("Hello BIGOPause", "OnPause!!");
            // A null token removes every callback and message posted to this Handler, so retries
            // for all three ad types are cancelled.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // 若 mAppActivity == null 不繼續，下面都是針對 mBannerAdView 狀態做處理
        if (mAppActivity == null) {
            return;
        }

        // 若 SDK 尚未完成初始化，不繼續
        if (mIsBIGOInitFinish == false) {
            return;
        }

        if (mBannerAdView != null && mBannerAdView.adView() != null && mBannerVisible) {
            mBannerAdView.adView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // 若 mAppActivity == null 不繼續，下面都是針對 mBannerAdView 狀態做處理
        if (mAppActivity == null) {
            return;
        }

        // 若 SDK 尚未完成初始化，不繼續
        if (mIsBIGOInitFinish == false) {
            return;
        }

        if (mBannerAdView != null && mBannerAdView.adView() != null && mBannerVisible && mBannerAdView.isExpired() == false) {
            mBannerAdView.adView().setVisibility(View.VISIBLE);
        }

        if (mIsPostDelayBanner) {
            // Restarts the auto refresh clock so the resumed retry is not overtaken by an auto
            // refresh right away.
            mAutoLoadBannerTimes = (new Date()).getTime();

            // Shorter than the original delay. A pending banner retry always has at least 1
            // failure, so the smallest case is 6000 - 4000 = 2000 ms, and 2 failures give 8000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mBannerAdsAttempt)) - 4000;
            FenvoTorLog.i("Hello BIGOResume", "onResume Banner delayMillis:" + delayMillis);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsPostDelayBanner = false;

                    requestBannerAds();
                }
            }, delayMillis);
        }

        if (mIsPostDelayFull) {
            // Example: 1 failure gives 6000 - 3000 = 3000 ms; 10 or more give 57000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mInterstitialAdsAttempt)) - 3000;
            FenvoTorLog.i("Hello BIGOResume", "onResume Full delayMillis:" + delayMillis);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsPostDelayFull = false;

                    requestFullAds();
                }
            }, delayMillis);
        }

        if (mIsPostDelayVideo) {
            // Example: 1 failure gives 6000 - 2000 = 4000 ms; 10 or more give 58000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mRewardVideoAttempt)) - 2000;
            FenvoTorLog.i("Hello BIGOResume", "onResume Video delayMillis:" + delayMillis);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsPostDelayVideo = false;

                    requestRewardedAds();
                }
            }, delayMillis);
        }
    }

    @Override
    public void requestBannerAds() {
        if (mAppActivity == null) {
            return;
        }

        if (mIsBIGOInitFinish == false) {
            return;
        }

        // After 10 straight failures the posted retry ends here, and only a successful load resets
        // the counter.
        if (mBannerAdsAttempt > 9) {
            return;
        }

        // mIsAutoFreshStop only records that the first request has happened; after that, each call
        // goes to the elapsed-time check.
        if (mIsAutoFreshStop == false) {
            mIsAutoFreshStop = true;
            mAutoLoadBannerTimes = (new Date()).getTime();
        } else {
            // Auto refresh is considered only when no retry is pending and the current banner has
            // been seen, or the last load failed.
            if (mIsPostDelayBanner == false && mLoadedNoImpression == false) {
                Date dateNow = new Date();
                // 以秒來算
                int diff = (int) ((dateNow.getTime() - mAutoLoadBannerTimes) / 1000f);

                // 嘗試次數 * MAX_ATTEMPT_TIME(6秒)
                int BIGOTime = (mBannerAdsAttempt * MAX_ATTEMPT_TIME);
                // The refresh interval is attempts * 6 s, with a floor of 25 s. For example, 0
                // failures give 25 s and 5 failures give 30 s.
                if (BIGOTime < 25) {
                    // 最少 25 秒後開始 Auto Fresh
                    BIGOTime = 25;
                }
                else if (BIGOTime >= 60) {
                    // mBannerAdsAttempt 達到 10 次以上，65 秒之後允許 Auto Fresh Banner Ads
                    BIGOTime = 65;
                }

                // Enough time has passed: clearing the guard lets the request below go through,
                // which replaces the banner.
                if (diff >= BIGOTime) {
                    // Auto Fresh Banner Ads
                    mIsRequestBannerFinish = false;
                    mAutoLoadBannerTimes = (new Date()).getTime();

                    FenvoTorLog.e("Hello BIGOBanner", "AutoFreshBanner!!");
                }
            }
        }

        // 防呆設計，避免短時間重複請求廣告
        if (mIsRequestBannerFinish) {
            return;
        }
        // Set before the Timer starts, so calls during the 500 ms wait and the load return early.
        mIsRequestBannerFinish  = true;

        // 延遲 500 毫秒後再請求 Banner 廣告
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread, and cancel ends that thread after this single
        // task; impRequestBannerAd moves the real work onto the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                impRequestBannerAd();
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void requestFullAds() {
        if (mAppActivity == null) {
            return;
        }

        if (mIsBIGOInitFinish == false) {
            return;
        }

        if (mIsRequestFullAdsLoad) {
            return;
        }

        if (mIsFullAdFinished) {
            return;
        }

        // The limit is 10 + 5 = 15. At 16 failures requests stop for good, because only a
        // successful load resets the counter.
        if (mInterstitialAdsAttempt > (MAX_LOAD_TRY_TIMES_05 + MAX_LOAD_TIME)) {
            return;
        }
        // Set before scheduling, so calls during the 1500 ms wait return early.
        mIsRequestFullAdsLoad = true;

        // 延遲 1500 毫秒後再請求全屏廣告
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                impRequestFullAd();
                timer.cancel();
            }
        }, 1500);
    }

    @Override
    public void requestRewardedAds() {

        if (mAppActivity == null) {
            return;
        }

        if (!mIsBIGOInitFinish) {
            return;
        }

        // 若 rewarded ads 已經在就緒狀態，直接回傳
        if (mIsRewardVideoAdsLoaded) {
            return;
        }

        // 若 rewarded ads 正在等待回應，直接回傳
        if (mIsRequestVideoAdsLoad == true) {
            return;
        }

        // Same 15-failure limit as for interstitials; the counter is reset only in onAdLoaded.
        if (mRewardVideoAttempt > (MAX_LOAD_TRY_TIMES_05 + MAX_LOAD_TIME)) {
            return;
        }
        // Cleared again by the load callbacks, by an exception in tmpRequestRewardedAds and by the
        // failed-show paths in showRewardedAd.
        mIsRequestVideoAdsLoad = true;

        // 延遲 750 毫秒後再請求獎勵影片廣告
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tmpRequestRewardedAds();
                timer.cancel();
            }
        },750);
    }

    @Override
    public void setBannerIsTop(boolean isTop) {
        mIsBannerAtTop = isTop;
        FenvoTorLog.d("Hello BIGOIsTop", "setBannerIsTop: " + mIsBannerAtTop);

        // 若 mAppActivity == null 不繼續，廣告控制都須要 mAppActivity
        if (mAppActivity == null) {
            return;
        }

        // 若 SDK 尚未就緒，不繼續
        if (mIsBIGOInitFinish == false) {
            return;
        }

        // 若 mBannerAdView == null 不繼續
        if (mBannerAdView == null) {
            return;
        }

        // mBannerAdView being non-null here implies addBannerView has run for it, which created
        // mBannerLayoutInfo.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 因為改變縱向位置，需要動到 mBannerLayoutInfo 跟 LayoutParams，所以 mAppActivity.runOnUiThread 內執行
                mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);

                // 只要有變動 mBannerLayoutInfo ，就要去執行一次 updateLayout
                // 這樣，橫、縱位置的改變，才會真正被設定
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    @Override
    public void setBannerVisible(boolean visible) {
        mBannerVisible = visible;

        // 若 SDK 尚未初始化，不繼續
        if (mIsBIGOInitFinish == false) {
            return;
        }

        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBannerAdView != null && mBannerAdView.adView() != null) {
                        if (mBannerVisible == false) {
                            mBannerAdView.adView().setVisibility(View.GONE);
                        } else {
                            mBannerAdView.adView().setVisibility(View.VISIBLE);
                        }
                        FenvoTorLog.d("Hello BIGOBanner", "setBannerVisible: " + mBannerVisible);
                    }
                }
            });
        }
    }

    /**
     * Maps 0 to left, 1 to center, 2 to right and 3 to fill; any other value keeps the previous
     * alignment. Unlike setBannerIsTop, it returns without storing anything when called before
     * initialization.
     */
    public void setHorizontalAlignment(int Pos) {
        // 若 mAppActivity == null 不繼續，廣告控制都須要 mAppActivity
        if (mAppActivity == null) {
            return;
        }

        // 若 SDK 尚未初始化，不繼續
        if (mIsBIGOInitFinish == false) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new bits take effect through the gravity assignment and updateLayout below;
                // for case 0, the extra updateLayout call runs with the old gravity.
                switch (Pos) {
                    case 0:
                        mHorizontalPos = Gravity.LEFT;
                        updateLayout(mBannerLayoutInfo);
                        break;
                    case 1:
                        mHorizontalPos = Gravity.CENTER;
                        break;
                    case 2:
                        mHorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        mHorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                }

                // 因為改變租向位置，需要動到 mBannerLayoutInfo 跟 LayoutParams，所以 mAppActivity.runOnUiThread 內執行
                // Banner 尚未加入時 mBannerLayoutInfo 為 null，位置會在 addBannerView 時套用
                if (mBannerLayoutInfo != null) {
                    // Example: right alignment at the top gives RIGHT | TOP.
                    mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop?Gravity.TOP:Gravity.BOTTOM);
                }

                // 只要有變動 mBannerLayoutInfo ，就要去執行一次 updateLayout
                // 這樣，橫、縱位置的改變，才會真正被設定
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    @Override
    public void showRewardedAd(String placementId) {
        if (mAppActivity == null) {
            return;
        }

        if (mIsRewardVideoAdsLoaded) {

            mAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if ((mRewardVideoAds != null) && (!mRewardVideoAds.isExpired())) {
                        // Both flags are cleared before show: a second call during playback is
                        // refused, and only this playback's onAdRewarded can lead to
                        // rewardedAdViewed.
                        mIsRewardVideoAdsLoaded = false;
                        mIsRewardVideoAdsWatched = false;
                        try {
                            FenvoTorLog.e("Hello BIGOReward", "showRewardedAds!");
                            mRewardVideoAds.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The in-flight flag is cleared too, so the requestRewardedAds just
                            // below is not blocked.
                            mIsRewardVideoAdsWatched = false;
                            mIsRewardVideoAdsLoaded = false;
                            mIsRequestVideoAdsLoad = false;

                            if (mBiGoLibraryListener != null) {
                                mBiGoLibraryListener.rewardedAdCanceled();
                            }
                            requestRewardedAds();
                        }
                    } else {
                        // A missing or expired ad counts as a cancel, and a new load is requested.
                        mIsRewardVideoAdsWatched = false;
                        mIsRewardVideoAdsLoaded = false;
                        mIsRequestVideoAdsLoad = false;

                        if (mBiGoLibraryListener != null) {
                            mBiGoLibraryListener.rewardedAdCanceled();
                        }
                        requestRewardedAds();
                    }
                }
            });
        } else {
            // With no ad ready the caller always gets rewardedAdCanceled, and a new load is
            // started unless one is already in flight.
            mIsRewardVideoAdsWatched = false;

            if (mBiGoLibraryListener != null) {
                mBiGoLibraryListener.rewardedAdCanceled();
            }
            requestRewardedAds();
        }
    }

    /**
     * Replaces the banner on the UI thread. It tears down the current banner, picks a slot from
     * the failure count and starts a loader whose callbacks attach the new banner or schedule a
     * retry.
     */
    private void impRequestBannerAd() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FenvoTorLog.e("Hello BIGOBanner", "impRequestBannerAd!!");

                    // The old banner is removed before the new request, so no banner shows while
                    // the load is pending.
                    if (mBannerAdView != null) {
                        if (mIsAddView) {
                            mFrameTarget.removeView(mBannerAdView.adView());
                        }
                        mBannerAdView.destroy();
                        mBannerAdView = null;
                        mIsAddView = false;
                        mIsBannerLoaded = false;

                        FenvoTorLog.d("Hello BIGOBanner", "removeView!");
                    }

                    // Example: 0-2 failures use the first slot and 3-4 the second; because
                    // requestBannerAds stops after 9, the third slot covers 5-9.
                    if(mBannerAdsAttempt >= 0 && mBannerAdsAttempt <= MAX_LOAD_TRY_TIMES_01) {
                        mCurrentBannerID = mFirstBannerId;
                    } else if (mBannerAdsAttempt > MAX_LOAD_TRY_TIMES_01 && mBannerAdsAttempt <= MAX_LOAD_TRY_TIMES_02) {
                        mCurrentBannerID = mSecondBannerId;
                    } else {
                        mCurrentBannerID = mThirdBannerId;
                    }

                    //-- Initialize Configuration of the Banner Ad ------------------------------------------------------------------------
                    BannerAdRequest bannerRequest = new BannerAdRequest.Builder()
                            .withSlotId(mCurrentBannerID)
                            .withAdSizes(AdSize.BANNER)
                            .build();
                    //---------------------------------------------------------------------------------------------------------------------

                    //-- Initialize Callback behaviour during request progress time -------------------------------------------------------
                    AdLoadListener<BannerAd> bannerAdListener = new AdLoadListener<BannerAd>() {
                        // A new banner replaces whatever is held, resets the failure count and
                        // restarts the refresh clock. It is then attached and the caller gets
                        // bannerShow.
                        @Override
                        public void onAdLoaded(@NonNull BannerAd ad) {
                            if (ad.adView() == null) {
                                FenvoTorLog.d("Hello BIGOBanner", "ad.adView() = null!");
                                // Nothing can be shown; the banner is dropped and auto refresh
                                // asks again.
                                ad.destroy();
                                return;
                            }

                            // Clears any banner held at this point, so the new one starts detached
                            // and not loaded and passes the mIsBannerLoaded check below.
                            if (mBannerAdView != null) {
                                if (mIsAddView) {
                                    mFrameTarget.removeView(mBannerAdView.adView());
                                }
                                mBannerAdView.destroy();
                                mBannerAdView = null;
                                mIsAddView = false;
                                mIsBannerLoaded = false;
                                FenvoTorLog.d("Hello BIGOBanner", "mBannerAdView !=null");
                            }

                            mBannerAdView = ad;

                            // mLoadedNoImpression blocks auto refresh until this banner reports
                            // its first impression.
                            mBannerAdsAttempt = 0;
                            mAutoLoadBannerTimes = (new Date()).getTime();
                            mLoadedNoImpression = true;

                            FenvoTorLog.i("Hello BIGOBanner", "banner onAdLoaded !");

                            if (mIsBannerLoaded == false) {
                                mIsBannerLoaded = true;
                                // Read right after the load callback, before addBannerView
                                // attaches the view.
                                mBannerHeight = mBannerAdView.adView().getHeight();

                                if (mBiGoLibraryListener != null) {
                                    mBiGoLibraryListener.bannerShow();
                                }

                                addBannerView();
                            }

                            mBannerAdView.setAdInteractionListener(new AdInteractionListener() {
                                @Override
                                public void onAdImpression() {
                                    FenvoTorLog.e("Hello BIGOBanner", "onAdImpression !!");

                                    mLoadedNoImpression = false;
                                    mAutoLoadBannerTimes = (new Date()).getTime();
                                }

                                @Override
                                public void onAdError(@NonNull AdError error) {
                                    FenvoTorLog.e("Hello BIGOBanner", "onAdError !!");
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                }
                            });
                        }

                        @Override
                        public void onError(@NonNull AdError error) {
                            FenvoTorLog.e("Hello BIGOBanner", "BIGOBanner onAdFailedToLoad->reason:" + error.getCode());
                            mBannerAdsAttempt++;
                            mIsRequestBannerFinish = false;

                            mAutoLoadBannerTimes = (new Date()).getTime();
                            // Cleared so the auto refresh check in requestBannerAds is not held
                            // back by the failed load.
                            mLoadedNoImpression = false;

                            if (mHandler != null) {
                                long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mBannerAdsAttempt));
                                FenvoTorLog.i("Hello BIGOBanner", " onAdLoadFailed: delayMillis:" + delayMillis);

                                // Marked before posting so onResume can post the retry again after
                                // onPause.
                                mIsPostDelayBanner = true;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsPostDelayBanner = false;

                                        requestBannerAds();
                                    }
                                }, delayMillis);
                            }
                        }
                    };

                    //-- Request Banner Ads
                    BannerAdLoader.Builder builder = new BannerAdLoader.Builder();
                    // A new loader is built for every banner request and bound to this request's
                    // listener.
                    BannerAdLoader bannerAdLoader = builder
                            .withAdLoadListener(bannerAdListener)
                            .build();

                    //-- Load Banner Ads --------------------------------------------------------------------------------------------------
                    bannerAdLoader.loadAd(bannerRequest);
                    ///---------------------------------------------------------------------------------------------------------------------

                    FenvoTorLog.i("Hello BIGOBanner", " mCurrentBannerID = " + mCurrentBannerID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The rewarded-video counterpart of impRequestFullAd. On the UI thread it drops any held ad,
     * picks one of six slots from the failure count and starts a loader; its callbacks set the
     * ready flag or schedule a retry.
     */
    private void tmpRequestRewardedAds() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvoTorLog.e("Hello BIGOReward", "LoadRewardAds...");

                try {
                    if (mRewardVideoAds != null) {
                        mRewardVideoAds.destroy();
                    }
                    mRewardVideoAds = null;

                    // Same windows as the interstitial: 0-2 failures use the first slot and
                    // anything above 10 uses the sixth.
                    if(mRewardVideoAttempt >= 0 && mRewardVideoAttempt <= MAX_LOAD_TRY_TIMES_01) {
                        mCurrentVideoID = mFirstVideoId;
                    } else if (mRewardVideoAttempt > MAX_LOAD_TRY_TIMES_01 && mRewardVideoAttempt <= MAX_LOAD_TRY_TIMES_02) {
                        mCurrentVideoID = mSecondVideoId;
                    } else if (mRewardVideoAttempt > MAX_LOAD_TRY_TIMES_02 && mRewardVideoAttempt <= MAX_LOAD_TRY_TIMES_03) {
                        mCurrentVideoID = mThirdVideoId;
                    } else if (mRewardVideoAttempt > MAX_LOAD_TRY_TIMES_03 && mRewardVideoAttempt <= MAX_LOAD_TRY_TIMES_04) {
                        mCurrentVideoID = mFourVideoId;
                    } else if (mRewardVideoAttempt > MAX_LOAD_TRY_TIMES_04 && mRewardVideoAttempt <= MAX_LOAD_TRY_TIMES_05) {
                        mCurrentVideoID = mFiveVideoId;
                    } else {
                        mCurrentVideoID = mSixVideoId;
                    }

                    //-- Initialize Configuration of the RewardVideo Ad ----------------------------------------------------------------------------------------
                    RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder()
                            .withSlotId(mCurrentVideoID)
                            .build();
                    //------------------------------------------------------------------------------------------------------------------------------------------

                    //-- Initialize Callback behaviour during request progress time ----------------------------------------------------------------------------
                    AdLoadListener<RewardVideoAd> adLoadListener = new AdLoadListener<RewardVideoAd>() {
                        @Override
                        public void onError(@NonNull AdError error) {
                            mRewardVideoAds = null;
                            mIsRewardVideoAdsLoaded = false;
                            mIsRequestVideoAdsLoad = false;

                            mRewardVideoAttempt++;
                            if (mHandler != null) {
                                long delayMillis = TimeUnit.SECONDS.toMillis(MAX_ATTEMPT_TIME * Math.min(10, mRewardVideoAttempt));
                                FenvoTorLog.i("Hello BIGOReward", " onAdLoadFailed: delayMillis:" + delayMillis);

                                // Marked before posting so onResume can post the retry again after
                                // onPause.
                                mIsPostDelayVideo = true;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsPostDelayVideo = false;

                                        requestRewardedAds();
                                    }
                                }, delayMillis);
                            }
                            FenvoTorLog.e("Hello BIGOReward", "Rewarded Video Load ErrorCode: " + error.getCode());
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardVideoAd ad) {
                            mRewardVideoAds = ad;

                            mRewardVideoAttempt = 0;
                            mIsRequestVideoAdsLoad = false;
                            mIsRewardVideoAdsLoaded = true;

                            if (mBiGoLibraryListener != null) {
                                mBiGoLibraryListener.rewardedAdLoadedFinish();
                            }
                            FenvoTorLog.e("Hello BIGOReward", "Rewarded Video Load Finish!");

                            //-- Reward Video Callback ---------------------------------------------------------------------------------
                            mRewardVideoAds.setAdInteractionListener(new RewardAdInteractionListener() {
                                @Override
                                public void onAdRewarded() {
                                    FenvoTorLog.d("Hello BIGOReward", "The user earned the Reward.");
                                    // Only records the reward; the caller hears about it when the
                                    // ad closes.
                                    mIsRewardVideoAdsWatched = true;
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdError(@NonNull AdError error) {
                                    FenvoTorLog.d("Hello BIGOReward", "Rewarded Video Show onAdError!!");
                                    if (mRewardVideoAds != null) {
                                        mRewardVideoAds.destroy();
                                    }
                                    mRewardVideoAds = null;
                                    mIsRewardVideoAdsWatched = false;

                                    if (mBiGoLibraryListener != null) {
                                        mBiGoLibraryListener.rewardedAdCanceled();
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClosed() {
                                    FenvoTorLog.d("Hello BIGOReward", "Rewarded Video was onAdClosed.");

                                    if (mRewardVideoAds != null) {
                                        mRewardVideoAds.destroy();
                                    }
                                    mRewardVideoAds = null;

                                    if (mIsRewardVideoAdsWatched) {
                                        if (mBiGoLibraryListener != null) {
                                            mBiGoLibraryListener.rewardedAdViewed();
                                        }
                                    } else {
                                        if (mBiGoLibraryListener != null) {
                                            mBiGoLibraryListener.rewardedAdCanceled();
                                        }
                                    }

                                    // Reset before the next load, so the next playback starts out
                                    // as not rewarded.
                                    mIsRewardVideoAdsWatched = false;
                                    requestRewardedAds();
                                }

                                @Override
                                public void onAdClicked() {
                                }
                            });
                            //------------------------------------------------------------------------------------------------------
                        }

                    };
                    //------------------------------------------------------------------------------------------------------------------------------------------

                    //-- Request Rewarded Video Unit ID section --------------------------------------------------------------------------------------------------
                    RewardVideoAdLoader.Builder builder = new RewardVideoAdLoader.Builder();
                    RewardVideoAdLoader videoAdLoader = builder
                            .withAdLoadListener(adLoadListener)
                            .build();
                    //------------------------------------------------------------------------------------------------------------------------------------------

                    //-- Load RewardVideo Ad --------------------------------------------------------------------------------------------------------------------
                    videoAdLoader.loadAd(adRequest);
                    //------------------------------------------------------------------------------------------------------------------------------------------

                    FenvoTorLog.i("Hello BIGOReward", " mCurrentVideoID = " + mCurrentVideoID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the in-flight flag so a later requestRewardedAds can try again; no
                    // failure is counted and no retry is posted.
                    mIsRequestVideoAdsLoad = false;
                }
            }
        });
    }

    @Override
    public boolean isFullAdLoaded() {
        return mIsFullAdFinished;
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mIsRewardVideoAdsLoaded;
    }

    @Override
    public void setBIGOMobileListener(IMobileLibrary.BIGOMobileListener listener) {
        mBiGoLibraryListener = listener;
    }
}
