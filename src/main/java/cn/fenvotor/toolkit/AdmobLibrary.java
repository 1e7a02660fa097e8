/*
 * Drives AdMob banner, interstitial and rewarded ads for an AppActivity host, and reports each
 * paid event to Adjust, Firebase Analytics and the Taichi counters kept in SharedPreferences.
 * initData stores the activity and the FrameLayout that receives the banner. It then either runs
 * the UMP consent flow or goes straight to initializeMobileAds, which starts the SDK once on a
 * background thread; on completion it sets mIsAdmobInitFinish and schedules the first
 * interstitial, rewarded and banner requests. The request, show and query methods check that flag
 * and back out while it is unset. Banner and interstitial loading happen here, while rewarded ads
 * and a waterfall path go to AdmobVideoLibrary and AdmobWaterfallContainer, which also get the
 * same lifecycle calls. View and SDK work is posted to the UI thread, and results go back to the
 * game through native callbacks posted to the GL thread.
 */
package cn.fenvotor.toolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvotor.toolkit.waterfallad.AdmobWaterfallContainer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All state is static, so the class acts as one shared controller per process; the request and
 * layout paths read the mAppActivity and mFrameTarget that initData sets.
 */
public class AdmobLibrary {
    private static AppActivity mAppActivity;
    private static FrameLayout mFrameTarget;
    /**
     * Horizontal part of the banner gravity. Each rebuild ORs it with TOP or BOTTOM, e.g.
     * Gravity.LEFT with mIsBannerAtTop false gives LEFT | BOTTOM.
     */
    private static int mHorizontalPos = Gravity.CENTER_HORIZONTAL;
    /**
     * Counts banner load failures since the last successful load; it goes back to 0 on each load,
     * and once it passes 5 the banner view is destroyed.
     */
    private static int mBannerLoadTimes = 0;
    /**
     * Banner height in pixels, taken from the adaptive ad size on the first banner load; it stays
     * 0 before that.
     */
    private static float mBannerHeight = 0;
    /**
     * The visibility the game asked for. It is stored even before the banner exists, so the first
     * load and onResume/onPause can apply it.
     */
    private static boolean mBannerVisible = false;
    private static AdView mBannerAdView;
    private static String mFirstBannerId = "";
    private static String mSecondBannerId = "";
    /**
     * Set by the first banner load so that the layout, height and onBannerShow step runs once;
     * later loads of the same view only reset the failure count.
     */
    private static boolean mIsBannerLoaded = false;
    /**
     * Set as soon as a banner request passes its checks, before the delayed creation runs. It
     * blocks further banner requests and also gates the layout and visibility setters.
     */
    private static boolean mIsRequestBannerFinish = false;
    /**
     * Set only in the MobileAds initialization callback; the lifecycle, request and query methods
     * test it first.
     */
    private static boolean mIsAdmobInitFinish = false;
    /**
     * Milliseconds since the epoch, stamped after each load call and used only to log how many
     * seconds a load took.
     */
    private static long mLoadFullAdTime = new Date().getTime();
    private static long mLoadRewardAdTime = new Date().getTime();

    /**
     * Implemented in native code through JNI; every call to these callbacks in this class is
     * posted with runOnGLThread, so they run on the game's GL thread.
     */
    public static native void onBannerShow();

    public static native void onInterstitialClickClosed();

    /**
     * Sent after a dismissal and also whenever a show request cannot be met, so the game gets the
     * same signal to go on in both cases.
     */
    public static native void onInterstitialClosed();

    /**
     * Sent when a rewarded ad is dismissed without the watched flag set, or when it fails to show.
     */
    public static native void onRewardedAdCanceled();

    public static native void onRewardedAdLoadedFinish();

    public static native void onRewardedAdViewed();

    // Full
    private static InterstitialAd mInterstitialAds;
    /**
     * Interstitial unit ids. The second is used instead when isLowMemoryDevice is true and the id
     * is non-empty.
     */
    private static String mFirstFullId = "";
    private static String mSecondFullId = "";
    /**
     * True while a loaded interstitial is held and not yet shown; cleared on dismissal, show
     * failure, load failure or a throwing show.
     */
    private static boolean mIsFullAdFinished = false;
    /**
     * True from the moment an AdMob interstitial load is scheduled until its load callback or an
     * exception; it blocks overlapping requests.
     */
    private static boolean mIsRequestFullAdsLoad = false;

    // video
    private static RewardedAd mRewardVideoAds;
    private static String mFirstVideoId = "";
    private static String mSecondVideoId = "";
    /**
     * Read on dismissal to choose onRewardedAdViewed over onRewardedAdCanceled, then set back to
     * false.
     */
    private static boolean mIsRewardVideoAdsWatched = false;
    private static boolean mIsRewardVideoAdsLoaded = false;
    private static boolean mIsRequestVideoAdsLoad = false;

    /**
     * Compared with DeviceLibrary.getMemoryFree(); at or below it the second interstitial and
     * rewarded ids are chosen.
     */
    private static final int LOW_MEMORY_DEVICE_MB = 512;
    /**
     * Compared with DeviceLibrary.getTotalMemory() when the banner unit is picked: below it, the
     * second banner id is used if it is non-empty.
     */
    private static int NATIVE_MEMORY_DEVICE_MB = 2050;// 低端机器设定为2050MB以下

