// Stand-in for Google Play Games services' entry point: the API and scope a GoogleApiClient is
// built with, and the players, leaderboards and real-time multiplayer services.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
}
