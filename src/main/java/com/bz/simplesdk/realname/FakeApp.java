/*
 * Application subclass that, after MyApp's onCreate, registers RealNameSDKManager's activity
 * lifecycle callbacks. The static hooks let another Application run the same setup.
 * attachBaseContextInit is empty here.
 */
package com.bz.simplesdk.realname;

import android.app.Application;
import android.content.Context;

import com.game.realname.sdk.RealNameSDKManager;

import org.cocos2dx.cpp.MyApp;

public class FakeApp extends MyApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextInit(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateInit(this);
    }

    public static void attachBaseContextInit(Context base) {

    }
    public static void onCreateInit(Application application) {
        application.registerActivityLifecycleCallbacks(RealNameSDKManager.activityLifecycleCallbacks);
    }
}
