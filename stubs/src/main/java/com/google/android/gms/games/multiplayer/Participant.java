// Stand-in for Google Play Games services' Participant: a player in a room, as the room stood
// when it was reported.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public final class Participant {
    private final String mParticipantId;
    private final Player mPlayer;
    private final boolean mConnectedToRoom;

    public Participant(String participantId, Player player, boolean connectedToRoom) {
        mParticipantId = participantId;
        mPlayer = player;
        mConnectedToRoom = connectedToRoom;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    public String getIconImageUrl() {
        return mPlayer.getIconImageUrl();
    }

    public boolean isConnectedToRoom() {
        return mConnectedToRoom;
    }
}
