/*
 * Acts as a mediation custom event for interstitial ads. requestInterstitialAd creates an
 * InterstitialAd for the given unit, stores the mediation listener in a field, attaches an
 * AdListener that logs and forwards each event, and then starts the load. showInterstitial
 * displays the ad only if that same object reports it has loaded, so it depends on an earlier
 * request. onDestroy drops the reference, and pause and resume are empty.
 */
package cn.fenvotor.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * 描述：使用自定义事件加载插页式广告
 */
public class WXRFull implements CustomEventInterstitial {
    /**
     * Null before the first request and after onDestroy, so showInterstitial checks it for null
     * before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * The anonymous listener reads this field through WXRFull.this, so a later request that
     * overwrites it also redirects events from the earlier ad.
     */
    private CustomEventInterstitialListener mEventInterstitialListener;

    @Override
    public void requestInterstitialAd(Context context,
                                      final CustomEventInterstitialListener mEventInterstitialListener,
                                      final String unit,
                                      MediationAdRequest mediationAdRequest, Bundle bundle) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unit);
        Log.i("Hello CustomFull", "unit: " + unit);
        // The parameter has the same name as the field and hides it, so the explicit this is
        // needed to store the listener.
        this.mEventInterstitialListener = mEventInterstitialListener;
        // The listener is attached before loadAd, so the load result is delivered to it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Hello CustomFull", "interstitialAd loaded ");
                WXRFull.this.mEventInterstitialListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Hello CustomFull", "interstitialAd failed code: " + errorCode);
                WXRFull.this.mEventInterstitialListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.i("Hello CustomFull", "interstitialAd opened ");
                WXRFull.this.mEventInterstitialListener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                Log.i("Hello CustomFull", "interstitialAd clicked ");
                WXRFull.this.mEventInterstitialListener.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Hello CustomFull", "interstitialAd leftApplication ");
                WXRFull.this.mEventInterstitialListener.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                Log.i("Hello CustomFull", "interstitialAd closed ");
                WXRFull.this.mEventInterstitialListener.onAdClosed();
            }
        });
        // Builds an empty request; the MediationAdRequest and bundle arguments are not read.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        if(interstitialAd!=null){
            // After the reference is cleared, any later showInterstitial call takes the not-loaded
            // branch.
            interstitialAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void showInterstitial() {
        String tips;
        // Both checks are needed. The field is null before a request or after onDestroy, and
        // isLoaded is false while loading is still in progress. In either case the method only
        // logs "Ad did not load".
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            tips = "interstitialAd show";
        }else {
            tips = "Ad did not load";
        }
        // Logs the outcome in both branches; the mediation listener hears nothing when the ad is
        // not shown.
        Log.i("Hello CustomFull", tips);
    }
}
