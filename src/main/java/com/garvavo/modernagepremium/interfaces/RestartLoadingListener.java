package com.garvavo.modernagepremium.interfaces;

/**
 * Follows GameEngineController while it loads or restarts the game. The calls may come from a
 * background thread.
 */
public interface RestartLoadingListener {
    /**
     * The loading has reached progress percent, from 0 to 100.
     */
    void onLoadingProgressChanged(int progress);

    /**
     * The loading has gone on by progress points.
     */
    void addProgress(int progress);

    /**
     * Every controller is loaded and the game can be shown.
     */
    void gameLoaded();
}
