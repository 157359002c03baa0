/*
 * Checks the army screen's buttons: each order button opens the country list with its order type,
 * the nuclear button opens the nuclear screen, and the free-country button needs an annexed
 * country first. Every activity opened is recorded in screens and torn down after each test,
 * newest first. Between clicks the tests run the main looper for 600 ms. The buttons share a click
 * lock, and a second click before its release would start nothing.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    /** Position of "Army" in the main menu (after the economics header and its nine items and the security header). */
    private static final int MENU_ARMY = 11;

    /**
     * Holds the controller of every activity the test opened, in opening order, so leaveScreens
     * can close them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void chosenCountryWithoutTutorial() {
        // A player who has chosen the country and switched the tutorial off.
        GameTestSupport.returningPlayer();
    }

    @After
    public void leaveScreens() {
        // Closing in reverse order ends the newest screen before the ones below it, as backing out
        // would.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void orderButtonsOpenCountryListWithTheirOrderAndNuclearButtonOpensNuclearProgram() {
        ActivityController<StaffActivity> staffScreen = openStaff();
        StaffActivity staff = staffScreen.get();

        assertOrderOpens(staffScreen, R.id.attackCountry, OrderCountryType.ATTACK_COUNTRY);
        assertOrderOpens(staffScreen, R.id.espionage, OrderCountryType.ESPIONAGE);
        assertOrderOpens(staffScreen, R.id.sabotage, OrderCountryType.SABOTAGE);

        staff.findViewById(R.id.nuclearProgram).performClick();
        Intent nuclear = nextStarted(staff);
        assertEquals(NuclearActivity.class.getName(), nuclear.getComponent().getClassName());
        screens.add(GameTestSupport.openNext(staff, NuclearActivity.class));
    }

    @Test
    public void freeCountryNeedsAnAnnexedCountryThenOpensTheFreeList() {
        ActivityController<StaffActivity> staffScreen = openStaff();
        StaffActivity staff = staffScreen.get();

        staff.findViewById(R.id.freeCountry).performClick();
        GameTestSupport.idle(50);
        // isNoFragment returning false means the BASE_INFO dialog is present.
        assertTrue("no-annexed-countries info was not shown", !staff.isNoFragment(EventType.BASE_INFO));
        // With no annexed country, the click starts no activity.
        assertNull(shadowOf(staff).getNextStartedActivity());

        // Annexing the first country of the list gives the player something to free.
        Country neighbour = CountriesController.getInstance().getCountryNonSort().get(0);
        AnnexationController.getInstance().addAnnexedCountry(neighbour.getId(), PlayerCountry.getInstance().getId(),
                neighbour.getName(), new HashMap<>(), new HashMap<>());
        // The finally block removes the annexation even when the check fails.
        try {
            // The earlier click took the shared click lock, so the test waits for its release
            // before clicking again.
            waitForClickReset();
            assertOrderOpens(staffScreen, R.id.freeCountry, OrderCountryType.FREE_COUNTRY);
        } finally {
            AnnexationController.getInstance().deleteAnnexedCountry(neighbour.getId());
        }
    }

    /** Starts the game, pauses the days as the player would, and opens the army screen from the main menu. */
    private ActivityController<StaffActivity> openStaff() {
        ActivityController<MainActivity> mainScreen = GameTestSupport.startGame();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
        // Pausing the days keeps the game clock from changing state while the screens are tested.
        main.findViewById(R.id.pauseButton).performClick();
        RecyclerView menu = main.findViewById(R.id.emptyRecView);
        // Scrolling first lays out the row at MENU_ARMY. findViewHolderForAdapterPosition returns
        // null for a position without a view.
        menu.scrollToPosition(MENU_ARMY);
        GameTestSupport.idle(50);
        RecyclerView.ViewHolder army = menu.findViewHolderForAdapterPosition(MENU_ARMY);
        assertNotNull("the Army item is not laid out", army);
        army.itemView.performClick();
        ActivityController<StaffActivity> staff = GameTestSupport.openNext(main, StaffActivity.class);
        screens.add(staff);
        return staff;
    }

    /** Clicks the order button and checks that the country list opens for that order. */
    private static void assertOrderOpens(ActivityController<StaffActivity> staffScreen, int buttonId, OrderCountryType order) {
        StaffActivity staff = staffScreen.get();
        View button = staff.findViewById(buttonId);
        button.performClick();
        Intent intent = nextStarted(staff);
        assertEquals(CountriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(order, intent.getSerializableExtra("OrderCountryType"));

        // The lifecycle calls follow the order Android uses. The army screen pauses before the
        // country list opens and stops once it is shown.
        staffScreen.pause();
        ActivityController<CountriesActivity> countries = GameTestSupport.openNext(staff, CountriesActivity.class);
        RecyclerView list = countries.get().findViewById(R.id.countriesRecView);
        assertTrue("the country list is empty", list.getAdapter().getItemCount() > 0);
        staffScreen.stop();
        // The player comes back; the buttons' shared click lock is released after its delay.
        countries.pause();
        // On coming back, the army screen restarts, starts and resumes before the country list is
        // stopped and destroyed.
        staffScreen.restart().start().resume();
        countries.stop().destroy();
        waitForClickReset();
    }

    private static Intent nextStarted(StaffActivity staff) {
        GameTestSupport.idle(20);
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity,
        // which removes it.
        Intent intent = shadowOf(staff).peekNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    private static void waitForClickReset() {
        // Runs the main looper over 600 ms of its clock, the delay these tests allow for the click
        // lock to be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
