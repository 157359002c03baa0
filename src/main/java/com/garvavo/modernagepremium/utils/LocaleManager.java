/*
 * Applies an app-chosen language to Android resources and keeps the choice in shared preferences.
 * setLocale returns a Context configured for the saved language, and changeLocale applies a new
 * language to the game context and then saves it. Both go through updateResources, which also
 * replaces the JVM default Locale, so code reading Locale.getDefault(), such as DateFormatHelper,
 * follows the choice.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.garvavo.modernagepremium.controllers.GameEngineController;

import java.util.Locale;

public class LocaleManager {

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static void changeLocale(String languageCode) {
        Context context = GameEngineController.getContext();
        // On API 17 and above updateResources returns a new Context and leaves the passed one
        // unchanged, and that return value is dropped here, so the effects are the new default
        // Locale and the saved preference; below API 17 the game context's resources are updated
        // in place.
        updateResources(context, languageCode);
        setLanguage(context, languageCode);
    }

    private static String getLanguage(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);

        Locale locale = Locale.getDefault();
        // The preference holds only a language code such as "de"; when nothing is saved, the
        // current default Locale's language is used, which after an earlier updateResources call
        // in this process is the last applied language.
        return prefs.getString("Locale", locale.getLanguage());
    }

    private static void setLanguage(Context context, String language) {
        // apply() writes asynchronously, and the application context opens the same "SharedPrefs2"
        // file that getLanguage reads.
        context.getApplicationContext()
            .getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
            .edit()
                .putString("Locale", language)
            .apply();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();

        Configuration config = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        KievanLog.log("LocaleManager -> updateResources() curent locale = " + locale);
        return context;
    }

    /**
     * Method for getting string resource in other Locale than current set in phone
     *
     * @param locale
     * @param stringResId
     * @return String from {@link Resources}
     */
    public static String getLocaleStringResource(Locale locale, int stringResId, Context context) {
        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            result = context.createConfigurationContext(config).getText(stringResId).toString();
        } else {
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            // Below API 17 the shared Configuration object is changed in place, so the saved
            // locale has to be put back after the lookup for later resource reads to use the
            // original language.
            Locale savedLocale = conf.locale;
            conf.locale = locale;
            resources.updateConfiguration(conf, null);
            result = resources.getString(stringResId);
            // restore
            conf.locale = savedLocale;
            resources.updateConfiguration(conf, null);
        }
        return result;
    }
}