    /**
     * Reports revenue to Adjust under the source admob_sdk. The micros are divided by 1,000,000 in
     * float, e.g. 25,000 micros becomes 0.025 in the ad's currency.
     */
    private static final OnPaidEventListener mOnPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
            adjustAdRevenue.setRevenue((double) (adValue.getValueMicros() / 1000000f), adValue.getCurrencyCode());
            Adjust.trackAdRevenue(adjustAdRevenue);
        }
    };

    /**
     * Resumes the banner and makes it visible again only if the game wants it shown, then forwards
     * to the waterfall and video libraries; before SDK init it does nothing.
     */
    public static void onResume() {
        if (!mIsAdmobInitFinish) {
            return;
        }

        if (null != mBannerAdView) {
            mBannerAdView.resume();
            if (mBannerVisible) {
                mBannerAdView.setVisibility(View.VISIBLE);
            }
        }

        AdmobWaterfallContainer.onResume();
        AdmobVideoLibrary.onResume();
    }

    /**
     * Mirror of onResume: a visible banner is hidden while paused, but mBannerVisible itself is
     * kept so that onResume can restore it.
     */
    public static void onPause() {
        if (!mIsAdmobInitFinish) {
            return;
        }

        if (null != mBannerAdView) {
            mBannerAdView.pause();
            if (mBannerVisible) {
                mBannerAdView.setVisibility(View.GONE);
            }
        }

        AdmobWaterfallContainer.onPause();
        AdmobVideoLibrary.onPause();
    }


    /**
     * Releases the banner, interstitial and rewarded objects and forwards to the sub-libraries;
     * before SDK init only a native helper, if present, is released.
     */
    public static void onDestroy() {

        // When a native-ad helper exists, it is destroyed and the method returns at once, without
        // touching the banner, interstitial, rewarded or sub-library state.
        if (null != mAdmobNative) {
            mAdmobNative.onDestroy();
            mAdmobNative = null;
            return;
        }

        if (!mIsAdmobInitFinish) {
            return;
        }

        // Banner
        if (null != mBannerAdView) {
            // Listeners are detached and the view is taken out of mFrameTarget before destroy, so
            // no load or paid callback reaches a view that is gone.
            mBannerAdView.setAdListener(null);
            mBannerAdView.setOnPaidEventListener(null);
            mFrameTarget.removeView(mBannerAdView);
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        // Banner
        if (null != mBannerLayoutInfo) {
            // With the layout cleared, later updateLayout and setHorizontalAlignment calls do
            // nothing until a new banner is built.
            mBannerLayoutInfo = null;
        }

        // Full
        if (null != mInterstitialAds) {
            // Callbacks are detached before the reference is dropped, so the SDK has no callback
            // left that points into this class.
            mInterstitialAds.setOnPaidEventListener(null);
            mInterstitialAds.setFullScreenContentCallback(null);
            mInterstitialAds = null;
        }

        // video
        if (null != mRewardVideoAds) {
            mRewardVideoAds.setOnPaidEventListener(null);
            mRewardVideoAds.setFullScreenContentCallback(null);
            mRewardVideoAds = null;
        }

        AdmobWaterfallContainer.onDestroy();
        AdmobVideoLibrary.onDestroy();


    }

    /**
     * Adapter from IMobileLibrary.MobileListener to the native callbacks. Each method hops onto
     * the GL thread and does nothing when no activity is set.
     */
    private static final IMobileLibrary.MobileListener mLibraryListener = new IMobileLibrary.MobileListener() {
        @Override
        public void bannerShow() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onBannerShow();
                        FenvoTorLog.d("Hello TradPlusBanner", "onBannerShow!!");
                    }
                });
            }
        }

        @Override
        public void interstitialClickClosed() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onInterstitialClickClosed();
                        FenvoTorLog.d("Hello TradPlusFull", "onInterstitialClickClosed!!");
                    }
                });
            }
        }

        @Override
        public void interstitialClosed() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onInterstitialClosed();
                        FenvoTorLog.d("Hello TradPlusFull", "onInterstitialClosed!!");
                    }
                });
            }
        }

        @Override
        public void rewardedAdCanceled() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onRewardedAdCanceled();
                        FenvoTorLog.d("Hello TradPlusVideo", "onRewardedAdCanceled!!");
                    }
                });
            }
        }

        @Override
        public void rewardedAdLoadedFinish() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onRewardedAdLoadedFinish();
                        FenvoTorLog.d("Hello TradPlusVideo", "onRewardedAdLoadedFinish!!");
                    }
                });
            }
        }

        @Override
        public void rewardedAdViewed() {
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onRewardedAdViewed();
                        FenvoTorLog.d("Hello TradPlusVideo", "onRewardedAdViewed!!");
                    }
                });
            }
        }
    };


    /**
     * Must run first, because it stores the host activity and the banner container that every
     * later request uses. The first and second unit ids for each format are assigned here, before
     * isEuroCountry picks the consent-first path or direct SDK initialization.
     */
    public static void initData(AppActivity appActivity, FrameLayout frameTarget) {
        mAppActivity = appActivity;
        mFrameTarget = frameTarget;


        mFirstBannerId = "ADMOB_BANNER_UNIT_ID_1";
        // TODO  小于预定阈值走这里
        mSecondBannerId = "ADMOB_BANNER_UNIT_ID_2";
        mFirstFullId = "ADMOB_INTERSTITIAL_UNIT_ID_1";
        // TODO  小于预定阈值走这里
        mSecondFullId = "ADMOB_INTERSTITIAL_UNIT_ID_2";
        mFirstVideoId = "ADMOB_REWARDED_UNIT_ID";
        // TODO  小于预定阈值走这里
        mSecondVideoId = "ADMOB_REWARDED_UNIT_ID";
        // The country comes from the default Locale, not from the network or SIM, so a device set
        // to fr_FR takes the UMP path.
        if (isEuroCountry()) {
            initUMPEEA();
        } else {
            initializeMobileAds();
        }
    }

    // 欧洲地区先走UMP同意流程
    private static ConsentInformation mConsentInformation = null;
    /**
     * Requests a consent info update, shows the form when one is required, and initializes the SDK
     * once consent allows ads; a failed update still leads to initialization. Returns at once if
     * initData has not set the activity.
     */
    public static void initUMPEEA() {
        if(mAppActivity == null)return;
        try{
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // Kept in a field so that the dismiss callback and isPrivacySettingsEnabled read the
            // same instance.
            mConsentInformation = UserMessagingPlatform.getConsentInformation(mAppActivity);
            mConsentInformation.requestConsentInfoUpdate(
                    mAppActivity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    mAppActivity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Consent has been gathered.
                                            if (formError != null) {
                                                FenvoTorLog.w("Hello UMP 1", String.format("%s: %s",
                                                        formError.getErrorCode(), formError.getMessage()));
                                            }
                                            // If the user's choice does not allow ads, the SDK is
                                            // not started from this path.
                                            if (mConsentInformation.canRequestAds()) {
                                                // UMP成功回调初始化Admob sdk的操作
                                                initializeMobileAds();
                                            }
                                        }
                                    });
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                            // Handle the error.
                            FenvoTorLog.w("Hello UMP 2", String.format("%s: %s",
                                    formError.getErrorCode(), formError.getMessage()));
                            // UMP失败情况下也需要初始化
                            initializeMobileAds();
                        }
                    });

            // Check if you can initialize the Google Mobile Ads SDK in parallel
            // while checking for new consent information. Consent obtained in
            // the previous session can be used to request ads.

            if (mConsentInformation.canRequestAds()) {
                // Both this call and one of the callbacks may reach initializeMobileAds; its
                // atomic guard lets only the first one through.
                initializeMobileAds();
            }
        }catch (Exception ex){
            // An exception raised while building or sending the consent request is logged and
            // swallowed here.
            FenvoTorLog.e("Hello UMP", "Fail to Init!");
        }

    }

    /**
     * Guards against initializing the SDK twice across the consent callbacks and the parallel
     * check; getAndSet does the test and the set as one atomic step.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private static void initializeMobileAds() {
        FenvoTorLog.e("Hello initializeMobileAds  11", "Init!");
        // The null check comes before the guard, so a call made before initData does not use up
        // the one allowed initialization.
        if(mAppActivity == null)return;
        // 只允许初始化一次
        if(isMobileAdsInitializeCalled.getAndSet(true)){
            FenvoTorLog.e("Hello initializeMobileAds  22", "Init!");
            return;
        }
        if (mIsAdmobInitFinish) {
            return;
        }

        // MobileAds.initialize is started from a new thread; the completion listener then does all
        // the setup below.
        new Thread(new Runnable() {
            @Override
            public void run() {

                FenvoTorLog.d("Hello MobileAds", "MobileAds Initialization!!...");
                MobileAds.initialize(mAppActivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                            String adapterClass = entry.getKey();
                            AdapterStatus status = entry.getValue();
                            AdapterStatus.State initializationState = status.getInitializationState();
                            FenvoTorLog.d("Hello MobileAds", "key = " + adapterClass + ", state = " + initializationState.name() + ", desc = " + status.getDescription());
                        }

                        FenvoTorLog.d("Hello MobileAds", "MobileAds onInitializationComplete!!");

                        ThinkingAnalyticsLibrary.trackEventByName("ad_mediation_init_success");

                        // Set before the sub-libraries and timers start, because each request path
                        // checks it and would otherwise return at once.
                        mIsAdmobInitFinish = true;

                        // The sub-libraries get the same activity and container, and they are set
                        // up before any of the delayed requests below are scheduled.
                        AdmobWaterfallContainer.initData(mAppActivity, mFrameTarget);
                        AdmobVideoLibrary.initData(mAppActivity);
                        // 立即请求全屏广告，延迟1500ms 开启视频广告
                        startFullAdsWithDelay(0, 0);
                        AdmobVideoLibrary.startVideoAdTimer(1500);
                        //  延迟3000ms 开启banner请求
                        startBannerAdsWithDelay(3000, 0);
                    }
                });
            }
        }).start();
    }

    /**
     * True while the privacy options form is open; a second showPrivacyOptions call is ignored
     * until the form is dismissed.
     */
    private static boolean mIsShowPrivacyOptions = false;

    public static void showPrivacyOptions() {
        if (mAppActivity == null) {
            return;
        }
        if (mIsShowPrivacyOptions) {
            return;
        }
        // The flag and the form are handled on the UI thread, and the dismiss callback clears the
        // flag again.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsShowPrivacyOptions = true;
                    UserMessagingPlatform.showPrivacyOptionsForm(
                            mAppActivity,
                            new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    if (formError != null) {
                                        FenvoTorLog.w("Hello UMP 3", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                    }
                                    mIsShowPrivacyOptions = false;
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }

    /**
     * Returns false when no consent information was ever fetched, as on the non-EEA path, where
     * initData does not call initUMPEEA.
     */
    public static boolean isPrivacySettingsEnabled() {
        if (mConsentInformation == null) {
            return false;
        }
        return mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    private static boolean isExcludedDevice() {
        // The loop checks whether the current device name contains an entry, not whether the names
        // are equal, so "galaxy core 2" also matches "galaxy core".
        String[] excludedModelsKitKat = {"galaxy tab4 7.0", "galaxy core", "galaxy core 2", "galaxy grand2", "tab 2 a7-30hc", "galaxy note 8.0", "l90", "galaxy note2", "galaxy ace4", "galaxy tab3v 7.0", "chc-u23", "galaxy s4 mini", "mediapad", "galaxy tab3 7.0", "l20"};

        // Build.DEVICE is lowercased so that the lowercase entries match regardless of case; this
        // list is consulted only on API 19 (KITKAT).
        String deviceKitKat = Build.DEVICE.toLowerCase();
        for (int i = 0; i < excludedModelsKitKat.length; ++i) {
            if (deviceKitKat.contains(excludedModelsKitKat[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contains test as isExcludedDevice on a separate list, consulted only on API 23 (M);
     * e.g. a device named le_x2_na matches both le_x2_na and le_x2.
     */
    private static boolean isLe2Phone() {
        String[] excludedModels23 = {"le_x2_na", "le_s2_ww", "le_zl1", "le_zl0", "le_x2"};
        String device23 = Build.DEVICE.toLowerCase();
        for (int j = 0; j < excludedModels23.length; ++j) {
            if (device23.contains(excludedModels23[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the two lists above, this one needs an exact name, ignoring case: zb500kl matches
     * ZB500KL but zb500kl_2 does not. It is consulted only on API 27 (O_MR1).
     */
    private static boolean isNewExcludedDevice() {

        try {
            String models = Build.DEVICE.toLowerCase();
            FenvoTorLog.e("Hello Banner and Full", models);
            if (models.equalsIgnoreCase("1816") || models.equalsIgnoreCase("1820") || models.equalsIgnoreCase("1812") || models.equalsIgnoreCase("1801") || models.equalsIgnoreCase("1724") || models.equalsIgnoreCase("ZB500KL")) {
                return true;
            }
        } catch (Exception e) {
            // Any exception while reading or comparing the device name counts as not excluded.
            return false;
        }

        return false;
    }

    /**
     * The set is rebuilt on each call and holds the EU member states plus GB, IS, LI and NO.
     */
    public static boolean isEuroCountry() {
        Set<String> EuroCountries = new HashSet<>();
        EuroCountries.add("GB");
        EuroCountries.add("AT");
        EuroCountries.add("BE");
        EuroCountries.add("BG");
        EuroCountries.add("HR");
        EuroCountries.add("CY");
        EuroCountries.add("CZ");
        EuroCountries.add("DK");
        EuroCountries.add("EE");
        EuroCountries.add("FI");
        EuroCountries.add("FR");
        EuroCountries.add("DE");
        EuroCountries.add("GR");
        EuroCountries.add("HU");
        EuroCountries.add("IE");
        EuroCountries.add("IT");
        EuroCountries.add("LV");
        EuroCountries.add("LT");
        EuroCountries.add("LU");
        EuroCountries.add("MT");
        EuroCountries.add("NL");
        EuroCountries.add("PL");
        EuroCountries.add("PT");
        EuroCountries.add("RO");
        EuroCountries.add("SK");
        EuroCountries.add("SI");
        EuroCountries.add("ES");
        EuroCountries.add("SE");
        EuroCountries.add("IS");
        EuroCountries.add("LI");
        EuroCountries.add("NO");

        // The country is compared in upper case; a locale with no country finds no match, so the
        // method returns false.
        String countryCode = Locale.getDefault().getCountry();
        if (EuroCountries.contains(countryCode.toUpperCase())) {
            return true;
        }
        return false;
    }

    /**
     * Free memory as reported by DeviceLibrary is compared with LOW_MEMORY_DEVICE_MB. Equality
     * counts as low, so exactly 512 selects the second unit ids.
     */
    private static boolean isLowMemoryDevice() {
        return DeviceLibrary.getMemoryFree() <= LOW_MEMORY_DEVICE_MB;
    }

    //----------------------------------------------横幅广告---------------------------------------------------//
    private static FrameLayout.LayoutParams mBannerLayoutInfo = null;
    private static boolean mIsBannerAtTop = false;


    /**
     * The choice is stored before the guards, so a call made before the banner exists is applied
     * by its first load; once the banner exists, the view is given the new gravity on the UI
     * thread.
     */
    public static void setBannerIsTop(final boolean at_top) {
        mIsBannerAtTop = at_top;
        FenvoTorLog.d("Hello", "setBannerIsTop: " + mIsBannerAtTop);
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }

        if (!mIsRequestBannerFinish) {
            return;
        }
        if (null == mBannerAdView) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With mHorizontalPos RIGHT and at_top true, this gives RIGHT | TOP.
                mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    /**
     * Applies the given params only when both the activity and the stored layout exist; callers
     * pass mBannerLayoutInfo itself after changing its gravity.
     */
    private static void updateLayout(final FrameLayout.LayoutParams layout) {
        if (mAppActivity == null) {
            return;
        }

        if (mBannerLayoutInfo == null) {
            return;
        }
        if (null != mBannerAdView) {
            mBannerAdView.setLayoutParams(layout);
        }
    }

    /**
     * Maps 0 to 3 to left, center, right and fill; any other value keeps the current position but
     * still reapplies the gravity. Calls made before a banner request has started are dropped, not
     * stored.
     */
    public static void setHorizontalAlignment(final int hAlign) {

        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }

        if (!mIsRequestBannerFinish) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (hAlign) {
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

                // Before the banner is made, or after onDestroy, there is no layout yet; the
                // banner's first load applies the stored position.
                if (null == mBannerLayoutInfo) {
                    return;
                }
                mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                updateLayout(mBannerLayoutInfo);
            }
        });

    }

    /**
     * Stores the request first so that the first load and onResume use it; once a banner exists,
     * hiding it also pauses it and showing it resumes it.
     */
    public static void setBannerVisible(final boolean show) {
        mBannerVisible = show;

        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (!mIsRequestBannerFinish) {
            return;
        }
        if (null == mBannerAdView) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mBannerAdView) {
                    if (!mBannerVisible) {
                        mBannerAdView.clearAnimation();
                        mBannerAdView.setVisibility(View.GONE);

                        mBannerAdView.pause();
                    } else {
                        mBannerAdView.setVisibility(View.VISIBLE);
                        mBannerAdView.resume();
                    }
                }
            }
        });

    }

    /**
     * Reports false until the SDK is ready and a banner request has begun, even if
     * setBannerIsTop(true) was called earlier.
     */
    public static boolean getBannerIsTop() {
        if (!mIsAdmobInitFinish) {
            return false;
        }
        if (!mIsRequestBannerFinish) {
            return false;
        }
        return mIsBannerAtTop;
    }

    /**
     * Pixels, not dp. It is 0 until init and a banner request, and still 0 until the first load
     * sets mBannerHeight.
     */
    public static float getBannerHeight() {
        if (!mIsAdmobInitFinish) {
            return 0;
        }
        if (!mIsRequestBannerFinish) {
            return 0;
        }
        return mBannerHeight;
    }

    /**
     * Converts the screen width from pixels to dp for the anchored adaptive size, e.g. 1080 px at
     * density 2.75 is 392.7, cut to 392 dp. It reads the activity's display, so initData must have
     * run.
     */
    private static AdSize getAdSize() {
        Display display = mAppActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAppActivity, adWidth);
    }

    /**
     * Each call makes a new Timer with its own thread, and the second argument is not read; the
     * flag in requestBannerAds keeps repeated calls from building more than one banner.
     */
    public static void startBannerAdsWithDelay(final int millisecond, int unusedTag) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestBannerAds();
            }
        }, millisecond);
    }

    /**
     * While this is set, requestFullAds returns at once, and onDestroy only destroys this helper.
     */
    private static AdmobNativeLibrary mAdmobNative = null;
    public static boolean isNative = false;

    public static boolean isNativeAd() {
        return isNative;
    }

    /**
     * Checks run in order: activity, init, the one-shot flag, then the device list for the current
     * API level. The flag is set only when all of them pass and the first id is non-empty, so an
     * excluded device can be asked again later, but a started banner cannot.
     */
    public static void requestBannerAds() {
        if (mAppActivity == null) {
            return;
        }

        if (!mIsAdmobInitFinish) {
            return;
        }
        if (mIsRequestBannerFinish) {
            return;
        }

        int nVersion = Build.VERSION.SDK_INT;

        // Each device list applies to one API level only; e.g. a galaxy core device on API 23 is
        // not excluded here.
        if(nVersion == Build.VERSION_CODES.KITKAT){
            if (isExcludedDevice()) {
                return;
            }
        }
        else if(nVersion == Build.VERSION_CODES.M){
            if (isLe2Phone()) {
                return;
            }
        }
        else if(nVersion == Build.VERSION_CODES.O_MR1){
            if (isNewExcludedDevice()) {
                return;
            }
        }
        if (!mFirstBannerId.isEmpty()) {
            mIsRequestBannerFinish = true;

            // The view is built 500 ms later, on the UI thread, by impRequestBannerAd.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestBannerAd();
                }
            }, 500);
        }
    }

    /**
     * Replaces any existing banner with a new AdView, adds it hidden at bottom center of the
     * container, wires the paid and load listeners, then loads. Everything runs on the UI thread,
     * and an exception anywhere in it is caught and printed.
     */
    private static void impRequestBannerAd() {

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                try {
                    FenvoTorLog.e("Hello Banner", "impRequestBannerAd!!");
                    // The old view is detached from its listeners and from the container before it
                    // is destroyed, so the container holds only the new one.
                    if (null != mBannerAdView) {
                        mBannerAdView.setAdListener(null);
                        mBannerAdView.setOnPaidEventListener(null);
                        mFrameTarget.removeView(mBannerAdView);
                        mBannerAdView.destroy();
                        mBannerAdView = null;
                    }

                    mBannerAdView = new AdView(mAppActivity);
                    // Total memory below NATIVE_MEMORY_DEVICE_MB picks the second id when it is
                    // set; e.g. 1,900 against 2,050 uses mSecondBannerId.
                    if (DeviceLibrary.getTotalMemory() < NATIVE_MEMORY_DEVICE_MB && !mSecondBannerId.isEmpty()) {
                        mBannerAdView.setAdUnitId(mSecondBannerId);
                    } else {
                        mBannerAdView.setAdUnitId(mFirstBannerId);
                    }

                    mBannerAdView.setAdSize(getAdSize());
                    mBannerLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // This starting gravity is fixed; onAdLoaded rebuilds it from the stored
                    // alignment and top flag.
                    mBannerLayoutInfo.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    mBannerAdView.setLayoutParams(mBannerLayoutInfo);

                    mFrameTarget.addView(mBannerAdView);
                    // Kept hidden until the first load decides visibility from mBannerVisible.
                    mBannerAdView.setVisibility(View.GONE);

                    mBannerAdView.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            // The listener reads the unit id and response info from the field at
                            // event time and tags the event with the format banner.
                            onMyPaidEvent("banner_ad_impression", "banner", adValue, mBannerAdView.getAdUnitId(), mBannerAdView.getResponseInfo());
                        }
                    });

                    mBannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Codes not listed in the switch keep the default reason string set
                            // here.
                            String errorReason = "??????";
                            switch (loadAdError.getCode()) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    errorReason = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    errorReason = "Invalid request";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    errorReason = "Network Error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    errorReason = "No fill";
                                    break;
                            }
                            FenvoTorLog.e("Hello Banner", "banner onAdFailedToLoad->reason:" + errorReason);
                            mBannerLoadTimes++;

                            int MaxTryTimes = 5;

                            // The view is kept through five failures; the sixth, with the count at
                            // 6, removes and destroys it. mIsRequestBannerFinish stays set, so
                            // requestBannerAds will not build another.
                            if (mBannerLoadTimes > MaxTryTimes) {
                                if (null != mBannerAdView) {
                                    mBannerAdView.setAdListener(null);
                                    mBannerAdView.setOnPaidEventListener(null);
                                    mFrameTarget.removeView(mBannerAdView);
                                    mBannerAdView.destroy();
                                    mBannerAdView = null;
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            mBannerLoadTimes = 0;
                            // Only the first load places the view, records its height and tells
                            // the game; later refreshes of the same view skip this block.
                            if (!mIsBannerLoaded) {
                                mIsBannerLoaded = true;

                                // The work is posted again, so it runs after this callback has
                                // returned.
                                mAppActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FenvoTorLog.i("Hello Banner", String.format("banner recv for unit id: %s !", mBannerAdView.getAdUnitId()));
                                        if (null != mBannerLayoutInfo) {
                                            // The gravity is rebuilt from the stored horizontal
                                            // position and top or bottom, so choices made before
                                            // the first load are applied.
                                            mBannerLayoutInfo.gravity = mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                                            mBannerAdView.setLayoutParams(mBannerLayoutInfo);
                                            mBannerAdView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                                        }

                                        // getHeightInPixels converts the ad size's dp height with
                                        // the screen density, e.g. 50 dp at density 3 gives 150.
                                        mBannerHeight = mBannerAdView.getAdSize().getHeightInPixels(mAppActivity);

                                        mAppActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdmobLibrary.onBannerShow();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay
                            // that covers the screen.
                            super.onAdOpened();
                        }
                    });

                    // A plain request with no extras; the result arrives through the AdListener
                    // above.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mBannerAdView.loadAd(adRequest);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    //----------------------------------------------全屏广告---------------------------------------------------//
    public static void doShowFullAd() {
        // The waterfall container is asked first and, when it can show, handles the show on its
        // own. Paths below that cannot show an AdMob ad send onInterstitialClosed at once so the
        // game can go on.
        if (AdmobWaterfallContainer.canShowWaterfallFullAd()) {
            AdmobWaterfallContainer.doShowAd();
            return;
        }
        if (mAppActivity == null) {
            return;
        }
        // Before init the game is told that the ad closed right away.
        if (!mIsAdmobInitFinish) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdmobLibrary.onInterstitialClosed();
                }
            });
            return;
        }

        // No ad is ready: the game gets the closed callback, and a new load is started for next
        // time.
        if (!mIsFullAdFinished) {
            FenvoTorLog.i("Hello Full", "no full ad");
            if (mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobLibrary.onInterstitialClosed();
                    }
                });
            }

            requestFullAds();
            return;
        }

        // mInterstitialAds is read again on the UI thread, just before show.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInterstitialAds) {
                    try {
                        FenvoTorLog.e("Hello Full", "showFullAds!");

                        mInterstitialAds.show(mAppActivity);
                        // Counted as shown once show returns; dismissal is reported by the
                        // FullScreenContentCallback set at load time.
                        ThinkingAnalyticsLibrary.trackEventByName("ad_inter_show_success");
                    } catch (Exception e) {
                        // A show that throws resets both flags and reports closed, so the next
                        // requestFullAds is not blocked.
                        e.printStackTrace();
                        mIsFullAdFinished = false;
                        mIsRequestFullAdsLoad = false;
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AdmobLibrary.onInterstitialClosed();
                            }
                        });
                    }
                } else {
                    FenvoTorLog.e("Hello Full", "showFullAds Fail!");
                    mIsFullAdFinished = false;
                    mIsRequestFullAdsLoad = false;
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AdmobLibrary.onInterstitialClosed();
                        }
                    });

                    // 广告没Ready，重新请求
                    requestFullAds();
                }
            }
        });
    }

    /**
     * Shared by the interstitial and rewarded load callbacks so that each can see whether the
     * other's first load failed.
     */
    private static int firstFullAdsLoadState = 0;
    private static int firstRewardedAdsLoadState = 0;
    /**
     * Holds at most one pending delayed interstitial request; the task cancels its timer and
     * clears the field after it runs.
     */
    private static Timer fullAdsTimer = null;
    public static void startFullAdsWithDelay(int millisecond, int unusedTag) {
        // Calling this while a timer is pending, or after cancelFullAdsTimer, replaces that timer
        // with a new one.
        if (fullAdsTimer == null) {
            fullAdsTimer = new Timer();
            fullAdsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread; at init the delay is 0, and after a load failure
                    // it is 20,000 ms.
                    requestFullAds();
                    fullAdsTimer.cancel();
                    fullAdsTimer = null;
                }
            }, millisecond);
        } else {
            fullAdsTimer.cancel();
            fullAdsTimer = null;
            startFullAdsWithDelay(millisecond, unusedTag);
        }

    }

    /**
     * Used only when both first loads have failed: rewarded retries after 10 s and interstitial
     * after 20 s, each replacing any pending timer of its kind.
     */
    private static void delayRequestFullAndRewardWhenAllFailedInFirstTime() {
        startRewardedAdsWithDelay(10 * 1000, 0);
        startFullAdsWithDelay(20 * 1000, 0);
    }

    /**
     * Same single-pending pattern as fullAdsTimer, used for rewarded requests.
     */
    private static Timer rewardAdsTimer = null;

    /**
     * Same replace-and-reschedule logic as startFullAdsWithDelay; e.g. a call with 10,000 while a
     * 20,000 timer is pending drops the old one and fires 10 s from now.
     */
    public static void startRewardedAdsWithDelay(int millisecond, int unusedTag) {
        if (rewardAdsTimer == null) {
            rewardAdsTimer = new Timer();
            rewardAdsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestRewardedAds();
                    rewardAdsTimer.cancel();
                    rewardAdsTimer = null;
                }
            }, millisecond);
        } else {
            rewardAdsTimer.cancel();
            rewardAdsTimer = null;
            startRewardedAdsWithDelay(millisecond, unusedTag);
        }

    }

    public static void cancelFullAdsTimer() {
        FenvoTorLog.d("time log", "cancelFullAdsTimer");
        if (fullAdsTimer != null) {
            // The timer is cancelled but the field is not set back to null. The next start call
            // clears it and schedules anew.
            fullAdsTimer.cancel();
        }
    }

    /**
     * Like cancelFullAdsTimer, this leaves the cancelled timer in the field until the next start
     * call replaces it.
     */
    public static void cancelRewardAdsTimer() {
        FenvoTorLog.d("time log", "cancelRewardAdsTimer");
        if (rewardAdsTimer != null) {
            rewardAdsTimer.cancel();
        }
    }

    /**
     * Checks run in this order: native helper, activity, init, device lists, waterfall, then the
     * in-flight and already-loaded flags. Only after all of these is the AdMob load scheduled,
     * 1,500 ms later.
     */
    public static void requestFullAds() {

        if (mAdmobNative != null) {
            return;
        }

        if (mAppActivity == null) {
            return;
        }

        if (!mIsAdmobInitFinish) {
            return;
        }
        int nVersion = Build.VERSION.SDK_INT;

        if(nVersion == Build.VERSION_CODES.KITKAT){
            if (isExcludedDevice()) {
                return;
            }
        }
        else if(nVersion == Build.VERSION_CODES.M){
            if (isLe2Phone()) {
                return;
            }
        }
        else if(nVersion == Build.VERSION_CODES.O_MR1){
            if (isNewExcludedDevice()) {
                return;
            }
        }

        // If the waterfall would apply but its config is not loaded yet, loading the config is
        // started and told to request an ad when done; the next check decides whether this call
        // still goes on to AdMob.
        if(AdmobWaterfallContainer.canShowWaterfallFullAdIgnoreConfig()){
            if(!AdmobWaterfallContainer.hasConfigInit()){
                AdmobWaterfallContainer.setNeedRequestAdAfterInitConfig(true);
                AdmobWaterfallContainer.initWaterfallAdsConfig();
            }
        }

        if (AdmobWaterfallContainer.canShowWaterfallFullAd()) {
            AdmobWaterfallContainer.requestAd();
            return;
        }

        // Skips while a load is scheduled or running, and while an unshown ad is held.
        if (mIsRequestFullAdsLoad) {
            return;
        }
        if (mIsFullAdFinished) {
            return;
        }

        if (!mFirstFullId.isEmpty()) {
            // Set before the delay so that calls made within the 1,500 ms window return above.
            mIsRequestFullAdsLoad = true;

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestFullAd();
                    // The one-shot timer cancels itself so that its thread ends.
                    timer.cancel();
                }
            }, 1500);
        }
    }

    /**
     * Runs on the timer thread, checks init and the waterfall again, then loads on the UI thread.
     * The request event is tracked before those checks, so it is counted even when the load is
     * skipped.
     */
    private static void impRequestFullAd() {
        FenvoTorLog.e("Hello Full", "LoadFullAds...");
        ThinkingAnalyticsLibrary.trackEventByName("ad_inter_request");

        if (!mIsAdmobInitFinish) {
            return;
        }

        if (AdmobWaterfallContainer.canShowWaterfallFullAd()) {
            FenvoTorLog.e("impRequestFullAd", "ads is reqeust in waterfall");
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adsId = mFirstFullId;
                    if (isLowMemoryDevice() && !mSecondFullId.isEmpty()) {
                        adsId = mSecondFullId;
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();

                    InterstitialAd.load(mAppActivity, adsId, adRequest, new InterstitialAdLoadCallback() {
                        @Override

                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAds = null;
                            // Clearing both flags lets the retry below get past the guards in
                            // requestFullAds.
                            mIsFullAdFinished = false;
                            mIsRequestFullAdsLoad = false;

                            String errorReason = "??????";

                            switch (loadAdError.getCode()) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    errorReason = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    errorReason = "Invalid request";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    errorReason = "Network Error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    errorReason = "No fill";
                                    break;
                            }
                            // First-load state: 0 means not yet finished, 1 means loaded, 2 means
                            // failed. Only a first failure that follows a failed first rewarded
                            // load goes to the joint retry path. Other failures retry alone after
                            // 20 s.
                            if (firstFullAdsLoadState == 0) {
                                firstFullAdsLoadState = 2;
                                if (firstRewardedAdsLoadState == 2) {
                                    delayRequestFullAndRewardWhenAllFailedInFirstTime();
                                } else {
                                    startFullAdsWithDelay(20 * 1000, 0);
                                }
                            } else {
                                startFullAdsWithDelay(20 * 1000, 0);
                            }
                            // Elapsed seconds since the last load call, truncated, e.g. 3,700 ms
                            // logs 3.
                            FenvoTorLog.e("Hello Full", "full onAdFailedToLoad->reason:" + errorReason + " Time = " + (int) ((new Date().getTime() - mLoadFullAdTime) / 1000.0f));
                            ThinkingAnalyticsLibrary.trackEventByNameAndList("ad_inter_request_fail", "error_message", errorReason);
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAds reference will be null until
                            // an ad is loaded.
                            FenvoTorLog.i("Hello Full", " FullAds onAdLoaded !");
                            mInterstitialAds = interstitialAd;
                            mIsFullAdFinished = true;
                            mIsRequestFullAdsLoad = false;

                            // After the first success, each later interstitial load also cancels
                            // any pending rewarded timer and asks for a rewarded ad at once.
                            if (firstFullAdsLoadState == 0) {
                                firstFullAdsLoadState = 1;
                            } else {
                                if (rewardAdsTimer != null) {
                                    rewardAdsTimer.cancel();
                                }
                                requestRewardedAds();
                            }

                            FenvoTorLog.i("Hello Full", "Full onAdLoaded !!  Time = " + (int) ((new Date().getTime() - mLoadFullAdTime) / 1000.0f));
                            ThinkingAnalyticsLibrary.trackEventByName("ad_inter_request_success");
                            // Paid events are tagged inter and read the unit id and response info
                            // from the field at event time.
                            mInterstitialAds.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    onMyPaidEvent("full_ad_impression", "inter", adValue, mInterstitialAds.getAdUnitId(), mInterstitialAds.getResponseInfo());
                                }
                            });

                            mInterstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    FenvoTorLog.d("Hello Full", "The FullAds Dismissed!");
                                    // The ad and the loaded flag are cleared before requestFullAds
                                    // runs, so the next load gets past its guards.
                                    mInterstitialAds = null;
                                    mIsFullAdFinished = false;
                                    if (mAppActivity != null) {
                                        mAppActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdmobLibrary.onInterstitialClosed();
                                            }
                                        });
                                    }

                                    // 关闭启动下一个广告
                                    requestFullAds();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAds = null;
                                    // A failed show reports closed but, unlike dismissal, starts
                                    // no new request here.
                                    mIsFullAdFinished = false;
                                    if (mAppActivity != null) {
                                        mAppActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdmobLibrary.onInterstitialClosed();
                                            }
                                        });
                                    }
                                    FenvoTorLog.d("Hello Full", "The FullAds Failed To Show!");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    FenvoTorLog.d("Hello Full", "The FullAds Was Shown!");
                                }
                            });
                        }
                    });
                    // Stamped right after load is called, so the logged times cover the SDK load
                    // only, not the 1,500 ms delay.
                    mLoadFullAdTime = new Date().getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception clears the in-flight flag so that a later requestFullAds can
                    // try again.
                    mIsRequestFullAdsLoad = false;
                }
            }
        });
    }

    /**
     * When the waterfall applies, its answer takes the place of the AdMob one.
     */
    public static boolean isFullAdLoaded() {
        if (!mIsAdmobInitFinish) {
            return false;
        }

        if (AdmobWaterfallContainer.canShowWaterfallFullAd()) {
            return AdmobWaterfallContainer.isAdLoaded();
        }

        return mIsFullAdFinished;
    }

    //----------------------------------------------视频广告---------------------------------------------------//
    public static void requestRewardedAds() {
        // Rewarded loading goes to AdmobVideoLibrary once the SDK is ready; the interstitial load
        // callback calls this after each load that follows the first.
        if (!mIsAdmobInitFinish) {
            return;
        }
        FenvoTorLog.i("WaterfallAd", "admob requestRewardedAds");
        AdmobVideoLibrary.requestRewardedAds();
    }

    /**
     * Loads a rewarded ad directly through RewardedAd, updating the same first-load states and
     * timers as the interstitial path, and tells the game through onRewardedAdLoadedFinish when an
     * ad arrives.
     */
    private static void tmpRequestRewardedAds() {

        ThinkingAnalyticsLibrary.trackEventByName("ad_reward_request");
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvoTorLog.e("Hello Reward", "LoadRewardAds...");
                try {
                    String adsId = mFirstVideoId;
                    if (isLowMemoryDevice() && !mSecondVideoId.isEmpty()) {
                        adsId = mSecondVideoId;
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(mAppActivity, adsId, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error.
                            mRewardVideoAds = null;
                            mIsRewardVideoAdsLoaded = false;
                            mIsRequestVideoAdsLoad = false;

                            String errorReason = "UnKnown";

                            switch (loadAdError.getCode()) {
                                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                    errorReason = "Internal error";
                                    break;
                                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                    errorReason = "Invalid request";
                                    break;
                                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                    errorReason = "Network Error";
                                    break;
                                case AdRequest.ERROR_CODE_NO_FILL:
                                    errorReason = "No fill";
                                    break;
                            }

                            // A first failure schedules retries only when the interstitial's first
                            // load also failed; later failures retry on their own after 20 s.
                            if (firstRewardedAdsLoadState == 0) {
                                firstRewardedAdsLoadState = 2;
                                if (firstFullAdsLoadState == 2) {
                                    delayRequestFullAndRewardWhenAllFailedInFirstTime();
                                }
                            } else {
                                startRewardedAdsWithDelay(20 * 1000, 0);
                            }
                            FenvoTorLog.e("Hello Reward", "Rewarded Video Load ErrorCode: " + errorReason + "Time = " + (int) ((new Date().getTime() - mLoadRewardAdTime) / 1000.0f));
                            ThinkingAnalyticsLibrary.trackEventByNameAndList("ad_reward_request_fail", "error_message", errorReason);
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                            mRewardVideoAds = rewardedAd;
                            mIsRequestVideoAdsLoad = false;
                            mIsRewardVideoAdsLoaded = true;
                            // After the first success, each later load cancels any pending
                            // interstitial timer and asks for an interstitial at once.
                            if (firstRewardedAdsLoadState == 0) {
                                firstRewardedAdsLoadState = 1;
                            } else {
                                if (fullAdsTimer != null) {
                                    fullAdsTimer.cancel();
                                }
                                requestFullAds();
                            }

                            FenvoTorLog.e("Hello Reward", "Rewarded Video Load Finish!  Time = " + (int) ((new Date().getTime() - mLoadRewardAdTime) / 1000.0f));
                            ThinkingAnalyticsLibrary.trackEventByName("ad_reward_request_success");

                            mRewardVideoAds.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    onMyPaidEvent("reward_ad_impression", "reward", adValue, mRewardVideoAds.getAdUnitId(), mRewardVideoAds.getResponseInfo());
                                }
                            });

                            mRewardVideoAds.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video was dismissed.");
                                    // Don't forget to set the ad reference to null so you
                                    // don't show the ad a second time.
                                    mRewardVideoAds = null;
                                    // The ad is cleared before this null check, so it is dropped
                                    // even when no activity is set.
                                    if (mAppActivity == null) return;

                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The watched flag picks viewed or canceled, then is
                                            // reset for the next ad.
                                            if (mIsRewardVideoAdsWatched) {
                                                AdmobLibrary.onRewardedAdViewed();
                                                FenvoTorLog.d("Hello Reward", "1111");

                                            } else {
                                                AdmobLibrary.onRewardedAdCanceled();
                                                FenvoTorLog.d("Hello Reward", "2222");
                                            }
                                            mIsRewardVideoAdsWatched = false;
                                        }
                                    });


                                    // 关闭广播下一次广告
                                    requestRewardedAds();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // Called when ad fails to show.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video failed to show.");
                                    // Don't forget to set the ad reference to null so you
                                    // don't show the ad a second time.
                                    mRewardVideoAds = null;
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
                                    // Called when ad is shown.
                                    FenvoTorLog.d("Hello Reward", "Rewarded Video was shown.");
                                }
                            });

                            if (mAppActivity == null) return;

                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onRewardedAdLoadedFinish();
                                }
                            });
                        }
                    });
                    // Load time stamp, taken right after load is called, as for interstitials.
                    mLoadRewardAdTime = new Date().getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception clears the in-flight flag for the rewarded path.
                    mIsRequestVideoAdsLoad = false;
                }
            }
        });
    }


    /**
     * Passes the unit id on to AdmobVideoLibrary; before init the call does nothing, so this class
     * sends the game no callback.
     */
    public static void showRewardedAd(String adUnitId) {
        if (!mIsAdmobInitFinish) {
            return;
        }
        AdmobVideoLibrary.showRewardedAd(adUnitId);
    }

    /**
     * Answers false before init; after that the answer comes from AdmobVideoLibrary alone.
     */
    public static boolean isRewardedAdLoaded() {
        if (!mIsAdmobInitFinish) {
            return false;
        }

        return AdmobVideoLibrary.isRewardedAdLoaded();
    }

    //----------------------------------------------通用库---------------------------------------------------//
    // 广告产生PaidEvent时调用此方法上报收益

    public static void onMyPaidEvent(String functionName, String adFormat, AdValue adValue, String adUnitId, ResponseInfo responseInfo) {
        // Logs the micros divided by 1,000 in float, e.g. 25,000 micros is 25.0 under adValueInD,
        // while Adjust and the Taichi counters get the micros divided by 1,000,000, i.e. 0.025.
        FirebaseAnalyticsLibrary.trackEvent4(functionName, "adValueInD", adValue.getValueMicros() / 1000f);
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
        adjustAdRevenue.setRevenue((double) (adValue.getValueMicros() / 1000000f), adValue.getCurrencyCode());
        Adjust.trackAdRevenue(adjustAdRevenue);

        // trackValueInTaichi gets the raw AdValue and response info and returns early when either
        // of them is null.
        trackValueInTaichi(adFormat, adUnitId, adValue, responseInfo);
        // 台驰 ac25 ac30
        trackTaichiAc30(adValue.getValueMicros());
        // Both counters open the activity's SharedPreferences, so initData must have run before
        // any paid event arrives.
        trackTaichiAc25(adValue.getValueMicros());

    }

    /**
     * Keeps one day's running revenue in SharedPreferences and fires an event for each
     * remote-config threshold the new total crosses. The total is saved before the config is read,
     * so it still grows when the config is missing or malformed.
     */
    public static void trackTaichiAc25(long valueMicros) {
        SharedPreferences sharedPreferences = mAppActivity.getSharedPreferences("taichiValueAc25", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        float previousOneDayAdRevenue = sharedPreferences.getFloat("TaichitCPAOnedayAdRevenueCache", 0f);
        // The day key is the date formatted in the default time zone; a string that differs from
        // the stored one means a new day, so the previous total counts as 0.
        String timeToday = new SimpleDateFormat("yyyy--MM--dd").format(new Date(System.currentTimeMillis()));
        String lastUpdateTime = sharedPreferences.getString("lastDayUpdateStr", "");
        if (!timeToday.equals(lastUpdateTime)) {
            // 不同天 清空 老cache
            previousOneDayAdRevenue = 0f;
            // 更新cache里面时间戳
            editor.putString("lastDayUpdateStr", timeToday);
        }

        // e.g. 0.08 stored plus 30,000 micros gives 0.11.
        float currentOneDayAdRevenue = previousOneDayAdRevenue + valueMicros / 1000000f;
        editor.putFloat("TaichitCPAOnedayAdRevenueCache", currentOneDayAdRevenue);
        editor.apply();

        // The remote value must split on ';' into exactly five numbers, otherwise nothing is
        // reported; an entry that is not a number makes parseFloat throw out of this method.
        String[] arr = RemoteConfigLibrary.getString("TaichitCPAThreshold").split(";");
        if (arr.length != 5) return;
        for (int i = 0; i < arr.length; i++) {
            float threshold = Float.parseFloat(arr[i]);
            // An event fires only on the crossing: thresholds 0.05;0.1;0.2;0.3;0.5 going from 0.08
            // to 0.11 fire index 1 only, so each tier is reported once per day.
            if (previousOneDayAdRevenue < threshold && currentOneDayAdRevenue >= threshold) {
                String constTag = null;
                switch (i) {
                    case 0:
                        constTag = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        constTag = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        constTag = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        constTag = "AdLTV_OneDay_Top20Percent";
                        break;
                    case 4:
                        constTag = "AdLTV_OneDay_Top10Percent";
                        break;
                    default:
                        break;
                }
                // Keys and values are each joined with ';' so the helper gets the currency USD and
                // the threshold as a pair.
                FirebaseAnalyticsLibrary.trackEvent3(constTag, FirebaseAnalyticsLibrary.currencyStr + ";" + FirebaseAnalyticsLibrary.valueStr, "USD" + ";" + threshold);
            }
        }
    }

    /**
     * Adds up revenue across sessions until it reaches 0.01, then reports the total and resets it
     * to 0; e.g. 4,000 micros per event gives 0.004, 0.008, then 0.012, which is reported.
     */
    public static void trackTaichiAc30(long valueMicros) {
        SharedPreferences sharedPreferences = mAppActivity.getSharedPreferences("taichiValueAc30", Context.MODE_PRIVATE);
        float cachedValueInCache = sharedPreferences.getFloat("TaichiTroasCache", 0f);
        float curValue = cachedValueInCache + valueMicros / 1000000f;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (curValue >= 0.01f) {
            FirebaseAnalyticsLibrary.trackEventTaichiAc30(curValue);
            FenvoTorLog.d("trackTaichiAc30", "trackTaichiAc30");

            editor.putFloat("TaichiTroasCache", 0f);
        } else {
            editor.putFloat("TaichiTroasCache", curValue);
        }
        editor.apply();
    }

    /**
     * Builds one Ad_Impression_Revenue bundle per paid event, holding the format, source, value in
     * currency units, unit id, source instance and precision.
     */
    public static void trackValueInTaichi(String adSdkType, String adUnitId, AdValue adValue, ResponseInfo responseInfo) {
        // 广告数据为空时不上报
        if (adValue == null || responseInfo == null) {
            FenvoTorLog.e("ederror", "no info");
            return;
        }

        Bundle adValueBundle = new Bundle();
        long micros = adValue.getValueMicros();                           //获取adValue的value值  微美元
        String currencyCode = adValue.getCurrencyCode();                  //获取货币code
        int precision = adValue.getPrecisionType();                        //获取 adValue后，value收益数据的准确度信息。
        String mediationAdapterClassName = responseInfo.getMediationAdapterClassName(); //获取adapter的类名；

        // The source name and the instance name both come from the adapter that served the ad.
        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();

        String sourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();

        adValueBundle.putString("ad_format", adSdkType);                                         //广告形式
        adValueBundle.putString("ad_source", loadedAdapterResponseInfo.getAdSourceName());             //获取广告平台 例如“admob”
        // Converted in double, e.g. 25,000 micros gives 0.025.
        adValueBundle.putDouble(FirebaseAnalyticsLibrary.valueStr, micros / 1000000.0);             //广告价值
        adValueBundle.putString(FirebaseAnalyticsLibrary.currencyStr, currencyCode);
        adValueBundle.putString("ad_unit_name", adUnitId);           //广告位id
        adValueBundle.putString("ad_platform", sourceInstanceName);             //广告源实例名
        adValueBundle.putInt("precisionType", precision);                                   //收益数据的准确度

        adValueBundle.putString("adNetwork", mediationAdapterClassName);  //获取后的adapter
        FirebaseAnalyticsLibrary.trackEventBundle("Ad_Impression_Revenue", adValueBundle);
    }
}
