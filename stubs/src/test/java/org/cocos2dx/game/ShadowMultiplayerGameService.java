// The game side's answers to MultiplayerGameService's native callbacks.
package org.cocos2dx.game;

import cn.fenvotor.toolkit.MultiplayerGameService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, these replace MultiplayerGameService's static callbacks; each only records
 * its name and arguments in GameSide.calls, for example onGameServiceConnected(true).
 */
@Implements(MultiplayerGameService.class)
public class ShadowMultiplayerGameService {

    @Implementation
    protected static void onMyLeft() {
        GameSide.call("onMyLeft");
    }

    @Implementation
    protected static void onGameServiceConnected(boolean isConnected) {
        GameSide.call("onGameServiceConnected", isConnected);
    }

    @Implementation
    protected static void onOpponentLeft() {
        GameSide.call("onOpponentLeft");
    }

    @Implementation
    protected static void onOpponentJoined(String opponentName, String opponentAvatar) {
        GameSide.call("onOpponentJoined", opponentName, opponentAvatar);
    }

    @Implementation
    protected static void onGameMessageReceived(String strJson) {
        GameSide.call("onGameMessageReceived", strJson);
    }

    @Implementation
    protected static void onRoomCreationFinished(boolean isSuccess) {
        GameSide.call("onRoomCreationFinished", isSuccess);
    }

    @Implementation
    protected static void onRoomLeaveFinished(boolean isSuccess) {
        GameSide.call("onRoomLeaveFinished", isSuccess);
    }

    @Implementation
    protected static void onBattleLeaderboardSynced(String leaderboardId, int score, int rank) {
        GameSide.call("onBattleLeaderboardSynced", leaderboardId, score, rank);
    }

    @Implementation
    protected static void onGameStarted(int gameInstanceIndex) {
        GameSide.call("onGameStarted", gameInstanceIndex);
    }
}
