// Stand-in for Google Play Games services' LeaderboardScore: one player's entry on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
    private final long mRank;
    private final long mRawScore;
    private final Player mHolder;

    LeaderboardScore(long rank, long rawScore, Player holder) {
        mRank = rank;
        mRawScore = rawScore;
        mHolder = holder;
    }

    public long getRank() {
        return mRank;
    }

    public String getDisplayRank() {
        return "#" + mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public Player getScoreHolder() {
        return mHolder;
    }

    public String getScoreHolderDisplayName() {
        return mHolder.getDisplayName();
    }
}
