/*
 * Drives the trade screen as the player does: selling and buying through the deal dialog, the
 * caravan that delivers a purchase, the stock dialog and the request for a trade agreement.
 * AsyncTask work is routed to a single daemon thread, so idle can wait for it and then run what it
 * posts to the main thread. startGame makes sure some country has an active trade agreement, so
 * the deal dialog has a partner. The tests compare gold and goods before and after, using the
 * prices that TradeController works out.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.TradeCountriesSpinnerAdapter;
import com.garvavo.modernagepremium.adapters.TradeResourcesSpinnerAdapter;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.TradeController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.ResourcesType;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The trade screen as the player uses it: the sell and buy tabs, a deal made in the deal dialog,
 * the caravan that brings a purchase, the stock dialog and the trade agreement request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class TradeActivityTest {

    /** Runs the screens' background tasks one at a time, as AsyncTask does, where a test can wait for them. */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(task -> {
        // A daemon thread does not keep the JVM alive if a background task never finishes.
        Thread thread = new Thread(task, "TradeActivityTest background");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * On a device a spinner tells its listener of a selection once, after it changed; Robolectric's
     * own spinner shadow calls the listener on every setSelection unless told to act as the device.
     */
    @BeforeClass
    public static void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void spinnersAsBefore() {
        // The property is cleared so test classes run later get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Starts the game of a player who has chosen a country (so the missions run) and switched the
     * tutorial off, and returns the main menu.
     */
    private static MainActivity startGame() {
        GameTestSupport.returningPlayer();
        MainActivity main = GameTestSupport.startGame().get();
        // From here on, AsyncTask background work runs on BACKGROUND, where idle can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // The player trades with someone: the first country signs an agreement if none has.
        boolean partner = false;
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            // The |= keeps partner true once any country has an active agreement.
            partner |= DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId());
        }
        if (!partner) {
            // If no country has an agreement, the first country in the list gets both an embassy
            // and a trade agreement flag set to 1.
            DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(
                    CountriesController.getInstance().getCountryNonSort().get(0).getId());
            asset.setHasEmbassy(1);
            asset.setHasTradeAgreement(1);
        }
        return main;
    }

    /** Lets the days pass until every caravan on the road has arrived. */
    private static void earlierCaravansArrive() {
        // Each day runs the trade controller and then the caravan controller. The loop stops once
        // no caravan is on the road, or after 400 days at most.
        for (int day = 0; day < 400 && onTheRoad(); day++) {
            TradeController.getInstance().dayChangedEvent(new Date());
            CaravanController.getInstance().dayChangedEvent(new Date());
        }
    }

    private static boolean onTheRoad() {
        for (Caravan caravan : CaravanController.getInstance().getCaravanList()) {
            // A caravan with 0 days left still counts as on the road, so it must pass one more day
            // before it is treated as arrived.
            if (caravan.getDaysLeft() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper, then waits for the background work: the deal dialog sorts its partners
     * in the background and only then selects the best one on the main thread.
     */
    private static void idle(long ms) {
        GameTestSupport.idle(ms);
        try {
            // The executor has one thread and runs tasks in order, so once this empty task
            // finishes, all earlier tasks have too. A timeout after 30 seconds, an interruption or
            // a failure becomes an AssertionError. The last idle runs whatever that work posted
            // back to the main thread.
            BACKGROUND.submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        GameTestSupport.idle(20);
    }

    private static DialogFragment dialog(FragmentActivity activity, EventType type) {
        // Idling first lets the dialog appear, and lets its background sorting finish, before it
        // is looked up.
        idle(100);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.name());
    }

    private static Fragment currentTab(TradeActivity trade) {
        FragmentTabHost host = trade.findViewById(android.R.id.tabhost);
        return trade.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    private static Enum resourceOf(View dialog) {
        TradeResourcesSpinnerAdapter adapter = (TradeResourcesSpinnerAdapter)
                ((SpinnerWithHeader) dialog.findViewById(R.id.productsSpinner)).getAdapter();
        // The resource selected in the dialog's spinner is the adapter's item at its current
        // topic.
        return (Enum) adapter.getItem(adapter.getCurrentTopic());
    }

    private static Country countryOf(View dialog) {
        TradeCountriesSpinnerAdapter adapter = (TradeCountriesSpinnerAdapter)
                ((SpinnerWithHeader) dialog.findViewById(R.id.countriesSpinner)).getAdapter();
        return (Country) adapter.getItem(adapter.getCurrentTopic());
    }

    private static BigDecimal gold() {
        return PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
    }

    private static void enter(View dialog, String quantity) {
        ((TextView) dialog.findViewById(R.id.quantity)).setText(quantity);
        // Idling after setting the text lets the dialog's update and any background work finish
        // before the test reads the buttons.
        idle(50);
    }

    @Test
    public void sellingMovesGoodsOutAndGoldInAndListsTheDeal() {
        MainActivity main = startGame();
        TradeActivity trade = GameTestSupport.openFromMenu(main, MainMenuItemType.TRADE, TradeActivity.class);
        // The screen opens on its first tab, which this test uses as the sell tab.
        Fragment sell = currentTab(trade);
        RecyclerView deals = sell.getView().findViewById(R.id.tradeRecView);
        int listed = deals.getAdapter().getItemCount();

        sell.getView().findViewById(R.id.noButton).performClick();
        View view = dialog(trade, EventType.TRADE_DEAL_BUYSELL).getView();
        String type = String.valueOf(resourceOf(view));
        Country country = countryOf(view);
        // The partner chosen by default must have an active trade agreement.
        assertTrue(DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId()));
        View shown = ((SpinnerWithHeader) view.findViewById(R.id.countriesSpinner)).getSelectedView();
        assertEquals(ResByName.stringById(country.getId()), ((TextView) shown.findViewById(R.id.headerTitle)).getText().toString());
        BigDecimal held = PlayerCountry.getInstance().getResourcesByType(type);
        BigDecimal goldBefore = gold();

        enter(view, "1");
        // The sale price of one unit is rounded to two places, HALF_UP, the amount the gold must
        // grow by.
        BigDecimal price = TradeController.calculatePrice(country, type, BigDecimal.ONE, true)
                .setScale(2, RoundingMode.HALF_UP);
        view.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, held.subtract(BigDecimal.ONE).compareTo(PlayerCountry.getInstance().getResourcesByType(type)));
        assertEquals(0, goldBefore.add(price).compareTo(gold()));
        // After a sale the dialog has closed, and the deal list has one more row.
        assertNull(dialog(trade, EventType.TRADE_DEAL_BUYSELL));
        assertEquals(listed + 1, deals.getAdapter().getItemCount());
    }

    @Test
    public void sellDialogRefusesMoreThanHeldAndAnEmptyAmount() {
        MainActivity main = startGame();
        TradeActivity trade = GameTestSupport.openFromMenu(main, MainMenuItemType.TRADE, TradeActivity.class);
        currentTab(trade).getView().findViewById(R.id.noButton).performClick();
        DialogFragment deal = dialog(trade, EventType.TRADE_DEAL_BUYSELL);
        View view = deal.getView();
        String type = String.valueOf(resourceOf(view));
        BigDecimal held = PlayerCountry.getInstance().getResourcesByType(type);
        TextView yes = view.findViewById(R.id.yesButton);

        // Asks for one whole unit more than is held. For example, 250.7 held gives 250 after
        // truncation, so 251 is asked for, which is more than is held.
        enter(view, held.toBigInteger().add(java.math.BigInteger.ONE).toString());
        assertFalse(yes.isEnabled());
        assertEquals(trade.getString(R.string.not_enough_resources), yes.getText().toString());

        BigDecimal goldBefore = gold();
        // An empty amount enables the button again, but clicking it moves no goods or gold and
        // leaves the dialog open.
        enter(view, "");
        assertTrue(yes.isEnabled());
        yes.performClick();
        GameTestSupport.idle(100);
        assertEquals(0, held.compareTo(PlayerCountry.getInstance().getResourcesByType(type)));
        assertEquals(0, goldBefore.compareTo(gold()));
        assertTrue(deal.isAdded());
    }

    @Test
    public void buyingPaysGoldAndTheCaravanBringsTheGoodsOverDays() {
        MainActivity main = startGame();
        // Caravans still on the road from earlier deals are delivered first, so the checks below
        // count only the goods of this purchase.
        earlierCaravansArrive();
        TradeActivity trade = GameTestSupport.openFromMenu(main, MainMenuItemType.TRADE, TradeActivity.class);
        ((FragmentTabHost) trade.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        GameTestSupport.idle(100);
        Fragment buy = currentTab(trade);
        RecyclerView deals = buy.getView().findViewById(R.id.tradeRecView);
        int listed = deals.getAdapter().getItemCount();

        buy.getView().findViewById(R.id.noButton).performClick();
        View view = dialog(trade, EventType.TRADE_DEAL_BUYSELL).getView();
        String type = String.valueOf(resourceOf(view));
        Country country = countryOf(view);
        BigDecimal held = PlayerCountry.getInstance().getResourcesByType(type);
        BigDecimal goldBefore = gold();
        // The country list shows each partner's price for a thousand units.
        TradeCountriesSpinnerAdapter partners = (TradeCountriesSpinnerAdapter)
                ((SpinnerWithHeader) view.findViewById(R.id.countriesSpinner)).getAdapter();
        // Passing null as the convert view builds a fresh drop-down row, showing each partner's
        // offer for a thousand units.
        View offer = partners.getDropDownView(partners.getCurrentTopic(), null, (SpinnerWithHeader) view.findViewById(R.id.countriesSpinner));
        // The row shows the purchase price of 1000 units, rounded to a whole number with HALF_EVEN
        // and formatted by NumberHelp.
        assertEquals(NumberHelp.get(TradeController.calculatePrice(country, type, new BigDecimal(1000), false)
                .setScale(0, RoundingMode.HALF_EVEN)), ((TextView) offer.findViewById(R.id.itemCount)).getText().toString());

        enter(view, "2");
        BigDecimal price = TradeController.calculatePrice(country, type, new BigDecimal(2), false)
                .setScale(2, RoundingMode.HALF_UP);
        // If the player cannot pay, exactly the price is added, and the starting gold is read
        // again so the deduction check still holds.
        if (gold().compareTo(price) < 0) {
            PlayerCountry.getInstance().addResourcesByType(OtherResourceType.GOLD, price);
            goldBefore = gold();
        }
        view.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(0, goldBefore.subtract(price).compareTo(gold()));
        // A purchase closes with a BASE_INFO dialog rather than delivering at once.
        assertNotNull(dialog(trade, EventType.BASE_INFO));
        assertEquals(listed + 1, deals.getAdapter().getItemCount());
        List<TradeDeal> buyDeals = TradeController.getInstance().getBuyDeals();
        // The newest buy deal is the one just made, and its caravan id links it to the caravan
        // carrying the goods.
        TradeDeal made = buyDeals.get(buyDeals.size() - 1);
        Caravan caravan = CaravanController.getInstance().getCaravanById(made.getCaravanId());
        assertNotNull(caravan);
        // No robbers wait on this road.
        caravan.setAttackType(0);
        // The goods are on the road: the row shows their date and the stock has not changed.
        View row = GameTestSupport.row(deals, deals.getAdapter().getItemCount() - 1);
        // While the caravan travels, its row shows the receipt layout.
        assertEquals(View.VISIBLE, row.findViewById(R.id.receiptLayout).getVisibility());
        assertEquals(0, held.compareTo(PlayerCountry.getInstance().getResourcesByType(type)));

        int days = caravan.getDaysLeft();
        // The loop runs daysLeft + 1 days: with 3 days left, 4 day changes pass. This matches
        // onTheRoad, which still counts a caravan with 0 days left.
        for (int day = 0; day <= days; day++) {
            TradeController.getInstance().dayChangedEvent(new Date());
            CaravanController.getInstance().dayChangedEvent(new Date());
        }
        // On arrival, the two units reach the stock and the caravan is removed from the
        // controller.
        assertEquals(0, held.add(new BigDecimal(2)).compareTo(PlayerCountry.getInstance().getResourcesByType(type)));
        assertNull(CaravanController.getInstance().getCaravanById(made.getCaravanId()));
    }

    @Test
    public void stockDialogListsEveryGoodWithTheAmountHeld() {
        MainActivity main = startGame();
        TradeActivity trade = GameTestSupport.openFromMenu(main, MainMenuItemType.TRADE, TradeActivity.class);
        // The tab's yes button opens the stock dialog, which has one row for each resource type.
        currentTab(trade).getView().findViewById(R.id.yesButton).performClick();
        View view = dialog(trade, EventType.TRADE_STOCK).getView();
        RecyclerView stock = view.findViewById(R.id.stockView);
        assertEquals(ResourcesType.size(), stock.getAdapter().getItemCount());
    }

    @Test
    public void aDealRowOfACountryWithoutAgreementLeadsToTheAgreementRequest() {
        MainActivity main = startGame();
        TradeActivity trade = GameTestSupport.openFromMenu(main, MainMenuItemType.TRADE, TradeActivity.class);
        Fragment sell = currentTab(trade);
        sell.getView().findViewById(R.id.noButton).performClick();
        View view = dialog(trade, EventType.TRADE_DEAL_BUYSELL).getView();
        Country country = countryOf(view);
        // A one-unit sale is made first, so the list has a deal row with that country.
        enter(view, "1");
        view.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        // The agreement ends; the player taps the deal with that country.
        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
        asset.setHasTradeAgreement(0);
        RecyclerView deals = sell.getView().findViewById(R.id.tradeRecView);
        // The last row is the deal just made.
        GameTestSupport.row(deals, deals.getAdapter().getItemCount() - 1).performClick();
        DialogFragment options = dialog(trade, EventType.TRADE_INFO_WITH_OPTIONS);
        assertNotNull(options);
        // Saying yes to the options dialog leads to the request for a trade agreement.
        options.getView().findViewById(R.id.yesButton).performClick();

        DialogFragment agreement = dialog(trade, EventType.TRADE_AGREEMENT);
        assertNotNull(agreement);
        agreement.getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        // After the request, the agreement flag is 1 while request days run, so the agreement is
        // not yet active. The request takes a quarter of the travelling days, at least one: 10
        // days gives 2, and 3 days gives 1.
        assertEquals(1, asset.getHasTradeAgreement());
        assertEquals(Math.max(1, country.getTravellingDays() / 4), asset.getTradeAgreementRequestDays());
        assertFalse(DiplomacyController.getInstance().countryHasActiveTradeAgreement(country.getId()));
    }
}
