/*
 * Wraps one AdMob rewarded ad behind IRewardedVideo and turns the SDK's load and show callbacks
 * into the RewardedListener outcomes. init must run first, because mActivity and the unit id feed
 * every load and every hop to the UI thread. requestAds, or a scheduled reload, builds a fresh
 * RewardedAd and loads it, and the load callback sets mIsRewardedVideoLoaded and reports
 * onAdLoaded. showReardedAd clears that flag and shows the ad. onUserEarnedReward marks the watch,
 * and the close callback reports viewed or canceled from that mark, then schedules the next load
 * two seconds later.
 */
package cn.fenvotor.toolkit.reward;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AdmobRewardedLibrary implements IRewardedVideo {
    /* log tag */
    private static String Tag = "reward_ads_admob";
    private static String Tag2 = "reward_ads_admob2";

    /* AdmobVideoListener */
    private RewardedListener mRewardListener = null;

    /* admob video ad */
    private static AppActivity mActivity;
    private String mAdmobUnitId = "";
    private RewardedAd mAdmobVideoAd = null;

    private boolean mIsRewardedVideoLoading = false;
    private boolean mIsRewardedVideoLoaded = false;
    /**
     * Set only by onUserEarnedReward and read at close, so a close with no earned reward counts as
     * canceled.
     */
    private boolean mIsRewardedVideoWatched = false;
    private boolean mIsRewardedVideoWatching = false;

    /**
     * Only chooses between Tag and Tag2 for log lines, so two instances can be told apart in the
     * log.
     */
    private boolean mIsSecondAdmob = false;

    /**
     * admob RewardedAdCallback
     */
    private RewardedAdCallback mRewardAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdClosed() {
            // Also reached through onRewardedAdFailedToShow, so both paths share this reporting
            // and the reload.
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onRewardedVideoAdClosed");
            if (mIsRewardedVideoWatched) {
                // user watched completely
                if (mRewardListener != null) {
                    mRewardListener.onAdViewed();
                }
            } else {
                // user doesn't watched completely
                if (mRewardListener != null) {
                    mRewardListener.onAdCanceled();
                }
            }

            // Cleared so that a reward from this showing cannot turn the next showing's close into
            // onAdViewed.
            mIsRewardedVideoWatched = false;
            mIsRewardedVideoWatching = false;

            // install load handler
            DelayRequestHandler();
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onRewardedAdFailedToShow!");
            // Ends like a close without a reward: the listener hears canceled and a reload is
            // scheduled.
            onRewardedAdClosed();
        }

        @Override
        public void onRewardedAdOpened() {
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onRewardedVideoAdOpened!");
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onUserEarnedReward");
            mIsRewardedVideoWatched = true;
        }
    };

    /**
     * Admob RewardedAdLoadCallback
     */
    private RewardedAdLoadCallback mAdmobListener = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Clearing loading lets requestAds start a new load later. Without it,
            // mIsRewardedVideoLoading stays true and no retry happens.
            mIsRewardedVideoLoaded = false;
            mIsRewardedVideoLoading = false;

            String error = "Unknown";
            // Codes other than the four listed keep "Unknown". The name only goes to the log, and
            // the listener is not told of failures.
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    error = "Internal_Error";
                    break;

                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    error = "Invalid_Request";
                    break;

                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    error = "Network_Error";
                    break;

                case AdRequest.ERROR_CODE_NO_FILL:
                    error = "No_Fill";
                    break;
            }
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onRewardedVideoAdFailedToLoad, error: " + error);
        }

        @Override
        public void onRewardedAdLoaded() {
            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] onRewardedVideoAdLoaded!");

            mIsRewardedVideoLoaded = true;
            mIsRewardedVideoLoading = false;

            // The listener hears about a load only when it succeeds.
            if(mRewardListener != null){
                mRewardListener.onAdLoaded();
            }
        }
    };

    /**
     * Reloads after a 2000 ms delay (1000*2). The Timer thread hands the load back to the UI
     * thread, because RewardedAd is built and loaded there everywhere else, and then ends.
     */
    private void DelayRequestHandler()
    {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // start load
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdmobRewardedAd();
                    }
                });
                timer.cancel();
            }
        };

        timer.schedule(task, 1000*2);
    }

    /**
     * Returns true for a fixed list of Build.DEVICE names, and false if reading it throws.
     * Loads are skipped entirely on these devices.
     */
    private static boolean isExcludedDevice()
    {
        boolean bIsExcludedDevice = false;
        try{
            // Lowercased and then compared ignoring case, so any casing of the listed names
            // matches.
            String deviceName = Build.DEVICE.toLowerCase();
            Log.e("Hello Video",deviceName);
            if( deviceName.equalsIgnoreCase("HWDRA-MG")||deviceName.equalsIgnoreCase("ZB500KL")||deviceName.equalsIgnoreCase("ASUS_X00AD_2"))
                bIsExcludedDevice = true;
        }catch (Exception e){

        }
        return bIsExcludedDevice;
    }

    /*
     * init
     **/
    public void init(AppActivity activity, String videoId) {
        // mActivity is static, so calling init on any instance replaces the activity used by every
        // instance.
        mActivity = activity;
        mAdmobUnitId = videoId;
    }

    /**
     * is rewarded video ad loaded
     * @return
     */
    @Override
    public boolean isRewardedAdLoaded() {
        // Reads the flag, not mAdmobVideoAd.isLoaded(). It is true from the load callback until a
        // show begins.
        return mIsRewardedVideoLoaded;
    }

    /**
     * load admob video ad
     */
    public void loadAdmobRewardedAd() {
        if(isExcludedDevice()) return;

        // Keeps an ad that is loaded but not yet shown. After a show the flag is false, so a new
        // RewardedAd replaces the old one.
        if(mAdmobVideoAd !=null&&mIsRewardedVideoLoaded == true)
            return;

        try {
            // Set before loadAd, so requestAds, which checks both flags, won't start a second load
            // while this one is pending.
            mIsRewardedVideoLoading = true;

            mAdmobVideoAd = new RewardedAd(mActivity, mAdmobUnitId);
            AdRequest request = new AdRequest.Builder().build();
            mAdmobVideoAd.loadAd(request, mAdmobListener);

            Log.i(mIsSecondAdmob?Tag2:Tag, "Rewarded Ads[Admob] loadAdmobRewardedAd...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lifecycle hooks are empty here, and the ad state lives on across pause and resume.
     */
    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    /**
     * request to load video ad
     */
    @Override
    public void requestAds() {
        // For example, loaded=false and loading=true do nothing, and the pending load's callback
        // decides the outcome; loaded=true also does nothing until a show clears it.
        if (mIsRewardedVideoLoaded == false && mIsRewardedVideoLoading == false) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAdmobRewardedAd();     // start to load
                }
            });
        }
    }

    public void setIsSecondAdmob(boolean bIsSecondAdmob){
        mIsSecondAdmob = bIsSecondAdmob;
    }

    /**
     * set rewarded video listener
     *
     * @param rewardedVideolistener
     */
    @Override
    public void setRewardedListener(RewardedListener rewardedVideolistener) {
        mRewardListener = rewardedVideolistener;
    }

    /**
     * show rewarded video ad
     */
    @Override
    public void showReardedAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad built yet, for example before any load or on an excluded device, the
                // show ends silently and the listener hears nothing.
                if (mAdmobVideoAd == null) return;
                // When the SDK says the ad is not ready, this is handled like an unrewarded close:
                // the listener hears canceled and a reload is scheduled.
                if (!mAdmobVideoAd.isLoaded()) {
                    if (mRewardListener != null) {
                        mRewardListener.onAdCanceled();
                    }

                    mIsRewardedVideoWatched = false;
                    mIsRewardedVideoWatching = false;

                    // load new video ad
                    DelayRequestHandler();
                    return;
                }

                mIsRewardedVideoWatching = true;
                // Cleared before the show because this ad is being used up. isRewardedAdLoaded
                // turns false, and the next loadAdmobRewardedAd builds a new ad.
                mIsRewardedVideoLoaded = false;

                try {
                    mAdmobVideoAd.show(mActivity, mRewardAdCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
