/*
 * Drives the game-services layer through a real AppActivity under Robolectric: sign-in through a
 * screen the test answers with a result code, leaderboard caches and screens, multiplayer rooms
 * and their messages, leaving, and the battle leaderboard sync. startApp clears both libraries'
 * static flags and the recorded calls before building the activity. Results reach the test as
 * strings in GameSide.calls, so each action is followed by idle or idleFor before they are read.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brasavia.PianoWhiteGo.AppActivity;

import org.cocos2dx.game.Engine;
import org.cocos2dx.game.GameSide;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private ActivityController<AppActivity> mController;

    @Before
    public void startApp() {
        // A fresh process: the libraries' static state as on a new start.
        ReflectionHelpers.setStaticField(GameServiceLibrary.class, "isInitialized", false);
        // Cleared so that no test starts in a room, playing or with a room creation pending from
        // the test before it.
        for (String flag : new String[] {"mIsInRoom", "mPlaying", "mIsRoomCreating"}) {
            ReflectionHelpers.setStaticField(MultiplayerGameService.class, flag, false);
        }
        // Run before the clear, so that GL work left from an earlier test cannot add its calls to
        // this test's record.
        Cocos2dxActivity.runGLQueue();
        GameSide.calls.clear();
        // setup() takes the activity through create, start and resume; start-up alone records
        // onGameServiceConnected(false).
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    /**
     * Main looper first, then the GL queue, so game callbacks queued by main-thread work have also
     * run before GameSide.calls is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxActivity.runGLQueue();
    }

    /**
     * Removes and returns the most recent activity the activity started, or null when it started
     * none.
     */
    private Intent nextStarted() {
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    /**
     * Fails with a NullPointerException if no screen was started; the codes used here are -1 for
     * Activity.RESULT_OK and 0 for RESULT_CANCELED.
     */
    private void signInScreenFinishes(int resultCode) {
        Intent screen = nextStarted();
        assertEquals("com.google.android.gms.games.SIGN_IN", screen.getAction());
        Engine.finishScreen(mController.get(), screen, resultCode);
        idle();
    }

    private void signIn() {
        GameServiceLibrary.connectForcely();
        idle();
        signInScreenFinishes(-1);
    }

    private String lastCall() {
        List<String> calls = GameSide.callsBesidesAds();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void signInConnectsOnceTheSignInScreenComesBackOk() {
        assertEquals("[onGameServiceConnected(false)]", GameSide.callsBesidesAds().toString());
        assertNull(nextStarted());
        signIn();

        assertEquals("onGameServiceConnected(true)", lastCall());
        assertTrue(GameServiceLibrary.isConnected());
        assertEquals("Player One", MultiplayerGameService.getPlayerName());
        assertTrue(MultiplayerGameService.getPlayerAvatar().endsWith("/g1"));
        assertTrue(GameServiceLibrary.isGooglePlayServicesAvailable());
    }

    @Test
    public void cancelledOrFailedSignInReportsFalseAndOnlyConnectForcelyOffersItAgain() {
        MultiplayerGameService.connectGameServiceForcely();
        idle();
        signInScreenFinishes(0);
        assertEquals("onGameServiceConnected(false)", lastCall());

        // stop().restart() runs onStop, onRestart and onStart, and no sign-in screen follows, so
        // after a cancel only a forced connect shows it.
        mController.stop().restart();
        idle();
        assertFalse(GameServiceLibrary.isConnected());
        assertNull(nextStarted());

        MultiplayerGameService.connectGameServiceForcely();
        idle();
        // Cleared right before the result, so the exact-list check proves the failure code is
        // reported once.
        GameSide.calls.clear();
        signInScreenFinishes(10002); // a sign-in failure code
        assertEquals("[onGameServiceConnected(false)]", GameSide.callsBesidesAds().toString());
    }

    @Test
    public void leaderboardCachesAreFilledByTheirLoads() {
        GameServiceLibrary.submitScore("lb", 500);
        signIn();
        // The getters answer from a cache, null while it is empty; a call on an empty cache asks
        // for a load that fills it only after idle, and here that load finds no score.
        assertNull(GameServiceLibrary.getTopScore("lb"));
        idle();
        assertNull("a score sent signed out is dropped", GameServiceLibrary.getTopScore("lb"));

        GameServiceLibrary.submitScore("lb", 1200);
        // Of 1200 and 900 the top score read back is 1200, the higher one, not 900, the last one
        // sent.
        GameServiceLibrary.submitScore("lb", 900);
        assertNull(GameServiceLibrary.getLeaderboardRank("lb"));
        idle();
        assertEquals("1", GameServiceLibrary.getLeaderboardRank("lb"));
        GameServiceLibrary.getTopScore("lb");
        idle();
        assertEquals("1200", GameServiceLibrary.getTopScore("lb"));

        GameServiceLibrary.pushLearderboardRank("lb", "");
        GameServiceLibrary.pushLearderboardRank("lb2", "7");
        assertEquals("7", GameServiceLibrary.getLeaderboardRank("lb2"));
    }

    @Test
    public void showLeaderboardSignsInFirstWhenSignedOut() {
        GameServiceLibrary.showLeaderboard("lb");
        idle();
        signInScreenFinishes(-1);

        // Signing in for the board records onGameServiceConnected() with no argument, unlike a
        // forced connect's (true), and then the board screen opens.
        assertEquals("onGameServiceConnected()", lastCall());
        Intent board = nextStarted();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
        assertEquals("lb", board.getStringExtra("leaderboardId"));
        // An empty id opens the screen of all leaderboards, started at once without idle.
        GameServiceLibrary.showLeaderboard("");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());
    }

    @Test
    public void battleStartsExchangesMessagesAndLeaves() {
        MultiplayerGameService.startBattle();
        idle();
        assertFalse(MultiplayerGameService.isBattleAvailable());
        signIn();
        assertTrue(MultiplayerGameService.isBattleAvailable());
        GameSide.calls.clear();

        MultiplayerGameService.startBattle();
        idle();
        List<String> calls = GameSide.callsBesidesAds();
        assertEquals(4, calls.size());
        assertEquals("onRoomCreationFinished(true)", calls.get(0));
        assertTrue(calls.get(1).startsWith("onOpponentJoined(Opponent, content://"));
        // Deleting every non-digit leaves the song number the room chose, e.g. onGameStarted(12)
        // gives 12, which the start message must carry as its type-0 value.
        String song = calls.get(2).replaceAll("\\D", "");
        assertEquals("onGameStarted(" + song + ")", calls.get(2));
        assertEquals("onGameMessageReceived({\"type\":0,\"value\":\"" + song + "\"})", calls.get(3));

        // A sent message is expected back as received; after exitRoom a further send records
        // nothing new.
        MultiplayerGameService.sendMessage("{\"type\":1}");
        idle();
        assertEquals("onGameMessageReceived({\"type\":1})", lastCall());
        MultiplayerGameService.exitRoom();
        idle();
        assertEquals("onRoomLeaveFinished(true)", lastCall());
        MultiplayerGameService.sendMessage("{\"type\":2}");
        idle();
        assertEquals("onRoomLeaveFinished(true)", lastCall());
    }

    @Test
    public void leavingOfflineFailsAndTheNextRoomStillStarts() {
        signIn();
        MultiplayerGameService.startBattle();
        idle();
        ConnectivityManager cm = (ConnectivityManager) mController.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MultiplayerGameService.exitRoom();
        idle();
        assertEquals("onRoomLeaveFinished(false)", lastCall());

        shadowOf(cm).setActiveNetworkInfo(network);
        MultiplayerGameService.startBattle();
        idle();
        assertEquals(2, GameSide.callsBesidesAds().stream().filter(call -> call.startsWith("onGameStarted(")).count());
    }

    @Test
    public void participantsLeavingReachTheGame() {
        signIn();
        MultiplayerGameService.startBattle();
        idle();
        mController.pause().stop();
        // One second of looper time after pausing and stopping is enough for onMyLeft, and it
        // brings no onOpponentLeft.
        idleFor(1);
        assertEquals("onMyLeft()", lastCall());
        assertFalse(GameSide.callsBesidesAds().contains("onOpponentLeft()"));

        mController.restart().resume();
        idle();
        MultiplayerGameService.exitRoom();
        idle();
        MultiplayerGameService.startBattle();
        idle();
        idleFor(11);
        assertEquals("onOpponentLeft()", lastCall());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Cocos2dxActivity.runGLQueue();
    }

    @Test
    public void battleLeaderboardSyncRetriesOnceWithoutAScore() {
        signIn();
        MultiplayerGameService.syncBattleLeaderboard("bb");
        idle();
        // Without a score the sync logs one failure under the Multiplayer tag and records no game
        // call, so the last call is still the sign-in's.
        assertEquals(1, ShadowLog.getLogsForTag("Multiplayer").stream()
                .filter(log -> log.msg.startsWith("syncBattleLeaderboard failed")).count());
        assertEquals("onGameServiceConnected(true)", lastCall());

        GameServiceLibrary.submitScore("bb", 300);
        MultiplayerGameService.syncBattleLeaderboard("bb");
        idle();
        // With 300 submitted the sync reports the id, the score and rank 1, and leaves rank 1 in
        // the cache, readable without idle.
        assertEquals("onBattleLeaderboardSynced(bb, 300, 1)", lastCall());
        assertEquals("1", GameServiceLibrary.getLeaderboardRank("bb"));
    }
}
