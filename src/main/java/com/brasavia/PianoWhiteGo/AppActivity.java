/*
 * Starts the toolkit libraries the game uses once the engine's activity exists, then forwards the
 * activity's lifecycle and results to the libraries that need them. Sound, ads and Adjust follow
 * pause and resume. The game-services connection follows start, stop and activity results. Sound
 * and ads are released on destroy. One GameAPIConnect serves both the game-service and the
 * multiplayer library, so they share a single connection.
 */
package com.brasavia.PianoWhiteGo;

import android.content.Intent;
import android.os.Bundle;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.GameAPIConnect;
import cn.fenvotor.toolkit.GameServiceLibrary;
import cn.fenvotor.toolkit.MobVistaAdsLibrary;
import cn.fenvotor.toolkit.MultiplayerGameService;
import cn.fenvotor.toolkit.RemoteConfigLibrary;
import cn.fenvotor.toolkit.SocialShareLibrary_facebook;
import cn.fenvotor.toolkit.ThinkingAnalyticsLibrary;

import com.adjust.sdk.Adjust;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's view, with the toolkit libraries set going for the game.
 */
public class AppActivity extends Cocos2dxActivity {
    private GameAPIConnect mGameAPIConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run first: it builds the engine's view and mFrameLayout, which
        // AdmobLibrary is given below.
        super.onCreate(savedInstanceState);

        FunctionLibrary.initData(this, false);
        DeviceLibrary.init(this);
        SoundNotePlayer.init(this);
        FirebaseAnalyticsLibrary.init(this);
        RemoteConfigLibrary.init(this);
        RemoteConfigLibrary.fetch();
        ThinkingAnalyticsLibrary.init(this);
        AdmobLibrary.initData(this, mFrameLayout);
        SocialShareLibrary_facebook.init(this);
        MobVistaAdsLibrary.setActivity(this);
        // Created here, before onStart, which calls it without a null check.
        mGameAPIConnect = new GameAPIConnect(this);
        GameServiceLibrary.init(this, mGameAPIConnect);
        MultiplayerGameService.init(this, mGameAPIConnect);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameAPIConnect.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameAPIConnect.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the connection and the share library, whichever request it
        // answers.
        mGameAPIConnect.onActivityResult(requestCode, resultCode, data);
        SocialShareLibrary_facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundNotePlayer.onPause();
        AdmobLibrary.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundNotePlayer.onResume();
        AdmobLibrary.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onDestroy() {
        // The libraries are released before super.onDestroy tears down the engine's activity.
        SoundNotePlayer.onDestroy();
        AdmobLibrary.onDestroy();
        super.onDestroy();
    }
}
