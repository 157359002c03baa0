/*
 * Loads the single Settings record once, when the class is initialised, and keeps it in memory for
 * the rest of the process.
 */
package com.garvavo.modernagepremium.controllers;

import android.database.SQLException;

import com.garvavo.modernagepremium.models.Settings;
import com.garvavo.modernagepremium.repository.SettingsRepository;
import com.garvavo.modernagepremium.utils.KievanLog;

public class SettingsController {

    private static final SettingsController ourInstance = new SettingsController();
    private Settings settings;

    public static SettingsController getInstance() {
        return ourInstance;
    }

    private SettingsController() {
        SettingsRepository repository = new SettingsRepository();
        settings = repository.load();
        if (settings == null) {
            // If nothing is stored, a default record is created; a failed save is only logged, so
            // the in-memory default is still used.
            settings = new Settings(1, String.valueOf(0), 0);
            try {
                new SettingsRepository().save(settings);
            } catch (SQLException ex) {
                KievanLog.error(ex.getMessage());
            }
        }
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Replaces only the in-memory copy; nothing is written to SettingsRepository here.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
