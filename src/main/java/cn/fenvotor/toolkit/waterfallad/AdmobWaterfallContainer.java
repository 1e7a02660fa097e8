/*
 * Runs an ad waterfall from static state: initData stores the activity and view, then parses a
 * remote-config string into an ordered list of entries, each with a type, a priority and an ad
 * unit ID. A requestAd call that passes its checks creates one full-screen or native item for the
 * entry at the current index, requests it, advances the index and arms a 4-second timer that calls
 * requestAd again. Entries are tried this way one after another until an ad loads, or until the
 * index runs past the list and a fallback full-screen unit, the guarantee ad, is requested. Item
 * callbacks update the shared index, item list, timer and performance trace: a load stops the
 * timer and moves the index back a few entries, while a round in which every item has answered and
 * none is left to show is cleared and restarted after a delay. doShowAd shows the loaded item with
 * the lowest priority value, and initData must run first because the request paths return early
 * while the activity is null.
 */
package cn.fenvotor.toolkit.waterfallad;

import android.widget.FrameLayout;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;
import cn.fenvotor.toolkit.FenvoTorLog;
import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.RemoteConfigLibrary;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 瀑布流广告容器
 */
public class AdmobWaterfallContainer {

    /**
     * initWaterfallAdsConfig maps the first character of an entry to NativeAd ("0"), FullAd ("1")
     * or RewardAd ("2"); getCurAdType returns Unknown when the index is neither a valid entry nor
     * the guarantee position.
     */
    public enum WaterfallAdsType {
        Unknown,
        FullAd,
        NativeAd,
        RewardAd
    }

    private static final String TAG = "WaterfallAd";

    /**
     * Name of the performance trace that times one round, from its first waterfall request until
     * an entry loads or the round is judged failed.
     */
    private static final String RoundAdTraceKey = "req_round_water_fall_ad";
    //保底广告优先级
    private static final float mGuaranteeAdPriority = 13f;
    // 在广告数据初始化之后，是否要进行加载广告
    private static boolean mRequestAdAfterInitConfig = false;

    // 应用主activity活动
    private static AppActivity mAppActivity = null;
    /**
     * View handed to each native item when it is created.
     */
    private static FrameLayout mFrameTarget = null;
    /**
     * Guarantee unit IDs; getGuaranteeAdId picks the second only on a low-memory device and only
     * when it is not empty.
     */
    private static String mFirstFullId = "";
    private static String mSecondFullId = "";
    /**
     * requestAd stops once getCanShowAdCount reaches this, so with 1 a single ready ad halts the
     * waterfall until it is shown.
     */
    private static final int mAdCacheMaxNum = 1;
    private static long mLoadAdTime = 0;
    /**
     * The single pending step timer; startAdsTimer replaces it, endAdsTimer cancels it, and a
     * timer run acts only while it is still this field.
     */
    private static Timer mAdsTimer = null;
    /**
     * While paused, only forced requests go through, such as those sent by the timer and by the
     * callbacks.
     */
    private static boolean mIsPaused = false;
    /**
     * Items of the current round in request order; dismissed items are destroyed but stay here
     * until destroyAdItemList empties the list.
     */
    private static List<AdmobWaterfallAdBaseItem> mAdItemList = new ArrayList<>();

    /**
     * True while a round trace is open; it is cleared whenever the trace is stopped as success or
     * failure.
     */
    private static boolean mIsAdRequestRoundBegin = false;
    private static Trace mReqAdRoundTrace = null;
    private static long mReqAdRoundTime = 0;
    /**
     * Set when the guarantee ad loads; the next round restart then resumes near the end of the
     * list instead of at mInitAdIndex, and clears it.
     */
    private static boolean mIsGuaranteeAdRequestSuccess = false;
    /**
     * Set when the guarantee ad got no fill, which makes the next round restart immediate.
     */
    private static boolean mIsGuaranteeAdNoFill = false;
    /**
     * Step between waterfall requests, and also the cutoff for the fast no-fill shortcut in
     * onAdLoadErrorCommon.
     */
    private static final int mRequestAnInterval = 1000 * 4;//4s
    /**
     * Restart delays in milliseconds. mFailRequestDelayIndex starts at -1, which reads as the
     * first entry; each counted guarantee failure moves it up, so the delays go 5 s, 5 s, 10 s,
     * then 15 s from then on.
     */
    private static int[] mFailRequestDelayTimeList = new int[]{1000 * 5, 1000 * 10, 1000 * 15};
    private static int mFailRequestDelayIndex = -1;
    /**
     * Key under which the lowest waterfall index that ever loaded is kept through FunctionLibrary,
     * so it survives restarts of the app.
     */
    private static final String mLocalAdSuccessIndexKey = "local_ad_success_index";
    private static int mLocalAdSuccessIndex = 0;
    /**
     * Start index for a round that follows no guarantee success: three entries before the stored
     * best index, clamped into the list.
     */
    private static int mInitAdIndex = 0;

