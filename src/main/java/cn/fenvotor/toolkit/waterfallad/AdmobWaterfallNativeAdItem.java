/*
 * Loads one AdMob native ad as a step in a waterfall and, when asked, shows it inside a host
 * FrameLayout with a five-second countdown before the return buttons can dismiss it. initData must
 * run first. requestAd then builds an AdLoader on the UI thread, and its callbacks store the ad,
 * record timing, traces and analytics, and report success or failure to the listener. showNative,
 * reached through doShowAd, inflates and attaches the view only after a successful load, and
 * hideNative hides it and reports the dismissal. destroy detaches and releases both the view and
 * the ad.
 */
package cn.fenvotor.toolkit.waterfallad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.FenvoTorLog;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.ThinkingAnalyticsLibrary;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.brasavia.PianoWhiteGo.AppActivity;
import com.brasavia.PianoWhiteGo.R;

import java.util.Date;

/**
 * Holds one native slot of the waterfall. The inherited index, priority, unit id and guarantee
 * flag are filled by initData, and the inherited response and show flags are set by the callbacks
 * below.
 */
public class AdmobWaterfallNativeAdItem extends AdmobWaterfallAdBaseItem {
    /**
     * Every public entry point returns early while this is null, so nothing loads or shows before
     * initData.
     */
    private AppActivity mAppActivity = null;
    private FrameLayout mFrameTarget = null;
    /**
     * Wall-clock milliseconds taken when a request starts; both load callbacks subtract it to get
     * the elapsed load time.
     */
    private long mLastLoadNativeAdTime = 0;
    private String TAG = "WaterfallAd";
    private String TraceKey = "req_water_fall_ad";
    /**
     * Called without a null check from the loader and UI callbacks, so initData must supply a
     * non-null listener.
     */
    private AdmobWaterfallAdListener mListener = null;

    /**
     * Set by onNativeAdLoaded and released by destroy; the paid-event callback reads this field
     * rather than its own parameter.
     */
    private NativeAd mNativeAd = null;
    /**
     * Non-null only once initNativeAdView has filled and attached a view, which is how showNative
     * chooses between onAdShow and onAdShowFail.
     */
    private NativeAdView mNativeAdView = null;
    /**
     * Shared by addBannerView and setVerticalGravity, so a gravity change also reaches the params
     * a shown view holds.
     */
    private FrameLayout.LayoutParams mNativeLayoutInfo = null;
    /**
     * 0 means bottom, 1 (the default) means centre, and any other value means top.
     */
    private int m_NativeGravityTag = 1;
    /**
     * Visibility applied when a view is attached; showNative sets it true and hideNative sets it
     * false.
     */
    private boolean m_NativeVisible = false;

    private TextView mNativeCountdownText = null;
    private Button mNativeReturnButton = null;
    private Button mNativeReturnButton2 = null;
    private ImageView mNativeReturnButtonBg = null;
    /**
     * Gate for the return-button clicks: cleared on each show and set when the countdown finishes.
     */
    private boolean mIsReturnNative = false;
    /**
     * Set only in onAdLoaded and never cleared here, so isAdLoaded stays true after destroy.
     */
    private boolean mIsLoaded = false;
    /**
     * Points at this item, so the anonymous callbacks can pass the item itself to the listener.
     */
    private AdmobWaterfallAdBaseItem mAdItem = null;

