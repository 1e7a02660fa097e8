// Stand-in for Google Mobile Ads' NativeAd: a loaded native ad's assets. Its impression, with the
// paid event, is made when a NativeAdView takes it.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.VideoController;

/**
 * Holds fixed assets and makes at most one paid event, which destroy prevents if it comes first.
 */
public class NativeAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;
    private final VideoController mVideoController = new VideoController();
    private OnPaidEventListener mPaidListener;
    private boolean mImpressionMade = false;
    private boolean mDestroyed = false;

    public NativeAd(String adUnitId, ResponseInfo responseInfo) {
        mAdUnitId = adUnitId;
        mResponseInfo = responseInfo;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /**
     * Headline, body, call to action and icon are fixed values here, not the assets the SDK's
     * server returns.
     */
    public String getHeadline() {
        return "Ad " + mAdUnitId;
    }

    public String getBody() {
        return "A native ad served by the stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }
        };
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public VideoController getVideoController() {
                return mVideoController;
            }

            @Override
            public boolean hasVideoContent() {
                // Always false here, so the VideoController's callbacks are never called.
                return false;
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public void destroy() {
        mDestroyed = true;
    }

    /** The first time a view shows this ad: one impression, reported on the main looper. */
    void makeImpression() {
        if (mImpressionMade || mDestroyed) {
            return;
        }
        mImpressionMade = true;
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (mPaidListener != null) {
                    mPaidListener.onPaidEvent(StandInAdServer.impressionValue());
                }
            }
        });
    }
}
