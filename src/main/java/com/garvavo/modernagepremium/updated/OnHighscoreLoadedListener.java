package com.garvavo.modernagepremium.updated;

/**
 * Interface used for process Async load data highscore
 */
public interface OnHighscoreLoadedListener {
    /**
     * Called when the asynchronous load finishes. It carries no result payload.
     */
    void highscoreLoaded();
}
