/*
 * Drives the game calendar through the main screen's play, pause and accelerate buttons, and
 * through direct stop and resume calls, then checks the date, the toolbar, the budget and which
 * speed button is checked. Each test starts a returning player's game through GameTestSupport. It
 * then moves a test clock and waits for conditions to hold, because a day change shows up only
 * after the clock has moved.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarControllerTest {

    /**
     * Stops counted by dialogs of an earlier test's screens are not this game's: the calendar is
     * loaded afresh from the saved game, as a new process would.
     */
    @Before
    public void loadCalendarAfresh() {
        // The reset runs only when GameEngineController already holds a context, so it is skipped
        // while no game has set one.
        if (GameEngineController.getContext() != null) {
            CalendarController.getInstance().reset();
        }
    }

    @Test
    public void playAdvancesDaysAndUpdatesToolbarUntilPaused() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        // The date is cloned because add mutates its Calendar, and the calendar's own date must
        // not move along with the expected one. add(DATE, 1) also rolls over month and year ends.
        Calendar expected = (Calendar) calendar.getCurrentDate().clone();
        expected.add(Calendar.DATE, 1);
        // This is the budget before play, compared after the first day to see that day's growth
        // applied.
        double budget = PlayerCountry.getInstance().getMainResources().getBudget();

        main.findViewById(R.id.playButton).performClick();
        // Clicking play records the play button as the checked speed button at once, before any
        // day passes.
        assertEquals(R.id.playButton, calendar.getCheckedButton());
        // Normal speed: a day every 3 s of game clock.
        GameTestSupport.clock(3000);
        // The new day is waited for, not asserted straight after the clock moves.
        GameTestSupport.waitFor("a day passes", () -> CalendarController.compareTwoDates(expected, calendar.getCurrentDate()));
        TextView date = main.findViewById(R.id.phDate);
        // contentEquals compares the date string with the TextView's CharSequence without
        // converting it to a String.
        GameTestSupport.waitFor("the toolbar shows the new date", () -> calendar.getCurrentDateString().contentEquals(date.getText()));
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), calendar.getGameTime().getDay());
        // With a delta of 0.001, the budget must move by more than that for this check to pass.
        assertNotEquals("the day's budget growth is added", budget,
                PlayerCountry.getInstance().getMainResources().getBudget(), 0.001);

        main.findViewById(R.id.pauseButton).performClick();
        // Waiting for workUpdateDay to drop lets a day update that is already running finish
        // before the paused date is taken. Otherwise that update could move the date after the
        // snapshot.
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);
        Calendar paused = (Calendar) calendar.getCurrentDate().clone();
        // Nine seconds is three days at normal speed, so any timer still running would move the
        // date.
        GameTestSupport.clock(9000);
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
        // The second stop nests on the first. While the game is stopped, the pause button is the
        // checked one.
        calendar.stopGame();
        assertFalse(calendar.isPlayed());
        assertEquals(R.id.pauseButton, calendar.getCheckedButton());
        calendar.playGameWithSpeed(1500L);
        assertFalse("no speed is taken while stopped", calendar.isPlayed());

        // The first resume undoes only one of the two stops: the game enters a no-tap period and
        // pause stays checked.
        calendar.resumeGame();
        assertTrue(calendar.isNoTapPeriod());
        assertEquals(R.id.pauseButton, calendar.getCheckedButton());

        // The second resume balances both stops. After idling, the no-tap period has ended and
        // accelerate, the button chosen before the stops, is checked again.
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
        // The returning player's saved state is set up before the activity starts, so startGame
        // loads it.
        GameTestSupport.returningPlayer();
        // startGame returns an ActivityController, and get() gives its MainActivity.
        return GameTestSupport.startGame().get();
    }
}
