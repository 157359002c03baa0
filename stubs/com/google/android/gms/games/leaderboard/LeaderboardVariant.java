// Stand-in for Play Games (play-services-games), which no registry serves.
// One time span / collection of a leaderboard and the player's place in it. Never produced by the
// stand-in (loading scores fails); the constants only select what to ask for.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int COLLECTION_PUBLIC = 0;
    int TIME_SPAN_ALL_TIME = 2;

    int getCollection();

    int getTimeSpan();

    boolean hasPlayerInfo();

    long getPlayerRank();

    long getRawPlayerScore();

    long getNumScores();
}
