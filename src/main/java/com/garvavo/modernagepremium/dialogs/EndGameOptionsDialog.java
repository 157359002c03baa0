/*
 * Shown when the player wins, offering either to continue the game or to start a new one. A flag
 * in CalendarController ties the parts together. Continue sets it, onResume closes the dialog
 * whenever it is set, and the new-game button does nothing while it is set.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class EndGameOptionsDialog extends BaseDialog {

    private OpenSansTextView endGameTextMessage;

    @Override
    public void onResume() {
        super.onResume();
        // Once the player has chosen to continue, a dialog that is resumed again closes itself.
        if (CalendarController.getInstance().isBugfixDoubleWin()) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(
                inflater,
                DialogImageType.LARGE_40,
                R.drawable.bg_diplomat,
                R.layout.dialog_end_game_options,
                false
        );
        // With no view there is nothing to show, so the dialog closes and returns null.
        if (v == null) {
            dismiss();
            return null;
        }
        setTextButton(R.string.research_continue, R.string.settings_dialog_options_btn_title_new_game);

        Context context = GameEngineController.getContext();
        PlayerCountry country = PlayerCountry.getInstance();
        endGameTextMessage = v.findViewById(R.id.endGameTextMessage);

        // The win message is formatted with the player's country name from its resources.
        String string = context.getString(R.string.end_game_dialog_options_win_message, country.getResByNameCountry());
        endGameTextMessage.setText(string);

        configureButtons();
        return v;
    }

    private void configureButtons() {
        // Continue notifies listeners, then sets the flag before closing, so onResume and the
        // restart button ignore this win afterwards.
        noButton.setOnClickListener(v -> {
            UpdatesListener.onContinueClicked();
            CalendarController.getInstance().setBugfixDoubleWin(true);
            dismiss();
        });

        // Restart notifies listeners only while the flag is unset, and it does not close the
        // dialog itself.
        yesButton.setOnClickListener(v -> {
            if (!CalendarController.getInstance().isBugfixDoubleWin()) {
                UpdatesListener.onRestartClicked();
            }
        });
    }
}
