/*
 * Sets up the application-wide context so that a language the user has saved overrides the device
 * locale from process start. After a configuration change it applies that locale again, and it
 * installs multidex support.
 */
package com.garvavo.modernagepremium;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.garvavo.modernagepremium.utils.LocaleManager;

public class KievanRusApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Reads from base because this application has no base context of its own until
        // super.attachBaseContext runs.
        SharedPreferences sharedPreferences = base.getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
        if (sharedPreferences.contains(Constants.LOCALE)) {
            super.attachBaseContext(LocaleManager.setLocale(base));
        } else {
            super.attachBaseContext(base);
        }
        // Runs after the base context is attached, because multidex installation needs a working
        // context.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved locale after a system configuration change; the returned context is
        // discarded.
        LocaleManager.setLocale(this);
    }
}