    private static final boolean mCanShowWaterfallAds = true;
    /**
     * Devices whose total memory is at or below this start at entry 10 at least and use the second
     * guarantee unit.
     */
    private static final int LOW_MEMORY_DEVICE_MB = 2048;
    private static final int mLowMemoryDeviceInitAdIndex = 10;

    private static WaterfallAdsType mTargetAdType = WaterfallAdsType.Unknown;
    private static boolean mIsWaterfallAdsConfigInit = false;
    /**
     * Next entry to request; any value at or past mWaterfallAdsCount means the guarantee ad.
     */
    private static int mWaterfallAdsIndex = 0;
    //当前加载成功的广告配置项索引
    private static int mWaterfallAdsCurLoadIndex = 0;
    /**
     * Set only when at least one entry parses, and 0 disables canShowWaterfallFullAd.
     */
    private static int mWaterfallAdsCount = 0;
    /**
     * resetIndex moves back this many entries minus one from the last loaded one.
     */
    private static int mWaterfallAdsDeltaIndex = 4;
    /**
     * Parsed entries as (type, ad unit ID, priority), in the order of the config string.
     */
    private static List<ConfigEntry<WaterfallAdsType, String, Float>> mWaterfallAdsConfigs = new ArrayList<>();
    private static int mFirstLoadSuccessNotRewardAdIndex = Integer.MAX_VALUE;
    private static boolean mEverLoadedNotRewardAdSuccess = false;

    public AdmobWaterfallContainer() {

    }

    public static boolean hasConfigInit() {
        return mIsWaterfallAdsConfigInit;
    }

    /**
     * True only once initData has supplied an activity and the parsed config holds at least one
     * entry; the variant below drops both config checks.
     */
    public static boolean canShowWaterfallFullAd() {
        if (!mCanShowWaterfallAds) {
            return false;
        }
        if (null == mAppActivity) {
            return false;
        }
        if (false == mIsWaterfallAdsConfigInit) {
            return false;
        }
        if (0 >= mWaterfallAdsCount) {
            return false;
        }
        return true;
    }

    public static boolean canShowWaterfallFullAdIgnoreConfig() {
        FenvoTorLog.i(TAG, "canShowWaterfallFullAdIgnoreConfig");
        if (!mCanShowWaterfallAds) {
            return false;
        }
        if (null == mAppActivity) {
            return false;
        }
        return true;
    }

