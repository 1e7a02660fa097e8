// Part of the Google Mobile Ads stand-in (no such class in the SDK): what a loaded interstitial or
// rewarded ad does when shown. It reports shown, an impression with its paid event, the reward for
// a rewarded ad, then dismissed, each on the main looper; a second show fails to show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;

public abstract class StandInFullScreenAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = StandInAdServer.responseInfo();
    private FullScreenContentCallback mCallback;
    private OnPaidEventListener mPaidListener;
    private boolean mShown = false;

    protected StandInFullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    /** Shows the ad; reward, when not null, runs after the impression. */
    protected void showAd(Activity activity, final Runnable reward) {
        if (mShown) {
            StandInAdServer.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                }
            });
            return;
        }
        mShown = true;
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "Full-screen ad shown: " + mAdUnitId);
                if (mCallback != null) {
                    mCallback.onAdShowedFullScreenContent();
                }
            }
        });
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (mPaidListener != null) {
                    mPaidListener.onPaidEvent(StandInAdServer.impressionValue());
                }
            }
        });
        if (reward != null) {
            StandInAdServer.post(reward);
        }
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "Full-screen ad dismissed: " + mAdUnitId);
                if (mCallback != null) {
                    mCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
