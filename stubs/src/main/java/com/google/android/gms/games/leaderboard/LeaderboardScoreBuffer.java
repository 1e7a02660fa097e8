// Stand-in for Google Play Games services' LeaderboardScoreBuffer: one page of a leaderboard's
// ranked scores, which knows where it stands so the next page can be loaded.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public final class LeaderboardScoreBuffer {
    final String mLeaderboardId;
    final int mStart;
    private final List<LeaderboardScore> mScores;

    LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
        mLeaderboardId = leaderboardId;
        mStart = start;
        mScores = new ArrayList<LeaderboardScore>(scores);
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    /**
     * Public in the real buffer, not here.
     */
    void release() {
        mScores.clear();
    }
}
