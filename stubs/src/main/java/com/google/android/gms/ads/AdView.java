// Stand-in for Google Mobile Ads' AdView: a banner. loadAd loads as StandInAdServer decides; a
// loaded banner makes an impression with its paid event. Events come on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner that, once filled, shows a text label, reports that it loaded and then makes one paid
 * event.
 */
public final class AdView extends FrameLayout {
    private String mAdUnitId = "";
    private AdSize mAdSize;
    private AdListener mAdListener;
    private OnPaidEventListener mPaidListener;
    private ResponseInfo mResponseInfo;
    private boolean mDestroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    /**
     * Unlike the SDK, which throws IllegalStateException when the ad size is unset, this stub
     * never checks the size.
     */
    public void loadAd(AdRequest adRequest) {
        final LoadAdError error = StandInAdServer.loadError(getContext(), mAdUnitId);
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (error != null) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                mResponseInfo = StandInAdServer.responseInfo();
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText("Ad " + mAdUnitId);
                addView(content);
                Log.i("Ads", "Banner loaded: " + mAdUnitId + " " + mAdSize);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
                if (mPaidListener != null) {
                    mPaidListener.onPaidEvent(StandInAdServer.impressionValue());
                }
            }
        });
    }

    /**
     * Empty here, unlike the SDK, where pause halts the banner's work until resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
