/*
 * Checks DeviceLibrary's answers after AppActivity's startup has initialised it against
 * Robolectric's memory and storage shadows: memory in MiB, internal space as block count times
 * block size, and the tablet flag taken from the screen-size qualifier.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.brasavia.PianoWhiteGo.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceLibraryTest {

    @Test
    public void answersMemoryScreenAndSpace() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MiB total and 1536 MiB free are given in bytes, and the expected answers 4096 and
        // 1536 show that results come back in MiB.
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals(4096, DeviceLibrary.getTotalMemory());
        assertEquals(1536, DeviceLibrary.getMemoryFree());
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, DeviceLibrary.getInternalToatalSpace());
        assertFalse(DeviceLibrary.isTablet());

        // A new activity is needed so that DeviceLibrary.init runs again and reads the large
        // screen size.
        RuntimeEnvironment.setQualifiers("large");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(DeviceLibrary.isTablet());
    }
}
