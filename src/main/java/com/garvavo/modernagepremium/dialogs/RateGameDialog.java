/*
 * Asks the player to rate the game, pausing the game calendar while the dialog exists and resuming
 * it in onDestroy. The "later" button only records the current time through setLastRateTime. The
 * rate button clears the show-rate flag in GameEngineController, saves showRate 0 to the settings
 * controller and repository, and opens the store page. The first button saves showRate 0 without
 * touching the engine flag. Each button then closes the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.SettingsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.repository.SettingsRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class RateGameDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paused before the view is built; onDestroy resumes the game, so each pause is paired
        // with one dialog instance.
        CalendarController.getInstance().stopGame();

        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_military, R.layout.dialog_rate_game, false);

        setTextButton(R.string.rate_game_btn_later, R.string.rate_game_btn_rate);

        // "Later" leaves the saved showRate setting as it is and only stamps the time of this
        // refusal.
        noButton.setOnClickListener(v -> {
            GameEngineController.setLastRateTime(System.currentTimeMillis());
            dismiss();
        });

        yesButton.setOnClickListener(v -> {
            KievanLog.user("RateGameDialog -> RateGame clicked");
            // The flag is turned off in two places: in memory on GameEngineController, and in
            // Settings, which is written back to the controller and then to SettingsRepository.
            GameEngineController.setShowRate(false);
            SettingsController settingsController = GameEngineController.getInstance().getSettingsController();
            Settings settings = settingsController.getSettings();
            settings.setShowRate(0);
            settingsController.setSettings(settings);
            SettingsRepository settingsRepo = new SettingsRepository();
            settingsRepo.update(settings);

            // Opens the game's store listing with a generic ACTION_VIEW intent before the dialog
            // is dismissed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garvavo.modernagepremium"));
            startActivity(intent);

            dismiss();
        });


        OpenSansButton firstButton = view.findViewById(R.id.firstButton);
        firstButton.setText(R.string.rate_game_btn_no);

        // Unlike the rate button, this one saves showRate 0 but leaves GameEngineController's
        // in-memory show-rate flag unchanged.
        firstButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SettingsController settingsController = GameEngineController.getInstance().getSettingsController();
                Settings settings = settingsController.getSettings();
                settings.setShowRate(0);
                settingsController.setSettings(settings);
                SettingsRepository settingsRepo = new SettingsRepository();
                settingsRepo.update(settings);

                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Resumes the calendar before the fragment's own teardown, however the dialog was closed.
        CalendarController.getInstance().resumeGame();
        super.onDestroy();
    }
}
