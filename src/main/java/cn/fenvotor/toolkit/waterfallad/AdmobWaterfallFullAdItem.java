/*
 * Wraps one Google Mobile Ads interstitial as a waterfall item. initData must run first; without
 * an activity, requestAd and doShowAd return at once. requestAd moves to the UI thread, starts a
 * Firebase Performance trace and calls InterstitialAd.load; the load callback stores the ad, marks
 * it loaded and responded, logs an analytics event and tells the listener, then attaches
 * paid-event and full-screen callbacks that report impressions, shows, show failures and
 * dismissal. doShowAd also runs on the UI thread, marks the item shown and either shows the stored
 * ad or reports a try-show failure. Failures set the response or completion flag before the
 * listener hears of them.
 */
package cn.fenvotor.toolkit.waterfallad;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.FenvoTorLog;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Date;

public class AdmobWaterfallFullAdItem extends AdmobWaterfallAdBaseItem {

    /**
     * Supplies the UI thread, runOnGLThread and the context for loading and showing; null until
     * initData.
     */
    private AppActivity mAppActivity = null;
    /**
     * Wall-clock millis at the latest load call; each load callback subtracts it to get loadTime.
     */
    private long mLastLoadFullAdTime = 0;

    private String TAG = "WaterfallAd";
    private String TraceKey = "req_water_fall_ad";

    // 广告加载完成事件监听
    private AdmobWaterfallAdListener mListener = null;

    /**
     * The loaded ad, set in onAdLoaded and cleared by destroy; doShowFullAd treats null as nothing
     * to show.
     */
    private InterstitialAd mInterstitialAd = null;

    // 广告是否已加载
    private boolean mIsLoaded  = false;
    // 每个AdmobWaterfallAdBaseItem的子类对象应该保存一个对当前item的引用
    private AdmobWaterfallAdBaseItem mAdItem = null;

    /**
     * Must be called before requestAd or doShowAd, since it sets every field those paths read,
     * including the listener each callback invokes. mAdItem is pointed at this so the anonymous
     * Runnable and ad callbacks, where this means the anonymous object, can still hand the item
     * itself to the listener.
     */
    public void initData(AppActivity appActivity, boolean isGuaranteeAd, int index, float priority,
                         String adsUnitID, AdmobWaterfallAdListener listener) {

        mAppActivity = appActivity;
        mIsGuaranteeAd = isGuaranteeAd;
        mIndex = index;
        mPriority = priority;
        mAdUnitId = adsUnitID;
        mListener = listener;

        mAdType = "fullAd";
        mAdItem = this;
    }

    @Override
    public void destroy() {
        // Detaches both SDK callbacks before dropping the ad, so a later paid, dismiss or show
        // event from that ad no longer reaches this item or its listener.
        if (mInterstitialAd != null) {
            mInterstitialAd.setOnPaidEventListener(null);
            mInterstitialAd.setFullScreenContentCallback(null);
            mInterstitialAd = null;
        }
    }

    @Override
    public void doShowAd() {
        // Without initData the call is ignored and no listener callback fires.
        if(null == mAppActivity)
            return;
        FenvoTorLog.i(TAG, "doShowAd");
        doShowFullAd();
    }

    @Override
    public void requestAd() {
        if(null == mAppActivity)
            return;
        FenvoTorLog.i(TAG, "requestAd");
        impRequestFullAd();
    }

    @Override
    public boolean isAdLoaded() {
        return isFullAdLoaded();
    }

    public boolean isFullAdLoaded() {
        return mIsLoaded;
    }

