package org.cocos2dx.cpp;

import android.app.Application;

/**
 * The game's Application; FakeApp extends it to register the real-name SDK.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
