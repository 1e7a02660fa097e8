/*
 * Adapts the Google Mobile Ads RewardedAd to the mediation Adapter API, acting both as the adapter
 * and as the MediationRewardedAd handed back to mediation. initialize requires an Activity context
 * and at least one rewarded configuration, and reports the outcome through its callback.
 * loadRewardedAd stores the load callback, creates a RewardedAd for the unit read from the server
 * parameters, and loads it with adLoadCallback. On success, that callback's onSuccess returns the
 * rewarded callback that is kept for later events. showAd then shows the ad with
 * rewardedAdCallback, whose handlers forward show, reward and close events to the kept callback,
 * so a successful load must come before show.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：使用自定义事件加载用于激励视频广告
 */
public class WXRVideo extends Adapter implements MediationRewardedAd {

    /**
     * Key under which the server parameters bundle holds the ad unit ID; it is read both in
     * initialize and in loadRewardedAd.
     */
    private static final String SAMPLE_AD_UNIT_KEY = "parameter";

    /**
     * Holds the callback from the most recent initialize call that got past the Activity check. It
     * is stored after the outcome has been reported.
     */
    private InitializationCompleteCallback initializationCallback;

    /**
     * Replaced on every loadRewardedAd call. The load callback and showAd both read it through the
     * enclosing instance.
     */
    private RewardedAd rewardedAd;
    /**
     * Set at the start of each load and used once by adLoadCallback to report success or failure.
     */
    private MediationAdLoadCallback mediationAdLoadCallback;
    /**
     * Null until onSuccess returns it; every handler in rewardedAdCallback dereferences it.
     */
    private MediationRewardedAdCallback mediationRewardedAdCallback;

    /**
     * "2.09.0" splits into three parts, ["2", "09", "0"], giving 2.9.0. Fewer than three parts
     * return 0.0.0.
     */
    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = "2.09.0";
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        }

        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "2.09.0.0";
        String[] splits = versionString.split("\\.");

        // A string with fewer than four parts falls back to 0.0.0.
        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]) * 100 + Integer.parseInt(splits[3]);
            return new VersionInfo(major, minor, micro);
        }

        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCallback, List<MediationConfiguration> mediationConfigurations) {
        // A non-Activity context fails here and returns before any configuration is read, and the
        // callback is not stored.
        if (!(context instanceof Activity)) {
            initializationCallback.onInitializationFailed(
                    "Sample SDK requires an Activity context to initialize");
            return;
        }

        // Collect the list of ad unit IDs that correspond to rewarded ads.
        List<String> rewardedAdUnits = new ArrayList<>();
        // Only configurations in REWARDED format add their unit string. Bundle.getString returns
        // null for a missing key, and that null is still added and counts toward a non-empty list.
        for (MediationConfiguration configuration : mediationConfigurations) {
            if (configuration.getFormat() == AdFormat.REWARDED) {
                Bundle serverParameters = configuration.getServerParameters();
                rewardedAdUnits.add(serverParameters.getString(SAMPLE_AD_UNIT_KEY));
            }
        }

        // Reports failure when no rewarded configuration was found, success otherwise. The
        // callback is stored afterwards either way.
        if (rewardedAdUnits.isEmpty()) {
            initializationCallback.onInitializationFailed(
                    "Sample SDK requires an Activity context to initialize");
        } else {
            initializationCallback.onInitializationSucceeded();
        }

        this.initializationCallback = initializationCallback;
    }

    @Override
    public void loadRewardedAd(
            MediationRewardedAdConfiguration adConfiguration,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback
    ) {
        // Kept in a field because the load result arrives later, on adLoadCallback.
        mediationAdLoadCallback = callback;
        Bundle serverParameters = adConfiguration.getServerParameters();

        final String adUnit = serverParameters.getString(SAMPLE_AD_UNIT_KEY);
        final Context context = adConfiguration.getContext();

        // Each request builds a new RewardedAd and drops the previous reference. The context comes
        // from the ad configuration, not from initialize.
        rewardedAd = new RewardedAd(context, adUnit);
        // adLoadCallback is a field initializer, so it already exists by the time any load runs.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        Log.e("Hello CustomRewarded","loadAd rewarded adUnit:" + adUnit + "context = " + context);
    }

    public RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Reports success only when isLoaded is true; otherwise neither onSuccess nor
            // onFailure is called.
            if (rewardedAd.isLoaded()) {
                Log.e("Hello CustomRewarded","onRewardedAdLoaded");
                // onSuccess receives this adapter as the MediationRewardedAd, so mediation later
                // calls showAd here. Its return value is cast and kept for show-time events.
                mediationRewardedAdCallback = (MediationRewardedAdCallback) mediationAdLoadCallback.onSuccess(WXRVideo.this);
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Log.e("Hello CustomRewarded","On Rewarded Video Ad Failed To Load:" + errorCode);
            // The integer code is passed as its decimal string; for example, 3 becomes "3".
            mediationAdLoadCallback.onFailure(String.valueOf(errorCode));
        }
    };

    /**
     * Passed to show(). Every handler here relies on mediationRewardedAdCallback, which is set
     * only after a successful load.
     */
    public RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            Log.e("Hello CustomRewarded","onUserEarnedReward ");
            // Video completion is reported before the reward, so mediation sees both events, in
            // that order, for each earned reward.
            mediationRewardedAdCallback.onVideoComplete();
            mediationRewardedAdCallback.onUserEarnedReward(rewardItem);
        }

        @Override
        public void onRewardedAdOpened() {
            Log.e("Hello CustomRewarded","On Rewarded Video Ad Opened");
            mediationRewardedAdCallback.onAdOpened();
            // Opened is reported before video start.
            mediationRewardedAdCallback.onVideoStart();
        }

        @Override
        public void onRewardedAdFailedToShow(int code) {
            Log.e("Hello CustomRewarded","On Rewarded Video Ad Failed To Show");
            // Uses the same decimal-string conversion as a load failure.
            mediationRewardedAdCallback.onAdFailedToShow(String.valueOf(code));
        }

        @Override
        public void onRewardedAdClosed() {
            Log.e("Hello CustomRewarded","On Rewarded Video Ad Closed");
            mediationRewardedAdCallback.onAdClosed();
        }
    };

    @Override
    public void showAd(Context context) {
        // Does nothing and reports nothing when no ad is loaded. The cast on the next line
        // requires the context to be an Activity; any other context throws ClassCastException.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            Log.e("Hello CustomRewarded","show Rewarded ");
            rewardedAd.show((Activity) context, rewardedAdCallback);
        }
    }
}
