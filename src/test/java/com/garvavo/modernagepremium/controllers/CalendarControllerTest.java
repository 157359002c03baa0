package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CalendarControllerTest {

    /**
     * Stops counted by dialogs of an earlier test's screens are not this game's: the calendar is
     * loaded afresh from the saved game, as a new process would.
     */
    @Before
    public void loadCalendarAfresh() {
        if (GameEngineController.getContext() != null) {
            CalendarController.getInstance().reset();
        }
    }

    @Test
    public void playAdvancesDaysAndUpdatesToolbarUntilPaused() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        Calendar expected = (Calendar) calendar.getCurrentDate().clone();
        expected.add(Calendar.DATE, 1);
        double budget = PlayerCountry.getInstance().getMainResources().getBudget();

        main.findViewById(R.id.playButton).performClick();
        assertEquals(R.id.playButton, calendar.getCheckedButton());
        // Normal speed: a day every 3 s of game clock.
        clock(3000);
        waitFor("a day passes", () -> CalendarController.compareTwoDates(expected, calendar.getCurrentDate()));
        TextView date = main.findViewById(R.id.phDate);
        waitFor("the toolbar shows the new date", () -> calendar.getCurrentDateString().contentEquals(date.getText()));
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), calendar.getGameTime().getDay());
        assertNotEquals("the day's budget growth is added", budget,
                PlayerCountry.getInstance().getMainResources().getBudget(), 0.001);

        main.findViewById(R.id.pauseButton).performClick();
        waitFor("the day's work ends", () -> !calendar.workUpdateDay);
        Calendar paused = (Calendar) calendar.getCurrentDate().clone();
        clock(9000);
        GameTestSupport.idle(300);
        assertFalse(calendar.isPlayed());
        assertTrue("no day passes while paused", CalendarController.compareTwoDates(paused, calendar.getCurrentDate()));
    }

    @Test
    public void stopsNestAndOnlyTheLastResumeRestoresTheSpeed() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        main.findViewById(R.id.accelerateButton).performClick();
        assertTrue(calendar.isPlayed());

        // Two dialogs stop the game one after the other.
        calendar.stopGame();
        calendar.stopGame();
        assertFalse(calendar.isPlayed());
        assertEquals(R.id.pauseButton, calendar.getCheckedButton());
        calendar.playGameWithSpeed(1500L);
        assertFalse("no speed is taken while stopped", calendar.isPlayed());

        calendar.resumeGame();
        assertTrue(calendar.isNoTapPeriod());
        assertEquals(R.id.pauseButton, calendar.getCheckedButton());

        calendar.resumeGame();
        GameTestSupport.idle(50);
        assertFalse(calendar.isNoTapPeriod());
        assertEquals(R.id.accelerateButton, calendar.getCheckedButton());
        assertTrue("the last resume plays at the saved speed", calendar.isPlayed());

        main.findViewById(R.id.pauseButton).performClick();
        assertFalse(calendar.isPlayed());
    }

    /**
     * A player who has already chosen a country and switched the tutorial off, so neither the
     * country selection nor the tutorial holds the game.
     */
    private static MainActivity startReturningPlayer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
                .edit().putBoolean("FirstLoadGameSelectCountry", true).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorialOptionState", false).commit();
        return GameTestSupport.startGame().get();
    }

    /** Runs the game clock of the main looper, in the 100 ms ticks of the calendar. */
    private static void clock(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits up to about 30 s, as long as the splash screen may take to load a game. */
    private static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            GameTestSupport.idle(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
