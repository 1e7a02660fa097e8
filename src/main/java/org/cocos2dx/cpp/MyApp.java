package org.cocos2dx.cpp;

import android.app.Application;

import cn.fenvotor.toolkit.MobVistaAdsLibrary;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/**
 * The game's Application; FakeApp extends it to register the real-name SDK.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity, so the ad SDK and Adjust are set up
        // by the time AppActivity starts.
        MobVistaAdsLibrary.init(this, "MOBVISTA_APP_ID", "MOBVISTA_API_KEY", "MOBVISTA_WALL_UNIT_ID");
        Adjust.onCreate(new AdjustConfig(this, "ADJUST_TOKEN", AdjustConfig.ENVIRONMENT_SANDBOX));
    }
}
