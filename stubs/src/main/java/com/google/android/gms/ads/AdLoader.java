// Stand-in for Google Mobile Ads' AdLoader: loads a native ad as StandInAdServer decides, then
// hands it to the native ad listener and tells the ad listener, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Builds from the Builder's context, unit id and listeners, then reports each load on the main
 * looper.
 */
public class AdLoader {
    private final Context mContext;
    private final String mAdUnitId;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdListener;
    private final AdListener mAdListener;

    AdLoader(Builder builder) {
        mContext = builder.mContext;
        mAdUnitId = builder.mAdUnitId;
        mNativeAdListener = builder.mNativeAdListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * The AdRequest is ignored, so a load fills or fails only on StandInAdServer's unit-id and
     * connectivity checks.
     */
    public void loadAd(AdRequest adRequest) {
        final LoadAdError error = StandInAdServer.loadError(mContext, mAdUnitId);
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                if (mNativeAdListener != null) {
                    mNativeAdListener.onNativeAdLoaded(new NativeAd(mAdUnitId, StandInAdServer.responseInfo()));
                }
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final Context mContext;
        private final String mAdUnitId;
        private NativeAd.OnNativeAdLoadedListener mNativeAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        /**
         * This stub drops the options, unlike the SDK, which applies them to the native ads it
         * requests.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
