// Stand-in for the real-name verification SDK: its lifecycle callbacks let every activity through.
package com.game.realname.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Each lifecycle callback has an empty body, so registering it has no effect on any activity.
 */
public class RealNameSDKManager {
    public static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            };
}