    /**
     * Applies the current gravity tag, attaches the view to the host and sets its visibility.
     * Exceptions are printed and swallowed, so the caller carries on either way.
     */
    private void addBannerView(NativeAdView adview) {
        try {
            if (mNativeLayoutInfo == null) {
                mNativeLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // Example: tag 0 gives bottom and horizontal centre, tag 1 gives centre, and tag 5
            // falls through to top and horizontal centre.
            if (m_NativeGravityTag == 0)
                mNativeLayoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            else if (m_NativeGravityTag == 1)
                mNativeLayoutInfo.gravity = Gravity.CENTER;
            else
                mNativeLayoutInfo.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            adview.setLayoutParams(mNativeLayoutInfo);
            mFrameTarget.addView(adview);

            // Following the flag means a view attached after hideNative has already run stays
            // gone.
            adview.setVisibility(m_NativeVisible ? View.VISIBLE : View.GONE);

            mFrameTarget.requestLayout();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs and tracks the request, then does the whole loader setup on the UI thread.
     */
    private void impRequestNativeAds() {
        if (mAppActivity == null) {
            return;
        }

        FenvoTorLog.i(TAG, "impRequestNativeAds");
        ThinkingAnalyticsLibrary.trackEventByName("ad_native_request");

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The trace is stopped by whichever load callback fires, with a state attribute of
                // fail or success.
                Trace reqAdTrace = FirebasePerformance.getInstance().newTrace(TraceKey);
                reqAdTrace.start();
                reqAdTrace.putAttribute("type", "native");
                reqAdTrace.putAttribute("index", mIndex + "");

                // Video assets start muted, and media of any aspect ratio is accepted.
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                final NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                        .build();

                final String curAdsUnitID = mAdUnitId;
                // Guarantee items get an extra marker in the log line, so they can be told apart
                // from regular waterfall steps.
                if(mIsGuaranteeAd) {
                    FenvoTorLog.i(TAG,"index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                }
                else {
                    FenvoTorLog.i(TAG,"index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID);
                }

                // Taken just before the loader is built, so the elapsed time covers building, the
                // request and the response.
                mLastLoadNativeAdTime = new Date().getTime();
                AdLoader adLoader = new AdLoader.Builder(mAppActivity, curAdsUnitID)
                        .withNativeAdOptions(adOptions)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                                FenvoTorLog.i(TAG, "Native Ads onUnifiedNativeAdLoaded!");

                                int loadAdIdx = mIndex;
                                FenvoTorLog.i(TAG, "loaded index=" + loadAdIdx);
                                mNativeAd = ad;
                                // Replaces the layout params with a fresh wrap-content object; its
                                // gravity is set later, when addBannerView attaches the view.
                                mNativeLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                                FenvoTorLog.i(TAG, "Native onAdClicked!!");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                String reason = "";
                                // Error codes other than these four leave the reason text unset,
                                // and it is logged and tracked that way.
                                switch (loadAdError.getCode()) {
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
                                }
                                // Example: a failure 2500 ms after the request is logged as Time =
                                // 2.5 seconds.
                                long time = new Date().getTime() - mLastLoadNativeAdTime;
                                FenvoTorLog.e(TAG,"Native Ads Faild->reason:" + reason + " Time = " + (time / 1000f));
                                ThinkingAnalyticsLibrary.trackEventByNameAndList("ad_native_request_fail", "error_message", reason);

                                reqAdTrace.putAttribute("state", "fail");
                                reqAdTrace.stop();

                                // Marks the response before notifying, so the listener sees this
                                // item as answered when it moves on in the waterfall.
                                mHasResponse = true;
                                mListener.onAdLoadError(loadAdError, mAdItem, time);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                FenvoTorLog.i(TAG, "Native Ads onAdLoaded!");
                                long time = new Date().getTime() - mLastLoadNativeAdTime;
                                FenvoTorLog.i(TAG, "Native onAdLoaded !!  Time = " + (time / 1000f));
                                ThinkingAnalyticsLibrary.trackEventByName("ad_native_request_success");

                                Bundle bundle = new Bundle();
                                bundle.putString("TYPE", "NATIVE");
                                // The analytics event carries the ad type, the container's
                                // low-memory flag and this item's index.
                                bundle.putBoolean("LOW_MEM", AdmobWaterfallContainer.isLowMemoryDevice());
                                bundle.putInt("INDEX", getIndex());
                                FirebaseAnalyticsLibrary.trackEventBundle("AD_LOADED", bundle);

                                reqAdTrace.putAttribute("state", "success");
                                reqAdTrace.stop();

                                // Set before the listener runs, so the listener can call
                                // showNative at once and pass the isNativeAdLoaded check.
                                mIsLoaded = true;
                                mHasResponse = true;
                                mListener.onAdLoaded(mAdItem, time);
                            }
                        })
                        .build();

                // A default request with no extra targeting; the results arrive only through the
                // callbacks above.
                adLoader.loadAd(new AdRequest.Builder().build());
                FenvoTorLog.i(TAG, "requestNativeAds!");
            }
        });
    }

