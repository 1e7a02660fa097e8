/*
 * Holds the shared state of one ad slot in a waterfall: its unit id, index, priority, whether it
 * is the guarantee ad, and flags for response, showing and completion. The request, show,
 * load-check and destroy methods here do nothing or return false, so a subclass supplies the real
 * behaviour and sets the protected fields itself.
 */
package cn.fenvotor.toolkit.waterfallad;

public class AdmobWaterfallAdBaseItem {

    protected boolean mIsGuaranteeAd = false;

    /**
     * Stays -1 until a subclass assigns the slot's position.
     */
    protected int mIndex = -1;

    /**
     * Default priority is Integer.MAX_VALUE as a float, so an item whose priority was never set
     * sits at that extreme of any ordering.
     */
    protected float mPriority = Integer.MAX_VALUE;

    protected String mAdUnitId = "";

    protected String mAdType = "baseAd";

    // 是否收到广告请求响应
    protected boolean mHasResponse = false;

    // 是否显示过广告
    protected boolean mHasShowed = false;

    // 是否显示完成
    protected boolean mHasShowCompleted = false;

    // 当前广告是否当作激励广告显示，默认是false
    protected boolean mShowAsRewardAd = false;


    public void destroy() {
    }

    public boolean isGuaranteeAd() {
        return mIsGuaranteeAd;
    }

    public int getIndex() {
        return mIndex;
    }

    public float getPriority() {
        return mPriority;
    }

    public String getAdUnitId(){
        return mAdUnitId;
    }

    public String getAdTypeStr() {
        return mAdType;
    }

    public boolean hasResponse() {
        return mHasResponse;
    }

    public boolean hasShowed() {
        return mHasShowed;
    }

    public boolean hasShowCompleted() {
        return mHasShowCompleted;
    }

    public void doShowAd() {
    }

    public void requestAd() {
    }

    /**
     * Without an override an item never counts as loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }


    public boolean IsShowAsRewardAd() {
        return mShowAsRewardAd;
    }

    public void setIsShowAsRewardAd(boolean isAsReward) {
        mShowAsRewardAd = isAsReward;
    }
}
