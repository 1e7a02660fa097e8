/*
 * Contract for an interstitial provider: request, report readiness, show, follow lifecycle, and
 * tell a listener when an ad closes.
 */
package cn.fenvotor.toolkit.full;

public interface IInterstitialAds {

    public interface InterstitialAdsListener {
        void onAdClosed();
    }
    void setInterstitialAdsListener(InterstitialAdsListener listener);
    void requestAds();
    void onResume();
    void onPause();
    void showInterstitialAds();
    boolean isAdsLoaded();

}
