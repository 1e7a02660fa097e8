// Stand-in for the phone's installer and its process: Robolectric creates this class in place of
// FakeApp and grants no permission by itself, so this grants the normal permissions that the
// manifest asks for, as a phone does for an installed app, then runs FakeApp's onCreate. After each
// test the process ends, so the Adjust SDK that MyApp started, kept in a static, stops with it.
package com.bz.simplesdk.realname;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adjust.sdk.Adjust;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

public class TestFakeApp extends FakeApp implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // Grants all requested permissions, even dangerous ones; a phone grants only normal
            // ones.
            shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Adjust.getDefaultInstance().teardown();
    }
}
