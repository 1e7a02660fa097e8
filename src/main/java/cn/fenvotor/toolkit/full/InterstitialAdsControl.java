/*
 * Forwards interstitial calls to an Admob implementation, but only after initAdmobAds has created
 * it; before that every call does nothing and isAdsLoaded returns false.
 */
package cn.fenvotor.toolkit.full;

import com.brasavia.PianoWhiteGo.AppActivity;

public class InterstitialAdsControl {
    private AdmobInterstitialAds mAdmobInterstitialLibrary;
    private boolean mIsAdmobInitialized = false;
    private boolean mIsIronsourceInitialized = false;
    private IInterstitialAds.InterstitialAdsListener mInterstitialListener;
    private AppActivity mActivity;
    public InterstitialAdsControl() {

    }

    /**
     * Each call builds a fresh library, dropping the secondary id and listener given to a previous
     * one.
     */
    public void initAdmobAds(AppActivity activity, String firstId){
        mActivity = activity;
        mIsAdmobInitialized = true;
        mAdmobInterstitialLibrary = new AdmobInterstitialAds();
        mAdmobInterstitialLibrary.init(activity, firstId);
    }

    public void addIronSourceAds(String userId, String appKey) {

    }

    /**
     * Ignored when called before initAdmobAds.
     */
    public void setAdmobSecondaryId(String secondaryId) {
        if (mIsAdmobInitialized) {
            mAdmobInterstitialLibrary.setSecondFullId(secondaryId);
        }

    }

    /**
     * The listener reaches the library only if init has already run; initAdmobAds does not pass on
     * a listener stored earlier, so call this after it.
     */
    public void setInterstitialListener(IInterstitialAds.InterstitialAdsListener listener) {

        mInterstitialListener = listener;
        if (mIsAdmobInitialized) {
            mAdmobInterstitialLibrary.setInterstitialAdsListener(listener);
        }

    }

    public void requestAds() {
        if (mIsAdmobInitialized) {
            mAdmobInterstitialLibrary.requestAds();
        }
    }

    public void onResume() {
        if (mIsAdmobInitialized) {
            mAdmobInterstitialLibrary.onResume();
        }
    }

    public void onPause() {
    }

    public boolean isAdsLoaded(){
        boolean isLoaded = false;
        if (mIsAdmobInitialized) {
            isLoaded = mAdmobInterstitialLibrary.isAdsLoaded();
        }
        return isLoaded;
    }

    public void showAds() {
        // Readiness is checked here before delegating, and showInterstitialAds checks again on the
        // UI thread.
        if (mIsAdmobInitialized && mAdmobInterstitialLibrary.isAdsLoaded()) {
            mAdmobInterstitialLibrary.showInterstitialAds();
        }
    }
}
