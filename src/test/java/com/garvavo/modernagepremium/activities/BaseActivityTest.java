/*
 * Robolectric tests of the main screen. They compare the toolbar with PlayerCountry and
 * CalendarController, check how long a day takes after the play, accelerate and pause buttons on a
 * driven clock, switch the side toolbar, and check which screen each side button starts. Every
 * test starts the game through GameTestSupport, and the @Before step resets the calendar singleton
 * only once a game context exists. Timed tests move the clock forward, then wait for the
 * calendar's date to change and for its workUpdateDay flag to clear, so each step begins only
 * after a day's work is done.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.EventController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.Events;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.NumberHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Stops counted by dialogs of an earlier test's screens are not this game's: the calendar is
     * loaded afresh from the saved game, as a new process would.
     */
    @Before
    public void loadCalendarAfresh() {
        // With no context, no game has been started in this process yet, so there is no loaded
        // calendar to reset.
        if (GameEngineController.getContext() != null) {
            CalendarController.getInstance().reset();
        }
    }

    @Test
    public void toolbarShowsTheGameAndFollowsANewDay() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        // Each cell is compared with the value formatted the same way: only the start of the money
        // text is checked, gems are rounded down to whole units, and rating is rounded to an
        // integer.
        assertEquals(calendar.getCurrentDateString(), text(main, R.id.phDate));
        assertTrue(text(main, R.id.phMoney).startsWith(NumberHelp.get(player.getResourcesByType(OtherResourceType.GOLD))));
        assertEquals(NumberHelp.get(player.getResourcesByType(IndustryType.GEMS), 0, RoundingMode.DOWN), text(main, R.id.phGems));
        assertEquals(String.valueOf(Math.round(player.getMainResources().getRating())), text(main, R.id.phRating));
        assertEquals(NumberHelp.get(player.getMainResources().getPopulation()), text(main, R.id.phPopulation));

        // Cloned so that adding a day does not move the calendar's own date; expected is the
        // current date plus one day.
        Calendar expected = (Calendar) calendar.getCurrentDate().clone();
        expected.add(Calendar.DATE, 1);
        main.findViewById(R.id.playButton).performClick();
        GameTestSupport.clock(3000);
        GameTestSupport.waitFor("a day passes", () -> CalendarController.compareTwoDates(expected, calendar.getCurrentDate()));
        // Pausing keeps a second day from starting while the values are read, and waiting on
        // workUpdateDay makes sure the first day's work has finished.
        main.findViewById(R.id.pauseButton).performClick();
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);
        // The calendar's thread posts the toolbar's day after the day's work, the date last.
        GameTestSupport.waitFor("the toolbar shows the new day", () -> calendar.getCurrentDateString().equals(text(main, R.id.phDate)));
        // Read again after the day, so the toolbar is checked against the player's updated gold
        // and population.
        assertTrue(text(main, R.id.phMoney).startsWith(NumberHelp.get(player.getResourcesByType(OtherResourceType.GOLD))));
        assertEquals(NumberHelp.get(player.getMainResources().getPopulation()), text(main, R.id.phPopulation));
    }

    @Test
    public void speedButtonsSetHowFastDaysPass() {
        MainActivity main = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        // An epidemic's dialog (two at once) stops the game and would ignore the speed buttons:
        // the epidemics are held for these days.
        Events events = EventController.getInstance().getEvents();
        events.setEpidemiesUnknownCooldown(1000);
        events.setEpidemiesCampFeverCooldown(1000);
        events.setEpidemiesPlagueCooldown(1000);
        events.setEpidemiesTuberculosisCooldown(1000);
        events.setEpidemiesMalariaCooldown(1000);

        main.findViewById(R.id.accelerateButton).performClick();
        // Taken after the speed click, so the expected day counts from the date at the moment the
        // speed changed.
        Calendar next = nextDay(calendar);
        GameTestSupport.clock(1500);
        GameTestSupport.waitFor("an accelerated day takes 1.5 s", () -> CalendarController.compareTwoDates(next, calendar.getCurrentDate()));
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);

        main.findViewById(R.id.playButton).performClick();
        // The calendar records the checked speed button, and this shows that play switched away
        // from accelerate.
        assertEquals(R.id.playButton, calendar.getCheckedButton());
        Calendar after = nextDay(calendar);
        GameTestSupport.clock(1500);
        // 1500 ms of clock plus 200 ms of idle is less than 3 s, so no day may have passed yet.
        // The next 1600 ms brings the total to 3100 ms, past a normal day.
        GameTestSupport.idle(200);
        assertFalse("a normal day takes longer", CalendarController.compareTwoDates(after, calendar.getCurrentDate()));
        GameTestSupport.clock(1600);
        GameTestSupport.waitFor("a normal day takes 3 s", () -> CalendarController.compareTwoDates(after, calendar.getCurrentDate()));
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);

        main.findViewById(R.id.pauseButton).performClick();
        assertEquals(R.id.pauseButton, calendar.getCheckedButton());
        Calendar paused = (Calendar) calendar.getCurrentDate().clone();
        // 3100 ms is longer than a normal day, so a day would have passed had the pause not held.
        GameTestSupport.clock(3100);
        GameTestSupport.idle(200);
        assertTrue("no day passes while paused", CalendarController.compareTwoDates(paused, calendar.getCurrentDate()));
    }

    @Test
    public void resourcesButtonOpensTheAdditionalToolbar() {
        MainActivity main = GameTestSupport.startGame().get();
        View cell = main.findViewById(R.id.toolTextRes);
        // The additional toolbar's cell is hidden until the resources button is pressed.
        assertEquals(View.GONE, cell.getVisibility());

        // This switch shows the additional cells, hides population, clears the main-toolbar flag
        // and records btPlayerResources as the checked side button.
        main.findViewById(R.id.btPlayerResources).performClick();
        assertEquals(View.VISIBLE, cell.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.phLayoutPopulation).getVisibility());
        assertFalse(GameEngineController.isMainToolBarIsVisible());
        assertEquals(R.id.btPlayerResources, CalendarController.getInstance().getSideCheckedButton());

        // A cell opens the list of resources to show in it.
        main.findViewById(R.id.clickFirstCell).performClick();
        assertEquals(1f, main.findViewById(R.id.toolPointRes).getScaleY(), 0f);

        // btGemsGold reverses each of those changes.
        main.findViewById(R.id.btGemsGold).performClick();
        assertEquals(View.GONE, cell.getVisibility());
        assertTrue(GameEngineController.isMainToolBarIsVisible());
        assertEquals(R.id.btGemsGold, CalendarController.getInstance().getSideCheckedButton());
    }

    @Test
    public void sideButtonsOpenTheirScreensAndBackClosesThem() {
        MainActivity main = GameTestSupport.startGame().get();
        // The buttons and screens are paired by index; notificationButton starts
        // MilitaryCampaignsActivity.
        int[] buttons = {R.id.messagesButton, R.id.newspaperButton, R.id.missionsButton, R.id.notificationButton,
                R.id.btShop, R.id.meetingsButton, R.id.btResearch};
        Class<?>[] screens = {MessagesActivity.class, NewspaperActivity.class, MissionsActivity.class,
                MilitaryCampaignsActivity.class, InAppShopActivity.class, MeetingsActivity.class, FourResearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each intent off Robolectric's queue, so each pass sees
            // only the intent its own button started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName() + " is opened", opened);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The map opens behind its loading dialog.
        main.findViewById(R.id.mapButton).performClick();
        // The first idle lets the mapLoading fragment appear, and the 200 ms idle that follows
        // lets the MapActivity start run.
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("mapLoading"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(MapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back closes a screen opened from the main menu.
        main.findViewById(R.id.messagesButton).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The captured intent is built into a real MessagesActivity so that its back button can be
        // pressed.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.backButton).getVisibility());
        messages.findViewById(R.id.backButton).performClick();
        // isFinishing is true once finish has been called on the activity.
        assertTrue(messages.isFinishing());
    }

    /**
     * The current date plus one day, on a clone so the calendar's own date is untouched.
     */
    private static Calendar nextDay(CalendarController calendar) {
        Calendar next = (Calendar) calendar.getCurrentDate().clone();
        next.add(Calendar.DATE, 1);
        return next;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * A player who has already chosen a country and switched the tutorial off, so neither the
     * country selection nor the tutorial holds the game.
     */
    private static MainActivity startReturningPlayer() {
        // Runs before startGame, so the game starts with this player's settings in place.
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }
}
