// Stand-in for Google Mobile Ads' InterstitialAd: loads as StandInAdServer decides and shows as
// StandInFullScreenAd does.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

/**
 * Ignores the AdRequest, so whether an ad loads rests only on StandInAdServer's checks.
 */
public class InterstitialAd extends StandInFullScreenAd {

    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        final LoadAdError error = StandInAdServer.loadError(context, adUnitId);
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
