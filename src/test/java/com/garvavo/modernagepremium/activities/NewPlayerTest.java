/*
 * A Robolectric test of a first launch with the tutorial switched off. The test picks a country in
 * the undismissable country dialog and confirms it, which restarts into a new MainActivity. It
 * checks that the new id is held by PlayerCountry and GameEngineController and is flagged in
 * shared preferences. It also checks that the relaunched menu no longer asks for a country and
 * offers the easy-start dialog instead.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.PlayerCountrySelectAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.dialogs.PlayerCountrySelectDialog;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewPlayerTest {

    @Test
    public void choosingCountryMakesItThePlayersAndOffersEasyStart() {
        // The player has switched the tutorial off in the settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorialOptionState", false).commit();
        MainActivity main = GameTestSupport.startGame().get();

        PlayerCountrySelectDialog dialog = (PlayerCountrySelectDialog)
                main.getSupportFragmentManager().findFragmentByTag("chooseCountry");
        assertNotNull("a new player is asked for a country", dialog);
        assertTrue(!dialog.isCancelable());

        // Takes 5 unless the current country already has id 5, then 7, so the choice always
        // differs from the current one.
        int chosen = PlayerCountry.getInstance().getId() == 5 ? 7 : 5;
        Spinner spinner = dialog.getView().findViewById(R.id.countriesSpinner);
        // The spinner position is looked up from the adapter by country id, since list positions
        // need not match ids.
        spinner.setSelection(((PlayerCountrySelectAdapter) spinner.getAdapter()).getPositionForId(chosen));
        GameTestSupport.idle(100);
        View yes = dialog.getView().findViewById(R.id.yesButton);
        yes.performClick();

        // The restart waits a second, then loads the new game behind the loading dialog.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = null;
        // Polls up to 1000 times in 20 ms steps for the started activity; getNextStartedActivity
        // consumes the intent, so the first non-null result is kept.
        for (int i = 0; i < 1000 && next == null; i++) {
            GameTestSupport.idle(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the restart opened no main menu", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        assertEquals(chosen, PlayerCountry.getInstance().getId());
        assertEquals(chosen, GameEngineController.playerCountryId);
        SharedPreferences shared = GameEngineController.getShared();
        assertTrue(shared.getBoolean("FirstLoadGameSelectCountry", false));
        assertEquals(0, InteractiveController.getInstance().getStep());

        // Builds the next activity from the captured intent, so it starts the way the restart
        // asked.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameTestSupport.idle(200);
        assertNull("the country is asked only once", again.getSupportFragmentManager().findFragmentByTag("chooseCountry"));
        assertNotNull("without the tutorial the easy start is offered",
                again.getSupportFragmentManager().findFragmentByTag("EASY_START_DIALOG"));
    }
}
