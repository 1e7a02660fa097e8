// Stand-in for Google Play Games services' Player: a player's id, name and avatar.
package com.google.android.gms.games;

public final class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIconImageUrl() {
        return "content://com.google.android.gms.games/avatar/" + mPlayerId;
    }
}
