/*
 * Checks the static settings store against the SharedPreferences file it reads and writes. init
 * loads stored values or defaults, setters change values in memory, and storeUserSettings writes
 * them to the file. The first-start date and clearUserInfo are checked through the same getters
 * and file. Setting a value without storing it does not survive a later init.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

/**
 * The player's settings: defaults on a first start, what is stored, the daily-gift start date and
 * the clearing of it all.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsControllerTest {

    /**
     * Opens the file the controller is expected to use, so keys can be read directly rather than
     * through the controller's own getters.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsAreReadAndStored() {
        GameTestSupport.startPausedGame();
        // Nothing stored but the tutorial: the rest take their defaults.
        UserSettingsController.init();
        assertTrue(UserSettingsController.isPlayMusic());
        assertTrue(UserSettingsController.isHighQualityGraphics());
        assertFalse(UserSettingsController.isLaunchTutorial());
        assertFalse(UserSettingsController.isTurnOffPersonalizedAds());
        assertEquals(0f, UserSettingsController.getAssessTranslation(), 0f);

        UserSettingsController.setPlayMusic(false);
        UserSettingsController.setTurnOffPersonalizedAds(true);
        UserSettingsController.setAssessTranslation(3.5f);
        UserSettingsController.storeUserSettings();
        // Each default passed here is the opposite of the stored value, so a missing key would
        // fail the check.
        assertFalse(settings().getBoolean("musicOptionState", true));
        assertTrue(settings().getBoolean("turnOffPersonalizedAdsOptionState", false));
        assertEquals(3.5f, settings().getFloat("assessTranslationOptionState", 0f), 0f);

        // What is stored comes back on the next start.
        UserSettingsController.setPlayMusic(true);
        UserSettingsController.setTurnOffPersonalizedAds(false);
        UserSettingsController.init();
        assertFalse(UserSettingsController.isPlayMusic());
        assertTrue(UserSettingsController.isTurnOffPersonalizedAds());
        assertEquals(3.5f, UserSettingsController.getAssessTranslation(), 0f);
    }

    @Test
    public void giftStartDateIsKeptUntilCleared() {
        GameTestSupport.startPausedGame();
        // No start date is expected to be stored at this point.
        assertNull("no gift taken yet", UserSettingsController.getUserFirstStartDate());
        GregorianCalendar start = new GregorianCalendar(2026, 0, 5, 10, 0);
        UserSettingsController.setIsStartDate(start);
        UserSettingsController.SaveFirstDate();
        GregorianCalendar stored = UserSettingsController.getUserFirstStartDate();
        assertNotNull(stored);
        // Compared in milliseconds, so the stored date must keep the full time of day that was
        // set, not just the day.
        assertEquals(start.getTimeInMillis(), stored.getTimeInMillis());

        // Clearing wipes the stored keys: both the start date and the tutorial flag are gone
        // afterwards.
        UserSettingsController.getInstance().clearUserInfo();
        assertNull(UserSettingsController.getUserFirstStartDate());
        assertFalse(settings().contains("tutorialOptionState"));
    }
}
