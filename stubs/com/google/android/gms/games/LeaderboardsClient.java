// Stand-in for Play Games (play-services-games), which no registry serves.
// Leaderboards: opening the screen, submitting and loading scores all fail as not signed in, so
// no LeaderboardScores is ever produced.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Games.notSignedIn();
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        return Games.notSignedIn();
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(
            String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        return Games.notSignedIn();
    }

    /** A page of scores with the leaderboard it came from. */
    public interface LeaderboardScores {
        LeaderboardScoreBuffer getScores();

        Leaderboard getLeaderboard();

        void release();
    }
}
