/*
 * Checks SoundNotePlayer against Robolectric's SoundPool shadow: preloading every note and telling
 * the game once, playing files but not while a preload runs, and releasing the pool when the
 * activity is destroyed. start builds the activity, drains the main looper and GL queue and clears
 * GameSide.calls, so each test sees only its own calls. Playback happens on the player's worker
 * thread, so played polls the shadow instead of checking once.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.io.File;
import java.util.List;

import org.cocos2dx.game.GameSide;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundNotePlayerTest {

    private static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxActivity.runGLQueue();
        GameSide.calls.clear();
        return activity;
    }

    /** Whether the pool has played the file, polling the player's worker thread for up to 5 s. */
    private static boolean played(String path, int polls) throws InterruptedException {
        // mSoundPool is a private static field, read by reflection; its shadow records each path
        // played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundNotePlayer.class, "mSoundPool");
        // Each poll waits 50 ms, so 100 polls wait up to 5 s and 0 polls check once without
        // waiting.
        for (int i = 0; i < polls && !shadowOf(pool).wasPathPlayed(path); i++) {
            Thread.sleep(50);
        }
        return shadowOf(pool).wasPathPlayed(path);
    }

    @Test
    public void startPreloadOpensEveryNoteThenTellsTheGame() {
        start();
        SoundNotePlayer.startPreload();
        Cocos2dxActivity.runGLQueue();
        // No error may be logged while the notes are opened.
        assertEquals(List.of(), ShadowLog.getLogsForTag("SoundNotePlayer").stream()
                .filter(log -> log.type == android.util.Log.ERROR).map(log -> log.msg).toList());
        assertEquals(List.of("onPreloadCompleted()"), GameSide.callsBesidesAds());

        // A second preload and a single preloadEffect2 add no further onPreloadCompleted.
        SoundNotePlayer.startPreload2();
        SoundNotePlayer.preloadEffect2("music/c.mp3");
        Cocos2dxActivity.runGLQueue();
        assertEquals(List.of("onPreloadCompleted()"), GameSide.callsBesidesAds());
    }

    @Test
    public void playSoundLoadsAndPlaysButNotDuringAPreload() throws Exception {
        AppActivity activity = start();
        String during = new File(activity.getCacheDir(), "during.mp3").getPath();
        String after = new File(activity.getCacheDir(), "after.mp3").getPath();
        // The listener asks to play the during file while the preload runs; it is cleared before
        // the after file is played.
        SoundNotePlayer.setOnPreloadComplementedListener(() -> SoundNotePlayer.playSound(during));
        SoundNotePlayer.startPreload();
        SoundNotePlayer.setOnPreloadComplementedListener(null);
        SoundNotePlayer.playSound(after);
        assertTrue(played(after, 100));
        // The worker plays in order, so a play queued during the preload would be done by now.
        assertFalse(played(during, 0));
    }

    @Test
    public void destroyReleasesThePool() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // With the pool released, preloadEffect2 answers -1 and logs that mSoundPool is null.
        assertEquals(-1, SoundNotePlayer.preloadEffect2("music/c.mp3"));
        assertTrue(ShadowLog.getLogsForTag("SoundNotePlayer").stream()
                .anyMatch(log -> log.msg.equals("mSoundPool is null!")));
    }
}
