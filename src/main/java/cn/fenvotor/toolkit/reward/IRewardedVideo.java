package cn.fenvotor.toolkit.reward;

/**
 * Common contract for rewarded-video providers. Each show should end in onAdCanceled or
 * onAdViewed.
 */
public interface IRewardedVideo {

    /**
     * video listener's interface
     * 由于各个ad的回调不一致，这里做一下转交处理，来源各个ad的结果，最终走到如下三个回调方向
     * onAdLoaded为加载成功的回调，onAdCanceled为取消播放或播放不完整回调，onAdViewed为播放成功回调
     */
    interface RewardedListener{

        /**
         * called when media load callback is called
         */
        void onAdLoaded();

        /**
         * called when clicked link
         */
        void onAdClicked();

        /**
         * called when reward ad is canceled or not watched completely
         */
        void onAdCanceled();

        /**
         * called when reward user is watched suc
         */
        void onAdViewed();
    }

    void onActivityDestroy();

    void onActivityPause();

    void onActivityResume();

    /**
     * Callers should expect this to do nothing if an ad is loaded or loading.
     */
    void requestAds();                /* load ad media  */

    /**
     * Spelling is part of the interface, and implementations must keep this name.
     */
    void showReardedAd();            /* show reward-ad */

    boolean isRewardedAdLoaded();   /* is reward-video ad loaded */

    /**
     * set rewarded video listener
     *
     * @param rewardListener
     */
    void setRewardedListener(RewardedListener rewardListener);
}