    /**
     * Destroys every item before emptying the list; this and the round restart that calls it are
     * the only ways items leave the list.
     */
    private static void destroyAdItemList() {
        for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
            adItem.destroy();
        }
        mAdItemList.clear();
    }

    /**
     * Returns without showing anything and without reporting a close while initData has not run.
     */
    public static void doShowAd() {
        if (null == mAppActivity || !mCanShowWaterfallAds) {
            return;
        }
        FenvoTorLog.i(TAG, "doShowAd");
        // Picks the loaded, unshown item with the smallest priority value; the native flag set
        // here is cleared again in onAdDismissCommon.
        AdmobWaterfallAdBaseItem targetAdItem = getHighPriorityAdItem();
        if (null != targetAdItem) {
            targetAdItem.doShowAd();
            String adType = targetAdItem.getAdTypeStr();
            if (adType.equals("nativeAd")){
                AdmobLibrary.isNative = true;
            }

        } else {
            // Nothing is ready: the game is told the ad closed, so its flow goes on.
            mAppActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed();
                    }
                }
            );
        }
    }

    /**
     * Setting the field to null makes a timer run that was already queued fail its identity check
     * and do nothing.
     */
    public static void endAdsTimer() {
        if (null != mAdsTimer) {
            mAdsTimer.cancel();
            mAdsTimer = null;
        }
    }

    /**
     * Counts items that are loaded and not yet shown; requestAd compares it with mAdCacheMaxNum
     * and isAdLoaded tests it for nonzero.
     */
    public static int getCanShowAdCount() {
        int count = 0;
        for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
            if (adItem.isAdLoaded() && !adItem.hasShowed()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Example with 12 entries: index 3 gives that entry's type, index 12 or more gives FullAd for
     * the guarantee, and a negative index or an empty list gives Unknown, on which requestAd
     * requests nothing and arms no timer.
     */
    public static WaterfallAdsType getCurAdType() {
        WaterfallAdsType type = WaterfallAdsType.Unknown;
        if (mWaterfallAdsIndex < mWaterfallAdsCount && mWaterfallAdsIndex >= 0) {
            type = mWaterfallAdsConfigs.get(mWaterfallAdsIndex).getType();
        } else if (isGuaranteeAd()) {
            type = getGuaranteeAdType();
        } else {
            FenvoTorLog.i(TAG, "getCurAdType type=" + type);
            FenvoTorLog.i(TAG, "cur type is " + WaterfallAdsType.Unknown + ", water fall ad will stop");
        }
        return type;
    }

    /**
     * An index still at -1, or out of range, reads as the first delay.
     */
    private static int getFailRequestDelayTime() {
        int timeMilliSecond = 0;
        if (mFailRequestDelayIndex < 0 || mFailRequestDelayIndex >= mFailRequestDelayTimeList.length) {
            timeMilliSecond = mFailRequestDelayTimeList[0];
        } else {
            timeMilliSecond = mFailRequestDelayTimeList[mFailRequestDelayIndex];
        }
        return timeMilliSecond;
    }

    public static String getGuaranteeAdId() {
        String adId = mFirstFullId;
        if (isLowMemoryDevice() && !mSecondFullId.isEmpty()) {
            adId = mSecondFullId;
        }
        return adId;
    }

    public static WaterfallAdsType getGuaranteeAdType() {
        return WaterfallAdsType.FullAd;
    }

    /**
     * Smaller priority numbers win; for equal priorities the earlier item in the list stays chosen
     * because the comparison is strict. The guarantee ad's 13 ranks after the default entries' 1
     * to 12.
     */
    public static AdmobWaterfallAdBaseItem getHighPriorityAdItem() {
        AdmobWaterfallAdBaseItem highPriorityAd = null;
        float priority = Integer.MAX_VALUE;
        for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
            if (adItem.isAdLoaded() && !adItem.hasShowed() && adItem.getPriority() < priority) {
                priority = adItem.getPriority();
                highPriorityAd = adItem;
            }
        }
        return highPriorityAd;
    }

    /**
     * Sets the two guarantee unit IDs and the view for native items, then parses the config; it
     * must run before any request.
     */
    public static void initData(AppActivity appActivity, FrameLayout framelayoutTarget) {
        mFirstFullId = "ca-app-pub-XXXXXXXXXXXXXXXX/FULL_AD_UNIT_1";
        mSecondFullId = "ca-app-pub-XXXXXXXXXXXXXXXX/FULL_AD_UNIT_2";
        mAppActivity = appActivity;
        mFrameTarget = framelayoutTarget;
        initWaterfallAdsConfig();
    }

    public static void initWaterfallAdsConfig() {
        String rcStr = RemoteConfigLibrary.getString("indexwaterfallads");
        FenvoTorLog.i(TAG, "initWaterfallAdsConfig RemoteConfig rcStr=" + rcStr);
        // An empty or "0" remote value falls back to the built-in list of twelve entries, each
        // written as "type-priority-adId" and ended by ';'.
        if (rcStr.equals("") || rcStr.equals("0")) {
            rcStr = "0-1-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_1;0-2-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_2;1-3-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_3;0-4-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_4;1-5-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_5;0-6-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_6;1-7-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_7;0-8-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_8;1-9-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_9;0-10-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_10;0-11-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_11;1-12-ca-app-pub-XXXXXXXXXXXXXXXX/AD_UNIT_12;";
        }
        FenvoTorLog.i(TAG, "initWaterfallAdsConfig rcStr=" + rcStr);
        mWaterfallAdsConfigs.clear();
        String[] subList;
        if (rcStr.equals("") || rcStr.equals("0")) {
            mIsWaterfallAdsConfigInit = true;
            mWaterfallAdsIndex = 0;
            mWaterfallAdsCurLoadIndex = 0;
            mWaterfallAdsCount = 0;
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
            return;
        }
        // Pieces shorter than 3 characters are skipped.
        subList = rcStr.split(";");
        for (int i = 0; i < subList.length; ++i) {
            String strVal = subList[i];
            if (strVal.length() < 3) {
                continue;
            }
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig for strVal=" + strVal);
            if (strVal.length() < 3) {
                continue;
            }
            // The first 'c' is taken as the start of the ad unit ID, so the type and priority
            // fields must not contain that letter. Example: for "0-1-ca…" the 'c' sits at 4, the
            // prefix is "0-1", split gives ["0","1"], the priority is 1.0 and the type "0" gives
            // NativeAd.
            int cFirstIndex = strVal.indexOf('c');
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig c index=" + cFirstIndex);
            if (cFirstIndex >= 0) {
                String preStr = strVal.substring(0, cFirstIndex - 1);//0-1-
                FenvoTorLog.i(TAG, "initWaterfallAdsConfig preStr=" + preStr);
                String[] subStrList = preStr.split("-");
                FenvoTorLog.i(TAG, "initWaterfallAdsConfig subStrList=" + subStrList);
                if (subStrList.length >= 2) {
                    String strPriority = subStrList[1];
                    FenvoTorLog.i(TAG, "initWaterfallAdsConfig strPriority=" + strPriority);
                    // A priority that is not a number throws NumberFormatException out of this
                    // method, leaving only the entries parsed before it in the list.
                    float priority = Float.valueOf(strPriority);
                    FenvoTorLog.i(TAG, "initWaterfallAdsConfig priority=" + priority);
                    String strAdId = strVal.substring(cFirstIndex);
                    FenvoTorLog.i(TAG, "initWaterfallAdsConfig strAdId=" + strAdId);
                    // Only the first character selects the type; any other character drops the
                    // entry.
                    String typeIndexStr = strVal.substring(0, 1);
                    switch (typeIndexStr) {
                    case "0": {
                        ConfigEntry<WaterfallAdsType, String, Float> item =
                            new ConfigEntry<WaterfallAdsType, String, Float>(WaterfallAdsType.NativeAd, strAdId, priority);
                        FenvoTorLog.i(TAG, "initWaterfallAdsConfig 0 item=" + item.toString());
                        mWaterfallAdsConfigs.add(item);
                        continue;
                    }
                    case "1": {
                        ConfigEntry<WaterfallAdsType, String, Float> item =
                            new ConfigEntry<WaterfallAdsType, String, Float>(WaterfallAdsType.FullAd, strAdId, priority);
                        FenvoTorLog.i(TAG, "initWaterfallAdsConfig 1 item=" + item.toString());
                        mWaterfallAdsConfigs.add(item);
                        continue;
                    }
                    case "2": {
                        ConfigEntry<WaterfallAdsType, String, Float> item =
                            new ConfigEntry<WaterfallAdsType, String, Float>(WaterfallAdsType.RewardAd, strAdId, priority);
                        FenvoTorLog.i(TAG, "initWaterfallAdsConfig 2 item=" + item.toString());
                        mWaterfallAdsConfigs.add(item);
                        continue;
                    }
                    default:
                        continue;
                    }
                }
            }
        }
        // When no entry parses, the init flag, count and index keep their earlier values.
        if (mWaterfallAdsConfigs.size() > 0) {
            mIsWaterfallAdsConfigInit = true;
            mWaterfallAdsCurLoadIndex = 0;
            mWaterfallAdsCount = mWaterfallAdsConfigs.size();
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
            mLocalAdSuccessIndex = FunctionLibrary.getIntegerForKey(mLocalAdSuccessIndexKey, 0);
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mLocalAdSuccessIndex=" + mLocalAdSuccessIndex);
            // Example with 12 entries: a stored best index of 7 gives 4, and on a low-memory
            // device max(4, 10) gives 10; a stored 0 gives -3, which is clamped to 0.
            mInitAdIndex = mLocalAdSuccessIndex - 3;
            if (isLowMemoryDevice()) {
                mInitAdIndex = Math.max(mInitAdIndex, mLowMemoryDeviceInitAdIndex);
                FenvoTorLog.i(TAG, "initWaterfallAdsConfig isLowMemoryDevice mLowMemoryDeviceInitAdIndex=" + mLowMemoryDeviceInitAdIndex);
            }
            // Clamped into 0 to count-1, so a round always starts at a real entry and never at the
            // guarantee position.
            mInitAdIndex = Math.max(0, Math.min(mWaterfallAdsCount - 1, mInitAdIndex));
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mInitAdIndex=" + mInitAdIndex);
            mWaterfallAdsIndex = mInitAdIndex;
            FenvoTorLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsIndex=" + mWaterfallAdsIndex);
        }
    }

    /**
     * True once the last waterfall entry, index count-1, has been requested and every item in the
     * list has answered; callers then stop the round trace as failed.
     */
    private static boolean isAdsExceptGuaranteeLoadInvalid() {
        boolean adsValid = false;
        boolean guaranteeAdRequest = false;
        for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
            if (adItem.getIndex() == mWaterfallAdsCount - 1) {
                guaranteeAdRequest = true;
                break;
            }
        }
        if (guaranteeAdRequest) {
            adsValid = true;
            for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
                if (!adItem.hasResponse()) {
                    adsValid = false;
                    break;
                }
            }
        }
        return adsValid;
    }

    /**
     * True when the list already holds the guarantee item, meaning the index has run past every
     * entry in this round; requestAd then stops until a restart empties the list.
     */
    private static boolean isAllAdsHaveRequest() {
        boolean adsValid = false;
        for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
            if (adItem.isGuaranteeAd()) {
                adsValid = true;
                break;
            }
        }
        return adsValid;
    }

    /**
     * Requires the guarantee item to be in the list and every item to have answered, whether
     * loaded or failed.
     */
    private static boolean isAllAdsHaveResponse() {
        boolean adsValid = false;
        adsValid = isAllAdsHaveRequest();
        if (adsValid) {
            for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
                if (!adItem.hasResponse()) {
                    adsValid = false;
                    break;
                }
            }
        }
        return adsValid;
    }

    private static boolean isAllAdsLoadFail() {
        boolean adsValid = false;
        adsValid = isAllAdsHaveResponse();
        if (adsValid) {
            for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
                if (adItem.isAdLoaded()) {
                    adsValid = false;
                    break;
                }
            }
        }
        return adsValid;
    }

    /**
     * True when every item has answered and no item is loaded without its showing having
     * completed, so nothing is left to show; tryRestartRequestRound restarts the round on this.
     */
    private static boolean isAllAdsLoadInvalid() {
        boolean adsInvalid = false;
        adsInvalid = isAllAdsHaveResponse();
        if (adsInvalid) {
            for (AdmobWaterfallAdBaseItem adItem : mAdItemList) {
                if (adItem.isAdLoaded() && !adItem.hasShowCompleted()) {
                    adsInvalid = false;
                    break;
                }
            }
        }
        return adsInvalid;
    }

    public static boolean isGuaranteeAd() {
        return isGuaranteeAd(mWaterfallAdsIndex);
    }

    /**
     * Any index at or past the end of the list is the guarantee position; with an empty list no
     * index is.
     */
    public static boolean isGuaranteeAd(int adIndex) {
        if (mWaterfallAdsCount > 0 && adIndex >= mWaterfallAdsCount) {
            return true;
        }
        return false;
    }

    public static boolean isAdLoaded() {
        return (getCanShowAdCount() > 0);
    }

    /**
     * Compares DeviceLibrary's total memory with LOW_MEMORY_DEVICE_MB; a value of exactly 2048
     * counts as low memory.
     */
    protected static boolean isLowMemoryDevice(){
        long memoryMB = DeviceLibrary.getTotalMemory();
        if (memoryMB <= LOW_MEMORY_DEVICE_MB){
            return true;
        }
        return false;
    }

    public static boolean needRequestAdAfterInitConfig() {
        return mRequestAdAfterInitConfig;
    }

    /**
     * 广告关闭
     */
    public static void onAdClosed() {
        // Every close path ends here on the GL thread, including show failures and doShowAd calls
        // that find nothing ready.
        AdmobLibrary.onInterstitialClosed();
    }

    private static void onAdDismissCommon(AdmobWaterfallAdBaseItem adItem) {
        AdmobLibrary.isNative = false;
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdDismiss index=" + currentIndex);
        // The game is told in this order on the GL thread: the native hide hook, the close, then
        // the reward for items shown through showAsVideoAd.
        if (null != mAppActivity){
            mAppActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (adTypeStr.equals("nativeAd")){
                            onBeforeNativeAdHide();
                        }
                        onAdClosed();
                        if (adItem.IsShowAsRewardAd()) {
                            FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdDismiss show as reward ad");
                            AdmobLibrary.onRewardedAdViewed();
                        }
                    }
                }
            );
        }
        // The item is destroyed but stays in the list until a round restart empties it, so the
        // restart check below still counts it.
        adItem.destroy();
        tryRestartRequestRound();
    }

    private static void onAdLoadErrorCommon(LoadAdError adError, AdmobWaterfallAdBaseItem adItem, long costTime) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdLoadError index=" + currentIndex + ", costTime=" + costTime / 1000f);
        // The round counts as failed once the last entry has been requested and every item has
        // answered.
        if (isAdsExceptGuaranteeLoadInvalid()) {
            if (null != mReqAdRoundTrace) {
                mReqAdRoundTrace.putAttribute("state", "fail");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                FenvoTorLog.i(TAG, adTypeStr + " onAdLoadError round fail costTime=" + (new Date().getTime() - mReqAdRoundTime) / 1000f);
            }
        }
        // A fast no-fill, under 4 s, from a waterfall entry skips the rest of the step wait: the
        // timer is cancelled and the next entry is requested at once. Example: no fill after 1.2 s
        // at entry 3 requests entry 4 immediately instead of 2.8 s later, and the restart check is
        // skipped.
        if (!adItem.isGuaranteeAd() && adError.getCode() == AdRequest.ERROR_CODE_NO_FILL && costTime < mRequestAnInterval) {
            if (FunctionLibrary.isNetworkConnected() && !isAllAdsHaveRequest()) {
                endAdsTimer();
                requestAd(true);
                return;
            }
        } else {
            // For the guarantee ad, no fill makes the next restart immediate, while any other
            // error lengthens the restart delay.
            if (adItem.isGuaranteeAd()) {
                mIsGuaranteeAdNoFill = adError.getCode() == AdRequest.ERROR_CODE_NO_FILL;
                if (!mIsGuaranteeAdNoFill) {
                    increaseFailRequestDelayIndex();
                }
            }
        }
        tryRestartRequestRound();
    }

    private static void onAdLoadedCommon(AdmobWaterfallAdBaseItem adItem, long costTime) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdLoaded index=" + currentIndex + ", costTime=" + costTime / 1000f);
        mWaterfallAdsCurLoadIndex = currentIndex;
        // The stored best index only moves down toward better entries, or is replaced while it is
        // still 0. The guarantee ad, which reports index -10, is not a waterfall entry and is never
        // saved.
        if (!adItem.isGuaranteeAd() && (currentIndex < mLocalAdSuccessIndex && mLocalAdSuccessIndex > 0 || mLocalAdSuccessIndex == 0)) {
            // Example: with 0 stored, a load at entry 6 saves 6; a later load at 8 keeps 6, and
            // one at 3 saves 3. A load at entry 0 leaves 0 stored, which the next load then
            // replaces.
            mLocalAdSuccessIndex = mWaterfallAdsCurLoadIndex;
            FunctionLibrary.setIntegerForKey(mLocalAdSuccessIndexKey, mLocalAdSuccessIndex);
        }
        // Any load stops the step timer, so no further entry is requested until a show, a fast
        // no-fill or a restart.
        endAdsTimer();
        if (adItem.isGuaranteeAd()) {
            // A guarantee success sets the delay index back to 0, so the next restart waits the
            // first delay of 5 s.
            resetFailRequestDelayIndex();
            mIsGuaranteeAdRequestSuccess = true;
        } else {
            // Moves the index back near this entry, so the refill after this ad is shown retries a
            // few entries ahead of it.
            resetIndex();
            if (null != mReqAdRoundTrace) {
                mReqAdRoundTrace.putAttribute("state", "success");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                FenvoTorLog.i(TAG, adTypeStr + " onAdLoaded round success costTime=" + (new Date().getTime() - mReqAdRoundTime) / 1000f);
            }
        }
    }

    private static void onAdShowCommon(AdmobWaterfallAdBaseItem adItem) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdShow index=" + currentIndex);
        // Showing frees the only cache slot, so the next entry is requested right away, even while
        // paused. At the guarantee position nothing is requested here, and the refill waits for
        // the restart check that follows the dismissal.
        endAdsTimer();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdShow isAllAdsHaveResponse=" + isAllAdsHaveResponse());
        if (adTypeStr.equals("nativeAd")){
            if (null != mAppActivity) {
                mAppActivity.runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onNativeAdShow();
                        }
                    }
                );
            }
        }
        if (mWaterfallAdsIndex < mWaterfallAdsCount) {
            requestAd(true);
        }
    }

    private static void onAdShowFailCommon(AdError adError, AdmobWaterfallAdBaseItem adItem) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdShowFail index=" + currentIndex);
        // The game is told the ad closed so its flow goes on; the failed item is not destroyed.
        if (null != mAppActivity) {
            mAppActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed();
                    }
                }
            );
        }
        tryRestartRequestRound();
    }

    private static void onAdTryLoadErrorCommon(AdmobWaterfallAdBaseItem adItem) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdTryLoadError index=" + currentIndex);
        // Handled like a load error other than no fill: the round trace closes once the last entry
        // has answered, and a guarantee failure clears the no-fill flag and lengthens the restart
        // delay.
        if (isAdsExceptGuaranteeLoadInvalid()) {
            if (null != mReqAdRoundTrace) {
                mReqAdRoundTrace.putAttribute("state", "fail");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                FenvoTorLog.i(TAG, adTypeStr + " onAdTryLoadError round fail costTime=" + (new Date().getTime() - mReqAdRoundTime) / 1000f);
            }
        }
        if (adItem.isGuaranteeAd()) {
            mIsGuaranteeAdNoFill = false;
            increaseFailRequestDelayIndex();
        }
        tryRestartRequestRound();
    }

    private static void onAdTryShowFailCommon(AdmobWaterfallAdBaseItem adItem) {
        int currentIndex = adItem.getIndex();
        String adTypeStr = adItem.getAdTypeStr();
        FenvoTorLog.i(TAG, "container " + adTypeStr + " onAdTryShowFail index=" + currentIndex);
        // As with a show failure, a close is reported so the game goes on, and a restart is
        // checked.
        if (null != mAppActivity) {
            mAppActivity.runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed();
                    }
                }
            );
        }
        tryRestartRequestRound();
    }

    /**
     * Called on the GL thread before a native ad's close is reported.
     */
    public static void onBeforeNativeAdHide(){

    }

    /**
     * Destroys all items and cancels the pending step; the parsed config and the index are kept.
     */
    public static void onDestroy() {
        destroyAdItemList();
        endAdsTimer();
    }

    /**
     * Called on the GL thread when a native ad is shown.
     */
    public static void onNativeAdShow(){

    }

    /**
     * Only requestAd(false) honours this flag; forced requests still run.
     */
    public static void onPause() {
        mIsPaused = true;
    }

    public static void onResume() {
        mIsPaused = false;
    }

    /**
     * Unforced request, which does nothing while paused.
     */
    public static void requestAd() {
        requestAd(false);
    }

    public static void requestAd(boolean requestAfterFailWaitTime) {
        FenvoTorLog.i(TAG, "requestAd mIsPaused=" + mIsPaused);
        if (null == mAppActivity || (mIsPaused && !requestAfterFailWaitTime)) {
            return;
        }
        FenvoTorLog.i(TAG, "requestAd getCanShowAdCount=" + getCanShowAdCount());
        // With a ready ad cached, no request is made, and an open round trace is stopped as
        // failed.
        if (getCanShowAdCount() >= mAdCacheMaxNum) {
            if (null != mReqAdRoundTrace) {
                mReqAdRoundTrace.putAttribute("state", "fail");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
            }
            return;
        }
        FenvoTorLog.i(TAG, "requestAd isAllAdsHaveRequest=" + isAllAdsHaveRequest());
        // Once the guarantee ad has been requested in this round, further calls do nothing until
        // tryRestartRequestRound empties the list.
        if (isAllAdsHaveRequest()) {
            return;
        }
        mLoadAdTime = new Date().getTime();
        WaterfallAdsType waType = getCurAdType();
        FenvoTorLog.i(TAG, "requestAd waType=" + waType.toString());

        // A trace starts only for a round that begins at a waterfall entry; a round that starts at
        // the guarantee position is not timed.
        if (!mIsAdRequestRoundBegin) {
            if (!isGuaranteeAd()) {
                mIsAdRequestRoundBegin = true;
                mReqAdRoundTrace = FirebasePerformance.getInstance().newTrace(RoundAdTraceKey);
                mReqAdRoundTrace.start();
                mReqAdRoundTime = mLoadAdTime;
                FenvoTorLog.i(TAG, "requestAd round begin");
            }
        }
        // An Unknown type matches no branch, so nothing is requested and no timer is armed.
        if (waType == WaterfallAdsType.FullAd) {
            requestFullAds();
        } else if (waType == WaterfallAdsType.NativeAd) {
            requestNativeAds();
        } else if (waType == WaterfallAdsType.RewardAd) {
            // The waterfall has no reward item, so this entry is passed over for the next one.
            mWaterfallAdsIndex++;
            // A run of reward entries recurses once per entry, until a full-screen or native entry
            // or the guarantee position is reached.
            requestAd(true);
        }
    }

    public static void requestFullAds() {
        AdmobWaterfallFullAdItem adItem = new AdmobWaterfallFullAdItem();
        float priority = 0;
        int currentIndex = 0;
        String adId = "";
        // The guarantee item gets index -10, the guarantee unit ID and priority 13 instead of a
        // config entry.
        boolean isGuaranteeAd = isGuaranteeAd();
        if (isGuaranteeAd) {
            currentIndex = -10;
            adId = getGuaranteeAdId();
            priority = mGuaranteeAdPriority;
        } else {
            currentIndex = mWaterfallAdsIndex;
            // Reached from requestAd only with an index inside the list, since getCurAdType
            // returns FullAd for the guarantee position.
            priority = mWaterfallAdsConfigs.get(currentIndex).getPriority();
            adId = mWaterfallAdsConfigs.get(currentIndex).getAdId();
        }
        // Every callback goes to the shared handlers, which read the item's index and type to tell
        // full-screen and native items apart.
        AdmobWaterfallAdListener adListener =
            new AdmobWaterfallAdListener() {
            @Override
            public void onAdDismiss(AdmobWaterfallAdBaseItem adItem) {
                onAdDismissCommon(adItem);
            }

            @Override
            public void onAdLoadError(LoadAdError adError, AdmobWaterfallAdBaseItem adItem, long costTime) {
                onAdLoadErrorCommon(adError, adItem, costTime);
            }

            @Override
            public void onAdLoaded(AdmobWaterfallAdBaseItem adItem, long costTime) {
                onAdLoadedCommon(adItem, costTime);
            }

            @Override
            public void onAdShow(AdmobWaterfallAdBaseItem adItem) {
                onAdShowCommon(adItem);
            }

            @Override
            public void onAdShowFail(AdError adError, AdmobWaterfallAdBaseItem adItem) {
                onAdShowFailCommon(adError, adItem);
            }

            @Override
            public void onAdTryLoadError(AdmobWaterfallAdBaseItem adItem) {
                onAdTryLoadErrorCommon(adItem);
            }

            @Override
            public void onAdTryShowFail(AdmobWaterfallAdBaseItem adItem) {
                onAdTryShowFailCommon(adItem);
            }
        };
        adItem.initData(mAppActivity, isGuaranteeAd, currentIndex, priority, adId, adListener);
        // Added before the request so that the request and response checks already see it when its
        // callbacks arrive.
        mAdItemList.add(adItem);
        adItem.requestAd();
        // Unless a callback cancels the timer, the next entry is requested 4 s later while this
        // one may still be loading. Example: entries 0, 1 and 2 go out at 0 s, 4 s and 8 s.
        mWaterfallAdsIndex++;
        startAdsTimer(mRequestAnInterval);
    }

    public static void requestNativeAds() {
        AdmobWaterfallNativeAdItem adItem = new AdmobWaterfallNativeAdItem();
        float priority = 0;
        int currentIndex = 0;
        String adId = "";
        boolean isGuaranteeAd = isGuaranteeAd();
        if (isGuaranteeAd) {
            currentIndex = -10;
            adId = getGuaranteeAdId();
            priority = mGuaranteeAdPriority;
        } else {
            currentIndex = mWaterfallAdsIndex;
            priority = mWaterfallAdsConfigs.get(currentIndex).getPriority();
            adId = mWaterfallAdsConfigs.get(currentIndex).getAdId();
        }

        AdmobWaterfallAdListener adListener =
            new AdmobWaterfallAdListener() {
            @Override
            public void onAdDismiss(AdmobWaterfallAdBaseItem adItem) {
                onAdDismissCommon(adItem);
            }

            @Override
            public void onAdLoadError(LoadAdError adError, AdmobWaterfallAdBaseItem adItem, long costTime) {
                onAdLoadErrorCommon(adError, adItem, costTime);
            }

            @Override
            public void onAdLoaded(AdmobWaterfallAdBaseItem adItem, long costTime) {
                onAdLoadedCommon(adItem, costTime);
            }

            @Override
            public void onAdShow(AdmobWaterfallAdBaseItem adItem) {
                onAdShowCommon(adItem);
            }

            @Override
            public void onAdShowFail(AdError adError, AdmobWaterfallAdBaseItem adItem) {
                onAdShowFailCommon(adError, adItem);
            }

            @Override
            public void onAdTryLoadError(AdmobWaterfallAdBaseItem adItem) {
                onAdTryLoadErrorCommon(adItem);
            }

            @Override
            public void onAdTryShowFail(AdmobWaterfallAdBaseItem adItem) {
                onAdTryShowFailCommon(adItem);
            }
        };

        // Unlike the full-screen item, the native item also gets the view from initData.
        adItem.initData(mAppActivity, isGuaranteeAd, currentIndex, priority, adId, mFrameTarget, adListener);
        mAdItemList.add(adItem);
        adItem.requestAd();
        mWaterfallAdsIndex++;
        startAdsTimer(mRequestAnInterval);
    }

    public static void resetIndex() {
        // Example: a load at entry 5 gives 5 + 1 - 4 = 2; a load at entry 1 gives -2, which is
        // clamped to 0.
        mWaterfallAdsIndex = mWaterfallAdsCurLoadIndex + 1 - mWaterfallAdsDeltaIndex;
        mWaterfallAdsIndex = Math.max(0, mWaterfallAdsIndex);
    }

    private static void increaseFailRequestDelayIndex() {
        // Stops at the last delay, so repeated failures keep waiting 15 s.
        mFailRequestDelayIndex = Math.min(mFailRequestDelayTimeList.length - 1, mFailRequestDelayIndex + 1);
    }

    private static void resetFailRequestDelayIndex() {
        // Resets to 0, which gives the same first delay as the starting value of -1.
        mFailRequestDelayIndex = 0;
    }

    public static void setNeedRequestAdAfterInitConfig(boolean b) {
        FenvoTorLog.i(TAG, "setNeedRequestAdAfterInitConfig b=" + b);
        mRequestAdAfterInitConfig = b;
    }

    /**
     * Only an item from this container's list that is loaded and unshown is shown; otherwise
     * nothing happens and no close is reported.
     */
    public static void showAsVideoAd(AdmobWaterfallAdBaseItem adItem) {
        if (!mAdItemList.contains(adItem)) {
            return;
        }
        if (adItem.isAdLoaded() && !adItem.hasShowed()) {
            // Marks the item so that its dismissal also reports a rewarded view through
            // AdmobLibrary.
            adItem.setIsShowAsRewardAd(true);
            adItem.doShowAd();
        }
    }

    public static void startAdsTimer(int delay) {
        // The pending step is cancelled first, so at most one timer task is waiting at any time.
        endAdsTimer();
        // A new Timer thread is created each time; it hands requestAd(true) to the main thread,
        // where the ad callbacks also change the item list, the index and this timer.
        final Timer timer = new Timer();
        mAdsTimer = timer;
        mAdsTimer.schedule(
            new TimerTask() {
                public void run() {
                    mAppActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A timer that a callback ended or replaced meanwhile does nothing. The
                            // timer clears itself before requesting, so the request can start a
                            // new timer without touching a finished one.
                            if (mAdsTimer == timer) {
                                endAdsTimer();
                                requestAd(true);
                            }
                        }
                    });
                }
            },
            delay
        );
    }

    public static void tryRestartRequestRound() {
        if (isAllAdsLoadInvalid()) {
            // Example with 12 entries: after a guarantee success the new round starts at max(0, 12
            // - 1 - 3) = 8; otherwise it starts at mInitAdIndex.
            if (mIsGuaranteeAdRequestSuccess) {
                mWaterfallAdsIndex = Math.max(0, mWaterfallAdsCount - 1 - 3);
                FenvoTorLog.e(TAG, "restart request, guaranteeAd loaded success, index=" + mWaterfallAdsIndex);
                mIsGuaranteeAdRequestSuccess = false;
            } else {
                mWaterfallAdsIndex = mInitAdIndex;
                FenvoTorLog.e(TAG, "restart request, guaranteeAd loaded fail, index=" + mWaterfallAdsIndex);
            }
            // Emptying the list makes isAllAdsHaveRequest false again, so requestAd can proceed.
            destroyAdItemList();
            int delayTime = getFailRequestDelayTime();
            // No wait after a guarantee no-fill; otherwise 5, 10 or 15 s, depending on the counted
            // guarantee failures.
            startAdsTimer(mIsGuaranteeAdNoFill ? 0 : delayTime);
        }
    }
}
