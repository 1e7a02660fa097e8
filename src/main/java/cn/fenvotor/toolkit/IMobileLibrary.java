/*
 * Declares the contract for an ad provider covering banner, full-screen and rewarded ads, plus the
 * resume, pause and destroy hooks the host forwards. Ad events come back through the
 * MobileListener passed to setMobileListener.
 */
package cn.fenvotor.toolkit;

public interface IMobileLibrary {
    interface MobileListener {

        void interstitialClosed();

        void interstitialClickClosed();

        void rewardedAdViewed();

        void rewardedAdCanceled();

        void rewardedAdLoadedFinish();

        void bannerShow();
    }

    public void setMobileListener(MobileListener listener);

    public void requestBannerAds();

    public void doShowFullAd();

    public void requestFullAds();

    public void setBannerVisible(boolean visible);

    public float getBannerHeight();

    public void setBannerIsTop(boolean isTop);

    public boolean getBannerIsTop();

    public void requestRewardedAds();

    public void showRewardedAd(String adName);

    public boolean isRewardedAdLoaded();

    public boolean isFullAdLoaded();

    // For lifecycle
    public void onResume();

    public void onPause();

    public void onDestroy();
}
