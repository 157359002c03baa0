/*
 * Tests law, ideology and religion rules on a game started for a returning player. Some checks go
 * through the laws screen, the main activity and their dialogs. Dialogs are looked up by fragment
 * tag after a short idle. New messages are read from the global list starting at the size it had
 * before the action. Day changes are called on each controller directly; laws and religion count
 * down per call, while the ideology test passes dates built by day so that repeated dates can be
 * tested. Changed country religions are put back at the end or in a finally block.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.LawsActivity;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.models.Laws;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the laws, ideology and religion screens rest on, run on a started game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class SocietyRulesTest {

    /** A game whose player has chosen a country (so the missions run), tutorial off. */
    private static MainActivity startGame() {
        // Sets up the returning player before startGame launches the game, then returns the main
        // activity it started.
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }

    // Idles first so a dialog opened by the last action is attached before the tag lookup. Returns
    // null when no such dialog is shown.
    private static Fragment dialog(FragmentActivity activity, String tag) {
        GameTestSupport.idle(100);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // Day n after a fixed start, so equal n always gives equal dates.
    private static Date day(int n) {
        return new GregorianCalendar(2031, Calendar.MARCH, 1 + n).getTime();
    }

    private static List<Message> messages() {
        return MessagesController.getInstance().getAllMessages();
    }

    @Test
    public void aLawCannotBeChosenWhileTheChangeDaysRunNorWithoutItsGold() {
        MainActivity main = startGame();
        Laws laws = LawsController.getInstance().getLaws();
        // No military law, and change counts of 2 for military and 1 for economic, so choosing a
        // law is blocked.
        laws.setNoMilitaryLaw();
        laws.setDaysMilitaryDisabled(2);
        laws.setDaysEconomicDisabled(1);
        main.menuItemSelected(MainMenuItemType.LAWS);
        LawsActivity screen = GameTestSupport.openNext(main, LawsActivity.class).get();
        // The fragment of the current tab is used as the military tab, and its law list is clicked
        // below.
        FragmentTabHost host = screen.findViewById(android.R.id.tabhost);
        View military = screen.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getView();
        RecyclerView rows = military.findViewById(R.id.lawsRecView);

        // While the change days run, clicking the first law opens no selection dialog and the wait
        // label is shown.
        GameTestSupport.row(rows, 0).performClick();
        assertNull(dialog(screen, EventType.LAW_SELECT.name()));
        assertEquals(View.VISIBLE, military.findViewById(R.id.timeToLawChange).getVisibility());

        // Each day takes one off both counts; the label goes when the military count is out.
        LawsController.getInstance().dayChangedEvent(new Date());
        assertEquals(1, laws.getDaysMilitaryDisabled());
        assertEquals(0, laws.getDaysEconomicDisabled());
        LawsController.getInstance().dayChangedEvent(new Date());
        // The idle lets the screen update before the label's visibility is read.
        GameTestSupport.idle(50);
        assertEquals(0, laws.getDaysMilitaryDisabled());
        assertEquals(View.GONE, military.findViewById(R.id.timeToLawChange).getVisibility());

        // With too little gold the law waits and the shortfall is offered for gems.
        PlayerCountry.getInstance().setResourcesByType(OtherResourceType.GOLD.name(), new BigDecimal(99999));
        GameTestSupport.row(rows, 0).performClick();
        dialog(screen, EventType.LAW_SELECT.name()).getView().findViewById(R.id.yesButton).performClick();
        assertNotNull(dialog(screen, "NOT_RESOURCE_DIALOG"));
        assertEquals(LawMilitaryType.NO_LAW, LawsController.getInstance().getLaws().getCurrentMilitaryLaw());
        assertEquals(0, new BigDecimal(99999).compareTo(PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD)));
    }

    @Test
    public void aMilitaryLawOutweighsTheEconomicOneOnCivilianWorkAndEachEconomicLawHasItsEffect() {
        startGame();
        LawsController controller = LawsController.getInstance();
        Laws laws = controller.getLaws();
        // compareTo is used throughout so that scale is ignored and 1.30 equals 1.3. With only
        // this economic law, civilian speed is 1.3 and military amount is 0.6.
        laws.setCurrentEconomicLaw(LawEconomicType.IMPROVED_GOODS_PRODUCTION);
        laws.setNoMilitaryLaw();
        assertEquals(0, new BigDecimal("1.3").compareTo(controller.getCivilianProductionSpeedCoeff()));
        assertEquals(0, new BigDecimal("0.6").compareTo(controller.getMilitaryProductionAmountCoeff()));
        // Adding this military law drops civilian speed to 0.4 even though the economic law stays,
        // and sets military speed to 1.5.
        laws.setCurrentMilitaryLaw(LawMilitaryType.IMPROVED_MILITARY_PRODUCTION_SIX);
        assertEquals(0, new BigDecimal("0.4").compareTo(controller.getCivilianProductionSpeedCoeff()));
        assertEquals(0, new BigDecimal("1.5").compareTo(controller.getMilitaryProductionSpeedCoeff()));
        laws.setNoMilitaryLaw();

        // Each economic law is tried with no military law. Import gives a 0.8 buy price, diplomacy
        // 0.02 relation growth, building 1.15 build speed and 0.7 military amount, and production
        // 1.15 civilian amount. With no economic law, civilian speed returns to 1.
        laws.setCurrentEconomicLaw(LawEconomicType.IMPROVED_IMPORT);
        assertEquals(0, new BigDecimal("0.8").compareTo(controller.getBasePriceBuyCoeff()));
        laws.setCurrentEconomicLaw(LawEconomicType.IMPROVED_DIPLOMACY);
        assertEquals(0, new BigDecimal("0.02").compareTo(controller.getRelationsDayGrowthCoeff()));
        laws.setCurrentEconomicLaw(LawEconomicType.IMPROVED_BUILDING);
        assertEquals(0, new BigDecimal("1.15").compareTo(controller.getFactoriesMinesBuildCoeff()));
        assertEquals(0, new BigDecimal("0.7").compareTo(controller.getMilitaryProductionAmountCoeff()));
        laws.setCurrentEconomicLaw(LawEconomicType.IMPROVED_PRODUCTION);
        assertEquals(0, new BigDecimal("1.15").compareTo(controller.getCivilianProductionAmountCoeff()));
        laws.setNoEconomicLaw();
        assertEquals(0, BigDecimal.ONE.compareTo(controller.getCivilianProductionSpeedCoeff()));
    }

    @Test
    public void anIdeologyChangeCountsOncePerNewDateAndTheOldOneRulesUntilItEnds() {
        startGame();
        IdeologyController controller = IdeologyController.getInstance();
        Ideology ideology = controller.getIdeology();
        // A zeroed count and one change at day 0 come first, so the next call at day 0 is a
        // repeated date.
        ideology.setDaysToIdeologyChange(0);
        controller.dayChangedEvent(day(0));
        // A change from conservatism to capitalism with two days left.
        ideology.setPrevIdeology(IdeologyType.CONSERVATISM);
        ideology.setCurrentIdeology(IdeologyType.CAPITALISM);
        ideology.setDaysToIdeologyChange(2);

        // The repeated day 0 leaves the count at 2. Day 1 lowers it to 1, and a second day 1 does
        // not.
        controller.dayChangedEvent(day(0));
        assertEquals(2, controller.getDaysToIdeologyChange());
        controller.dayChangedEvent(day(1));
        assertEquals(1, controller.getDaysToIdeologyChange());
        // The tribute coefficient is 1.1 while the change runs and 1.2 once the count reaches 0.
        assertEquals(1.1, controller.getTributeCoef(), 1e-12);
        controller.dayChangedEvent(day(1));
        assertEquals(1, controller.getDaysToIdeologyChange());
        controller.dayChangedEvent(day(2));
        assertEquals(0, controller.getDaysToIdeologyChange());
        assertEquals(1.2, controller.getTributeCoef(), 1e-12);

        // Read right after switching the current ideology: anarchism gives 0.4 production and 1.4
        // military production, and socialism gives a 1.05 population bonus.
        ideology.setCurrentIdeology(IdeologyType.ANARCHISM);
        assertEquals(0.4, controller.getProductionCof(), 1e-12);
        assertEquals(1.4, controller.getMilitaryProducionCoef(), 1e-12);
        ideology.setCurrentIdeology(IdeologyType.SOCIALISM);
        assertEquals(1.05, controller.getPopulationBonus(), 1e-12);
    }

    @Test
    public void aNewReligionBringsItsBonusOnlyAfterItsYear() {
        startGame();
        ReligionController controller = ReligionController.getInstance();
        Religion religion = controller.getReligion();
        religion.setCurrentReligion(ReligionType.BUDDHISM);
        // A change of 365 days. After 364 day changes one day is left, and the fertility bonus
        // returns growth unchanged.
        religion.setDaysToReligionChange(365);
        BigDecimal growth = new BigDecimal("0.001");

        for (int day = 0; day < 364; day++) {
            controller.dayChangedEvent(new Date());
        }
        assertEquals(1, controller.getDaysToReligionChange());
        assertEquals(0, growth.compareTo(controller.getFertilityBonus(growth)));
        // The last change brings the count to 0, and the bonus must equal growth times new
        // BigDecimal(1.05) as built here.
        controller.dayChangedEvent(new Date());
        assertEquals(0, controller.getDaysToReligionChange());
        assertEquals(0, growth.multiply(new BigDecimal(1.05)).compareTo(controller.getFertilityBonus(growth)));
        // A negative growth of -0.001 comes back above -0.001.
        assertTrue(controller.getFertilityBonus(growth.negate()).compareTo(growth.negate()) > 0);
    }

    @Test
    public void missionariesTravelAQuarterOfTheDistanceAndComeBackWithTheirResult() {
        MainActivity main = startGame();
        ReligionController controller = ReligionController.getInstance();
        // Cost at two inputs: 60,000 gives 800 and 30,000 gives 500.
        assertEquals(0, new BigDecimal(800).compareTo(controller.getMissionaryCost(new BigDecimal(60000))));
        assertEquals(0, new BigDecimal(500).compareTo(controller.getMissionaryCost(new BigDecimal(30000))));

        Country target = null;
        // Picks the first country with no campaign under way and a religion different from the
        // player's; the test needs such a country to exist.
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            if (controller.getReligionByCountryId(country.getId()) == null
                    && country.getReligion() != controller.getReligion().getCurrentReligion()) {
                target = country;
                break;
            }
        }
        ReligionType theirs = target.getReligion();
        controller.addMissionaryCampaign(target.getId());
        Religion campaign = controller.getReligionByCountryId(target.getId());
        // Travel takes a quarter of the distance in integer division, and at least one day. For
        // example, a distance of 10 gives 2 days and a distance of 3 gives 1.
        int days = Math.max(1, CountryDistances.getDistance(PlayerCountry.getInstance().getId(), target.getId()) / 4);
        assertEquals(days, campaign.getDaysToReligionChange());

        // Sending them again only offers to finish the campaign at once.
        controller.showMissionaryDialog(target, null);
        assertNotNull(dialog(main, EventType.INSTANT_BUILD.name()));

        int before = messages().size();
        // After that many day changes the campaign must be gone, and a MISSIONARY_WORK message for
        // the target must be among the messages added since before.
        for (int day = 0; day < days; day++) {
            controller.dayChangedEvent(new Date());
        }
        assertNull(controller.getReligionByCountryId(target.getId()));
        boolean reported = false;
        for (Message message : messages().subList(before, messages().size())) {
            reported |= message.type == MessageType.MISSIONARY_WORK && message.countryId == target.getId();
        }
        assertTrue(reported);
        ReligionType now = target.getReligion();
        // Either religion is accepted as the result, and the target's old religion is put back
        // afterwards.
        assertTrue(now == theirs || now == controller.getReligion().getCurrentReligion());
        target.setReligion(theirs);
    }

    @Test
    public void theReligiousVictoryComesWhenEveryCountrySharesTheReligionAndOnlyOnce() {
        MainActivity main = startGame();
        ReligionType ours = ReligionController.getInstance().getReligion().getCurrentReligion();
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        // Each country's religion is kept so the finally block can restore it.
        Map<Country, ReligionType> kept = new HashMap<>();
        try {
            for (Country country : countries) {
                kept.put(country, country.getReligion());
                country.setReligion(ours);
            }
            // The last country gets Islam, or Hinduism when the player's religion is Islam, so
            // exactly one country differs and no victory dialog may show.
            Country last = countries.get(countries.size() - 1);
            last.setReligion(ours == ReligionType.ISLAM ? ReligionType.HINDUISM : ReligionType.ISLAM);
            main.checkOnReligionVictory();
            assertNull(dialog(main, EventType.VICTORY_DIALOG.name()));

            // Once every country shares the religion the dialog appears. Confirming it stores
            // ReligionVictory as true in the settings returned by getShared, and after that
            // another check shows no dialog.
            last.setReligion(ours);
            main.checkOnReligionVictory();
            Fragment victory = dialog(main, EventType.VICTORY_DIALOG.name());
            assertNotNull(victory);
            victory.getView().findViewById(R.id.yesButton).performClick();
            GameTestSupport.idle(100);
            assertTrue(GameEngineController.getShared().getBoolean("ReligionVictory", false));
            main.checkOnReligionVictory();
            assertNull(dialog(main, EventType.VICTORY_DIALOG.name()));
        } finally {
            for (Map.Entry<Country, ReligionType> entry : kept.entrySet()) {
                entry.getKey().setReligion(entry.getValue());
            }
        }
    }
}
