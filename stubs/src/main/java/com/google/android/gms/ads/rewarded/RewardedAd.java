// Stand-in for Google Mobile Ads' RewardedAd: loads as StandInAdServer decides and shows as
// StandInFullScreenAd does, granting its reward after the impression.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * The AdRequest is ignored in this stub, while the library sends it along with the ad request.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        final LoadAdError error = StandInAdServer.loadError(context, adUnitId);
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        showAd(activity, new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "Reward earned: " + getAdUnitId());
                // The reward granted here carries no amount or type, while the library's
                // RewardItem reports both through getAmount and getType.
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
