// Stand-in for Google Play Games services' Leaderboards. Submitted scores are kept in memory, the
// player's best per leaderboard, and ranked from the highest; loads answer from them through a
// PendingResult (on the main looper), and the leaderboard screens are intents to start.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();

        void release();
    }

    /** Leaderboard id to each player's best score, in the order the players first scored. */
    private final Map<String, Map<Player, Long>> mBoards = new HashMap<String, Map<Player, Long>>();

    public Leaderboards() {
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Player player = Games.Players.getCurrentPlayer(client);
        Map<Player, Long> board = mBoards.get(leaderboardId);
        if (board == null) {
            board = new LinkedHashMap<Player, Long>();
            mBoards.put(leaderboardId, board);
        }
        Long best = board.get(player);
        // A higher score always counts as better in this stub, while the library keeps the better
        // score by the leaderboard's own sort order, which may rank lower scores first.
        if (best == null || score > best) {
            board.put(player, score);
        }
    }

    /**
     * The span and collection are ignored in this stub, while the library loads the player's score
     * for the time span and collection asked for.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        Player player = Games.Players.getCurrentPlayer(client);
        LeaderboardScore found = null;
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (score.getScoreHolder() == player) {
                found = score;
            }
        }
        final LeaderboardScore playerScore = found;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public LeaderboardScore getScore() {
                return playerScore;
            }

            @Override
            public Status getStatus() {
                return new Status(GamesCallbackStatusCodes.OK);
            }
        });
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults) {
        return loadTopScores(client, leaderboardId, span, leaderboardCollection, maxResults, false);
    }

    /**
     * The span, collection and forceReload are ignored in this stub, while the library loads the
     * ranking those arguments name.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        Games.Players.getCurrentPlayer(client);
        return page(leaderboardId, 0, maxResults);
    }

    /**
     * The pageDirection is ignored and the page always moves forward, while the library also pages
     * backward with PageDirection.PREV.
     */
    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        Games.Players.getCurrentPlayer(client);
        return page(buffer.mLeaderboardId, buffer.mStart + buffer.getCount(), maxResults);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.Players.getCurrentPlayer(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        Games.Players.getCurrentPlayer(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("timeSpan", timeSpan)
                .putExtra("collection", collection);
    }

    private PendingResult<LoadScoresResult> page(String leaderboardId, int start, int maxResults) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        int end = Math.min(ranked.size(), start + maxResults);
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(leaderboardId, start,
                start < end ? ranked.subList(start, end) : Collections.<LeaderboardScore>emptyList());
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.release();
            }

            @Override
            public Status getStatus() {
                return new Status(GamesCallbackStatusCodes.OK);
            }
        });
    }

    /** The board's scores from the highest; an equal score ranks below the one that came first. */
    private List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<Player, Long>> entries = new ArrayList<Map.Entry<Player, Long>>();
        if (mBoards.containsKey(leaderboardId)) {
            entries.addAll(mBoards.get(leaderboardId).entrySet());
        }
        Collections.sort(entries, new Comparator<Map.Entry<Player, Long>>() {
            @Override
            public int compare(Map.Entry<Player, Long> a, Map.Entry<Player, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
        for (int i = 0; i < entries.size(); i++) {
            scores.add(new LeaderboardScore(i + 1, entries.get(i).getValue(), entries.get(i).getKey()));
        }
        return scores;
    }
}
