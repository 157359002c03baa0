/*
 * Starts the app from the splash screen with no saved game and waits, polling, for it to open
 * MainActivity. It then checks that the new game was written to the database and loaded into the
 * controllers. Finally it opens the main menu from the same intent and checks that the toolbar
 * shows a date and a population.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.GameTimeRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCreatesGameAndOpensMainMenuWithToolbar() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView tip = splash.findViewById(R.id.startupTips);
        assertTrue("a tip is shown while loading", tip.getText().length() > 0);
        ProgressBar progress = splash.findViewById(R.id.progress);
        // The splash progress bar counts in percent, up to 100.
        assertEquals(100, progress.getMax());

        Intent next = null;
        // Polls in up to 1500 rounds of 20 ms each, a longer limit than the restart tests use,
        // because a first start builds the whole game.
        for (int i = 0; i < 1500 && next == null; i++) {
            GameTestSupport.idle(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen started no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The database holds the game: the player's country, the other countries and the game time.
        assertNotNull(new PlayerCountryRepository().findById(1));
        assertNotNull(new GameTimeRepository().load());
        // More than ten countries loaded and a positive population show that the world data was
        // actually created, not left empty.
        assertTrue(CountriesController.getInstance().getCountryNonSort().size() > 10);
        assertTrue(PlayerCountry.getInstance().getMainResources().getPopulation().signum() > 0);

        // The main menu is built from the intent the splash fired, and idling lets it fill the
        // toolbar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameTestSupport.idle(200);
        TextView date = main.findViewById(R.id.phDate);
        assertTrue(date.getText().length() > 0);
        TextView population = main.findViewById(R.id.phPopulation);
        assertTrue(population.getText().length() > 0);
    }
}
