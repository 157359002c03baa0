/*
 * Robolectric tests that drive MainActivity through the three ways a game ends: reaching the last
 * calendar day, a defeat after the rating is set low, and a religion victory. Each test starts a
 * returning player through GameTestSupport, then either runs the clock or calls the victory check.
 * It then finds the resulting dialog by its fragment tag, clicks a button and checks the state
 * left in CalendarController, PlayerCountry or the shared preferences. These controllers are
 * singletons that persist across tests, which is why the calendar is reset before each test.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.dialogs.EndGameOptionsDialog;
import com.garvavo.modernagepremium.dialogs.GameOverDialog;
import com.garvavo.modernagepremium.dialogs.VictoryDialog;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {

    /**
     * Stops counted by dialogs of an earlier test's screens are not this game's: the calendar is
     * loaded afresh from the saved game, as a new process would.
     */
    @Before
    public void loadCalendarAfresh() {
        // The reset runs only once GameEngineController holds a context, which happens after an
        // earlier test in this process has started a game.
        if (GameEngineController.getContext() != null) {
            CalendarController.getInstance().reset();
        }
    }

    @Test
    public void lastDayOfTheGameOffersToContinueOrRestart() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        Calendar last = Calendar.getInstance();
        // 31 December 2049 is the date on which the test expects the end-of-game dialog to open,
        // with the date held there rather than moving on.
        last.set(2049, Calendar.DECEMBER, 31);
        calendar.setCurrentDate(last);

        main.findViewById(R.id.playButton).performClick();
        // Runs the game clock forward so a day tick reaches the end check; waitFor then polls
        // until the fragment tagged endDialog is an EndGameOptionsDialog.
        GameTestSupport.clock(3000);
        GameTestSupport.waitFor("the end of the game is shown",
                () -> main.getSupportFragmentManager().findFragmentByTag("endDialog") instanceof EndGameOptionsDialog);
        assertFalse("the days stop at the end", calendar.isPlayed());
        // compareTwoDates serves as a date-equality check here: the date is still 31 December
        // 2049, so the calendar stopped before advancing.
        assertTrue(CalendarController.compareTwoDates(last, calendar.getCurrentDate()));

        // Continue plays on from 1 January 2050.
        EndGameOptionsDialog dialog = (EndGameOptionsDialog) main.getSupportFragmentManager().findFragmentByTag("endDialog");
        // noButton is the dialog's continue choice: the two asserts that follow expect the year
        // 2050 and the calendar running again.
        dialog.getView().findViewById(R.id.noButton).performClick();
        GameTestSupport.idle(50);
        assertEquals(2050, calendar.getCurrentDate().get(Calendar.YEAR));
        assertTrue(calendar.isPlayed());
        // Pauses the play that continue restarted, leaving the calendar stopped.
        main.findViewById(R.id.pauseButton).performClick();
    }

    @Test
    public void defeatShowsGameOverAndContinueRestoresTheRating() {
        MainActivity main = startReturningPlayer();
        PlayerCountry player = PlayerCountry.getInstance();
        // A rating of 0.5 is expected to make the next tick declare a defeat, which shows the
        // GameOverDialog tagged DEFEAT.
        player.getMainResources().setRating(0.5);
        // Gems are read before the defeat so the price of continuing can be checked, e.g. 1000
        // before gives 700 after.
        int gems = player.getGems();

        main.findViewById(R.id.playButton).performClick();
        GameTestSupport.clock(3000);
        GameTestSupport.waitFor("the defeat is shown",
                () -> main.getSupportFragmentManager().findFragmentByTag("DEFEAT") instanceof GameOverDialog);
        CalendarController calendar = CalendarController.getInstance();
        assertFalse("the days stop on a defeat", calendar.isPlayed());
        // getIsDefeated is an int flag: 1 while defeated, 0 once the player continues.
        assertEquals(1, calendar.getGameTime().getIsDefeated());

        GameOverDialog dialog = (GameOverDialog) main.getSupportFragmentManager().findFragmentByTag("DEFEAT");
        dialog.getView().findViewById(R.id.continueButton).performClick();
        GameTestSupport.idle(50);
        assertEquals(0, calendar.getGameTime().getIsDefeated());
        // Continuing resets the rating to 5.0; the tolerance is there because the rating is a
        // double.
        assertEquals(5.0, player.getMainResources().getRating(), 0.001);
        assertEquals("continuing costs 300 gems", gems - 300, player.getGems());
    }

    @Test
    public void everyCountryOfThePlayersReligionIsAVictory() {
        MainActivity main = startReturningPlayer();
        CountriesController countries = CountriesController.getInstance();
        ReligionType faith = ReligionController.getInstance().getReligion().getCurrentReligion();
        Country other = null;
        // Walking a copy keeps the loop independent of any change that updateReligion makes to the
        // country list. One country of another faith is held back as other, and every remaining
        // country is passed to updateReligion. For example, with A (other faith), B and C in that
        // order, A is kept and B and C are updated.
        for (Country country : new ArrayList<>(countries.getCountryNonSort())) {
            if (other == null && country.getReligion() != faith) {
                other = country;
            } else {
                countries.updateReligion(country.getId());
            }
        }
        // With exactly one country of another faith left, no VICTORY_DIALOG may appear.
        main.checkOnReligionVictory();
        GameTestSupport.idle(50);
        assertNull("one country of another faith is no victory", main.getSupportFragmentManager().findFragmentByTag("VICTORY_DIALOG"));

        // Converting the held-back country leaves no country of another faith, so the next check
        // must show the victory.
        countries.updateReligion(other.getId());
        main.checkOnReligionVictory();
        GameTestSupport.idle(50);
        Fragment victory = main.getSupportFragmentManager().findFragmentByTag("VICTORY_DIALOG");
        assertTrue(victory instanceof VictoryDialog);

        // Confirming the victory stores ReligionVictory as true in the shared preferences. The
        // last check then relies on that flag to show no second dialog.
        victory.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(50);
        assertTrue(GameEngineController.getShared().getBoolean("ReligionVictory", false));
        main.checkOnReligionVictory();
        GameTestSupport.idle(50);
        assertNull("a victory is shown once", main.getSupportFragmentManager().findFragmentByTag("VICTORY_DIALOG"));
    }

    /**
     * A player who has already chosen a country and switched the tutorial off, so neither the
     * country selection nor the tutorial holds the game.
     */
    private static MainActivity startReturningPlayer() {
        // The returning-player state must be set up before startGame creates the activity, which
        // reads it on start.
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }
}
