/*
 * Robolectric tests drive the tribute, storage, statistics and population screens through the real
 * main menu and check what their rows and dialogs show against figures read from the singleton
 * controllers and PlayerCountry. Each test starts a game with startGame and opens a screen with
 * GameTestSupport.openFromMenu. It then uses the small helpers: dialog finds a shown
 * DialogFragment by its EventType name, tab switches a FragmentTabHost tab and returns that tab's
 * list, and text reads a TextView. Several tests change PlayerCountry.getInstance() directly
 * before or during a check, so the screens and controllers see the same state the assertions read.
 * The tab hosts run under the ShadowRealTabHost shadows set on the class.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.StatisticsController;
import com.garvavo.modernagepremium.controllers.StorageController;
import com.garvavo.modernagepremium.controllers.TributeController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.factories.PopulationFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.StatisticsPopulation;
import com.garvavo.modernagepremium.models.Storage;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.NumberHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The tribute, storage, statistics and population screens as the player uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class EconomyScreensTest {

    /**
     * Starts the game of a player who has chosen a country (so the missions run) and switched the
     * tutorial off, and returns the main menu.
     */
    private static MainActivity startGame() {
        GameTestSupport.returningPlayer();
        return GameTestSupport.startGame().get();
    }

    // Idles the main looper for 100 ms so the transaction that shows the dialog has run, then
    // looks the fragment up by the enum's name. The result is null when no dialog with that tag is
    // shown, and the cast of null passes.
    private static DialogFragment dialog(FragmentActivity activity, EventType type) {
        GameTestSupport.idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.name());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Switches tabs, then idles so the new tab's fragment is attached and its view created before
    // getView is read. Every tab fragment is expected to hold its list under the id emptyRecView.
    private static RecyclerView tab(BaseTabActivity activity, int index) {
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        host.setCurrentTab(index);
        GameTestSupport.idle(100);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
        return fragment.getView().findViewById(R.id.emptyRecView);
    }

    /** The tribute row's text for a per-day amount. */
    private static String perDayText(BigDecimal perDay) {
        // Mirrors the tribute row's formatting. Zero or negative gives "0", and anything between 0
        // and 1 gives "<1". Larger amounts get "+" and are rounded half up to a whole number, so
        // 12.5 shows "+13" and 0.4 shows "<1".
        if (perDay.compareTo(BigDecimal.ZERO) <= 0) {
            return "0";
        }
        return perDay.compareTo(BigDecimal.ONE) < 0 ? "<1" : "+" + perDay.setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    @Test
    public void eachTaxSliderSetsItsRateAndShowsItsIncomeAndTheBudgetGrowthFollows() {
        MainActivity main = startGame();
        TributeActivity tribute = GameTestSupport.openFromMenu(main, MainMenuItemType.TRIBUTE, TributeActivity.class);
        RecyclerView rows = tribute.findViewById(R.id.emptyRecView);
        TaxesType[] order = {TaxesType.VALUE_ADDED, TaxesType.CORPORATE, TaxesType.INCOME, TaxesType.EXCISE, TaxesType.ECO};
        // Exactly five rows are expected, and row i is read as the tax order[i], so the adapter
        // must keep this order.
        assertEquals(order.length, rows.getAdapter().getItemCount());
        TributeController controller = TributeController.getInstance();

        for (int i = 0; i < order.length; i++) {
            SeekBar bar = GameTestSupport.row(rows, i).findViewById(R.id.tributeLevel);
            // Picks a rate that differs from the slider's current progress so every slider really
            // changes: 15, unless it already stands at 15, then 25.
            int rate = bar.getProgress() == 15 ? 25 : 15;
            // The listener's start and stop callbacks wrap setProgress as a touch drag would, so
            // whatever the listener does at either end of tracking runs.
            SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
            listener.onStartTrackingTouch(bar);
            bar.setProgress(rate);
            listener.onStopTrackingTouch(bar);
            // Lets the row rebind before its value text is read.
            GameTestSupport.idle(50);

            assertEquals(rate, PlayerCountry.getInstance().getTaxes().getTaxByType(order[i]));
            assertEquals(order[i].name(), perDayText(controller.calculateTaxPerDay(order[i], rate)),
                    text(GameTestSupport.row(rows, i), R.id.tributeValue));
            // The stored budget growth must equal a fresh calculation after every single slider,
            // not just after the last.
            assertEquals(controller.calculateBudgetGrowth(),
                    PlayerCountry.getInstance().getMainResources().getOnlyBudgetGrowth());
        }
    }

    @Test
    public void storageGridShowsCapacityAndAnUpgradeRaisesItWhenItsDaysHavePassed() {
        MainActivity main = startGame();
        StorageActivity storages = GameTestSupport.openFromMenu(main, MainMenuItemType.STORAGES, StorageActivity.class);
        RecyclerView grid = storages.findViewById(R.id.emptyRecView);
        assertEquals(StorageType.values().length, grid.getAdapter().getItemCount());
        StorageController controller = StorageController.getInstance();
        // A storage's grid position is its enum ordinal, which is why the item count equals
        // StorageType.values().length.
        int gold = StorageType.GOLD.ordinal();
        Storage storage = controller.getStorage(StorageType.GOLD);
        int level = storage.getStorageLevel();
        BigDecimal capacity = controller.getMaxResourcesInStorages(StorageType.GOLD);
        assertEquals(NumberHelp.get(capacity), text(GameTestSupport.row(grid, gold), R.id.storageCapacity));

        // The upgrade costs 50000 gold times the level being built.
        BigDecimal cost = new BigDecimal(50000 * (level + 1));
        // Adds exactly the upgrade cost so the purchase can go through. At level 2, for example,
        // 50000 × 3 = 150000 is added. The balance is snapshotted after this top-up.
        PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD, cost);
        BigDecimal goldBefore = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
        GameTestSupport.row(grid, gold).performClick();
        DialogFragment upgrade = dialog(storages, EventType.STORAGE);
        upgrade.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        // Gold afterwards must be exactly the snapshot minus the cost. compareTo is used so that a
        // difference in BigDecimal scale alone does not fail the check.
        assertEquals(0, goldBefore.subtract(cost).compareTo(PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD)));
        assertEquals(level + 1, controller.getStorage(StorageType.GOLD).getStorageLevel());
        // While the new level is being built, the row shows its upgrade layout.
        assertEquals(View.VISIBLE, GameTestSupport.row(grid, gold).findViewById(R.id.upgradeLayout).getVisibility());
        // The new level holds nothing until it is built.
        assertEquals(0, capacity.compareTo(controller.getMaxResourcesInStorages(StorageType.GOLD)));

        // Calls dayChangedEvent once for each day of the build time that getTime reports, passing
        // the current date.
        for (int day = 0; day < controller.getTime(); day++) {
            controller.dayChangedEvent(new Date());
        }
        GameTestSupport.idle(50);
        // The built level raises capacity by getStorageStored(GOLD) on top of the old capacity,
        // and the row's text must show that sum formatted.
        BigDecimal raised = capacity.add(new BigDecimal(controller.getStorageStored(StorageType.GOLD)));
        assertEquals(0, raised.compareTo(controller.getMaxResourcesInStorages(StorageType.GOLD)));
        assertEquals(NumberHelp.get(raised), text(GameTestSupport.row(grid, gold), R.id.storageCapacity));
        // Once built, the upgrade layout is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, GameTestSupport.row(grid, gold).findViewById(R.id.upgradeLayout).getVisibility());

        GameTestSupport.row(grid, gold).findViewById(R.id.storageInfo).performClick();
        DialogFragment info = dialog(storages, EventType.EVENT_INFO);
        // The info dialog formats the raised capacity, truncated to a BigInteger, into
        // storage_info_gold.
        assertEquals(storages.getString(R.string.storage_info_gold, raised.toBigInteger()),
                text(info.getView(), R.id.infoMessage));
    }

    @Test
    public void statisticsTabsShowTheFiguresTheControllersKeep() {
        MainActivity main = startGame();
        // The income tax is set before the screen opens, so the money tab is built with this rate.
        PlayerCountry.getInstance().getTaxes().setTaxByType(TaxesType.INCOME, 20);
        StatisticsActivity statistics = GameTestSupport.openFromMenu(main, MainMenuItemType.STATISTICS, StatisticsActivity.class);

        RecyclerView money = tab(statistics, 0);
        String tributeTitle = statistics.getString(StringsFactory.getIncomeGold(IncomeGoldType.TRIBUTE));
        String tributeAmount = null;
        // The first two positions are skipped. Rows without a nameStatistic view are passed over,
        // and if several titles start with the tribute title, the last one wins. If none matches,
        // tributeAmount stays null and the assertion fails.
        for (int p = 2; p < money.getAdapter().getItemCount(); p++) {
            View row = GameTestSupport.row(money, p);
            TextView name = row.findViewById(R.id.nameStatistic);
            if (name != null && name.getText().toString().startsWith(tributeTitle)) {
                tributeAmount = text(row, R.id.resultStatistic);
            }
        }
        assertEquals("+" + NumberHelp.get(TributeController.getInstance().calculateTaxesIncome()), tributeAmount);

        // Row 2 of production is the first resource.
        RecyclerView production = tab(statistics, 1);
        FossilBuildingType firstResource = FossilBuildingType.getResButGold()[0];
        assertEquals(NumberHelp.getRound(StatisticsController.getInstance().getProductionStatistics()
                .getFossilResourcesProduction().get(firstResource)), text(GameTestSupport.row(production, 2), R.id.itemProduction));

        // Row 2 of trade is the first military good, below the main and the military headers.
        RecyclerView trade = tab(statistics, 2);
        // A fresh factory gives the same sell and buy prices the trade tab displays.
        TradeRatesFactory rates = new TradeRatesFactory();
        String first = MilitaryBuildingType.values()[0].name();
        assertEquals(NumberHelp.getSmallerRound(rates.getSellPriceForType(first)), text(GameTestSupport.row(trade, 2), R.id.sellPrice));
        assertEquals(NumberHelp.getSmallerRound(rates.getBuyPriceForType(first)), text(GameTestSupport.row(trade, 2), R.id.buyPrice));

        // Growth header and bar, each food block with its header, the tax header and five taxes.
        RecyclerView population = tab(statistics, 3);
        // The population tab's row count depends on how many food entries the statistics hold.
        StatisticsPopulation figures = StatisticsController.getInstance().getPopulationStatistics();
        int surplus = figures.getFoodAmount().size();
        int deficit = figures.getFoodDeficit().size();
        // Each non-empty food block adds its entries plus one header. For example, 3 surplus and 0
        // deficit entries give 2 + 4 + 0 + 6 = 12 rows.
        assertEquals(2 + (surplus > 0 ? surplus + 1 : 0) + (deficit > 0 ? deficit + 1 : 0) + 6,
                population.getAdapter().getItemCount());
    }

    @Test
    public void populationShowsEachSegmentTheDraftCostsAndTheInfo() {
        MainActivity main = startGame();
        PopulationActivity population = GameTestSupport.openFromMenu(main, MainMenuItemType.POPULATION, PopulationActivity.class);
        PlayerCountry country = PlayerCountry.getInstance();

        RecyclerView segments = tab(population, 0);
        // One row per population segment, in the order of getPopulationSegments().
        assertEquals(country.getPopulationSegments().size(), segments.getAdapter().getItemCount());
        View first = GameTestSupport.row(segments, 0);
        assertEquals(NumberHelp.get(country.getPopulationSegments().get(0).getCount()), text(first, R.id.segmentCount));
        // Tapping a segment row opens the draft info dialog. It is dismissed so the later dialogs
        // are the only ones shown.
        first.performClick();
        assertNotNull(dialog(population, EventType.POPULATION_DRAFT_INFO));
        dialog(population, EventType.POPULATION_DRAFT_INFO).dismiss();

        RecyclerView draft = tab(population, 1);
        // The draft tab has three rows, and the spies are at position 1.
        assertEquals(3, draft.getAdapter().getItemCount());
        View spies = GameTestSupport.row(draft, 1);
        assertEquals(NumberHelp.get(country.getResourcesByType(PopulationSegmentType.SPIES)), text(spies, R.id.segmentCount));
        // The gold cost shown is PlayerCountry-independent: it comes from PopulationFactory as a
        // number, wrapped and rounded the same way the row formats it.
        assertEquals(NumberHelp.getRound(BigDecimal.valueOf(new PopulationFactory().getGoldCost(PopulationSegmentType.SPIES))),
                text(spies, R.id.goldCost));
        // The round build button of the spies row opens the draft dialog.
        spies.findViewById(R.id.buildRound).performClick();
        assertNotNull(dialog(population, EventType.POPULATION_DRAFT));

        population.findViewById(R.id.infoMainButton).performClick();
        DialogFragment info = dialog(population, EventType.BASE_INFO);
        // Only containment is checked, because the help message may carry more text than the
        // population description.
        assertTrue(text(info.getView(), R.id.infoMessage).contains(population.getString(R.string.help_description_population)));

        // The population in the toolbar tells how low it may fall before the game is lost.
        population.findViewById(R.id.phLayoutPopulation).performClick();
        DialogFragment floor = dialog(population, EventType.INCOME_OTHER);
        // The floor is the country's starting population divided by 15.0. For example, 3,000,000
        // gives 200,000, formatted with NumberHelp.get.
        assertEquals(population.getString(R.string.game_over_dialog_message_population,
                NumberHelp.get(new BigDecimal(CountryConstants.populations[country.getId()] / 15.0))),
                text(floor.getView(), R.id.lastTip));
    }
}
