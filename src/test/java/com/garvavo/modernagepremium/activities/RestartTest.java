/*
 * Checks two ways a game is started again: the New game item in the settings menu, confirmed in
 * the pause dialog, and the automatic restart of a new game flagged as failed to start. Each test
 * polls for the MainActivity intent that the restart fires. It then reads the singleton
 * controllers to see what the restart reset and what it kept.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GameNewStartErrorController;
import com.garvavo.modernagepremium.dialogs.ConfirmationPauseGameDialog;
import com.garvavo.modernagepremium.dialogs.LoadingDialog;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void newGameFromTheMenuRestartsBehindTheLoadingDialog() {
        GameTestSupport.returningPlayer();
        MainActivity main = GameTestSupport.startGame().get();
        PlayerCountry before = PlayerCountry.getInstance();
        // Raising the gem count of the old country makes the later check on gems meaningful: the
        // new country must come back with the starting amount, not the raised one.
        before.setGems(before.getGems() + 1000);

        // The menu button opens the settings dialog, tagged "settingsDialog", and its New game
        // item opens the pause confirmation dialog.
        main.findViewById(R.id.btMenu).performClick();
        GameTestSupport.idle(50);
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("settingsDialog");
        menu.getView().findViewById(R.id.newGame).performClick();
        GameTestSupport.idle(50);
        Fragment confirm = main.getSupportFragmentManager().findFragmentByTag("PAUSE_CONFIRM_DIALOG");
        assertTrue(confirm instanceof ConfirmationPauseGameDialog);
        // An AtomicBoolean lets the anonymous callback record a result that the test can read
        // afterwards. compareAndSet(false, ...) only acts while the flag is false, so once a
        // LoadingDialog attaches, later attaches of other fragments cannot clear it.
        AtomicBoolean loading = new AtomicBoolean();
        // The callback is registered before the yes click, so it sees the loading dialog attach
        // during the restart. Passing false watches only this manager's own fragments, not nested
        // ones.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                loading.compareAndSet(false, fragment instanceof LoadingDialog);
            }
        }, false);
        confirm.getView().findViewById(R.id.yesButton).performClick();

        Intent next = null;
        // Polls in up to 1000 rounds of 20 ms each, stopping at the first started activity.
        // getNextStartedActivity removes the intent it returns from the queue.
        for (int i = 0; i < 1000 && next == null; i++) {
            GameTestSupport.idle(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the restarted game opens the main menu", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the game loads behind the loading dialog", loading.get());
        // The restart flag must be cleared once the new game is up, or the engine would still
        // treat the game as restarting.
        assertFalse(GameEngineController.getInstance().isRestartInProcess());

        PlayerCountry after = PlayerCountry.getInstance();
        // A different instance with the same id shows the player's country was rebuilt in place of
        // the old one rather than reused, while keeping its identity.
        assertNotSame("a new player's country is made", before, after);
        assertEquals(before.getId(), after.getId());
        assertEquals(600, after.getGems());
        // The calendar must be back on the game's first day.
        Calendar start = CalendarController.getInstance().getCurrentDate();
        assertEquals(2010, start.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, start.get(Calendar.MONTH));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void newGameThatFailedToLoadIsRestartedOnce() {
        // A new game whose countries failed to load asks for a fresh start.
        GameTestSupport.runSplash();
        // The flag is set before MainActivity is built, so the activity's startup sees the failed
        // start.
        GameNewStartErrorController.getInstance().setNewGameStartError(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            GameTestSupport.idle(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the restarted game opens the main menu", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After another 200 ms no second intent may appear, which shows the failed game restarts
        // only once.
        GameTestSupport.idle(200);
        assertNull("only the loaded game opens a main menu", shadowOf(main).getNextStartedActivity());
        assertFalse(GameNewStartErrorController.getInstance().isNewGameStartError());

        // The activity is built from the same intent the restart fired, so it receives whatever
        // extras the restart put there.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the main looper over two seconds of its clock, so delayed startup work in the
        // restarted activity has a chance to run before the checks.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse("the restarted game is kept", GameEngineController.getInstance().isRestartInProcess());
        // No fragment tagged "dialog" is left open in the restarted game.
        assertNull(restarted.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
