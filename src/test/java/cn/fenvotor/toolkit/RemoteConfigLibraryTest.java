/*
 * Checks RemoteConfigLibrary's getters: once the activity has started and a fetch fails under
 * test, they answer the defaults from XML, and with no remote config instance they answer empty,
 * zero or false.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLibraryTest {

    @Test
    public void answersTheXmlDefaultsAndKeepsThemWhenFetchFails() {
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that only the logs of this fetch are counted.
        ShadowLog.clear();
        RemoteConfigLibrary.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        // Besides the ads' reads of their keys, which their load timers make at any time.
        List<String> logs = ShadowLog.getLogsForTag(RemoteConfigLibrary.TAG).stream().map(log -> log.msg)
                .filter(msg -> !msg.matches("(TaichitCPAThreshold|indexwaterfallads): .*")).collect(Collectors.toList());
        // Exactly these two messages, in this order: the update stream error, then the failed
        // fetch.
        assertEquals(List.of("Config update error with code: CONFIG_UPDATE_STREAM_ERROR", "Fetch Failed!"), logs);
        assertEquals("0.01;0.05;0.1;0.5;1.0", RemoteConfigLibrary.getString("TaichitCPAThreshold"));
        // The same key read as a long gives 0 and as a boolean gives false.
        assertEquals(0, RemoteConfigLibrary.getLong("indexwaterfallads"));
        assertFalse(RemoteConfigLibrary.getBoolean("indexwaterfallads"));
    }

    @Test
    public void answersZeroEmptyAndFalseBeforeInit() {
        // Nulling the static instance puts the library back in its state before init.
        RemoteConfigLibrary.mFirebaseRemoteConfig = null;
        assertEquals("", RemoteConfigLibrary.getString("TaichitCPAThreshold"));
        assertEquals(0, RemoteConfigLibrary.getLong("indexwaterfallads"));
        assertEquals(0, RemoteConfigLibrary.getDouble("indexwaterfallads"), 0);
        assertFalse(RemoteConfigLibrary.getBoolean("indexwaterfallads"));
    }
}
