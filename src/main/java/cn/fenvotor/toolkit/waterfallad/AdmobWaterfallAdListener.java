/*
 * Callbacks through which an ad item reports load and show outcomes to its owner, each passing the
 * item so one listener can serve several items.
 */
package cn.fenvotor.toolkit.waterfallad;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public interface AdmobWaterfallAdListener {
    /**
     * Unlike onAdLoadError, this takes no SDK error object.
     */
    public void onAdTryLoadError(AdmobWaterfallAdBaseItem admobAdItem);
    public void onAdLoaded(AdmobWaterfallAdBaseItem admobAdItem, long loadTime);
    public void onAdLoadError(LoadAdError error, AdmobWaterfallAdBaseItem admobAdItem, long loadTime);

    public void onAdTryShowFail(AdmobWaterfallAdBaseItem admobAdItem);
    public void onAdShow(AdmobWaterfallAdBaseItem admobAdItem);
    public void onAdShowFail(AdError error, AdmobWaterfallAdBaseItem admobAdItem);
    public void onAdDismiss(AdmobWaterfallAdBaseItem admobAdItem);
}