    /**
     * Inflates without attaching to the host (false), so addBannerView can attach the view with
     * its own gravity params.
     */
    private void initNativeAdView(NativeAd nativead) {
        try {
            NativeAdView adview = (NativeAdView) mAppActivity.getLayoutInflater()
                    .inflate(R.layout.ad_unified, mFrameTarget, false);

            final String curAdsUnitID = mAdUnitId;

            // Reports impression revenue with the captured unit id and the response info of the
            // stored ad.
            nativead.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    FenvoTorLog.i(TAG, "native onPaidEvent");
                    AdmobLibrary.onMyPaidEvent("native_ad_impression", "native_ad", adValue,
                            curAdsUnitID, mNativeAd.getResponseInfo());
                }
            });

            populateNativeAdView(nativead, adview);
            addBannerView(adview);
            // Set only once the view is filled and attached, so a failure above is reported as a
            // failed show.
            mNativeAdView = adview;

            // The countdown label is left visible, while both return buttons and their background
            // start gone until the countdown ends.
            mNativeCountdownText = adview.findViewById(R.id.ad_countdown);
            mNativeReturnButtonBg = adview.findViewById(R.id.return_button_bg);
            mNativeReturnButtonBg.setVisibility(View.GONE);
            mNativeReturnButton = adview.findViewById(R.id.returnButton);
            mNativeReturnButton.setVisibility(View.GONE);
            mNativeReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks during the first five seconds are ignored; after that, either button
                    // hides the ad and reports a dismissal.
                    if(!mIsReturnNative) {
                        return;
                    }
                    FenvoTorLog.i(TAG, "return button onClick");
                    hideNative();
                }
            });

            mNativeReturnButton2 = adview.findViewById(R.id.returnButton2);
            mNativeReturnButton2.setVisibility(View.GONE);
            mNativeReturnButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!mIsReturnNative) {
                        return;
                    }
                    FenvoTorLog.i(TAG, "return button onClick");
                    hideNative();
                }
            });
        } catch (Exception ex) {
            // If an exception is thrown before mNativeAdView is assigned, the field stays null and
            // showNative reports a failed show.
            FenvoTorLog.i(TAG, "onNativeAdLoaded layout exception=" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Registers each asset view with the ad view and then fills it. A missing body or call to
     * action is made invisible, so it keeps its space, while a missing icon is set to gone.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered and filled, so the ad is bound to the
        // finished views.
        adView.setNativeAd(nativeAd);

        // The video callback only logs the end of playback; it does not change any state.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    FenvoTorLog.i(TAG, "Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            FenvoTorLog.i(TAG, "Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Runs five seconds with one-second ticks. Example: a tick at 4999 ms shows 4 + 1 = "5s", and
     * one at 999 ms shows "1s".
     */
    private void startCountdown() {
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if(mNativeCountdownText != null) {
                    mNativeCountdownText.setText(millisUntilFinished / 1000 + 1 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Each view is read into a local and null-checked, because the timer can finish
                // after destroy has cleared the view.
                final TextView countdownLabel = mNativeCountdownText;
                final Button buttonLabel = mNativeReturnButton;
                final Button buttonLabel2 = mNativeReturnButton2;
                final ImageView imageView = mNativeReturnButtonBg;

                if(countdownLabel != null) {
                    countdownLabel.setVisibility(View.GONE);
                }

                if(buttonLabel != null) {
                    buttonLabel.setVisibility(View.VISIBLE);
                }

                if(buttonLabel2 != null) {
                    buttonLabel2.setVisibility(View.VISIBLE);
                }

                if(imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }

                // Only after this do the return-button listeners act on clicks.
                mIsReturnNative = true;
            }
        };

        countDownTimer.start();
    }

    @Override
    public void destroy() {
        if(mNativeAdView != null) {
            mFrameTarget.removeView(mNativeAdView);
            mNativeAdView.destroy();
            mNativeAdView = null;
        }

        if(mNativeAd != null) {
            mNativeAd.setOnPaidEventListener(null);
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void doShowAd() {
        if (mAppActivity == null) {
            return;
        }
        FenvoTorLog.i(TAG, "doShowAd");
        showNative();
    }

    /**
     * Returns 0 when no view exists, and also while the view has not yet been laid out.
     */
    public float getNativeHeight() {
        if(mNativeAdView != null) {
            int height = mNativeAdView.getHeight();
            FenvoTorLog.i(TAG, "getNativeHeight = " + height);
            return height;
        }
        else {
            return 0;
        }
    }

    /**
     * The flag is cleared at once so a later attach stays hidden. The UI-thread part marks the
     * show completed and notifies onAdDismiss even when no view exists.
     */
    public void hideNative() {
        m_NativeVisible = false;

        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout frameLayout = mNativeAdView;
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.GONE);
                        FenvoTorLog.i(TAG, "hide native!");
                    }

                    mHasShowCompleted = true;
                    mListener.onAdDismiss(mAdItem);
                }
            });
        }
    }

    /**
     * Must be called before requestAd or showNative; it stores the host frame and the listener
     * that every callback depends on.
     */
    public void initData(AppActivity appActivity, boolean isGuaranteeAd, int index, float priority,
                         String adUnitId, FrameLayout frameLayout, AdmobWaterfallAdListener listener) {
        mAppActivity = appActivity;
        mIsGuaranteeAd = isGuaranteeAd;
        mIndex = index;
        mPriority = priority;
        mAdUnitId = adUnitId;
        mFrameTarget = frameLayout;
        mListener = listener;

        // Fixes the inherited ad type to nativeAd and makes this item the one handed to the
        // listener.
        mAdType = "nativeAd";
        mAdItem = this;
    }

    @Override
    public boolean isAdLoaded() {
        return isNativeAdLoaded();
    }

    public boolean isNativeAdLoaded() {
        return mIsLoaded;
    }

    @Override
    public void requestAd() {
        if (mAppActivity == null) {
            return;
        }
        FenvoTorLog.i(TAG, "requestAd");
        impRequestNativeAds();
    }

    /**
     * Stores the tag right away so the next addBannerView uses it, and moves an already shown view
     * on the UI thread.
     */
    public void setVerticalGravity(final int gravityTag) {
        m_NativeGravityTag = gravityTag;
        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Snapshots are taken on the UI thread, so a destroy that ran earlier on that
                    // thread is seen as null.
                    NativeAdView adview = mNativeAdView;
                    FrameLayout.LayoutParams layoutInfo = mNativeLayoutInfo;

                    if (adview != null) {
                        // A fallback params object built here is applied only to the view and is
                        // not stored back into mNativeLayoutInfo.
                        if (layoutInfo == null)
                            layoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        // This changes the gravity on the params object the view already holds
                        // and applies it again, so the shown view moves. The same tag is applied
                        // again by addBannerView on the next show.
                        if (m_NativeGravityTag == 0)
                            layoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        else if (m_NativeGravityTag == 1)
                            layoutInfo.gravity = Gravity.CENTER;
                        else
                            layoutInfo.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        adview.setLayoutParams(layoutInfo);
                    }
                }
            });
        }
    }

    /**
     * mHasShowed is set whether or not a load succeeded. When the ad is not loaded, the failure is
     * reported on the calling thread instead of the UI thread.
     */
    public void showNative() {
        if (mAppActivity == null) {
            return;
        }

        mHasShowed = true;
        FenvoTorLog.i(TAG, "showNative");
        if (isNativeAdLoaded()) {
            m_NativeVisible = true;
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each show inflates and attaches a new view for the stored ad.
                    initNativeAdView(mNativeAd);
                    FrameLayout frameLayout = mNativeAdView;
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.VISIBLE);
                        FenvoTorLog.i(TAG, "show native!");
                        ThinkingAnalyticsLibrary.trackEventByName("ad_native_show_success");
                        // Clears the click gate before the countdown starts, so the return buttons
                        // stay inert for another five seconds.
                        mIsReturnNative = false;
                        startCountdown();

                        mListener.onAdShow(mAdItem);
                    }
                    else {
                        mHasShowCompleted = true;
                        mListener.onAdShowFail(null, mAdItem);
                    }
                }
            });
        } else {
            // The not-loaded path marks the show completed and reports onAdShowFail with no error
            // object.
            FenvoTorLog.i(TAG, "no full ad");
            mHasShowCompleted = true;
            mListener.onAdShowFail(null, mAdItem);
        }
    }
}
