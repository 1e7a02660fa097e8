// The game side's answers to AdmobLibrary's native callbacks.
package org.cocos2dx.game;

import cn.fenvotor.toolkit.AdmobLibrary;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, these replace AdmobLibrary's static callbacks, so each one only records its
 * call in GameSide.calls.
 */
@Implements(AdmobLibrary.class)
public class ShadowAdmobLibrary {

    @Implementation
    protected static void onBannerShow() {
        GameSide.call("onBannerShow");
    }

    @Implementation
    protected static void onInterstitialClickClosed() {
        GameSide.call("onInterstitialClickClosed");
    }

    @Implementation
    protected static void onInterstitialClosed() {
        GameSide.call("onInterstitialClosed");
    }

    @Implementation
    protected static void onRewardedAdCanceled() {
        GameSide.call("onRewardedAdCanceled");
    }

    @Implementation
    protected static void onRewardedAdLoadedFinish() {
        GameSide.call("onRewardedAdLoadedFinish");
    }

    @Implementation
    protected static void onRewardedAdViewed() {
        GameSide.call("onRewardedAdViewed");
    }
}
