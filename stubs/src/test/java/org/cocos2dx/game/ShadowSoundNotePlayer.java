// The game side's answer to SoundNotePlayer's native callback.
package org.cocos2dx.game;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoundNotePlayer.class)
public class ShadowSoundNotePlayer {

    @Implementation
    protected static void onPreloadCompleted() {
        GameSide.call("onPreloadCompleted");
    }
}
