/*
 * Keeps the player's rank on each of four leaderboards in one shared map keyed by HighscoreType
 * and stores it through HighscoreRepository, with -1 meaning that no rank is known yet. The
 * constructor loads the stored map; when nothing is stored, it fills every type with -1 and saves
 * that map. loadAllLeaderboards sends four asynchronous leaderboard requests through the games
 * services client. Each completion callback writes a changed rank to both the map and the
 * repository, then decrements the shared pendingRequests counter. The callback that brings the
 * counter to zero clears isLoading, and it notifies the listener only if its own request
 * succeeded.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.HighscoreType;
import com.garvavo.modernagepremium.repository.HighscoreRepository;
import com.garvavo.modernagepremium.updated.OnHighscoreLoadedListener;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.HashMap;
import java.util.Map;

public class HighscoreController {

    /**
     * Single shared instance; reset() drops it, so the next getInstance call rebuilds the map from
     * the repository.
     */
    private static HighscoreController ourInstance;
    /**
     * Rank per leaderboard type, where -1 marks a type whose rank has not been loaded yet.
     */
    private Map<HighscoreType, Integer> highscoreList;
    /**
     * Set for the whole of a batch so that a second loadAllLeaderboards call made during loading
     * does nothing.
     */
    private boolean isLoading;
    /**
     * Requests of the current batch still unfinished; every exit path of loadLeaderboardRank
     * decrements it exactly once.
     */
    private int pendingRequests;
    private OnHighscoreLoadedListener listener;

    private HighscoreController() {
        HighscoreRepository repository = new HighscoreRepository();

        // A null result means nothing is stored yet, which is the first-run case handled below.
        highscoreList = repository.loadAll();
        if (highscoreList == null) {
            highscoreList = new HashMap<>();
            fillEmptyScore();
            repository.saveAll(highscoreList);
        }
    }

    public static HighscoreController getInstance() {
        if (ourInstance == null) {
            ourInstance = new HighscoreController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * Adds only the missing keys, so any rank already present is kept.
     */
    private void fillEmptyScore() {
        for (HighscoreType type : HighscoreType.values()) {
            if (!highscoreList.containsKey(type)) {
                highscoreList.put(type, -1);
            }
        }
    }

    public void setHighscoreListener(OnHighscoreLoadedListener listener) {
        this.listener = listener;
    }

    public void removeHighscoreListener() {
        listener = null;
    }

    public Map<HighscoreType, Integer> getHighscoreList() {
        return highscoreList;
    }

    public void setHighscoreByType(HighscoreType type, int rank) {
        highscoreList.put(type, rank);
    }

    /**
     * Returns -1 both for a type that is missing and for one that has not been loaded, so callers
     * cannot tell these apart.
     */
    public int getHighscoreRankByType(HighscoreType type) {
        for (Map.Entry<HighscoreType, Integer> entry : highscoreList.entrySet()) {
            if (entry.getKey().equals(type)) {
                return entry.getValue();
            }
        }

        return -1;
    }

    /**
     * An unloaded type gives the string "-1"; "-" is returned only when the type is missing from
     * the map.
     */
    public String getHighscoreRankStringByType(HighscoreType type) {
        for (Map.Entry<HighscoreType, Integer> entry : highscoreList.entrySet()) {
            if (entry.getKey().equals(type)) {
                return String.valueOf(entry.getValue());
            }
        }

        return "-";
    }

    /**
     * True only if every type has a rank other than -1; for example, if ARMY is still -1, the
     * result is false even when the other three are loaded.
     */
    public boolean isAllScoreCached() {
        for (HighscoreType type : HighscoreType.values()) {
            if (!highscoreList.containsKey(type)) {
                return false;
            } else if (highscoreList.get(type) == -1) {
                return false;
            }
        }

        return true;
    }

    public void loadAllLeaderboards() {
        // The context must be a BaseActivity, or the cast fails; a missing network leaves
        // isLoading untouched, so a later call can retry.
        if (!isLoading && ((BaseActivity) GameEngineController.getContext()).isNetworkAvailable()) {
            isLoading = true;
            // Must equal the number of loadLeaderboardRank calls below, or isLoading would never
            // return to false.
            pendingRequests = 4;

            loadLeaderboardRank(HighscoreType.ARMY, false);
            loadLeaderboardRank(HighscoreType.INCOME, false);
            loadLeaderboardRank(HighscoreType.PRODUCTION, false);
            // Whichever request finishes last clears isLoading and, on success, notifies the
            // listener.
            loadLeaderboardRank(HighscoreType.POPULATION, true);
        }
    }

    private void loadLeaderboardRank(final HighscoreType type, final boolean isLast) {
        LeaderboardsClient leaderboardsClient = GameServicesController.getInstance().getLeaderboardsClient();
        // With no client, no request is sent. It still counts as finished, or loading would stay
        // blocked for good.
        if (leaderboardsClient == null) {
            if (--pendingRequests == 0) {
                isLoading = false;
            }
            return;
        }

        // Read before the request is sent, so the callback compares against the rank held at send
        // time.
        final int currentRank = getHighscoreRankByType(type);
        // Asks for one player-centred score from the public all-time collection and forces a
        // reload instead of using cached data.
        leaderboardsClient.loadPlayerCenteredScores(getLeaderBoardIdByType(type), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1, true)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        AnnotatedData<LeaderboardsClient.LeaderboardScores> scoreAnnotatedData = task.getResult();

                        if (scoreAnnotatedData == null) {
                            if (--pendingRequests == 0) {
                                isLoading = false;
                            }
                            KievanLog.google("HighscoreController -> An error occurred while getting task result. Result is null.");
                            return;
                        }

                        // The first returned score, or null when the player has no entry.
                        LeaderboardScore playerScore = scoreAnnotatedData.get().getScores().getCount() > 0 ? scoreAnnotatedData.get().getScores().get(0) : null;
                        LeaderboardVariant variant = null;
                        // Takes the public all-time variant, which matches the collection and span
                        // requested above.
                        for (LeaderboardVariant candidate : scoreAnnotatedData.get().getLeaderboard().getVariants()) {
                            if (candidate.getCollection() == LeaderboardVariant.COLLECTION_PUBLIC && candidate.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                                variant = candidate;
                                break;
                            }
                        }

                        if (variant == null) {
                            if (--pendingRequests == 0) {
                                isLoading = false;
                            }
                            // The score data is released on this early exit as well as on the
                            // normal path.
                            scoreAnnotatedData.get().release();
                            KievanLog.google("HighscoreController -> An error occurred while getting variant. Variant is null.");
                            return;
                        }

                        int playerRank = (int) variant.getPlayerRank();
                        // Without a rank in the variant, use the loaded score's rank or fall back to the total number of scores
                        if (!variant.hasPlayerInfo() || playerRank == -1) {
                            // Example: if the variant has no player info, and the loaded score has
                            // rank 12 with a raw score of 500, the rank becomes 12; if the player
                            // has no score, it becomes getNumScores, for example 3400, which ranks
                            // the player last.
                            playerRank = (int) (playerScore != null && variant.getRawPlayerScore() > 0 && playerScore.getRank() > 0 ? playerScore.getRank() : variant.getNumScores());
                        }

                        // Writes to the map and repository only when the rank changed, which skips
                        // needless storage updates.
                        if (currentRank != playerRank) {
                            setHighscoreByType(type, playerRank);
                            HighscoreRepository repository = new HighscoreRepository();
                            repository.update(type, playerRank);
                        }

                        // If the last request to finish failed, the listener is not called for
                        // this batch, even though the other ranks were updated.
                        if (--pendingRequests == 0) {
                            isLoading = false;
                            if (listener != null) {
                                listener.highscoreLoaded();
                            }
                        }

                        scoreAnnotatedData.get().release();
                        KievanLog.google("HighscoreController -> Leaderboard loaded. Player rank - " + playerRank);
                    } else {
                        if (--pendingRequests == 0) {
                            isLoading = false;
                        }
                        KievanLog.google("HighscoreController -> An error occurred while querying Leaderboard. Query failed with an exception: " + task.getException());
                    }
                });
    }

    /**
     * Maps a type to its leaderboard id from string resources; a type not covered by the switch
     * gets "".
     */
    public String getLeaderBoardIdByType(HighscoreType type) {
        Context context = GameEngineController.getContext();

        switch (type) {
            case ARMY:
                return context.getString(R.string.leaderboards_army_id);
            case INCOME:
                return context.getString(R.string.leaderboards_income_id);
            case POPULATION:
                return context.getString(R.string.leaderboards_population_id);
            case PRODUCTION:
                return context.getString(R.string.leaderboards_production_id);
        }

        return "";
    }
}
