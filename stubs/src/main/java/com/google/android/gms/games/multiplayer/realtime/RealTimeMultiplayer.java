// Stand-in for Google Play Games services' RealTimeMultiplayer. A room created with auto-match
// criteria is joined by one stand-in opponent, then both connect. The opponent acknowledges each
// reliable message sent to it and sends the same message back; after 10 seconds without a
// message from the player it leaves the room. A player whose client disconnects is dropped from
// the room. Leaving succeeds. Every outcome comes on the main looper.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class RealTimeMultiplayer {
    private static final int STATUS_NOT_DELIVERED = 1;
    private static final long CHECK_MS = 1000;
    private static final long OPPONENT_PATIENCE_MS = 10000;
    private static final String MY_ID = "p_1";
    private static final String OPPONENT_ID = "p_2";
    private static final Player OPPONENT = new Player("g2", "Opponent");

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final Map<String, LiveRoom> mRooms = new HashMap<String, LiveRoom>();
    private int mRoomCount = 0;
    private int mTokenCount = 0;

    public RealTimeMultiplayer() {
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        final LiveRoom room = new LiveRoom("room_" + (++mRoomCount), client, config,
                Games.Players.getCurrentPlayer(client));
        mRooms.put(room.mId, room);
        room.mHandler.post(new Runnable() {
            @Override
            public void run() {
                config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room.snapshot());
                Bundle criteria = config.mAutoMatchCriteria;
                if (criteria != null && criteria.getInt("min_automatch_players") >= 1) {
                    room.status().onRoomAutoMatching(room.snapshot());
                    room.mHandler.post(room.mOpponentJoins);
                }
            }
        });
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        Games.Players.getCurrentPlayer(client);
        final LiveRoom room = mRooms.remove(roomId);
        if (room != null) {
            room.close();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
    }

    /**
     * The token returned here is always positive, even when the message is not delivered, while
     * the library returns REAL_TIME_MESSAGE_FAILED when it cannot send.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, final String recipientParticipantId) {
        Games.Players.getCurrentPlayer(client);
        final int token = ++mTokenCount;
        final LiveRoom room = mRooms.get(roomId);
        final boolean delivered = room != null && room.mMeConnected && room.mOpponentConnected
                && OPPONENT_ID.equals(recipientParticipantId);
        final byte[] data = messageData.clone();
        if (delivered) {
            room.mLastHeard = SystemClock.uptimeMillis();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRealTimeMessageSent(delivered ? GamesStatusCodes.STATUS_OK : STATUS_NOT_DELIVERED,
                            token, recipientParticipantId);
                }
                if (delivered && room.mConfig.mMessageReceivedListener != null) {
                    room.mConfig.mMessageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(data));
                }
            }
        });
        return token;
    }

    /** A room as the service keeps it, with the player and the stand-in opponent. */
    private final class LiveRoom {
        final String mId;
        final GoogleApiClient mClient;
        final RoomConfig mConfig;
        final Player mMe;
        final Handler mHandler = new Handler(Looper.getMainLooper());
        boolean mMeConnected = false;
        boolean mOpponentJoined = false;
        boolean mOpponentConnected = false;
        long mLastHeard;

        LiveRoom(String id, GoogleApiClient client, RoomConfig config, Player me) {
            mId = id;
            mClient = client;
            mConfig = config;
            mMe = me;
        }

        final Runnable mOpponentJoins = new Runnable() {
            @Override
            public void run() {
                mOpponentJoined = true;
                status().onPeerJoined(snapshot(), Arrays.asList(OPPONENT_ID));
                mHandler.post(mBothConnect);
            }
        };

        final Runnable mBothConnect = new Runnable() {
            @Override
            public void run() {
                mMeConnected = true;
                mOpponentConnected = true;
                mLastHeard = SystemClock.uptimeMillis();
                status().onConnectedToRoom(snapshot());
                status().onP2PConnected(OPPONENT_ID);
                status().onPeersConnected(snapshot(), Arrays.asList(OPPONENT_ID));
                mConfig.mRoomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, snapshot());
                mHandler.postDelayed(mCheck, CHECK_MS);
            }
        };

        /** Drops the player whose client disconnected; lets a waiting opponent go. */
        final Runnable mCheck = new Runnable() {
            @Override
            public void run() {
                if (!mClient.isConnected()) {
                    mMeConnected = false;
                    status().onDisconnectedFromRoom(snapshot());
                    status().onPeersDisconnected(snapshot(), Arrays.asList(OPPONENT_ID));
                    return;
                }
                if (mOpponentConnected && SystemClock.uptimeMillis() - mLastHeard >= OPPONENT_PATIENCE_MS) {
                    mOpponentConnected = false;
                    status().onP2PDisconnected(OPPONENT_ID);
                    status().onPeerLeft(snapshot(), Arrays.asList(OPPONENT_ID));
                }
                mHandler.postDelayed(mCheck, CHECK_MS);
            }
        };

        RoomStatusUpdateListener status() {
            return mConfig.mRoomStatusUpdateListener;
        }

        void close() {
            mHandler.removeCallbacks(mOpponentJoins);
            mHandler.removeCallbacks(mBothConnect);
            mHandler.removeCallbacks(mCheck);
        }

        Room snapshot() {
            ArrayList<Participant> participants = new ArrayList<Participant>();
            Map<String, String> ids = new HashMap<String, String>();
            participants.add(new Participant(MY_ID, mMe, mMeConnected));
            ids.put(mMe.getPlayerId(), MY_ID);
            if (mOpponentJoined) {
                participants.add(new Participant(OPPONENT_ID, OPPONENT, mOpponentConnected));
                ids.put(OPPONENT.getPlayerId(), OPPONENT_ID);
            }
            return new Room(mId, participants, ids);
        }
    }
}
