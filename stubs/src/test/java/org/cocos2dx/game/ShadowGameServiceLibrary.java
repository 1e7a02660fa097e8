// The game side's answer to GameServiceLibrary's native callback.
package org.cocos2dx.game;

import cn.fenvotor.toolkit.GameServiceLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, only records this callback in GameSide.
 */
@Implements(GameServiceLibrary.class)
public class ShadowGameServiceLibrary {

    @Implementation
    protected static void onGameServiceConnected() {
        GameSide.call("onGameServiceConnected");
    }
}
