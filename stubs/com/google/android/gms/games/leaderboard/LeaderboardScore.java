// Stand-in for Play Games (play-services-games), which no registry serves.
// One score on a leaderboard. Never produced by the stand-in (loading scores fails).
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRank();
}
