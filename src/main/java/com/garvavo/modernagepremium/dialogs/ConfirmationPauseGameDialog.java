/*
 * A ConfirmationDialog that stops the game clock before its view is built and restarts it when the
 * view is destroyed, so the game stays paused for as long as the prompt is shown.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.controllers.CalendarController;

public class ConfirmationPauseGameDialog extends ConfirmationDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CalendarController.getInstance().stopGame();
        // The clock is stopped before the parent builds the view, so the pause is in place even
        // when the parent dismisses the dialog for missing arguments.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The clock is resumed before the parent's cleanup, which removes the stored callbacks and
        // clears the tutorial flag.
        CalendarController.getInstance().resumeGame();
        super.onDestroyView();
    }
}
