/*
 * Serves as a mediation custom event that loads a Google Mobile Ads banner for a given ad unit and
 * size, then hands the loaded view back through the supplied listener. requestBannerAd builds the
 * AdView, starts loading, and attaches an AdListener that relays each banner event to the
 * mediation listener. onDestroy releases the view held in the shared field, and pause and resume
 * do nothing.
 */
package cn.fenvotor.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * 描述：使用自定义事件加载横幅广告
 */
public class WXRBanner implements CustomEventBanner {

    /**
     * Set by each requestBannerAd call and read by onDestroy. A second request replaces the
     * reference without destroying the earlier view.
     */
    private AdView bannerView;

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener customEventBannerListener,
                                String adUnitId, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle serverParameters) {
        bannerView = new AdView(context);
        bannerView.setAdUnitId(adUnitId);
        // Copies the width and height into a new AdSize instead of passing the given object on.
        bannerView.setAdSize(new AdSize(adSize.getWidth(), adSize.getHeight()));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
        Log.e("Hello CustomBanner", "requestBannerAd: " + adUnitId);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Passes the same AdView stored in the field, which is the view mediation then
                // displays.
                customEventBannerListener.onAdLoaded(bannerView);
                Log.i("Hello CustomBanner", "banner onAdLoaded ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                customEventBannerListener.onAdFailedToLoad(errorCode);
                Log.i("Hello CustomBanner", "banner onAdFailedToLoad : " + errorCode);
            }

            @Override
            public void onAdOpened() {
                customEventBannerListener.onAdOpened();
                Log.i("Hello CustomBanner", "banner onAdOpened ");
            }

            @Override
            public void onAdClosed() {
                customEventBannerListener.onAdClosed();
                Log.i("Hello CustomBanner", "banner onAdClosed ");
            }

            @Override
            public void onAdLeftApplication() {
                // Relays the event without logging it, unlike the other handlers.
                customEventBannerListener.onAdLeftApplication();
            }
        };
        bannerView.setAdListener(adListener);
    }

    @Override
    public void onDestroy() {
        // The field is still null when no request has run, so destroy is skipped in that case.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
