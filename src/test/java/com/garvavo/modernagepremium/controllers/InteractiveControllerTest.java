/*
 * Walks the tutorial through its first steps on the main screen. It checks the hint text of each
 * step and that the game cannot be played while the tutorial runs. It then checks that the third
 * step highlights one menu entry and that tapping it advances the step and opens the culture
 * ministry. The tutorial is stopped in finally so that later tests do not start with it running.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InteractiveControllerTest {

    @Test
    public void firstStepsHintHighlightAndAdvanceOnTap() {
        // Written to the shared preferences before the game starts, so the start reads a country
        // as already chosen.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE)
                .edit().putBoolean("FirstLoadGameSelectCountry", true).commit();
        GameTestSupport.startGame();
        InteractiveController tutorial = InteractiveController.getInstance();
        try {
            // A country was chosen with the tutorial on: the main menu opens on its first step.
            tutorial.setStep(1);
            // A fresh main screen is built after the step is set, so it opens on step one.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(main.getString(R.string.interactive_hint_1), hint(main));
            assertFalse("the tutorial holds the game", CalendarController.getInstance().isPlayed());
            // Even the play button does not start the calendar while the tutorial holds the game.
            main.findViewById(R.id.playButton).performClick();
            assertFalse(CalendarController.getInstance().isPlayed());

            // The next button moves the tutorial on one step.
            main.findViewById(R.id.interNextEmbed).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(2, tutorial.getStep());
            assertEquals(main.getString(R.string.interactive_hint_2), hint(main));

            main.findViewById(R.id.interNextEmbed).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(3, tutorial.getStep());
            assertEquals(main.getString(R.string.interactive_hint_3), hint(main));
            // Exactly one view may be tapped in this step.
            assertEquals("the culture entry is highlighted", 1, tutorial.getClickableViews().size());

            // Tapping the highlighted entry is the step's action.
            RecyclerView menu = main.findViewById(R.id.emptyRecView);
            // The test relies on adapter position 23 of the menu list being laid out; a null
            // holder fails the check that follows.
            RecyclerView.ViewHolder culture = menu.findViewHolderForAdapterPosition(23);
            assertNotNull(culture);
            culture.itemView.performClick();
            assertEquals(4, tutorial.getStep());
            assertTrue("the hint of the done step is gone", tutorial.getClickableViews().isEmpty());
            // The tap must start the ministry screen with CULTURE as its ministriesType extra.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MinistryActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("CULTURE", opened.getStringExtra("ministriesType"));
        } finally {
            // The player closes the tutorial.
            tutorial.stopTutorial();
        }
        // Stopping the tutorial resets its step to zero.
        assertEquals(0, tutorial.getStep());
    }

    private static String hint(MainActivity main) {
        TextView hint = main.findViewById(R.id.interHintEmbed);
        assertNotNull("a hint is shown", hint);
        return hint.getText().toString();
    }
}
