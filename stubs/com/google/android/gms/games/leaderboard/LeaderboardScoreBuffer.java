// Stand-in for Play Games (play-services-games), which no registry serves.
// The scores of a loaded page (reached through LeaderboardsClient.LeaderboardScores). Never
// produced by the stand-in, as loading scores fails as not signed in.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScoreBuffer {
    int getCount();

    LeaderboardScore get(int position);
}
