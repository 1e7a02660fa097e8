/*
 * Starts AppActivity and checks what start-up leaves behind: the application is a FakeApp, the
 * Cocos2dx context is this activity, the network reads as connected, and remote config answers its
 * defaults after a failed fetch.
 */
package com.brasavia.PianoWhiteGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.RemoteConfigLibrary;

import com.bz.simplesdk.realname.FakeApp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpTheToolkitLibraries() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idled so the start-up fetch has failed and logged before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FakeApp);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(FunctionLibrary.isNetworkConnected());
        assertEquals("0", RemoteConfigLibrary.getString("indexwaterfallads"));
        assertTrue(ShadowLog.getLogsForTag("Hello RemoteConfig").stream()
                .anyMatch(log -> log.msg.equals("Fetch Failed!")));
    }
}
