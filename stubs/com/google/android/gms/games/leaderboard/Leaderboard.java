// Stand-in for Play Games (play-services-games), which no registry serves.
// A leaderboard and its variants (reached through LeaderboardsClient.LeaderboardScores). Never
// produced by the stand-in, as loading scores fails as not signed in.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public interface Leaderboard {
    List<LeaderboardVariant> getVariants();
}