    public void doShowFullAd() {
        if(null == mAppActivity)
            return;
        // Showing happens on the UI thread; listener notifications for a failed attempt are posted
        // back through runOnGLThread.
        mAppActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set before the null check, so an attempt that fails still counts as shown.
                mHasShowed = true;

                if (mInterstitialAd != null) {
                    try {
                        FenvoTorLog.i(TAG, "showFullAds!");
                        FenvoTorLog.i(TAG, "showFullAds! hasShowed="+hasShowed());
                        // On success the outcome arrives later through the
                        // FullScreenContentCallback attached in onAdLoaded, not here.
                        mInterstitialAd.show(mAppActivity);
                    } catch (Exception e) {
                        FenvoTorLog.i(TAG, "doShowFullAd show exception e="+e.getMessage());
                        e.printStackTrace();
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Completion is flagged before the listener runs, so the listener
                                // already sees this item as finished.
                                mHasShowCompleted = true;
                                mListener.onAdTryShowFail(mAdItem);
                            }
                        });
                    }
                } else {
                    // No ad was loaded or destroy cleared it; a try-show failure is reported
                    // without an SDK error.
                    FenvoTorLog.i(TAG, "showFullAds Fail!");
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            mHasShowCompleted = true;
                            mListener.onAdTryShowFail(mAdItem);
                        }
                    });
                }
            }
        });
    }

    private void impRequestFullAd() {
        if (null == mAppActivity)
            return;
        FenvoTorLog.i(TAG, "impRequestFullAd");

        // The whole request, including the trace, runs on the UI thread.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One trace per request; every outcome path below sets a state attribute of
                // success or fail and stops it.
                final Trace reqAdTrace = FirebasePerformance.getInstance().newTrace(TraceKey);
                reqAdTrace.start();
                reqAdTrace.putAttribute("type", "inter");
                // Guarantee ads record the fixed index -10 instead of their position, keeping them
                // apart from ordered items in the trace.
                if (mIsGuaranteeAd == true) {
                    reqAdTrace.putAttribute("index", Integer.toString(-10));
                } else {
                    reqAdTrace.putAttribute("index", Integer.toString(mIndex));
                }

                try {
                    String curAdsUnitID = mAdUnitId;
                    if (mIsGuaranteeAd == true) {
                        FenvoTorLog.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                    } else {
                        FenvoTorLog.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID);
                    }

                    // Stamped just before the request is built, so loadTime spans from here to
                    // whichever load callback fires; e.g. a callback 2500 ms later logs Time =
                    // 2.5.
                    mLastLoadFullAdTime = (new Date()).getTime();

                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Asynchronous: this returns at once and one of the two callbacks below later
                    // reports the result.
                    InterstitialAd.load(mAppActivity, curAdsUnitID,
                            adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError error) {

                                    String reason = "??????";
                                    int code = error.getCode();
                                    // Maps the four known AdRequest error codes to readable text
                                    // for the log only; any other code keeps the initial value,
                                    // and the listener still receives the full error.
                                    switch (code) {
                                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                            reason = "Internal error";
                                            break;

                                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                            reason = "Invalid request";
                                            break;

                                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                            reason = "Network Error";
                                            break;

                                        case AdRequest.ERROR_CODE_NO_FILL:
                                            reason = "No fill";
                                            break;
                                        default:
                                            break;
                                    }
                                    long loadTime = (new Date()).getTime() - mLastLoadFullAdTime;
                                    FenvoTorLog.e(TAG, "full onAdFailedToLoad->reason:" + reason
                                            + " Time = " + 1.0f * loadTime / 1000);

                                    reqAdTrace.putAttribute("state", "fail");
                                    reqAdTrace.stop();
                                    // A failed load still counts as a response, but mIsLoaded
                                    // stays false.
                                    mHasResponse = true;
                                    mListener.onAdLoadError(error, mAdItem, loadTime);
                                }

                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    FenvoTorLog.i(TAG, " FullAds onAdLoaded !");
                                    int curIndex = mIndex;
                                    FenvoTorLog.i(TAG, "loaded index=" + curIndex);
                                    mInterstitialAd = ad;

                                    long loadTime = (new Date()).getTime() - mLastLoadFullAdTime;
                                    FenvoTorLog.i(TAG, "Full onAdLoaded !!  Time = " + 1.0f * loadTime / 1000);

                                    Bundle b = new Bundle();
                                    b.putString("TYPE", "INTER");
                                    // The event records ad type, the container's low-memory check
                                    // and this item's index.
                                    b.putBoolean("LOW_MEM", AdmobWaterfallContainer.isLowMemoryDevice());
                                    b.putInt("INDEX", getIndex());
                                    FirebaseAnalyticsLibrary.trackEventBundle("AD_LOADED", b);

                                    reqAdTrace.putAttribute("state", "success");
                                    reqAdTrace.stop();
                                    // Both flags are set before the listener runs, so it sees the
                                    // item as loaded and responded.
                                    mIsLoaded = true;
                                    mHasResponse = true;
                                    mListener.onAdLoaded(mAdItem, loadTime);

                                    // Callbacks are attached only after a successful load; each
                                    // paid impression is forwarded to AdmobLibrary with the unit
                                    // id and response info of the stored ad.
                                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            FenvoTorLog.i(TAG, "full onPaidEvent");
                                            AdmobLibrary.onMyPaidEvent("full_ad_impression", "inter",
                                                    adValue, mInterstitialAd.getAdUnitId(), mInterstitialAd.getResponseInfo());
                                        }
                                    });

                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            FenvoTorLog.i(TAG, "The FullAds Dismissed!");
                                            // Dismissal and show failure both end the item's show,
                                            // so each sets mHasShowCompleted before notifying.
                                            mHasShowCompleted = true;
                                            mListener.onAdDismiss(mAdItem);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            FenvoTorLog.i(TAG, "The FullAds Failed To Show!");
                                            mHasShowCompleted = true;
                                            mListener.onAdShowFail(adError, mAdItem);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            FenvoTorLog.i(TAG, "The FullAds Was Shown!");
                                            // Showing does not complete the item; completion waits
                                            // for dismissal or a show failure.
                                            mListener.onAdShow(mAdItem);
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    // A synchronous failure while building or starting the request ends the trace
                    // as failed and reports onAdTryLoadError, which carries no SDK error.
                    FenvoTorLog.i(TAG, "impRequestFullAd run exception e=" + e.getMessage());
                    e.printStackTrace();

                    reqAdTrace.putAttribute("state", "fail");
                    reqAdTrace.stop();
                    mHasResponse = true;
                    mListener.onAdTryLoadError(mAdItem);
                }
            }
        });
    }

}
