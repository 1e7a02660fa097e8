// Stand-in for Google Play Games services' LeaderboardVariant: time spans and collections. The
// stand-in keeps one all-time public ranking per leaderboard.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    /**
     * The real value is 2.
     */
    public static final int TIME_SPAN_ALL_TIME = 0;
    public static final int COLLECTION_PUBLIC = 0;
}
