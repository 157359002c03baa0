/*
 * Exercises the game engine through Robolectric. It starts the main screen, drives the calendar
 * with the play and pause buttons, and then checks saving, reloading after the process is lost,
 * loading a cloud save, the rate prompt, the daily update with its defeat check, and event dialogs
 * shown or held back by the screen's lifecycle. The tests share state through controller
 * singletons such as the calendar, the player's country and the engine. The first five tests start
 * through startReturningPlayer so that neither country selection nor the tutorial holds the game.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.dialogs.BaseInfoDialog;
import com.garvavo.modernagepremium.dialogs.EventInfoDialog;
import com.garvavo.modernagepremium.dialogs.RateGameDialog;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.models.ArmyBuildingQueueItem;
import com.garvavo.modernagepremium.interfaces.RestartLoadingListener;
import com.garvavo.modernagepremium.models.GameTime;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.GameTimeRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.BundleUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GameEngineControllerTest {

    @Test
    public void savedGameIsWhatTheSecondStartLoads() {
        ActivityController<MainActivity> screen = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        // Cloned so that adding a day changes only the expected copy and not the Calendar the
        // controller handed out.
        Calendar expected = (Calendar) calendar.getCurrentDate().clone();
        expected.add(Calendar.DATE, 1);
        ArmyBuildingController.getInstance().addBuildingToQueue(ArmyBuildType.BARRACKS, BigInteger.valueOf(50));
        // Read before play starts, so after one day the saved queue item must hold one day less;
        // for example 50 becomes 49.
        BigInteger queued = ArmyBuildingController.getInstance().getDaysLeft(ArmyBuildType.BARRACKS);
        screen.get().findViewById(R.id.playButton).performClick();
        GameTestSupport.clock(3000);
        // Polls until the game's date equals the expected next day, that is, until exactly one day
        // has passed.
        GameTestSupport.waitFor("a day passes", () -> CalendarController.compareTwoDates(expected, calendar.getCurrentDate()));
        screen.get().findViewById(R.id.pauseButton).performClick();
        // Saving while the day's work is still running could write a half-updated day, so the test
        // waits until workUpdateDay is false.
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);

        // The fast save of every pause.
        GameEngineController.saveGame(true);
        int player = PlayerCountry.getInstance().getId();
        double budget = PlayerCountry.getInstance().getMainResources().getBudget();
        GameTime saved = new GameTimeRepository().load();
        // The saved month is compared directly with Calendar.MONTH, so GameTime must store months
        // counted from zero, as Calendar does.
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), saved.getDay());
        assertEquals(expected.get(Calendar.MONTH), saved.getMonth());
        assertEquals(expected.get(Calendar.YEAR), saved.getYear());
        // Budgets are doubles, so they are compared within a hundredth.
        assertEquals(budget, new MainResourcesRepository().findById(player).getBudget(), 0.01);
        // The building queue's count of days is saved with the game.
        List<?> queue = new QueueItemRepository().listAll("COUNTRY_ID", player, QueueItemType.ARMY_BUILDING);
        // Assumes the barracks item is the first army building queued for the player.
        assertEquals(queued.subtract(BigInteger.ONE), ((ArmyBuildingQueueItem) queue.get(0)).getDaysLeft());

        // A second start in the same process must read the saved game rather than begin a new one.
        MainActivity second = GameTestSupport.startGame().get();
        assertFalse("the second start loads the saved game", GameEngineController.getInstance().isNewStart());
        assertEquals(player, PlayerCountry.getInstance().getId());
        // The date shown on the new screen must match the calendar's own string for the loaded
        // date.
        assertEquals(calendar.getCurrentDateString(), ((TextView) second.findViewById(R.id.phDate)).getText().toString());
        assertTrue(CalendarController.compareTwoDates(expected, CalendarController.getInstance().getCurrentDate()));
    }

    @Test
    public void gameLeftInsideTheSaveCooldownLoadsWithItsDateAndQueue() throws Exception {
        ActivityController<MainActivity> screen = startReturningPlayer();
        CalendarController calendar = CalendarController.getInstance();
        Calendar twoDaysOn = (Calendar) calendar.getCurrentDate().clone();
        twoDaysOn.add(Calendar.DATE, 2);
        DomesticBuildingController.getInstance().addBuildingToQueue(DomesticBuildingType.SALT, BigInteger.valueOf(2));
        screen.get().findViewById(R.id.playButton).performClick();
        // Each poll advances the clock by half a second, so days go by until the date reaches or
        // passes two days ahead.
        GameTestSupport.waitFor("two days pass", () -> {
            GameTestSupport.clock(500);
            return !calendar.getCurrentDate().before(twoDaysOn);
        });
        screen.get().findViewById(R.id.pauseButton).performClick();
        GameTestSupport.waitFor("the day's work ends", () -> !calendar.workUpdateDay);
        String date = calendar.getCurrentDateString();
        BigInteger daysLeft = DomesticBuildingController.getInstance().getDaysLeft(DomesticBuildingType.SALT);

        // With the save cooldown flagged on, destroying the screen falls inside the cooldown.
        BaseActivity.saveOnCooldown = true;
        screen.pause().stop().destroy();
        // As a new process: the game in memory and the writes not yet made are gone.
        GameEngineController engine = GameEngineController.getInstance();
        // Calls the private pauseForReload and then resetControllers through reflection, in that
        // order, to drop the game held in memory.
        for (String drop : new String[]{"pauseForReload", "resetControllers"}) {
            Method method = GameEngineController.class.getDeclaredMethod(drop);
            method.setAccessible(true);
            method.invoke(engine);
        }

        GameTestSupport.startGame();
        // The restarted game must show the date and the queue days that were in place when the
        // screen was left.
        assertEquals(date, CalendarController.getInstance().getCurrentDateString());
        assertEquals(daysLeft, DomesticBuildingController.getInstance().getDaysLeft(DomesticBuildingType.SALT));
    }

    @Test
    public void noThanksEndsTheRatePrompt() {
        MainActivity main = startReturningPlayer().get();
        // Both updates run with the same last rate time of 1, so the No thanks tap is the only
        // difference between them.
        GameEngineController.setLastRateTime(1);
        GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
        GameTestSupport.idle(100);
        RateGameDialog prompt = (RateGameDialog) main.getSupportFragmentManager().findFragmentByTag("RATE_GAME");
        // Taps the dialog's first button, which this test treats as No thanks.
        prompt.getView().findViewById(R.id.firstButton).performClick();
        GameTestSupport.idle(100);

        GameEngineController.setLastRateTime(1);
        GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
        GameTestSupport.idle(100);
        assertNull("No, thanks is not asked again", main.getSupportFragmentManager().findFragmentByTag("RATE_GAME"));
    }

    @Test
    public void loadingASavedGameReplacesTheGameInMemory() throws Exception {
        startReturningPlayer();
        GameEngineController engine = GameEngineController.getInstance();
        PlayerCountry before = PlayerCountry.getInstance();
        int gems = before.getGems();
        double budget = before.getMainResources().getBudget();
        // The cloud save comes back as a JSON string and is parsed before anything is changed.
        JSONObject saved = new JSONObject(engine.saveGameToCloud());

        // Changes made after the save are not in it.
        before.setGems(gems + 123);
        before.getMainResources().setBudget(budget + 5000, false);

        // As the cloud loading does: the screens keep still until the loaded game is shown.
        engine.setRestartInProcess(true);
        engine.setCloudRestartInProcess(true);
        AtomicBoolean loaded = new AtomicBoolean();
        // Loading runs on its own thread. gameLoaded clears both restart flags and then sets
        // loaded, which the main thread polls for.
        Thread loader = new Thread(() -> engine.loadGameFromCloud(new RestartLoadingListener() {
            @Override
            public void onLoadingProgressChanged(int progress) {
            }

            @Override
            public void addProgress(int progress) {
            }

            @Override
            public void gameLoaded() {
                engine.setRestartInProcess(false);
                engine.setCloudRestartInProcess(false);
                loaded.set(true);
            }
        }, saved));
        loader.start();
        GameTestSupport.waitFor("the saved game is loaded", loaded::get);

        PlayerCountry after = PlayerCountry.getInstance();
        // A new instance shows that the country was rebuilt and not just patched in place.
        assertNotSame("the player's country is read again from the database", before, after);
        assertEquals(gems, after.getGems());
        assertEquals(budget, after.getMainResources().getBudget(), 0.01);
        // The country list must be filled again after the load.
        assertTrue(CountriesController.getInstance().getCountryNonSort().size() > 10);
    }

    @Test
    public void dayTellsTheControllersAndChecksDefeat() {
        startReturningPlayer();
        PlayerCountry player = PlayerCountry.getInstance();
        // From 3, one daily update must leave the cooldown at 2.
        player.setMeetingsCooldown(3);
        // A rating of 0.5 is low enough for the defeat check to end the game.
        player.getMainResources().setRating(0.5);

        GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
        GameTestSupport.idle(100);

        assertEquals("the player's country counts its cooldown down once a day", 2, player.getMeetingsCooldown());
        // The update must have finished and cleared its busy flag.
        assertFalse(GameEngineController.getInstance().isUpdatingGameState());
        assertEquals("a rating below the minimum loses the game", 1,
                CalendarController.getInstance().getGameTime().getIsDefeated());
        assertEquals("RATING", GameEngineController.getShared().getString("DefeatCause", null));

        // Once lost, a further day does not report the defeat again.
        GameEngineController.getShared().edit().remove("DefeatCause").commit();
        GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
        assertNull(GameEngineController.getShared().getString("DefeatCause", null));

        // Leaves the game as the continue button of the defeat dialog does.
        CalendarController.getInstance().getGameTime().setIsDefeated(0);
        player.getMainResources().setRating(5.0);
    }

    @Test
    public void eventShowsItsDialogOnTheScreenAndWaitsWhilePaused() {
        ActivityController<MainActivity> screen = GameTestSupport.startGame();
        MainActivity main = screen.get();

        // The screen is resumed, so the base info dialog appears under its tag straight away.
        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes("Shown at once").get());
        GameTestSupport.idle(50);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("BASE_INFO") instanceof BaseInfoDialog);

        screen.pause();
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes("Shown on return").get());
        GameTestSupport.idle(50);
        // The dialog is missing both under its tag and among all fragments, so it is held back
        // rather than merely added under another tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("EVENT_INFO"));
        boolean queued = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            queued |= fragment instanceof EventInfoDialog;
        }
        assertFalse("nothing is shown while paused", queued);

        // Resuming must show the dialog that was held back while paused.
        screen.resume();
        GameTestSupport.idle(50);
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof EventInfoDialog;
        }
        assertTrue("the queued dialog is shown on return", shown);
    }

    /**
     * A player who has already chosen a country and switched the tutorial off, so neither the
     * country selection nor the tutorial holds the game.
     */
    private static ActivityController<MainActivity> startReturningPlayer() {
        // Records a chosen country and turns the tutorial off before the screen starts.
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame();
    }
}
