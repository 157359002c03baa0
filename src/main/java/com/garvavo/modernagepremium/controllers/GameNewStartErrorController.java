/*
 * Singleton that records whether starting a new game failed, keeping the flag in memory and saving
 * it under "RestartError". The only instance is built when the class is first used, and its
 * constructor reads the saved flag through GameEngineController's context, so that context must
 * exist by then. The two check methods infer an interrupted load from other saved loading flags.
 * They write the error flag only while it is still false, so once it is true it stays true until
 * setNewGameStartError(false) is called.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.utils.KievanLog;

public class GameNewStartErrorController {

    private static final GameNewStartErrorController ourInstance = new GameNewStartErrorController();

    private boolean newGameStartError;

    public static GameNewStartErrorController getInstance() {
        return ourInstance;
    }

    private GameNewStartErrorController() {
        // The flag is read once here; after that the field is the working copy, and
        // setNewGameStartError keeps the stored value in step with it.
        newGameStartError = GameEngineController.getContext()
                .getApplicationContext()
                .getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
                .getBoolean("RestartError", false);

        KievanLog.log("GameNewStartErrorController initialized! newGameStartError = " + newGameStartError);
    }

    public boolean isNewGameStartError() {
        KievanLog.log("GameNewStartErrorController -> isNewGameStartError(), newGameStartError = " + newGameStartError);

        return newGameStartError;
    }

    public void setNewGameStartError(boolean newGameStartError) {
        this.newGameStartError = newGameStartError;

        KievanLog.log("GameNewStartErrorController -> setNewGameStartError(), newGameStartError = " + newGameStartError);

        GameEngineController.getShared().edit().putBoolean("RestartError", newGameStartError).apply();
    }

    public void checkIfRestartLoadingInterrupted() {
        boolean restartLoadingStatus = GameEngineController.getShared().getBoolean("RestartLoadingStatus", false);
        boolean cloudRestartLoadingStatus = GameEngineController.getShared().getBoolean("CloudRestartLoadingStatus", false);
        // A load counts as interrupted when a restart load was flagged, no error is recorded yet
        // and the load was not a cloud restart; for example RestartLoadingStatus true with
        // CloudRestartLoadingStatus false gives true.
        boolean restartLoadingInterrupted = restartLoadingStatus && !newGameStartError && !cloudRestartLoadingStatus;

        KievanLog.log("GameNewStartErrorController -> isRestartLoadingInterrupted(), restartLoadingInterrupted = " + restartLoadingInterrupted);

        // A false result is also saved, but an error that is already true is never overwritten.
        if (!newGameStartError) setNewGameStartError(restartLoadingInterrupted);

        // After a cloud restart, both loading flags are reset so the next check does not see them
        // as a pending load.
        if (cloudRestartLoadingStatus) {
            GameEngineController.getShared().edit().putBoolean("RestartLoadingStatus", false).apply();
            GameEngineController.getShared().edit().putBoolean("CloudRestartLoadingStatus", false).apply();
        }
    }

    public void checkIfPlayerCountryLoadingInterrupted() {
        boolean restartLoadingInterrupted = GameEngineController.getShared().getBoolean("PlayerRestartLoadingStatus", false) && !newGameStartError;

        KievanLog.log("GameNewStartErrorController -> isRestartLoadingInterrupted(), restartLoadingInterrupted = " + restartLoadingInterrupted);

        if (!newGameStartError) setNewGameStartError(restartLoadingInterrupted);
    }

    public boolean isTutorialResetFailed() {
        // This is true only while RestartLoadingStatus is still set and InteractiveController
        // reports step 0.
        boolean tutorialResetFailed = GameEngineController.getShared().getBoolean("RestartLoadingStatus", false) && InteractiveController.getInstance().getStep() == 0;

        KievanLog.log("GameNewStartErrorController -> isTutorialResetFailed(), tutorialResetFailed = " + tutorialResetFailed);

        return tutorialResetFailed;
    }

}
