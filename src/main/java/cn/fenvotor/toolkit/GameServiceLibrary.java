/*
 * Exposes static leaderboard calls for the game over one shared GameAPIConnect and activity, which
 * init stores once. Score reads start an asynchronous Play Games load and at once return what the
 * map cache already holds for that leaderboard, so a fresh value shows up only on a later call.
 * showLeaderboard opens the screen when connected; otherwise it registers a one-shot listener and
 * forces a connection with sign-in, reopening the screen and notifying native code once connected.
 * Submitting scores and all reads silently do nothing before init or while disconnected.
 */
package cn.fenvotor.toolkit;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.PageDirection;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Map;

public class GameServiceLibrary {
    /**
     * Request code for every leaderboard screen; when it comes back,
     * GameAPIConnect.onActivityResult clears its sign-in flag.
     */
    public final static int REQUEST_LEADERBOARD = 2001;
    public final static int REQUEST_ACHIEVEMENTS = 2002;

    /**
     * Makes init take effect only once.
     */
    private static boolean isInitialized = false;

    /**
     * Latest top raw score per leaderboard id, as a decimal string, written by the getTopScore
     * callback.
     */
    private static Map<String, String> mTopScoresMap = new ArrayMap<>();
    /**
     * Latest player rank per leaderboard id, as a decimal string, written by the
     * getLeaderboardRank callback or by pushLearderboardRank.
     */
    private static Map<String, String> mLeaderboardRankMap = new ArrayMap<>();
    /**
     * Number of top entries requested; only the first is read.
     */
    private static int mTopN = 1;

    private static AppActivity mActivity = null;
    private static GameAPIConnect mGameAPIConnect = null;

    /**
     * Does nothing before init has supplied the connection.
     */
    public static void connectForcely() {
        if (mGameAPIConnect != null) {
            mGameAPIConnect.connectForcely();
        }
    }

    public static void unlockAchievement(String achievementId) {
        // Achievements are not supported
        return;
    }

    public static void incrementAchievement(String achievementId, int numSteps) {
        // Achievements are not supported
        return;
    }

