// The game side's answer to SocialShareLibrary's native callbacks.
package org.cocos2dx.game;

import cn.fenvotor.toolkit.SocialShareLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, each callback only records itself, with any message, in GameSide.
 */
@Implements(SocialShareLibrary.class)
public class ShadowSocialShareLibrary {

    @Implementation
    protected static void onShareSuccess() {
        GameSide.call("onShareSuccess");
    }

    @Implementation
    protected static void onInviteSuccess() {
        GameSide.call("onInviteSuccess");
    }

    @Implementation
    protected static void onShareError(String message) {
        GameSide.call("onShareError", message);
    }
}
