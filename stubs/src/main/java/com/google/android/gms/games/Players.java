// Stand-in for Google Play Games services' Players: the one player signed in on the device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    private static final Player sPlayer = new Player("g1", "Player One");

    Players() {
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return sPlayer;
    }
}