    /**
     * The score is sent only while connected; when not, it is dropped, not queued.
     */
    public static void submitScore(String leaderboardId, int score) {
        if (mGameAPIConnect != null) {
            if (mGameAPIConnect.isConnected()) {
                try {
                    Games.Leaderboards.submitScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, score);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the cached rank at once while the load runs in the background. Example: the first
     * call for id "a" returns null because the map has no entry; once the callback stores "12",
     * the next call returns "12".
     */
    public static String getLeaderboardRank(final String leaderboardId) {
        if (mGameAPIConnect != null) {
            if (mGameAPIConnect.isConnected()) {
                try {
                    Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(),
                                    leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC)
                            .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                                @Override
                                public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                                    // Any exception while reading the loaded score is printed, and
                                    // the cached rank stays as it was.
                                    try {
                                        LeaderboardScore score = loadPlayerScoreResult.getScore();
                                        // The rank is a long and is stored as its decimal string.
                                        long topRank = score.getRank();
                                        mLeaderboardRankMap.put(leaderboardId, String.valueOf(topRank));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached when not initialized or not connected, returning whatever was cached
        // before, or null.
        return mLeaderboardRankMap.get(leaderboardId);
    }

    /**
     * Works like getLeaderboardRank: it starts an all-time public top-score load and returns the
     * value cached so far, or null for an id never loaded.
     */
    public static String getTopScore(final String leaderboardId) {
        if (mGameAPIConnect != null) {
            if (mGameAPIConnect.isConnected()) {
                try {
                    Games.Leaderboards.loadTopScores(mGameAPIConnect.getGoogleApiClient(),
                                    leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, mTopN)
                            .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                                @Override
                                public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                                    try {
                                        // With an empty result the cache keeps its previous value.
                                        if (loadScoresResult.getScores().getCount() > 0) {
                                            LeaderboardScore score =
                                                    loadScoresResult.getScores().get(0);
                                            String topScoreName =
                                                    score.getScoreHolderDisplayName();
                                            Player topScoreHolder = score.getScoreHolder();
                                            String playId = topScoreHolder.getPlayerId();
                                            // Only the raw score is cached, e.g. a raw score of
                                            // 1520 becomes "1520"; the holder's name and id are
                                            // read but not stored.
                                            String topScoreInt = String.valueOf(score.getRawScore());
                                            mTopScoresMap.put(leaderboardId, topScoreInt);
                                        }
                                        // Releases the score buffer whether or not it had entries.
                                        loadScoresResult.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mTopScoresMap.get(leaderboardId);
    }

    public static boolean isGooglePlayServicesAvailable() {
        if (mActivity == null) {
            return false;
        }
        // Same check as GameAPIConnect.isGooglePlayServicesAvailable, but against the activity
        // stored by init.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        return (status == ConnectionResult.SUCCESS);
    }

    /**
     * An empty id opens the list of all leaderboards, and any other id opens that one board. A
     * null id is passed on to the library.
     */
    public static void showLeaderboard(final String leaderboardId) {
        if (mActivity != null && mGameAPIConnect != null) {
            if (mGameAPIConnect.isConnected()) {
                // Starting the activity is posted to the UI thread, so this method can be called
                // from any thread, such as the GL thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ("".equals(leaderboardId)) {
                                mActivity.startActivityForResult(Games.Leaderboards.
                                        getAllLeaderboardsIntent(mGameAPIConnect.getGoogleApiClient()), REQUEST_LEADERBOARD);
                            } else {
                                mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGameAPIConnect.getGoogleApiClient(),
                                        leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC),
                                        REQUEST_LEADERBOARD);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Replaces any listener already set. On success it calls showLeaderboard again,
                // which now takes the connected branch, tells native code on the GL thread, and
                // then removes itself so later connections do not reopen the screen. On failure it
                // stays registered.
                mGameAPIConnect.setOnGameServiceConnectedListener(new GameAPIConnect.OnGameAPIConnectedListener() {
                    @Override
                    public void onConnected(boolean success) {
                        if (success) {
                            GameServiceLibrary.showLeaderboard(leaderboardId);
                            mActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameServiceLibrary.onGameServiceConnected();
                                }
                            });
                            mGameAPIConnect.setOnGameServiceConnectedListener(null);
                        }
                    }
                });
                // The forced flag lets a resolvable failure show the sign-in screen instead of
                // failing at once.
                mGameAPIConnect.connectForcely();
            }
        }
    }

    public static void showAchievement() {
        // Achievements are not supported
        return;
    }

    /**
     * Empty strings are ignored so they never overwrite a cached rank; a null argument throws
     * NullPointerException from isEmpty.
     */
    public static void pushLearderboardRank(String leaderboardId, String rank) {
        if (!leaderboardId.isEmpty() && !rank.isEmpty()) {
            mLeaderboardRankMap.put(leaderboardId, rank);
        }
    }

    /**
     * Page budget shared by listPlayerInfos and listMorePlayer; listPlayerInfos resets it to 25 on
     * each start.
     */
    private static int page = 25;

    private static void listPlayerInfos(final String leaderboardId) {
        page = 25;
        if (mGameAPIConnect != null) {
            if (mGameAPIConnect.isConnected()) {
                try {
                    // Loads the first 20 all-time public entries, with forceReload true so the
                    // request bypasses cached data.
                    Games.Leaderboards.loadTopScores(mGameAPIConnect.getGoogleApiClient(),
                                    leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, 20, true)
                            .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                                @Override
                                public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                                    Status stat = loadScoresResult.getStatus();
                                    // Paging continues only on an OK status; otherwise it logs and
                                    // stops.
                                    if (stat.getStatusCode() == GamesCallbackStatusCodes.OK) {
                                        listMorePlayer(loadScoresResult.getScores());
                                        loadScoresResult.release();
                                    } else {
                                        FenvoTorLog.i("GameService", "listPlayerInfos Fail!");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Caller must ensure mGameAPIConnect is set and connected; only listPlayerInfos calls it,
     * after that check.
     */
    private static void listMorePlayer(LeaderboardScoreBuffer scoreBuffer) {
        Games.Leaderboards.loadMoreScores(mGameAPIConnect.getGoogleApiClient(), scoreBuffer,
                        20, PageDirection.NEXT)
                .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                    @Override
                    public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult) {
                        // Decrementing before the test caps the chain. Starting from 25, results 1
                        // to 24 leave page at 24 down to 1 and request another page, while result
                        // 25 leaves 0 and stops. So at most 25 loadMoreScores calls follow the
                        // first load.
                        page--;
                        if (page > 0) {
                            Status stat = loadScoresResult.getStatus();
                            if (stat.getStatusCode() == GamesCallbackStatusCodes.OK) {
                                listMorePlayer(loadScoresResult.getScores());
                            } else {
                                FenvoTorLog.i("GameService", "listPlayerInfos Fail!");
                            }
                        } else {
                            FenvoTorLog.i("GameService", "reach the last page");
                        }
                        // Each page's result is released after its buffer has been handed to the
                        // next request.
                        loadScoresResult.release();
                    }
                });
    }

    /**
     * The first call wins; later calls are ignored, even with a different activity or connection.
     */
    public static void init(AppActivity activity, GameAPIConnect gameAPIConnect) {
        if (!isInitialized) {
            GameServiceLibrary.mActivity = activity;
            GameServiceLibrary.mGameAPIConnect = gameAPIConnect;
            isInitialized = true;
        }
    }

    public static boolean getIsInitialized() {
        return isInitialized;
    }

    /**
     * False until init has stored both the activity and the connection.
     */
    public static boolean isConnected() {
        if (mGameAPIConnect != null && mActivity != null) {
            return mGameAPIConnect.isConnected();
        }
        return false;
    }

    /**
     * Implemented in native code; showLeaderboard calls it on the GL thread after a forced
     * connection succeeds.
     */
    public static native void onGameServiceConnected();
}
