/*
 * Checks the MobVista wall helper inside a started AppActivity: preloadWall is expected to log a
 * preload for the unit MOBVISTA_WALL_UNIT_ID, and show to start the wall screen carrying that unit
 * id and a preloaded flag.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brasavia.PianoWhiteGo.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobVistaAdsLibraryTest {

    @Test
    public void preloadWallPreloadsTheUnit() {
        Robolectric.buildActivity(AppActivity.class).setup();
        MobVistaAdsLibrary.preloadWall();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("MobVista").stream()
                .anyMatch(log -> log.msg.equals("wall preloaded for unit MOBVISTA_WALL_UNIT_ID")));
    }

    @Test
    public void showOpensTheWallThenPreloadsTheNext() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        MobVistaAdsLibrary.show();
        // The second show is the one checked, because the first is expected to preload the next
        // wall, so this screen starts with preloaded set.
        MobVistaAdsLibrary.show();
        shadowOf(Looper.getMainLooper()).idle();

        Intent wall = shadowOf(activity).getNextStartedActivity(); // the latest: the second show's

        assertEquals("MOBVISTA_WALL_UNIT_ID", wall.getStringExtra("unit_id"));
        assertTrue(wall.getBooleanExtra("preloaded", false));
    }
}
