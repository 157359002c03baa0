/*
 * Robolectric tests of MinistryActivity as MainActivity's menu opens it, using ShadowRealTabHost
 * shadows for the FragmentTabHost tabs. Each test starts from the game that @Before sets up and
 * opens ministries through open(), which keeps every ActivityController in shown. back() and the
 * @After closeScreens use that list to close the screens from the top down, restarting the main
 * screen as each one leaves. Helpers reach the current tab's fragment, its emptyRecView rows,
 * dialogs by fragment tag and the visible build popup, and settle advances the main Looper 600 ms
 * after taps. Player resources, levels and queues live in singletons shared between tests, so
 * tests read starting values and assert differences, while income() forces a budget growth that
 * closeScreens works out anew.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.controllers.PartyController;
import com.garvavo.modernagepremium.controllers.TributeController;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.dialogs.MinistryBuildConstructionDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.factories.OfficersFactory;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.fragments.MinistryFragment;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.CustomSeekBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ministry screens as the main menu opens them: tabs, budget sliders, ministry buildings,
 * statistics, celebrations, officers and the diplomacy tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class MinistryActivityTest {

    // The main screen's controller, created in @Before and destroyed in @After.
    private ActivityController<MainActivity> main;
    // The open ministry screens in the order opened; the last entry is the one on top.
    private final List<ActivityController<MinistryActivity>> shown = new ArrayList<>();

    @Before
    public void chosenCountryWithoutTutorial() {
        // A player who has chosen the country and switched the tutorial off.
        GameTestSupport.returningPlayer();
        main = GameTestSupport.startGame();
        // Game days pass only when a test says so.
        main.get().findViewById(R.id.pauseButton).performClick();
    }

    /**
     * Opens a ministry from the main menu as MainActivity.menuItemSelected does; the main menu
     * pauses and stops behind it, as on a device.
     */
    private MinistryActivity open(MainMenuItemType item) {
        main.pause();
        main.get().menuItemSelected(item);
        // openNext picks up the MinistryActivity that menuItemSelected started.
        ActivityController<MinistryActivity> ministry = GameTestSupport.openNext(main.get(), MinistryActivity.class);
        // Stopping the main screen only after the ministry exists keeps the device's order of
        // pause, start of the new screen, stop.
        main.stop();
        // Recorded so back() and closeScreens can close this screen later.
        shown.add(ministry);
        return ministry.get();
    }

    /** Leaves the ministry for the main menu, as the back button does. */
    private void back() {
        // The most recently opened ministry is the one that leaves.
        ActivityController<MinistryActivity> ministry = shown.remove(shown.size() - 1);
        // Pausing the ministry, resuming the main screen and only then stopping and destroying the
        // ministry follows the order Android uses when the top activity finishes.
        ministry.pause();
        main.restart().resume();
        ministry.stop().destroy();
        GameTestSupport.idle(50);
    }

    @After
    public void closeScreens() {
        // Every ministry a test left open is closed before the main screen is destroyed, so the
        // main screen is resumed again before it is paused and stopped.
        while (!shown.isEmpty()) {
            back();
        }
        main.pause().stop().destroy();
        // The game's objects outlive a test: the income forced by income() is worked out anew.
        TributeController.getInstance().updateBudgetGrowth();
    }

    private static FragmentTabHost tabHost(MinistryActivity activity) {
        // FragmentTabHost sits under the platform id android.R.id.tabhost in the ministry layout.
        return activity.findViewById(android.R.id.tabhost);
    }

    private static void clickTab(MinistryActivity activity, int index) {
        // Index 0 is the first tab; the 100 ms idle lets the tab's fragment be attached before it
        // is looked up.
        tabHost(activity).getTabWidget().getChildTabViewAt(index).performClick();
        GameTestSupport.idle(100);
    }

    private static Fragment currentFragment(MinistryActivity activity) {
        // The tab host tags each tab's fragment with the tab tag, so the current tag finds the
        // shown fragment.
        return activity.getSupportFragmentManager().findFragmentByTag(tabHost(activity).getCurrentTabTag());
    }

    private static RecyclerView list(MinistryActivity activity) {
        // Only for tabs whose fragment has an emptyRecView; the diplomacy tab is read through
        // countriesRecView instead.
        return currentFragment(activity).getView().findViewById(R.id.emptyRecView);
    }

    private static View row(RecyclerView list, int position) {
        // A row that is not laid out has no holder, so the list is scrolled to it, settled and
        // asked again; the assertion names the position when it is still missing.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static DialogFragment dialog(MinistryActivity activity, String tag) {
        // Returns null when no fragment has this tag, which the tests use to check that a dialog
        // closed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Lets one-click buttons take a tap again and runs what the screens posted. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The button of the build popup that is shown now (hidden popups stay in the frame). */
    private static View popupButton(MinistryActivity activity, int id) {
        ViewGroup container = activity.findViewById(R.id.activity_container);
        // The search runs from the last child down, so the most recently added visible popup wins
        // over older hidden ones.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View button = container.getChildAt(i).findViewById(id);
            if (button != null && container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no build popup is shown");
    }

    /** A new game day, as the calendar tells the game. */
    private static void nextDay() {
        // The calendar's current date is passed to updateGameData, the daily step that finishes
        // queued buildings in the tests below.
        GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
        settle();
    }

    /** The department's level as the game keeps it, set before its screen opens. */
    private static void setLevel(MinistriesType.Ministries ministry, Enum department, int level) {
        // The level is stored as a short under the department's enum name.
        PlayerCountry.getInstance().getMinistries().setMinistry(ministry, department.name(), (short) level);
        // Spending is recalculated at once, so getGoldSpendingForMinistry already reflects the new
        // level when the screen opens and a test reads it.
        MinistriesController.getInstance().recalculateSpendGold(ministry);
    }

    /** Makes the budget grow by about this much a day. */
    private static void income(double growth) {
        MainResources resources = PlayerCountry.getInstance().getMainResources();
        // The stored growth has the budget minus and gold mine income taken out: with a minus of
        // -2000 and a gold mine of 300, income(1000) stores 2700.
        resources.setBudgetGrowth(growth - resources.getBudgetMinus() - resources.getBudgetGoldMine());
    }

    private static BigDecimal gold() {
        return PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
    }

    private static BigDecimal stone() {
        return PlayerCountry.getInstance().getResourcesByType(FossilBuildingType.QUARRY);
    }

    private static int built(Enum type) {
        // The number of this ministry building the player owns.
        return PlayerCountry.getInstance().getMinistryBuildingByType(type).getAmount();
    }

    @Test
    public void eachMinistryOpensWithTheTabsOfItsType() {
        // Each row pairs a menu item with the number of tabs its ministry screen must show.
        Object[][] expected = {
                {MainMenuItemType.INFRASTRUCTURE, 2}, {MainMenuItemType.EDUCATION, 2},
                {MainMenuItemType.FOREIGN_AFFAIRS, 3}, {MainMenuItemType.HEALTH, 2},
                {MainMenuItemType.CULTURE, 2}, {MainMenuItemType.SCIENCE, 2},
                {MainMenuItemType.DEFENCE, 2}, {MainMenuItemType.NATIONAL_GUARD, 1},
                {MainMenuItemType.POLICE, 3}, {MainMenuItemType.SECURITY, 1},
                {MainMenuItemType.SPORT, 3}, {MainMenuItemType.ENVIRONMENT, 3},
                {MainMenuItemType.HOUSE_COMMUNAL, 1}};
        for (Object[] row : expected) {
            MinistryActivity activity = open((MainMenuItemType) row[0]);
            assertEquals(row[0].toString(), row[1], tabHost(activity).getTabWidget().getTabCount());
            // The first tab shows the ministry's departments, or the buildings for house-communal.
            Fragment first = currentFragment(activity);
            assertNotNull(row[0].toString(), first);
            assertTrue(row[0].toString(), list(activity).getAdapter().getItemCount() > 0);
            // Every ministry but HOUSE_COMMUNAL must open on a MinistryFragment.
            assertEquals(row[0] != MainMenuItemType.HOUSE_COMMUNAL, first instanceof MinistryFragment);
            // Each screen is closed before the next opens, so shown holds at most one ministry
            // here.
            back();
        }
    }

    @Test
    public void budgetSliderChangesTheMinistrySpendingAndTheBudgetShown() {
        MinistriesType.Ministries education = MinistriesType.Ministries.EDUCATION;
        setLevel(education, MinistriesType.Education.Departments.PRESCHOOL, 5);
        MinistryActivity activity = open(MainMenuItemType.EDUCATION);
        // Spending and income are read once the level is 5, and the checks below compare against
        // them.
        long spending = MinistriesController.getInstance().getGoldSpendingForMinistry(education);
        double income = PlayerCountry.getInstance().getMainResources().getBudgetGrowth();

        // Preschool (210 a level) from level 5 down to 3.
        View preschool = row(list(activity), 0);
        CustomSeekBarView seekbar = preschool.findViewById(R.id.seekbarMinistries);
        // Seek bar child i stands for level i + 1 in these tests, so child 2 chooses level 3.
        seekbar.getChildAt(2).performClick();
        // Choosing a level only shows the confirm buttons; nothing changes until yes is tapped.
        assertEquals(View.VISIBLE, preschool.findViewById(R.id.buttonsContainer).getVisibility());
        preschool.findViewById(R.id.yesButton).performClick();
        settle();

        assertEquals(Short.valueOf((short) 3), PlayerCountry.getInstance().getMinistries().getMinistry(education)
                .get(MinistriesType.Education.Departments.PRESCHOOL.name()));
        // Two levels at 210 each: spending falls by 420 and the daily budget growth rises by the
        // same 420.
        assertEquals(spending - 2 * 210, MinistriesController.getInstance().getGoldSpendingForMinistry(education));
        double newIncome = PlayerCountry.getInstance().getMainResources().getBudgetGrowth();
        assertEquals(income + 2 * 210, newIncome, 0.001);
        TextView money = activity.findViewById(R.id.phMoney);
        // The money label must contain the new growth formatted by NumberHelp.
        assertTrue(money.getText().toString(), money.getText().toString().contains(NumberHelp.get(BigDecimal.valueOf(newIncome))));
        assertEquals(View.GONE, preschool.findViewById(R.id.buttonsContainer).getVisibility());
    }

    @Test
    public void departmentLevelRaisedOnlyWithinBudgetGrowthAndNeverBelowThree() {
        MinistriesType.Ministries health = MinistriesType.Ministries.HEALTH;
        String hospitals = MinistriesType.Health.Departments.HOSPITALS.name();
        setLevel(health, MinistriesType.Health.Departments.HOSPITALS, 5);
        MinistryActivity activity = open(MainMenuItemType.HEALTH);
        View row = row(list(activity), 0);
        CustomSeekBarView seekbar = row.findViewById(R.id.seekbarMinistries);
        // The health spending with hospitals at level 5, the base for the checks below.
        long spending = MinistriesController.getInstance().getGoldSpendingForMinistry(health);

        // Five levels more cost 1,500 a day: refused while the budget grows by less.
        income(1000);
        // Child 9 is level 10, five levels above 5.
        seekbar.getChildAt(9).performClick();
        row.findViewById(R.id.yesButton).performClick();
        settle();
        assertNotNull(dialog(activity, EventType.BASE_INFO.name()));
        assertEquals(Short.valueOf((short) 5), PlayerCountry.getInstance().getMinistries().getMinistry(health).get(hospitals));
        assertEquals(spending, MinistriesController.getInstance().getGoldSpendingForMinistry(health));
        // The refusal dialog is dismissed so the later check for a new dialog cannot be met by
        // this one.
        dialog(activity, EventType.BASE_INFO.name()).dismiss();
        settle();

        // Within the budget growth the level is raised and its cost comes off the income.
        income(3000);
        // The budget minus is read after income(), which leaves it unchanged, so the next check
        // sees only the raise.
        int minus = PlayerCountry.getInstance().getMainResources().getBudgetMinus();
        seekbar.getChildAt(9).performClick();
        row.findViewById(R.id.yesButton).performClick();
        settle();
        assertEquals(Short.valueOf((short) 10), PlayerCountry.getInstance().getMinistries().getMinistry(health).get(hospitals));
        assertEquals(spending + 1500, MinistriesController.getInstance().getGoldSpendingForMinistry(health));
        // Five levels at 300 each: 1500 more spending and 1500 less budget minus.
        assertEquals(minus - 1500, PlayerCountry.getInstance().getMainResources().getBudgetMinus());

        // Below level 3 is refused with a warning.
        seekbar.getChildAt(1).performClick();
        row.findViewById(R.id.yesButton).performClick();
        settle();
        assertNotNull(dialog(activity, EventType.BASE_INFO.name()));
        assertEquals(Short.valueOf((short) 10), PlayerCountry.getInstance().getMinistries().getMinistry(health).get(hospitals));
        // The refused change leaves the budget minus where the raise put it.
        assertEquals(minus - 1500, PlayerCountry.getInstance().getMainResources().getBudgetMinus());
    }

    @Test
    public void departmentLevelLoweredGivesItsCostBackOnlyOutsideATutorialStep() {
        MinistriesType.Ministries health = MinistriesType.Ministries.HEALTH;
        String hospitals = MinistriesType.Health.Departments.HOSPITALS.name();
        setLevel(health, MinistriesType.Health.Departments.HOSPITALS, 8);
        MinistryActivity activity = open(MainMenuItemType.HEALTH);
        View row = row(list(activity), 0);
        CustomSeekBarView seekbar = row.findViewById(R.id.seekbarMinistries);
        int minus = PlayerCountry.getInstance().getMainResources().getBudgetMinus();

        // During a tutorial step the lower level is not saved, so no cost comes back either.
        GameEngineController.getInstance().getSettingsController().getSettings().setTutorialStep(1);
        // Child 4 is level 5, three levels down from 8.
        seekbar.getChildAt(4).performClick();
        row.findViewById(R.id.yesButton).performClick();
        settle();
        GameEngineController.getInstance().getSettingsController().getSettings().setTutorialStep(0);
        assertEquals(Short.valueOf((short) 8), PlayerCountry.getInstance().getMinistries().getMinistry(health).get(hospitals));
        assertEquals(minus, PlayerCountry.getInstance().getMainResources().getBudgetMinus());

        // Otherwise the three levels given up (300 a day each) come back.
        seekbar.getChildAt(4).performClick();
        row.findViewById(R.id.yesButton).performClick();
        settle();
        assertEquals(Short.valueOf((short) 5), PlayerCountry.getInstance().getMinistries().getMinistry(health).get(hospitals));
        // Three levels at 300 each: the budget minus grows by 900.
        assertEquals(minus + 900, PlayerCountry.getInstance().getMainResources().getBudgetMinus());
    }

    /** Opens the infrastructure buildings and orders one bike road through the popup and dialog. */
    private MinistryActivity orderBikeRoad() {
        MinistryActivity activity = open(MainMenuItemType.INFRASTRUCTURE);
        // Tab 1 holds the ministry buildings, and row 0 is the bike road whose counts the tests
        // read.
        clickTab(activity, 1);
        row(list(activity), 0).performClick();
        settle();
        // Popup button 1 opens the build dialog, whose build button orders with the quantity it
        // shows.
        popupButton(activity, R.id.popupButton1).performClick();
        settle();
        DialogFragment build = dialog(activity, EventType.MINISTRY_BUILD_CONSTRUCTION.name());
        assertTrue(build instanceof MinistryBuildConstructionDialog);
        build.getView().findViewById(R.id.buildButton).performClick();
        settle();
        return activity;
    }

    @Test
    public void ministryBuildingIsPaidQueuedAndBuiltOnANewDay() {
        Enum bikeRoad = MinistriesType.Infrastructure.Build.BIKE_ROAD;
        // The owned count, gold and stone are read before ordering, so the checks see only this
        // order.
        int before = built(bikeRoad);
        BigDecimal gold = gold();
        BigDecimal stone = stone();

        MinistryActivity activity = orderBikeRoad();

        // compareTo is used because BigDecimal equality also compares scale; the order costs 50
        // gold and 10 stone.
        assertEquals(0, gold.subtract(BigDecimal.valueOf(50)).compareTo(gold()));
        assertEquals(0, stone.subtract(BigDecimal.TEN).compareTo(stone()));
        assertNull(dialog(activity, EventType.MINISTRY_BUILD_CONSTRUCTION.name()));
        // The building is queued, not built, until the next game day.
        assertEquals(BigInteger.ONE, MinistryProductionController.getInstance().getQueueSize(bikeRoad));
        TextView queued = row(list(activity), 0).findViewById(R.id.buildCountTwo);
        // The row shows the queued amount as "+1".
        assertEquals("+1", queued.getText().toString());

        // One day later the queued road is built, the queue is empty and the queued label is
        // hidden.
        nextDay();
        assertEquals(before + 1, built(bikeRoad));
        assertEquals(BigInteger.ZERO, MinistryProductionController.getInstance().getQueueSize(bikeRoad));
        assertEquals(View.GONE, row(list(activity), 0).findViewById(R.id.buildCountTwo).getVisibility());
    }

    @Test
    public void queuedBuildingIsCancelledWithARefund() {
        Enum bikeRoad = MinistriesType.Infrastructure.Build.BIKE_ROAD;
        BigDecimal stone = stone();
        MinistryActivity activity = orderBikeRoad();
        // Gold is read after ordering, so the final check shows that cancelling gives no gold
        // back.
        BigDecimal gold = gold();
        assertEquals(0, stone.subtract(BigDecimal.TEN).compareTo(stone()));

        row(list(activity), 0).performClick();
        settle();
        // Popup button 3 asks to cancel the queued building through the CANCEL_BUILD dialog.
        popupButton(activity, R.id.popupButton3).performClick();
        settle();
        DialogFragment cancel = dialog(activity, EventType.CANCEL_BUILD.name());
        assertNotNull(cancel);
        cancel.getView().findViewById(R.id.yesButton).performClick();
        settle();

        // 70 % of the materials come back; the gold paid to the builders does not.
        assertEquals(BigInteger.ZERO, MinistryProductionController.getInstance().getQueueSize(bikeRoad));
        // 70 % of the 10 stone paid is 7, so stone ends 3 below the amount before ordering.
        assertEquals(0, stone.subtract(BigDecimal.valueOf(3)).compareTo(stone()));
        assertEquals(0, gold.compareTo(gold()));
        assertNull(dialog(activity, EventType.CANCEL_BUILD.name()));
    }

    @Test
    public void queuedBuildingIsFinishedAtOnceForGems() {
        Enum bikeRoad = MinistriesType.Infrastructure.Build.BIKE_ROAD;
        int before = built(bikeRoad);
        MinistryActivity activity = orderBikeRoad();
        BigDecimal gems = PlayerCountry.getInstance().getResourcesByType(IndustryType.GEMS);

        row(list(activity), 0).performClick();
        settle();
        // Popup button 2 finishes the queued building at once through the INSTANT_BUILD dialog.
        popupButton(activity, R.id.popupButton2).performClick();
        settle();
        DialogFragment instant = dialog(activity, EventType.INSTANT_BUILD.name());
        assertNotNull(instant);
        instant.getView().findViewById(R.id.yesButton).performClick();
        settle();

        // The road counts as built without a new day, and gems must drop below their amount after
        // ordering.
        assertEquals(before + 1, built(bikeRoad));
        assertEquals(BigInteger.ZERO, MinistryProductionController.getInstance().getQueueSize(bikeRoad));
        assertTrue(PlayerCountry.getInstance().getResourcesByType(IndustryType.GEMS).compareTo(gems) < 0);
    }

    @Test
    public void orderBeyondTheResourcesShowsTheNotEnoughResourcesDialog() {
        Enum hospital = MinistriesType.Health.Build.HOSPITAL;
        MinistryActivity activity = open(MainMenuItemType.HEALTH);
        clickTab(activity, 1);
        BigInteger queued = MinistryProductionController.getInstance().getQueueSize(hospital);
        BigDecimal gold = gold();
        // Row 2 of the health buildings tab is the hospital whose queue is checked.
        row(list(activity), 2).performClick();
        settle();
        popupButton(activity, R.id.popupButton1).performClick();
        settle();
        View build = dialog(activity, EventType.MINISTRY_BUILD_CONSTRUCTION.name()).getView();
        ((TextView) build.findViewById(R.id.quantity)).setText("100000");
        build.findViewById(R.id.buildButton).performClick();
        settle();

        // The refusal is the dialog tagged NOT_RESOURCE_DIALOG; the queue and the gold stay as
        // they were.
        assertNotNull(dialog(activity, "NOT_RESOURCE_DIALOG"));
        assertEquals(queued, MinistryProductionController.getInstance().getQueueSize(hospital));
        assertEquals(0, gold.compareTo(gold()));
    }

    @Test
    public void statisticsTabShowsTheMinistryFigures() {
        MinistryActivity activity = open(MainMenuItemType.POLICE);
        // Tab 2 of the police ministry lists its statistics.
        clickTab(activity, 2);
        RecyclerView list = list(activity);
        MinistriesType.Police.Statistic[] items = MinistriesType.Police.Statistic.values();
        // There is one row for each police statistic, in enum order.
        assertEquals(items.length, list.getAdapter().getItemCount());
        long crimes = 0;
        for (int i = 0; i < items.length; i++) {
            BigInteger figure = MinistriesController.getInstance().getRate(MinistriesType.Ministries.POLICE, items[i]);
            crimes += figure.longValue();
            TextView value = row(list, i).findViewById(R.id.tvStatisticValue);
            // Each row shows the controller's rate formatted by NumberHelp.
            assertEquals(NumberHelp.get(figure), value.getText().toString());
        }
        // A new game's figures are worked out at once, not after the first month.
        assertTrue(crimes > 0);
    }

    @Test
    public void celebrationIsChosenPaidAndShownInTheList() {
        MinistryActivity activity = open(MainMenuItemType.CULTURE);
        // Tab 1 of culture lists the celebrations, and row 0 is the feast.
        clickTab(activity, 1);
        BigDecimal gold = gold();

        row(list(activity), 0).findViewById(R.id.buildRound).performClick();
        settle();
        DialogFragment party = dialog(activity, EventType.PARTY_DIALOG.name());
        assertNotNull(party);
        party.getView().findViewById(R.id.yesButton).performClick();
        settle();

        // The feast runs for its full number of days right after it is bought.
        assertEquals(PartyFactory.getDays(PartyType.FEAST), PartyController.getInstance().getDaysLeft(PartyType.FEAST));
        // A feast costs a gold coin for every 10,000 people, at least its lowest price.
        long cost = Math.max(PartyFactory.getMinPrice(PartyType.FEAST),
                PlayerCountry.getInstance().getMainResources().getPopulation().longValue() / PartyFactory.getDivider(PartyType.FEAST));
        // The cost uses integer division: while the population divided by the divider stays below
        // the lowest price, the lowest price is charged.
        assertEquals(0, gold.subtract(BigDecimal.valueOf(cost)).compareTo(gold()));
        TextView endDate = row(list(activity), 0).findViewById(R.id.buildCount);
        assertEquals(View.VISIBLE, endDate.getVisibility());
        // The row's count label becomes visible and shows the feast's end date.
        assertEquals(PartyController.getInstance().getEndDate(PartyType.FEAST), endDate.getText().toString());
    }

    @Test
    public void officerRankIsBoughtAndShownInTheRankList() {
        MinistryActivity activity = open(MainMenuItemType.DEFENCE);
        clickTab(activity, 1);
        OfficerType type = OfficerType.NAVY_OFFICER;
        int minus = PlayerCountry.getInstance().getMainResources().getBudgetMinus();
        int rank = OfficersController.getInstance().getOfficer(type).getOfficerRank();
        // Growth is set 1000 above the upkeep of rank 2, so the raise fits the budget.
        income(OfficersFactory.getOfficerMaintainCost(type, 2) + 1000);

        row(list(activity), 0).performClick();
        settle();
        DialogFragment ranks = dialog(activity, EventType.OFFICER_RANK.name());
        RecyclerView rankList = ranks.getView().findViewById(R.id.emptyRecView);
        // In the rank dialog the row index equals the rank, so row 2 chooses rank 2.
        row(rankList, 2).findViewById(R.id.rankRow).performClick();
        settle();

        assertEquals(2, OfficersController.getInstance().getOfficer(type).getOfficerRank());
        // The budget minus changes by the old rank's upkeep minus the new rank's upkeep.
        assertEquals(minus + OfficersFactory.getOfficerMaintainCost(type, rank) - OfficersFactory.getOfficerMaintainCost(type, 2),
                PlayerCountry.getInstance().getMainResources().getBudgetMinus());
        // Choosing a rank closes the rank dialog.
        assertNull(dialog(activity, EventType.OFFICER_RANK.name()));

        row(list(activity), 0).performClick();
        settle();
        rankList = dialog(activity, EventType.OFFICER_RANK.name()).getView().findViewById(R.id.emptyRecView);
        // After reopening, the current rank's icon is fully opaque and the lower rank's icon is
        // shown at 0.7 alpha.
        assertEquals(1f, row(rankList, 2).findViewById(R.id.officerRankIcon).getAlpha(), 0f);
        assertEquals(0.7f, row(rankList, 1).findViewById(R.id.officerRankIcon).getAlpha(), 0f);
    }

    @Test
    public void officerRankBeyondBudgetGrowthOrFromTheShopIsNotGivenForFree() {
        MinistryActivity activity = open(MainMenuItemType.DEFENCE);
        clickTab(activity, 1);
        OfficerType type = OfficerType.MILITARY_OFFICER;
        int rank = OfficersController.getInstance().getOfficer(type).getOfficerRank();
        int minus = PlayerCountry.getInstance().getMainResources().getBudgetMinus();
        // Growth is set one below the upkeep of rank 3, so choosing rank 3 must be refused.
        income(OfficersFactory.getOfficerMaintainCost(type, 3) - 1);

        row(list(activity), 1).performClick();
        settle();
        RecyclerView rankList = dialog(activity, EventType.OFFICER_RANK.name()).getView().findViewById(R.id.emptyRecView);
        row(rankList, 3).findViewById(R.id.rankRow).performClick();
        settle();
        // The refusal shows an EVENT_INFO dialog, which is dismissed before the next tap.
        assertNotNull(dialog(activity, EventType.EVENT_INFO.name()));
        dialog(activity, EventType.EVENT_INFO.name()).dismiss();
        settle();

        // Rank 4 is sold in the shop, which has nothing to sell here.
        row(rankList, 4).findViewById(R.id.rankRow).performClick();
        settle();
        // Neither attempt changes the officer's rank or the budget minus.
        assertEquals(rank, OfficersController.getInstance().getOfficer(type).getOfficerRank());
        assertEquals(minus, PlayerCountry.getInstance().getMainResources().getBudgetMinus());
    }

    @Test
    public void foreignMinistryDiplomacyTabListsCountriesAndOpensTheirActions() {
        MinistryActivity activity = open(MainMenuItemType.FOREIGN_AFFAIRS);
        clickTab(activity, 1);
        // The diplomacy tab lists countries in countriesRecView instead of emptyRecView, and the
        // list must not be empty.
        RecyclerView countries = currentFragment(activity).getView().findViewById(R.id.countriesRecView);
        assertTrue(countries.getAdapter().getItemCount() > 0);
        // The send button of the first country opens the COUNTRY_ON_MAP dialog, which must be a
        // CountryInfoAllDialog.
        row(countries, 0).findViewById(R.id.sendButton).performClick();
        settle();
        assertTrue(dialog(activity, EventType.COUNTRY_ON_MAP.name()) instanceof CountryInfoAllDialog);
    }
}
