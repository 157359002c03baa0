/*
 * Settings screen that shows and edits the values held by UserSettingsController. onCreate finds
 * the views, calls UserSettingsController.init(), fills each control from the controller's getters
 * and only then attaches the change listeners. Each switch change writes its value and saves at
 * once through storeUserSettings; the graphics switch also resets a stored zoom and has the map
 * and bandits controllers redo their data. Choosing a language relaunches MainActivity with the
 * chosen locale. The rating bar reports changes as an ASSESS_TRANSLATION event.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.SelectLanguageDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.libgdx.core.GdxMap;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Locale;

public class UserSettingsActivity extends BaseActivity {

    /**
     * View references looked up in onCreate; they stay null until then, so updateRatingBar must
     * not be called before onCreate has run.
     */
    private LinearLayout languageView;
    private ImageView languageIcon;
    private OpenSansTextView languageTextView;
    private OpenSansTextView versionTextView;
    private SwitchCompat switchMusic;
    private SwitchCompat switchHighEndGraphics;
    private SwitchCompat switchLaunchTutorial;
    private AppCompatRatingBar ratingBar;
    private OpenSansButton rateAppButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        languageView = findViewById(R.id.settingsLanguageLinearLayout);
        languageIcon = findViewById(R.id.settingsLanguageIcon);
        languageTextView = findViewById(R.id.settingsLanguageTextView);
        switchMusic = findViewById(R.id.settingsMusicSwitch);
        switchHighEndGraphics = findViewById(R.id.settingsHighEndGraphicsSwitch);
        switchLaunchTutorial = findViewById(R.id.settingsTutorialSwitch);
        ratingBar = findViewById(R.id.settingsRatingBar);
        rateAppButton = findViewById(R.id.settingsRateAppButton);
        versionTextView = findViewById(R.id.settingsVersionText);

        // Runs before any of the UserSettingsController getters below are read to fill the
        // controls.
        UserSettingsController.init();

        languageView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                SelectLanguageDialog dialog = new SelectLanguageDialog();
                // Runs only when the dialog reports a choice. FLAG_ACTIVITY_CLEAR_TOP brings an
                // existing MainActivity in this task to the front and finishes the activities
                // above it, this screen included. The chosen locale travels as the "ChangeLocale"
                // extra.
                dialog.setListener(locale -> {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("ChangeLocale", locale);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    GdxMap.isLanguageChanged = true;
                });
                dialog.show(fragmentManager, "selectLanguageDialog");
                delayedReset();
            }
        });
        // Label and flag follow the device default locale, not a stored setting, so a language
        // that is not listed shows as English.
        languageIcon.setImageResource(getResCurrentLanguageIcon());
        languageTextView.setText(getResCurrentLanguageString());
        switchMusic.setChecked(UserSettingsController.isPlayMusic());
        switchHighEndGraphics.setChecked(UserSettingsController.isHighQualityGraphics());
        switchLaunchTutorial.setChecked(UserSettingsController.isLaunchTutorial());
        // Listeners are attached after the setChecked calls above, so filling the switches neither
        // saves settings nor runs the map side effects below.
        switchMusic.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> {
            UserSettingsController.setPlayMusic(isChecked);
            UserSettingsController.storeUserSettings();
            UserSettingsController.bugfixMusic = true;
        });
        // Turning graphics quality on or off also writes a Zoom of 1 into the private (mode 0)
        // SharedPrefs2 file. It then clears the map name groups, updates the movement point and
        // reloads the bandit points.
        switchHighEndGraphics.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserSettingsController.setHighQualityGraphics(isChecked);
            UserSettingsController.storeUserSettings();
            GameEngineController.getContext().getApplicationContext()
                    .getSharedPreferences("SharedPrefs2", 0).edit().putFloat("Zoom", 1f).apply();
            MapController.getInstance().deleteAllMapNameGroups();
            MapController.getInstance().updateMovementPoint();
            BanditsController.getInstance().loadAndSortPoints();
        });
        switchLaunchTutorial.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserSettingsController.setLaunchTutorial(isChecked);
            UserSettingsController.storeUserSettings();
        });

        // The stored score is set before the listener exists, so opening the screen sends no
        // event. Because fromUser is not checked, later programmatic changes such as
        // updateRatingBar do send ASSESS_TRANSLATION with the new rating.
        ratingBar.setRating(UserSettingsController.getAssessTranslation());
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            Bundle bundle = new Bundle();
            bundle.putFloat("ratingBarValue", ratingBar.getRating());
            GameEngineController.onEvent(EventType.ASSESS_TRANSLATION, bundle);
        });

        rateAppButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                openPlayMarketPage();
                delayedReset();
            }
        });

        // Fixed text, not read from the installed package.
        versionTextView.setText("1.0.24");
    }

    /**
     * Also fires the rating listener when the score differs from the current one, so an
     * ASSESS_TRANSLATION event carries this score.
     */
    public void updateRatingBar(float score) {
        ratingBar.setRating(score);
    }

    /**
     * Reloads the score from UserSettingsController; an unchanged value fires no listener.
     */
    public void updateRatingBar() {
        ratingBar.setRating(UserSettingsController.getAssessTranslation());
    }

    /**
     * Hands the store listing address to whichever app handles ACTION_VIEW for it.
     */
    private void openPlayMarketPage() {
        String link = "https://play.google.com/store/apps/details?id=com.garvavo.modernagepremium";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    /**
     * Compares only the language part of Locale.getDefault(), so pt_BR and pt_PT both give
     * language_pt. "en" and every code that is not listed return the English string. Keep these
     * cases in step with getResCurrentLanguageIcon.
     */
    private int getResCurrentLanguageString() {
        switch (Locale.getDefault().getLanguage()) {
            case "uk":
                return R.string.language_uk;
            case "ru":
                return R.string.language_ru;
            case "it":
                return R.string.language_it;
            case "fr":
                return R.string.language_fr;
            case "es":
                return R.string.language_es;
            case "de":
                return R.string.language_de;
            case "zh":
                return R.string.language_zh;
            case "ar":
                return R.string.language_ar;
            case "ja":
                return R.string.language_ja;
            case "pl":
                return R.string.language_pl;
            case "pt":
                return R.string.language_pt;
            case "tr":
                return R.string.language_tr;
            case "en":
            default:
                return R.string.language_en;
        }
    }

    /**
     * Same cases as getResCurrentLanguageString but returns a flag drawable. For example, a
     * default locale of de_AT yields ic_flag_de, and an unlisted language such as "nl" yields
     * ic_flag_en.
     */
    private int getResCurrentLanguageIcon() {
        switch (Locale.getDefault().getLanguage()) {
            case "uk":
                return R.drawable.ic_flag_uk;
            case "ru":
                return R.drawable.ic_flag_ru;
            case "it":
                return R.drawable.ic_flag_it;
            case "fr":
                return R.drawable.ic_flag_fr;
            case "es":
                return R.drawable.ic_flag_es;
            case "de":
                return R.drawable.ic_flag_de;
            case "zh":
                return R.drawable.ic_flag_zh;
            case "ar":
                return R.drawable.ic_flag_ar;
            case "ja":
                return R.drawable.ic_flag_ja;
            case "pl":
                return R.drawable.ic_flag_pl;
            case "pt":
                return R.drawable.ic_flag_pt;
            case "tr":
                return R.drawable.ic_flag_tr;
            case "en":
            default:
                return R.drawable.ic_flag_en;
        }
    }
}
