/*
 * Manages a waterfall of AdMob rewarded-ad unit ids: it loads ads through them one unit at a time
 * and keeps the loaded ads in a shared list. When asked to show, it picks the ready ad with the
 * smallest priority number, or a waterfall-container ad if that one's number is smaller. initData
 * must run first, since requests and shows return early while the activity is null.
 * requestRewardedAds throttles and delays each load, and tmpRequestRewardedAds runs it on the UI
 * thread. Load results move or reset mAdUnitIdIndex, and game-side results are posted to
 * AdmobLibrary on the GL thread.
 */
package cn.fenvotor.toolkit;

import android.util.Pair;

import androidx.annotation.NonNull;

import cn.fenvotor.toolkit.waterfallad.AdmobWaterfallAdBaseItem;
import cn.fenvotor.toolkit.waterfallad.AdmobWaterfallContainer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdmobVideoLibrary {
    private static final String TAG = "VideoAd";
    private static final int MIDDLE_MEMORY_DEVICE_MB = 2048;

    /**
     * Loaded ads waiting to be shown or on screen. It is a copy-on-write list, so iterating it
     * does not throw while timer, UI or SDK callbacks add or remove entries.
     */
    private static List<VideoAdContainer> mVideoAdContainerList = new CopyOnWriteArrayList<VideoAdContainer>();
    private static long mLastLoadVideoAdTime = 0;
    /**
     * Minimum gap in milliseconds (3 s) between starting loads while an unshown ad is already
     * held.
     */
    private static int mLoadVideoAdInterval = 3 * 1000;
    /**
     * List position of the container last shown; the full-screen callbacks read it to find the
     * entry to destroy.
     */
    private static int mShowedVideoAdIndex = -1;
    private static AppActivity mAppActivity = null;
    /**
     * Attempts allowed per unit before moving on: 1 for every unit except the last, and 5 for the
     * last.
     */
    private static final int MAX_TRY_TIMES_LIST[] = {1, 5};
    /**
     * Retry delay after a failed load, used unless the failure is no-fill while the network is
     * connected.
     */
    private static int mFailRequestDelayTime = 15 * 1000;

    /**
     * Parsed (priority, unit id) pairs in config order; mAdUnitIdIndex walks this list and
     * mAdUnitIdCount bounds it.
     */
    private static List<Pair<Float, String>> mVideoAdUnitIdList = new ArrayList<Pair<Float, String>>();
    /**
     * Start time of the latest load, used by the throttle in requestRewardedAds and by the
     * elapsed-time logs.
     */
    private static long mLoadVideoAdTime = new Date().getTime();
    private static int mAdUnitIdIndex = 0;
    private static int mAdUnitIdCount = 0;
    private static Timer mVideoAdsTimer = null;
    private static boolean mIsPaused = false;
    /**
     * Set when the user earns the reward; on dismissal it decides between reporting viewed and
     * canceled.
     */
    private static boolean mIsRewardVideoAdsWatched = false;
    /**
     * True from the moment a request is scheduled until its load succeeds, fails or throws, so a
     * second request is refused while one is pending.
     */
    private static boolean mIsRequestVideoAdsLoad = false;
    /**
     * Failed attempts on the current unit, compared against MAX_TRY_TIMES_LIST.
     */
    private static int mIndexLoadTimes = 0;

    /**
     * One loaded ad plus the waterfall index and priority it came from; mHasShowed keeps a shown
     * ad from being picked again before it is removed.
     */
    static class VideoAdContainer {
        public RewardedAd mRewardVideoAds = null;
        public int mIndex = -1;
        public String mAdId = "";
        public float mPriority = Integer.MAX_VALUE;
        public boolean mHasShowed = false;
    }

    /**
     * Detaches the paid-event and full-screen listeners so the ad no longer calls back into this
     * class.
     */
    public static void destroyVideoAd(RewardedAd videoAd) {
        videoAd.setOnPaidEventListener(null);
        videoAd.setFullScreenContentCallback(null);
    }

    public static void endVideoAdTimer() {
        if (mVideoAdsTimer != null) {
            mVideoAdsTimer.cancel();
            mVideoAdsTimer = null;
        }
    }

    /**
     * Priority of the unit now being loaded, or Integer.MAX_VALUE once the index runs past the
     * list; that value ranks last because smaller numbers win.
     */
    public static float getCurVideoAdPriority() {
        float rst = Integer.MAX_VALUE;
        if (mAdUnitIdIndex < mAdUnitIdCount) {
            rst = mVideoAdUnitIdList.get(mAdUnitIdIndex).first;
        }
        return rst;
    }

    public static String getCurVideoAdUnitId() {
        String adUnitId = "";
        if (mAdUnitIdIndex < mAdUnitIdCount) {
            adUnitId = mVideoAdUnitIdList.get(mAdUnitIdIndex).second;
        }
        return adUnitId;
    }

    /**
     * Returns the unshown container with the smallest priority number, or null if none is left.
     */
    private static VideoAdContainer getShowVideoAdContainer() {
        VideoAdContainer rst = null;
        float minPriority = Integer.MAX_VALUE;
        for (VideoAdContainer vac : mVideoAdContainerList) {
            // The comparison is strict, so on equal priorities the earlier entry in the list is
            // kept.
            if (!vac.mHasShowed  && vac.mPriority < minPriority) {
                rst = vac;
                minPriority = vac.mPriority;
            }
        }
        return rst;
    }

    /**
     * Must be called before any request or show, since those return early while mAppActivity is
     * null.
     */
    public static void initData(AppActivity activity) {
        FenvoTorLog.i(TAG, "initData");
        mAppActivity = activity;
        initVideoAdUnitIdList();
    }

    public static void initVideoAdUnitIdList() {
        // Entries are separated by ';', each as "<type>-<priority>-<adUnitId>"
        String strWaterfall = "";
        // Devices with 2048 MB or less get a different third unit from larger devices.
        if (isMiddleMemoryDevice()) {
            strWaterfall = "2-1.5-ca-app-pub-0000000000000000/AD_UNIT_ID_1;" +
                    "2-5.5-ca-app-pub-0000000000000000/AD_UNIT_ID_2;" +
                    "2-13.5-ca-app-pub-0000000000000000/AD_UNIT_ID_3;";
        }
        else {
            strWaterfall = "2-1.5-ca-app-pub-0000000000000000/AD_UNIT_ID_1;" +
                    "2-5.5-ca-app-pub-0000000000000000/AD_UNIT_ID_2;" +
                    "2-10.5-ca-app-pub-0000000000000000/AD_UNIT_ID_4;";
        }
        FenvoTorLog.i(TAG, "initVideoAdUnitIdList rcStr=" + strWaterfall);

        mVideoAdUnitIdList.clear();
        String[] arrValues = strWaterfall.split(";");
        for (int i=0; i < arrValues.length; i++) {
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList for i=" + i);
            String strVal = arrValues[i];
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList for strVal=" + strVal);
            // Skips fragments too short to hold an entry; split already drops the empty piece
            // after the trailing ';'.
            if (strVal.length() < 3) {
                continue;
            }

            // Worked example: for "2-1.5-ca-app-pub-..." the first 'c' is at 6, so preStr is
            // "2-1.5" (the dash before 'c' is dropped). The second dash-separated field gives
            // priority 1.5, and the unit id is everything from index 6.
            int index = strVal.indexOf('c');
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList c index=" + index);
            if (index < 0) {
                continue;
            }
            String preStr = strVal.substring(0, index-1);
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList preStr=" + preStr);
            String[] subStrList = preStr.split("-");
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList subStrList=" + subStrList);
            if (subStrList.length < 2) {
                continue;
            }
            String strPriority = subStrList[1];
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList strPriority=" + strPriority);
            float priority = Float.valueOf(strPriority);
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList priority=" + priority);

            String strAdId = strVal.substring(index);
            FenvoTorLog.i(TAG, "initVideoAdUnitIdList strAdId=" + strAdId);
            Pair<Float, String> item = new Pair<Float, String>(priority, strAdId);
            mVideoAdUnitIdList.add(item);
        }

        // Index and count are reset only when at least one entry parsed.
        if (mVideoAdUnitIdList.size() > 0) {
            mAdUnitIdIndex = 0;
            mAdUnitIdCount = mVideoAdUnitIdList.size();
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mAdUnitIdCount=" + mAdUnitIdCount);
        }
    }

    /**
     * True when either a rewarded ad held here or an ad in the waterfall container is ready.
     */
    public static boolean isRewardedAdLoaded() {
        boolean realRewardedLoaded = isRealRewardedAdLoaded();
        boolean waterfallLoaded = AdmobWaterfallContainer.isAdLoaded();
        return realRewardedLoaded || waterfallLoaded;
    }

    /**
     * Releases every held ad and cancels any pending retry timer.
     */
    public static void onDestroy() {
        for (VideoAdContainer vac : mVideoAdContainerList) {
            if (vac.mRewardVideoAds != null) {
                destroyVideoAd(vac.mRewardVideoAds);
            }
        }
        mVideoAdContainerList.clear();
        endVideoAdTimer();
    }

    public static void requestRewardedAds() {
        requestRewardedAds(false);
    }

    /**
     * Shows whichever of the best waterfall-container ad and the best rewarded ad has the smaller
     * priority number, and equal numbers go to the rewarded ad. With nothing ready, it reports a
     * cancel and asks for a new load.
     */
    public static void showRewardedAd(String place) {
        if (mAppActivity == null) return;

        VideoAdContainer vac = getShowVideoAdContainer();
        float videoPriority = (vac == null) ? Integer.MAX_VALUE : vac.mPriority;

        AdmobWaterfallAdBaseItem waterfallItem = AdmobWaterfallContainer.getHighPriorityAdItem();
        float fullPriority = (waterfallItem == null) ? Integer.MAX_VALUE :
                waterfallItem.getPriority();
        FenvoTorLog.d(TAG, "showRewardedAds! full's priority=" + fullPriority + ", video's priority=" + videoPriority);
        if (waterfallItem != null && fullPriority < videoPriority) {
            AdmobWaterfallContainer.showAsVideoAd(waterfallItem);
        }
        else {
            // The ready check runs here, but the ad is picked again on the UI thread before
            // showing.
            if (isRealRewardedAdLoaded()) {
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-picks on the UI thread because the list may have changed since the
                        // check above; an earlier show may have taken the last ad.
                        VideoAdContainer vac = getShowVideoAdContainer();
                        int index = mVideoAdContainerList.indexOf(vac);
                        RewardedAd videoAds = (vac == null) ? null : vac.mRewardVideoAds;
                        // Cleared before showing, so a reward from an earlier ad cannot mark this
                        // one as viewed.
                        mIsRewardVideoAdsWatched = false;
                        if (videoAds != null) {
                            try {
                                FenvoTorLog.e(TAG, "showRewardedAds!");
                                // Marked shown, with its index recorded, before show is called, so
                                // the full-screen callbacks can find and remove this entry.
                                vac.mHasShowed = true;
                                mShowedVideoAdIndex = index;
                                videoAds.show(mAppActivity, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        // Handle the reward.
                                        FenvoTorLog.d(TAG, "The user earned the Reward.");
                                        mIsRewardVideoAdsWatched = true;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();

                                // A failed show drops the ad, reports a cancel on the GL thread
                                // and requests a replacement.
                                mIsRewardVideoAdsWatched = false;
                                // Clears the pending flag so the following requestRewardedAds is
                                // not stopped by its in-flight guard.
                                mIsRequestVideoAdsLoad = false;
                                destroyVideoAd(videoAds);
                                mVideoAdContainerList.remove(vac);
                                mAppActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdmobLibrary.onRewardedAdCanceled();
                                    }
                                });
                                requestRewardedAds();
                            }
                        } else {
                            // No ad was left at pick time, so the caller gets a cancel and a new
                            // load is requested.
                            mIsRequestVideoAdsLoad = false;
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onRewardedAdCanceled();
                                }
                            });
                            requestRewardedAds();
                        }
                    }
                });
            }
            else {
                // Nothing ready and no waterfall ad preferred: report a cancel and request a load.
                mIsRewardVideoAdsWatched = false;
                mIsRequestVideoAdsLoad = false;
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onRewardedAdCanceled();
                    }
                });
                requestRewardedAds();
            }
        }
    }

    /**
     * Replaces any pending retry timer with a one-shot timer that requests a load after delayTime
     * ms and then clears itself.
     */
    public static void startVideoAdTimer(int delayTime) {
        FenvoTorLog.i(TAG, "startVideoAdTimer delay=" + delayTime);
        endVideoAdTimer();
        mVideoAdsTimer = new Timer();
        mVideoAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestRewardedAds();

                mVideoAdsTimer.cancel();
                mVideoAdsTimer = null;
            }
        }, delayTime);
    }

    /**
     * Loads the current waterfall unit on the UI thread; its callbacks move the waterfall position
     * and add loaded ads to the shared list.
     */
    private static void tmpRequestRewardedAds() {
        ThinkingAnalyticsLibrary.trackEventByName("ad_reward_request");
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvoTorLog.e(TAG, "LoadRewardAds...");
                try {
                    String adUnitId = getCurVideoAdUnitId();
                    FenvoTorLog.i(TAG, "index=" + mAdUnitIdIndex + ", adUnitId=" + adUnitId);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(mAppActivity, adUnitId,
                            adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error.
                                    mIsRequestVideoAdsLoad = false;
                                    String error = "UnKnown";
                                    int errorCode = loadAdError.getCode();
                                    boolean noFill = false;
                                    // Codes not listed keep "UnKnown", and only no-fill sets
                                    // noFill.
                                    switch (errorCode) {
                                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                            error = "Internal error";
                                            break;
                                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                            error = "Invalid request";
                                            break;
                                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                            error = "Network Error";
                                            break;
                                        case AdRequest.ERROR_CODE_NO_FILL:
                                            noFill = true;
                                            error = "No fill";
                                            break;
                                    }
                                    FenvoTorLog.e(TAG, "Rewarded Video Load ErrorCode: " + error +
                                            ", Time = " + (new Date().getTime() - mLoadVideoAdTime)/1000.0f);
                                    ThinkingAnalyticsLibrary.trackEventByNameAndList("ad_reward_request_fail",
                                            "error_message", error);
                                    // Worked example with three units: one failure on unit 0 moves
                                    // to unit 1, and one more moves to unit 2. The last unit needs
                                    // five failures, after which the index reaches 3 and wraps to
                                    // 0 below.
                                    mIndexLoadTimes++;
                                    int baseTimes = (mAdUnitIdIndex + 1 < mAdUnitIdCount) ?
                                            MAX_TRY_TIMES_LIST[0] : MAX_TRY_TIMES_LIST[1];
                                    if (mIndexLoadTimes >= baseTimes) {
                                        mIndexLoadTimes = 0;
                                        mAdUnitIdIndex++;
                                    }
                                    int delayTime = mFailRequestDelayTime;
                                    // No-fill while the network is connected retries at once
                                    // instead of waiting 15 s.
                                    if (noFill && FunctionLibrary.isNetworkConnected()) {
                                        delayTime = 0;
                                    }

                                    // Past the last unit the index wraps to the first, so the
                                    // waterfall starts over; both branches schedule the retry.
                                    if (mAdUnitIdIndex >= mAdUnitIdCount) {
                                        mAdUnitIdIndex = 0;
                                        startVideoAdTimer(delayTime);
                                    }
                                    else {
                                        startVideoAdTimer(delayTime);
                                    }
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd videoAds) {
                                    // Success resets the per-unit failure count and frees the
                                    // pending flag for the next request.
                                    mIndexLoadTimes = 0;
                                    mIsRequestVideoAdsLoad = false;

                                    VideoAdContainer vac = new VideoAdContainer();
                                    vac.mRewardVideoAds = videoAds;
                                    vac.mAdId = videoAds.getAdUnitId();
                                    vac.mIndex = mAdUnitIdIndex;
                                    // Priority must be read before mAdUnitIdIndex resets below,
                                    // because getCurVideoAdPriority reads that index.
                                    vac.mPriority = getCurVideoAdPriority();
                                    mVideoAdContainerList.add(vac);

                                    // The next load starts again from the first unit in config
                                    // order.
                                    mAdUnitIdIndex = 0;

                                    FenvoTorLog.e(TAG, "Rewarded Video Load Finish! " + " Time = " +
                                            (new Date().getTime() - mLoadVideoAdTime)/1000.0f);
                                    ThinkingAnalyticsLibrary.trackEventByName("ad_reward_request_success");

                                    videoAds.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            FenvoTorLog.i(TAG, "Rewarded onPaidEvent");
                                            AdmobLibrary.onMyPaidEvent("reward_ad_impression", "reward", adValue,
                                                    videoAds.getAdUnitId(), videoAds.getResponseInfo());
                                        }
                                    });
                                    videoAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            FenvoTorLog.d(TAG, "Rewarded Video was dismissed.");
                                            // Finds the entry by the index recorded at show time,
                                            // then destroys and removes it.
                                            VideoAdContainer vac = mVideoAdContainerList.get(mShowedVideoAdIndex);
                                            destroyVideoAd(vac.mRewardVideoAds);
                                            mVideoAdContainerList.remove(vac);

                                            if (mAppActivity == null) {
                                                return;
                                            }
                                            mAppActivity.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A reward earned during the show reports viewed,
                                                    // otherwise canceled; the flag is then reset for the
                                                    // next show.
                                                    if (mIsRewardVideoAdsWatched) {
                                                        AdmobLibrary.onRewardedAdViewed();
                                                        FenvoTorLog.d(TAG, "1111");
                                                    } else {
                                                        AdmobLibrary.onRewardedAdCanceled();
                                                        FenvoTorLog.d(TAG, "2222");
                                                    }
                                                    mIsRewardVideoAdsWatched = false;
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            FenvoTorLog.d(TAG, "Rewarded Video failed to show.");
                                            // Same removal as on dismissal, then a cancel is
                                            // reported.
                                            VideoAdContainer vac = mVideoAdContainerList.get(mShowedVideoAdIndex);
                                            destroyVideoAd(vac.mRewardVideoAds);
                                            mVideoAdContainerList.remove(vac);
                                            if (mAppActivity != null) {
                                                mAppActivity.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AdmobLibrary.onRewardedAdCanceled();
                                                        mIsRewardVideoAdsWatched = false;
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            FenvoTorLog.d(TAG, "Rewarded Video was shown.");
                                            // Preloads the next ad while this one is on screen;
                                            // the direct flag lets the request through even when
                                            // paused.
                                            requestRewardedAds(true);
                                        }
                                    });

                                    // Without an activity there is no GL thread to post the loaded
                                    // notice to.
                                    if (mAppActivity == null) {
                                        return;
                                    }
                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdmobLibrary.onRewardedAdLoadedFinish();
                                        }
                                    });
                                }
                            });
                    // Stamped right after the load starts; the throttle and the elapsed times in
                    // the load callbacks measure from here.
                    mLoadVideoAdTime = new Date().getTime();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Frees the pending flag so a later request is not blocked forever when the
                    // load call throws.
                    mIsRequestVideoAdsLoad = false;
                }
            }
        });
    }

    /**
     * Refuses the request if there is no activity, if paused unless direct, if a load is already
     * pending, or if an unshown ad is held and the last load started under 3 s ago. Otherwise it
     * marks a load pending and runs tmpRequestRewardedAds after 750 ms on a timer thread.
     */
    public static void requestRewardedAds(boolean isDirectRequest) {
        FenvoTorLog.i(TAG, "admob requestRewardedAds");
        if (mAppActivity == null) {
            return;
        }
        if (mIsPaused && !isDirectRequest)
            return;
        if (mIsRequestVideoAdsLoad)
            return;
        if (isRealRewardedAdLoaded() &&
                mLoadVideoAdTime + mLoadVideoAdInterval > new Date().getTime()) {
            return;
        }
        mIsRequestVideoAdsLoad = true;

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tmpRequestRewardedAds();
                timer.cancel();
            }
        }, 750);
    }

    /**
     * Relies on DeviceLibrary.init having run; before that, the 1024 MB default counts as middle
     * memory.
     */
    protected static boolean isMiddleMemoryDevice() {
        return DeviceLibrary.getTotalMemory() <= MIDDLE_MEMORY_DEVICE_MB;
    }

    public static boolean isRealRewardedAdLoaded() {
        VideoAdContainer vac = getShowVideoAdContainer();
        return vac != null;
    }

    /**
     * Pausing stops only non-direct requests; showing and direct requests still go through.
     */
    public static void onPause() {
        mIsPaused = true;
    }

    public static void onResume() {
        mIsPaused = false;
    }
}
