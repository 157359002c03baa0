/*
 * A Robolectric test that sends one spy division and one saboteur division and opens
 * MilitaryCampaignsActivity from the main screen's notification button. It checks the actions list
 * through getActionsToShow and the screen's views: country names, the date spinner reversing the
 * order, the country spinner filtering, a tapped row expanding its details, and the campaign
 * filter dialog whose armies entry hides both agent actions. Sixty day-change events on both
 * controllers then have to remove the divisions. find locates an action by type and unique id and
 * fails the test when none matches; row and text are shared helpers from CountriesActivityTest.
 */
package com.garvavo.modernagepremium.activities;

import static com.garvavo.modernagepremium.activities.CountriesActivityTest.row;
import static com.garvavo.modernagepremium.activities.CountriesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.controllers.SpiesController;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.ResByName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MilitaryCampaignsActivityTest {

    @Test
    public void runningActionsAreListedByDateAndCountryAndAnItemOpensItsDetails() {
        MainActivity main = GameTestSupport.startPausedGame();
        // The player gets 3 spies and 4 saboteurs before the two divisions are sent.
        PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.SPIES, new BigDecimal(3));
        PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(4));
        // The two countries are the first two entries of getCountries, and each division goes to a
        // different one so the country filter can separate them.
        List<Country> byName = CountriesController.getInstance().getCountries();
        Country first = byName.get(0);
        Country second = byName.get(1);
        Division spies = new Division(first.getId(), 0, "3", 1, 5, 0, 3);
        SpiesController.getInstance().sendDivision(spies);
        Division saboteurs = new Division(second.getId(), 0, "4", 1, 12, 30, 6);
        SaboteurController.getInstance().sendDivision(saboteurs);

        main.findViewById(R.id.notificationButton).performClick();
        MilitaryCampaignsActivity campaigns = GameTestSupport.openNext(main, MilitaryCampaignsActivity.class).get();
        MilitaryAction spying = find(campaigns, MilitaryActionType.ESPIONAGE, spies.getId());
        MilitaryAction sabotage = find(campaigns, MilitaryActionType.SABOTEUR, saboteurs.getId());
        // The name an action shows is expected to equal the string resource that ResByName finds
        // for the country id.
        assertEquals(ResByName.stringById(first.getId()), spying.getCountryName());
        assertEquals(ResByName.stringById(second.getId()), sabotage.getCountryName());
        // Sorted by date, the spies who arrive first come first; "latest" turns the order round.
        List<MilitaryAction> shown = campaigns.getActionsToShow();
        assertTrue(shown.indexOf(spying) < shown.indexOf(sabotage));
        Spinner dates = campaigns.findViewById(R.id.dateSpinner);
        // Entry 2 of the date spinner is the order the comment above calls latest; afterwards the
        // two actions must have swapped places.
        dates.setSelection(2);
        GameTestSupport.idle(50);
        shown = campaigns.getActionsToShow();
        assertTrue(shown.indexOf(spying) > shown.indexOf(sabotage));

        // Choosing a country keeps only its actions.
        Spinner countries = campaigns.findViewById(R.id.countriesSpinner);
        // Each drop-down entry is built and its title compared with the saboteurs' country; the
        // loop does not stop, so the last matching entry is selected.
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            View entry = countries.getAdapter().getDropDownView(i, null, countries);
            if (sabotage.getCountryName().equals(text(entry.findViewById(R.id.itemTitle)))) {
                countries.setSelection(i);
            }
        }
        GameTestSupport.idle(50);
        for (MilitaryAction action : campaigns.getActionsToShow()) {
            assertEquals(sabotage.getCountryName(), action.getCountryName());
        }
        assertTrue(campaigns.getActionsToShow().contains(sabotage));

        // Tapping the action opens its details under the row.
        RecyclerView list = campaigns.findViewById(R.id.emptyRecView);
        // The adapter position is twice the action's index in getActionsToShow, the row layout
        // this test assumes for emptyRecView: index 1 maps to position 2.
        int position = campaigns.getActionsToShow().indexOf(sabotage) * 2;
        row(list, position).findViewById(R.id.itemRow).performClick();
        GameTestSupport.idle(50);
        // The row is fetched again after the tap, so the details view is read from the row as
        // bound now.
        ViewGroup details = row(list, position).findViewById(R.id.openView);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The expanded details hold exactly one child view.
        assertEquals(1, details.getChildCount());

        // The campaign filter offers the other kinds; armies hide the agents.
        campaigns.findViewById(R.id.campaignItemIcon).performClick();
        GameTestSupport.idle(50);
        // The filter opened by the header icon is a DialogFragment tagged "campaign".
        DialogFragment filter = (DialogFragment) campaigns.getSupportFragmentManager().findFragmentByTag("campaign");
        assertNotNull(filter);
        RecyclerView kinds = filter.getDialog().findViewById(R.id.campaignItemRecView);
        String armies = campaigns.getString(R.string.campaign_item_armies);
        View armyRow = null;
        // The search stops at the first row whose title equals the armies label.
        for (int i = 0; i < kinds.getAdapter().getItemCount() && armyRow == null; i++) {
            if (armies.equals(text(row(kinds, i).findViewById(R.id.itemTitle)))) {
                armyRow = row(kinds, i);
            }
        }
        assertNotNull(armyRow);
        armyRow.findViewById(R.id.campaignItem).performClick();
        GameTestSupport.idle(50);
        // After the armies kind is picked, the header shows that kind's label.
        assertEquals(armies, text(campaigns.findViewById(R.id.itemTitleHeader)));
        assertTrue(!campaigns.getActionsToShow().contains(spying));
        assertTrue(!campaigns.getActionsToShow().contains(sabotage));

        // The game goes on in the next test: both divisions finish their trips and cooldown.
        for (int day = 0; day < 60; day++) {
            // Each iteration is one day for both controllers; the dates passed are all the current
            // time.
            SpiesController.getInstance().dayChangedEvent(new Date());
            SaboteurController.getInstance().dayChangedEvent(new Date());
        }
        assertTrue(!SpiesController.getInstance().getSpyDivisions().contains(spies));
        assertTrue(!SaboteurController.getInstance().getSaboteurDivisions().contains(saboteurs));
    }

    /**
     * Returns the first listed action matching both type and unique id, and fails with an
     * AssertionError naming them when none matches.
     */
    private static MilitaryAction find(MilitaryCampaignsActivity campaigns, MilitaryActionType type, int id) {
        for (MilitaryAction action : campaigns.getActionsToShow()) {
            if (action.getType() == type && action.getUniqueId() == id) {
                return action;
            }
        }
        throw new AssertionError(type + " " + id + " is not listed");
    }
}
