package com.brasavia.PianoWhiteGo;

import android.os.Bundle;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.RemoteConfigLibrary;
import cn.fenvotor.toolkit.ThinkingAnalyticsLibrary;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's view, with the toolkit libraries set going for the game.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FunctionLibrary.initData(this, false);
        DeviceLibrary.init(this);
        SoundNotePlayer.init(this);
        FirebaseAnalyticsLibrary.init(this);
        RemoteConfigLibrary.init(this);
        RemoteConfigLibrary.fetch();
        ThinkingAnalyticsLibrary.init(this);
        AdmobLibrary.initData(this, mFrameLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundNotePlayer.onPause();
        AdmobLibrary.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundNotePlayer.onResume();
        AdmobLibrary.onResume();
    }

    @Override
    protected void onDestroy() {
        SoundNotePlayer.onDestroy();
        AdmobLibrary.onDestroy();
        super.onDestroy();
    }
}
