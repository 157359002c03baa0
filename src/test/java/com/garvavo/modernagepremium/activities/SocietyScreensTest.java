/*
 * Drives the laws, ideology and religion screens through real clicks and confirmation dialogs,
 * then checks the controllers' state, the gold spent and the text on screen. The helpers switch
 * tabs of the FragmentTabHost and find each tab's fragment by its tag. They also find dialogs by
 * the name of their EventType, find list rows by their title text and top up the player's gold.
 * Each test first zeroes the relevant countdown so the screen accepts a new choice. Each test also
 * picks a value different from the current one, so a real change is made.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.IdeologyController;
import com.garvavo.modernagepremium.controllers.LawsController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.factories.IdeologyFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Ideology;
import com.garvavo.modernagepremium.models.Laws;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Religion;
import com.garvavo.modernagepremium.repository.IdeologyRepository;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.ResByName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The laws, ideology and religion screens as the player uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class SocietyScreensTest {

    /**
     * Starts the game of a player who has chosen a country (so the missions run) and switched the
     * tutorial off, and returns the main menu.
     */
    private static MainActivity startGame() {
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }

    /** The row whose title is the given text. */
    private static View rowTitled(RecyclerView list, int titleId, String title) {
        // Scans every adapter position in turn, binding each row through GameTestSupport.row. The
        // first row whose title matches is returned. Having no match fails the test with the
        // missing title, so a call can serve as an assertion on its own.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            View row = GameTestSupport.row(list, p);
            if (title.equals(text(row, titleId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static DialogFragment dialog(FragmentActivity activity, EventType type) {
        // Waiting first gives the click that shows the dialog time to commit its fragment. Without
        // a fragment for that tag the result is null.
        GameTestSupport.idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.name());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment tab(BaseTabActivity activity, int index) {
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        // The fragment is looked up only after idling, since switching tabs attaches the new tab's
        // fragment asynchronously.
        host.setCurrentTab(index);
        GameTestSupport.idle(100);
        return activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    private static BigDecimal gold() {
        return PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
    }

    /** Makes sure the player holds at least that much gold. */
    private static void holdGold(BigDecimal amount) {
        // Only the shortfall is added. For example, with 30000 gold and a 100000 need, 70000 is
        // added, leaving exactly 100000. With 150000 already held, nothing changes, so the caller
        // must read gold again afterwards.
        if (gold().compareTo(amount) < 0) {
            PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD, amount.subtract(gold()));
        }
    }

    @Test
    public void choosingALawInEachTabAppliesItForItsGold() {
        MainActivity main = startGame();
        Laws laws = LawsController.getInstance().getLaws();
        // Both cooldowns are cleared so either law tab accepts a choice.
        laws.setDaysMilitaryDisabled(0);
        laws.setDaysEconomicDisabled(0);
        // The chosen law is never the current one: if TWO is already in force THREE is chosen,
        // otherwise TWO.
        LawMilitaryType military = laws.getCurrentMilitaryLaw() == LawMilitaryType.IMPROVED_MILITARY_PRODUCTION_TWO
                ? LawMilitaryType.IMPROVED_MILITARY_PRODUCTION_THREE : LawMilitaryType.IMPROVED_MILITARY_PRODUCTION_TWO;
        LawsActivity screen = GameTestSupport.openFromMenu(main, MainMenuItemType.LAWS, LawsActivity.class);

        View militaryTab = tab(screen, 0).getView();
        RecyclerView militaryLaws = militaryTab.findViewById(R.id.lawsRecView);
        assertEquals(6, militaryLaws.getAdapter().getItemCount());
        holdGold(new BigDecimal(100000));
        BigDecimal before = gold();
        // Rows are offset by one from the enum: row p shows the constant at ordinal p + 1, so the
        // constant at ordinal 0 has no row.
        GameTestSupport.row(militaryLaws, military.ordinal() - 1).performClick();
        dialog(screen, EventType.LAW_SELECT).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        laws = LawsController.getInstance().getLaws();
        assertEquals(military, laws.getCurrentMilitaryLaw());
        assertEquals(LawEconomicType.NO_LAW, laws.getCurrentEconomicLaw());
        // compareTo ignores scale, so the gold must have fallen by exactly 100000, whatever the
        // scale of the result.
        assertEquals(0, before.subtract(new BigDecimal(100000)).compareTo(gold()));
        // The expected production speed depends on the law chosen: TWO gives 1.15 and THREE gives
        // 1.25.
        BigDecimal speed = new BigDecimal(military == LawMilitaryType.IMPROVED_MILITARY_PRODUCTION_TWO ? "1.15" : "1.25");
        assertEquals(0, speed.compareTo(LawsController.getInstance().getMilitaryProductionSpeedCoeff()));
        // A new choice locks the military tab for 180 days. The tab's label joins its caption, a
        // space and that number.
        assertEquals(180, laws.getDaysMilitaryDisabled());
        assertEquals(screen.getString(R.string.law_choose_item_chosen),
                text(GameTestSupport.row(militaryLaws, military.ordinal() - 1), R.id.buildCount));
        assertEquals(screen.getString(R.string.law_days_to_law_change) + " 180", text(militaryTab, R.id.timeToLawChange));

        // Once the days have passed, an economic law replaces the military one.
        LawsController.getInstance().getLaws().setDaysMilitaryDisabled(0);
        // Both cooldowns must be zeroed again, because the military choice above has just locked
        // its tab for 180 days.
        LawsController.getInstance().getLaws().setDaysEconomicDisabled(0);
        RecyclerView economicLaws = tab(screen, 1).getView().findViewById(R.id.lawsRecView);
        holdGold(new BigDecimal(500000));
        before = gold();
        GameTestSupport.row(economicLaws, LawEconomicType.IMPROVED_EXPORT.ordinal() - 1).performClick();
        dialog(screen, EventType.LAW_SELECT).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        laws = LawsController.getInstance().getLaws();
        assertEquals(LawEconomicType.IMPROVED_EXPORT, laws.getCurrentEconomicLaw());
        // Choosing an economic law sets the military law back to NO_LAW, so only one law is in
        // force at a time.
        assertEquals(LawMilitaryType.NO_LAW, laws.getCurrentMilitaryLaw());
        assertEquals(0, before.subtract(new BigDecimal(500000)).compareTo(gold()));
        // IMPROVED_EXPORT raises the base sell price coefficient to 1.2.
        assertEquals(0, new BigDecimal("1.2").compareTo(LawsController.getInstance().getBasePriceSellCoeff()));
    }

    @Test
    public void choosingAnIdeologyStartsItsYearLongChangeSavedAtOnce() {
        MainActivity main = startGame();
        IdeologyController controller = IdeologyController.getInstance();
        // With no days left on the countdown, the screen allows a new ideology.
        controller.getIdeology().setDaysToIdeologyChange(0);
        IdeologyType current = controller.getIdeology().getCurrentIdeology();
        IdeologyType chosen = current == IdeologyType.NATIONALISM ? IdeologyType.SOCIALISM : IdeologyType.NATIONALISM;
        IdeologyActivity screen = GameTestSupport.openFromMenu(main, MainMenuItemType.IDEOLOGY, IdeologyActivity.class);

        // The header shows the ideology in force, and the list below shows every other one, hence
        // the count of values minus one.
        assertEquals(screen.getString(StringsFactory.getIdeologyTitle(current)), text(screen.getWindow().getDecorView(), R.id.religionOfficialTitle));
        RecyclerView others = screen.findViewById(R.id.religionRecView);
        assertEquals(IdeologyType.values().length - 1, others.getAdapter().getItemCount());
        // ANARCHISM is the last row unless it is the current ideology, in which case it appears in
        // the header and not in the list.
        if (current != IdeologyType.ANARCHISM) {
            assertEquals(screen.getString(StringsFactory.getIdeologyTitle(IdeologyType.ANARCHISM)),
                    text(GameTestSupport.row(others, others.getAdapter().getItemCount() - 1), R.id.religionTitle));
        }

        // The cost comes from the factory and is topped up with holdGold, so the deduction can be
        // checked exactly.
        BigDecimal cost = BigDecimal.valueOf(IdeologyFactory.getIdeologyCost(chosen));
        holdGold(cost);
        BigDecimal before = gold();
        String title = screen.getString(StringsFactory.getIdeologyTitle(chosen));
        rowTitled(others, R.id.religionTitle, title).findViewById(R.id.religionChooseButton).performClick();
        dialog(screen, EventType.IDEOLOGY_SELECT).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, before.subtract(cost).compareTo(gold()));
        // The change is queued for the database at once; the next save writes the queue.
        GameEngineController.executeUpdateToDB();
        // Loading from the repository checks the saved copy, not the controller's copy in memory.
        Ideology saved = new IdeologyRepository().load();
        assertEquals(chosen, saved.getCurrentIdeology());
        assertEquals(current, saved.getPrevIdeology());
        // A new ideology takes 365 days to come into force. The previous one is kept beside it
        // until then.
        assertEquals(365, saved.getDaysToIdeologyChange());
        assertEquals(chosen, IdeologyController.getInstance().getIdeology().getCurrentIdeology());
        // The header keeps the old ideology while the new one counts down in its row.
        assertEquals(screen.getString(StringsFactory.getIdeologyTitle(current)), text(screen.getWindow().getDecorView(), R.id.religionOfficialTitle));
        // The chosen row now shows its countdown and hides its choose button, so it cannot be
        // chosen again while the change runs.
        View row = rowTitled(others, R.id.religionTitle, title);
        assertEquals(screen.getString(R.string.research_days_left, "365"), text(row, R.id.religionTimeToChange));
        assertEquals(View.GONE, row.findViewById(R.id.religionChooseButton).getVisibility());
    }

    @Test
    public void payingFinishesTheIdeologyChangeAndLiberalismAsksForItsPurchase() {
        MainActivity main = startGame();
        Ideology ideology = IdeologyController.getInstance().getIdeology();
        // A change to capitalism is under way.
        ideology.setPrevIdeology(IdeologyType.CONSERVATISM);
        ideology.setCurrentIdeology(IdeologyType.CAPITALISM);
        // Ten days remain, the figure the gem price below is worked from.
        ideology.setDaysToIdeologyChange(10);
        IdeologyActivity screen = GameTestSupport.openFromMenu(main, MainMenuItemType.IDEOLOGY, IdeologyActivity.class);
        RecyclerView others = screen.findViewById(R.id.religionRecView);
        String capitalism = screen.getString(StringsFactory.getIdeologyTitle(IdeologyType.CAPITALISM));

        // The gem count is read before the purchase so that only the difference is checked.
        int gems = PlayerCountry.getInstance().getGems();
        rowTitled(others, R.id.religionTitle, capitalism).findViewById(R.id.buildInstantButton).performClick();
        DialogFragment instant = dialog(screen, EventType.INSTANT_BUILD);
        instant.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        // Ten days cost five gems.
        assertEquals(gems - 5, PlayerCountry.getInstance().getGems());
        // Paying ends the countdown at once: the header switches to capitalism, and the tribute
        // coefficient becomes 1.2.
        assertEquals(0, IdeologyController.getInstance().getDaysToIdeologyChange());
        assertEquals(capitalism, text(screen.getWindow().getDecorView(), R.id.religionOfficialTitle));
        assertEquals(1.2, IdeologyController.getInstance().getTributeCoef(), 1e-9);

        String liberalism = screen.getString(StringsFactory.getIdeologyTitle(IdeologyType.LIBERALISM));
        // Choosing liberalism opens the LIBERALISM_DIALOG purchase dialog, not the usual selection
        // dialog.
        rowTitled(others, R.id.religionTitle, liberalism).findViewById(R.id.religionChooseButton).performClick();
        DialogFragment pay = dialog(screen, EventType.LIBERALISM_DIALOG);
        assertNotNull(pay);
        // Not bought yet: the price shows and the button asks the store, which sells nothing here.
        assertEquals(View.VISIBLE, pay.getView().findViewById(R.id.moneyPrice).getVisibility());
        // The yes click opens an EVENT_INFO dialog, and the ideology stays capitalism, since
        // nothing was bought.
        pay.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertNotNull(dialog(screen, EventType.EVENT_INFO));
        assertEquals(IdeologyType.CAPITALISM, IdeologyController.getInstance().getIdeology().getCurrentIdeology());
    }

    @Test
    public void choosingTheStateReligionAndSendingMissionaries() {
        MainActivity main = startGame();
        ReligionController controller = ReligionController.getInstance();
        // With no days left on the countdown, the screen allows a new religion.
        controller.getReligion().setDaysToReligionChange(0);
        ReligionType current = controller.getReligion().getCurrentReligion();
        ReligionType chosen = current == ReligionType.BUDDHISM ? ReligionType.ISLAM : ReligionType.BUDDHISM;
        ReligionActivity screen = GameTestSupport.openFromMenu(main, MainMenuItemType.RELIGION, ReligionActivity.class);

        View manage = tab(screen, 0).getView();
        assertEquals(screen.getString(StringsFactory.getReligionTitle(current)), text(manage, R.id.religionOfficialTitle));
        RecyclerView others = manage.findViewById(R.id.religionRecView);
        assertEquals(ReligionType.values().length - 1, others.getAdapter().getItemCount());
        // A tenth of the population in whole thousands, at least 100000 gold.
        BigDecimal cost = new BigDecimal(PlayerCountry.getInstance().getMainResources().getPopulation())
                .divide(BigDecimal.TEN, 0, RoundingMode.HALF_DOWN).divide(new BigDecimal(1000), 0, RoundingMode.HALF_DOWN)
                .multiply(new BigDecimal(1000)).max(new BigDecimal(100000));
        // For example, a population of 12345678 gives 1234568 after the division by ten, rounds to
        // 1235 thousands and costs 1235000 gold. A population of 990000 gives 99000, which is
        // raised to the 100000 floor.
        holdGold(cost);
        BigDecimal before = gold();
        String title = screen.getString(StringsFactory.getReligionTitle(chosen));
        rowTitled(others, R.id.religionTitle, title).findViewById(R.id.religionChooseButton).performClick();
        dialog(screen, EventType.RELIGION_SELECT).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, before.subtract(cost).compareTo(gold()));
        // The change takes effect at once, unlike ideology: the header shows the new religion and
        // a 365-day countdown appears.
        assertEquals(chosen, controller.getReligion().getCurrentReligion());
        assertEquals(365, controller.getDaysToReligionChange());
        assertEquals(title, text(manage, R.id.religionOfficialTitle));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.religionTimeToChange).getVisibility());
        // The former religion must now be in the list of others. rowTitled fails the test if it is
        // missing.
        rowTitled(others, R.id.religionTitle, screen.getString(StringsFactory.getReligionTitle(current)));

        // Missionaries go to the first country of the list.
        RecyclerView countries = tab(screen, 1).getView().findViewById(R.id.countriesRecView);
        // The missionary tab has one row for each country in the unsorted list.
        assertEquals(CountriesController.getInstance().getCountryNonSort().size(), countries.getAdapter().getItemCount());
        View first = GameTestSupport.row(countries, 0);
        // The first row is matched to its country by comparing the shown name with each country's
        // string resource. There is no break, so if several countries match, the last one wins.
        Country target = null;
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            if (text(first, R.id.countryName).equals(ResByName.stringById(country.getId()))) {
                target = country;
            }
        }
        assertNotNull(target);
        // The expected missionary cost is worked from the target's population through the
        // controller, then topped up so the send cannot fail for lack of gold.
        BigDecimal missionaries = controller.getMissionaryCost(new BigDecimal(target.getMainResources().getPopulation()));
        holdGold(missionaries);
        before = gold();
        first.findViewById(R.id.sendButton).performClick();
        // Sending missionaries is confirmed in a dialog tagged BASE_CONFIRM_MILITARY.
        dialog(screen, EventType.BASE_CONFIRM_MILITARY).getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, before.subtract(missionaries).compareTo(gold()));
        // A campaign record for the target carries the chosen religion and at least one day of
        // countdown, and a BASE_INFO dialog reports the sending.
        Religion campaign = controller.getReligionByCountryId(target.getId());
        assertNotNull(campaign);
        assertEquals(chosen, campaign.getCurrentReligion());
        assertTrue(campaign.getDaysToReligionChange() >= 1);
        assertNotNull(dialog(screen, EventType.BASE_INFO));
    }
}
