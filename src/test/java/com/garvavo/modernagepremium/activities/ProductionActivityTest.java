/*
 * Robolectric tests that drive the production screen's military, domestic and fossil tabs the way
 * a player would, then check the controllers and the player's stock. `openProduction` starts a
 * game as a returning player and reaches the screen through the main menu. `tabList` switches the
 * `TabHost`, which `@Config` swaps for `ShadowRealTabHost`, and returns that tab's list; `row`
 * scrolls to a card and returns its view. `shownDialog` idles the looper and asserts that a dialog
 * with a given tag is showing. State lives in the singletons `PlayerCountry` and the building,
 * resource and meeting controllers. Most tests therefore read a baseline first, or clear a queue,
 * and assert relative to it. Days are advanced with `GameTestSupport.passDays`.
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
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DomesticBuildingController;
import com.garvavo.modernagepremium.controllers.DomesticResourcesController;
import com.garvavo.modernagepremium.controllers.FossilBuildingController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.dialogs.MilitaryIndustryInfoDialog;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.OnOneClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.EnumMap;
import java.util.concurrent.TimeUnit;

/**
 * The production screen as the player uses it: the military, domestic and fossil tabs, ordering,
 * cancelling and finishing buildings, and the info dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class ProductionActivityTest {

    // Tab indexes as passed to `setCurrentTab`, in the order the screen adds its tabs.
    private static final int MILITARY_TAB = 0;
    private static final int DOMESTIC_TAB = 1;
    private static final int FOSSIL_TAB = 2;

    @Test
    public void militaryTabStartsAGoodThatIsMadeDailyWhileItsIronLasts() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, MILITARY_TAB);
        // The military tab has exactly six cards.
        assertEquals(6, list.getAdapter().getItemCount());

        // The first card is the shield, made of iron.
        MilitaryBuildingType type = MilitaryBuildingType.SHIELD;
        PlayerCountry player = PlayerCountry.getInstance();
        // Production of the shield is stopped and the iron set to zero, and the adapter is
        // notified. This rebinds the card so its button reads start whatever state the game began
        // in.
        player.getMilitaryResources().stopProduce(type);
        player.setResourcesByType(FossilBuildingType.IRON_MINE, BigDecimal.ZERO);
        list.getAdapter().notifyDataSetChanged();
        View card = row(list, 0);
        TextView start = card.findViewById(R.id.startButton);
        assertEquals(production.getString(R.string.party_start), start.getText().toString());

        // Without iron the start is refused with a message.
        start.performClick();
        // The refusal shows an EVENT_INFO dialog, which is dismissed so it does not hide the next
        // dialog lookups.
        shownDialog(production, "EVENT_INFO").dismiss();
        assertFalse(player.getMilitaryResources().isProduce(type));

        BigDecimal iron = new BigDecimal(1000);
        player.setResourcesByType(FossilBuildingType.IRON_MINE, iron);
        BigDecimal shields = player.getResourcesByType(type);
        // Without waiting, the one-click listener would swallow this second tap on the same button
        // and production would not start.
        waitClickLock();
        start.performClick();
        assertTrue(player.getMilitaryResources().isProduce(type));
        assertEquals(production.getString(R.string.pause), start.getText().toString());
        // One day with production on must raise the shield stock and lower the 1000 iron.
        GameTestSupport.passDays(1);
        BigDecimal made = player.getResourcesByType(type);
        assertTrue(made.compareTo(shields) > 0);
        assertTrue(player.getResourcesByType(FossilBuildingType.IRON_MINE).compareTo(iron) < 0);

        // Paused, no more shields are made.
        waitClickLock();
        start.performClick();
        assertFalse(player.getMilitaryResources().isProduce(type));
        GameTestSupport.passDays(1);
        // Paused, the stock after another day must equal the amount made before the pause.
        assertEquals(0, made.compareTo(player.getResourcesByType(type)));

        card.findViewById(R.id.infoButton).performClick();
        GameTestSupport.idle(100);
        MilitaryIndustryInfoDialog info = (MilitaryIndustryInfoDialog)
                production.getSupportFragmentManager().findFragmentByTag("MilitaryIndustryInfoDialog");
        assertNotNull(info);
        assertTrue(((TextView) info.getView().findViewById(R.id.buildTime)).getText().length() > 0);
        // The info dialog lists one resource row, matching the shield's single material.
        assertEquals(1, ((RecyclerView) info.getView().findViewById(R.id.resourceRecView)).getAdapter().getItemCount());
    }

    @Test
    public void orderingADomesticBuildingPaysForItAndItsDaysCompleteIt() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, DOMESTIC_TAB);
        // The domestic tab has one card per `DomesticBuildingType`, in enum order, so index 0 is
        // the first type.
        assertEquals(DomesticBuildingType.values().length, list.getAdapter().getItemCount());

        DomesticBuildingType type = DomesticBuildingType.values()[0];
        PlayerCountry player = PlayerCountry.getInstance();
        DomesticBuildingController queue = DomesticBuildingController.getInstance();
        // The type's queue is emptied first so that the single order below leaves a queue size of
        // exactly one.
        queue.removeAllFromQueue(type);
        int built = player.getDomesticBuildingByType(type).getAmount();
        BigDecimal stone = player.getResourcesByType(FossilBuildingType.QUARRY);
        BigDecimal output = DomesticResourcesController.getInstance().getDomesticResourceDailyProduction(type);

        row(list, 0).findViewById(R.id.buildButton).performClick();
        View dialog = shownDialog(production, "BUILD_CONSTRUCTION").getView();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.quantity)).getText().toString());
        BigDecimal days = queue.calculateDays(type, BigInteger.ONE);
        // The order dialog shows the build time in the view with id `desertionCost`. It must equal
        // `calculateDays` for a quantity of 1.
        assertEquals(0, days.compareTo(new BigDecimal(((TextView) dialog.findViewById(R.id.desertionCost)).getText().toString())));
        dialog.findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);

        assertNull(production.getSupportFragmentManager().findFragmentByTag("BUILD_CONSTRUCTION"));
        assertEquals(BigInteger.ONE, queue.getQueueSize(type));
        // Expected stone price is the type's quarry cost times the religion construction-cost
        // factor, truncated to a whole number. For example, a cost of 150 with a factor of 0.9
        // gives 135.
        BigDecimal price = DomesticBuildFactory.costBuild(type).getCostBuild().get(FossilBuildingType.QUARRY)
                .multiply(BigDecimal.valueOf(ReligionController.getInstance().getConstructionCost()))
                .setScale(0, RoundingMode.DOWN);
        assertEquals(0, stone.subtract(price).compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
        // The card title ends with "+1", the number of buildings now queued.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.houseType)).getText().toString().endsWith("+1"));

        // Nothing is built the day before the last one; the last day adds the building.
        int left = queue.getDaysLeft(type).intValue();
        // Days left is the dialog's day count rounded half up, so 2.5 days gives a queue of 3.
        assertEquals(days.setScale(0, RoundingMode.HALF_UP).intValue(), left);
        // After left − 1 days the amount is unchanged, and the final day adds exactly one building
        // and empties the queue.
        GameTestSupport.passDays(left - 1);
        assertEquals(built, player.getDomesticBuildingByType(type).getAmount());
        GameTestSupport.passDays(1);
        assertEquals(built + 1, player.getDomesticBuildingByType(type).getAmount());
        assertEquals(BigInteger.ZERO, queue.getQueueSize(type));
        // The new building's output counts in the daily production.
        assertTrue(DomesticResourcesController.getInstance().getDomesticResourceDailyProduction(type).compareTo(output) > 0);
    }

    @Test
    public void orderingWithoutEnoughStoneOffersTheShortfallForGems() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, DOMESTIC_TAB);
        DomesticBuildingType type = DomesticBuildingType.values()[2];
        PlayerCountry player = PlayerCountry.getInstance();
        DomesticBuildingController queue = DomesticBuildingController.getInstance();
        BigInteger queued = queue.getQueueSize(type);
        // With zero stone and 1000 gems, the order cannot be paid with resources and the gem offer
        // must appear.
        player.setResourcesByType(FossilBuildingType.QUARRY, BigDecimal.ZERO);
        player.setGems(1000);

        row(list, 2).findViewById(R.id.buildButton).performClick();
        shownDialog(production, "BUILD_CONSTRUCTION").getView().findViewById(R.id.buildButton).performClick();
        View offer = shownDialog(production, "NOT_RESOURCE_DIALOG").getView();
        // Showing the offer must not queue anything yet.
        assertEquals(queued, queue.getQueueSize(type));
        String text = ((TextView) offer.findViewById(R.id.okButton)).getText().toString().trim();
        // The gem price is the number before the first space of the ok button's text.
        int gems = Integer.parseInt(text.substring(0, text.indexOf(' ')));
        assertTrue(gems > 0);

        offer.findViewById(R.id.okButton).performClick();
        GameTestSupport.idle(100);
        // Accepting takes exactly that many gems and queues one building.
        assertEquals(1000 - gems, player.getGems());
        assertEquals(queued.add(BigInteger.ONE), queue.getQueueSize(type));
        // The stone bought for gems went straight into the building.
        assertEquals(0, BigDecimal.ZERO.compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
    }

    @Test
    public void cancellingAnOrderEmptiesItsQueueAndGivesBackSeventyPercent() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, FOSSIL_TAB);
        assertEquals(FossilBuildingType.values().length, list.getAdapter().getItemCount());
        FossilBuildingType type = fossilType(true);
        // The fossil list has one row per `FossilBuildingType` in enum order, so the ordinal is
        // the row position.
        int position = type.ordinal();
        PlayerCountry player = PlayerCountry.getInstance();
        FossilBuildingController queue = FossilBuildingController.getInstance();
        // The queue is cleared so that ordering 2 leaves exactly 2 queued.
        queue.removeAllFromQueue(type);
        int built = player.getFossilBuildingByType(type).getAmount();

        row(list, position).findViewById(R.id.buildButton).performClick();
        View dialog = shownDialog(production, "BUILD_CONSTRUCTION").getView();
        ((TextView) dialog.findViewById(R.id.quantity)).setText("2");
        dialog.findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        BigInteger queued = queue.getQueueSize(type);
        assertEquals(BigInteger.valueOf(2), queued);

        // Stock is snapshotted after the order is paid, so the refund is measured from what the
        // player held once the 2 buildings were bought.
        EnumMap<FossilBuildingType, BigDecimal> before = new EnumMap<>(FossilBuildingType.class);
        for (FossilBuildingType resource : FossilBuildingType.values()) {
            before.put(resource, player.getResourcesByType(resource));
        }
        BigDecimal gold = player.getResourcesByType("GOLD");
        row(list, position).findViewById(R.id.buildCancelButton).performClick();
        shownDialog(production, "CANCEL_BUILD").getView().findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);

        assertEquals(BigInteger.ZERO, queue.getQueueSize(type));
        for (java.util.Map.Entry<Enum, BigDecimal> cost : FossilBuildFactory.costBuild(type).getCostBuild().entrySet()) {
            // Refund per cost is the whole-number part of the unit cost × 0.7 × queued count; for
            // example, a cost of 150 with 2 queued gives 210. Fossil resources are truncated to
            // whole units and other keys to 2 decimals.
            BigDecimal refund = new BigDecimal(cost.getValue().intValue()).multiply(BigDecimal.valueOf(0.7))
                    .multiply(new BigDecimal(queued));
            // Cost keys that are not fossil types are checked against the gold snapshot.
            BigDecimal had = cost.getKey() instanceof FossilBuildingType ? before.get(cost.getKey()) : gold;
            refund = refund.setScale(cost.getKey() instanceof FossilBuildingType ? 0 : 2, RoundingMode.DOWN);
            assertEquals(cost.getKey().toString(), 0, had.add(refund).compareTo(player.getResourcesByType(cost.getKey())));
        }
        // The cancelled buildings are never built.
        GameTestSupport.passDays(queue.calculateDays(type, queued).intValue() + 1);
        assertEquals(built, player.getFossilBuildingByType(type).getAmount());
    }

    @Test
    public void instantBuildFinishesTheQueueForGemsOrAsksForMoreGems() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, DOMESTIC_TAB);
        DomesticBuildingType type = DomesticBuildingType.values()[1];
        PlayerCountry player = PlayerCountry.getInstance();
        DomesticBuildingController queue = DomesticBuildingController.getInstance();
        // Nothing queued: the instant button is off.
        queue.removeAllFromQueue(type);
        list.getAdapter().notifyDataSetChanged();
        assertFalse(row(list, 1).findViewById(R.id.buildInstantButton).isEnabled());

        row(list, 1).findViewById(R.id.buildButton).performClick();
        shownDialog(production, "BUILD_CONSTRUCTION").getView().findViewById(R.id.buildButton).performClick();
        GameTestSupport.idle(100);
        int built = player.getDomesticBuildingByType(type).getAmount();
        BigInteger days = queue.getDaysLeft(type);
        // Half a gem a day left, rounded up from a half.
        int price = new BigDecimal(days).divide(new BigDecimal(2), 0, RoundingMode.HALF_UP).intValue();
        View instant = row(list, 1).findViewById(R.id.buildInstantButton);
        assertTrue(instant.isEnabled());

        // One gem short: the game asks for gems and builds nothing.
        player.setGems(price - 1);
        instant.performClick();
        View dialog = shownDialog(production, "INSTANT_BUILD").getView();
        assertTrue(((TextView) dialog.findViewById(R.id.instantBuildCost)).getText().toString().contains(String.valueOf(price)));
        dialog.findViewById(R.id.yesButton).performClick();
        shownDialog(production, "NOT_GEMS").dismiss();
        assertEquals(price - 1, player.getGems());
        assertEquals(BigInteger.ONE, queue.getQueueSize(type));

        player.setGems(price + 10);
        // The INSTANT_BUILD dialog is still shown, so its yes button is tapped again with price +
        // 10 gems. Exactly 10 must remain.
        dialog.findViewById(R.id.yesButton).performClick();
        GameTestSupport.idle(100);
        assertEquals(10, player.getGems());
        assertEquals(built + 1, player.getDomesticBuildingByType(type).getAmount());
        assertEquals(BigInteger.ZERO, queue.getQueueSize(type));
        assertNull(production.getSupportFragmentManager().findFragmentByTag("INSTANT_BUILD"));
    }

    @Test
    public void buildingAtOnceFromTheOrderDialogCostsGemsAndAddsTheBuildings() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, FOSSIL_TAB);
        FossilBuildingType type = fossilType(true);
        PlayerCountry player = PlayerCountry.getInstance();
        BigInteger queued = FossilBuildingController.getInstance().getQueueSize(type);
        int built = player.getFossilBuildingByType(type).getAmount();
        BigDecimal stone = player.getResourcesByType(FossilBuildingType.QUARRY);
        // 5000 gems cover the instant price; the stone baseline shows that no resources are taken.
        player.setGems(5000);

        row(list, type.ordinal()).findViewById(R.id.buildButton).performClick();
        View dialog = shownDialog(production, "BUILD_CONSTRUCTION").getView();
        ((TextView) dialog.findViewById(R.id.quantity)).setText("2");
        String price = ((TextView) dialog.findViewById(R.id.instantGems)).getText().toString().trim();
        // The gem price is the last word of the `instantGems` text, read after the quantity is set
        // to 2.
        int gems = Integer.parseInt(price.substring(price.lastIndexOf(' ') + 1));
        assertTrue(gems > 0);
        // Tapping the instant layout builds both at once and closes the dialog. The queue size and
        // the stone must not change.
        dialog.findViewById(R.id.buildInstantLayout).performClick();
        GameTestSupport.idle(100);

        assertNull(production.getSupportFragmentManager().findFragmentByTag("BUILD_CONSTRUCTION"));
        assertEquals(5000 - gems, player.getGems());
        assertEquals(built + 2, player.getFossilBuildingByType(type).getAmount());
        // Neither queued nor paid with resources.
        assertEquals(queued, FossilBuildingController.getInstance().getQueueSize(type));
        assertEquals(0, stone.compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
    }

    @Test
    public void orderingAFossilTheCountryLacksIsRefusedWithTheReason() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, FOSSIL_TAB);
        FossilBuildingType type = fossilType(false);
        BigInteger queued = FossilBuildingController.getInstance().getQueueSize(type);
        BigDecimal stone = PlayerCountry.getInstance().getResourcesByType(FossilBuildingType.QUARRY);
        View row = row(list, type.ordinal());
        // A fossil type the country lacks shows the `itemUnavailable` marker on its card.
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemUnavailable).getVisibility());

        row.findViewById(R.id.buildButton).performClick();
        shownDialog(production, "BUILD_CONSTRUCTION").getView().findViewById(R.id.buildButton).performClick();
        // Confirming the order closes the build dialog and opens UNAVAILABLE_RESOURCE, with no
        // change to the queue or the stone.
        shownDialog(production, "UNAVAILABLE_RESOURCE");
        assertNull(production.getSupportFragmentManager().findFragmentByTag("BUILD_CONSTRUCTION"));
        assertEquals(queued, FossilBuildingController.getInstance().getQueueSize(type));
        assertEquals(0, stone.compareTo(PlayerCountry.getInstance().getResourcesByType(FossilBuildingType.QUARRY)));
    }

    @Test
    public void infoDialogShowsTheDailyProductionAndConsumption() {
        ProductionActivity production = openProduction();
        RecyclerView list = tabList(production, DOMESTIC_TAB);
        row(list, 0).findViewById(R.id.itemInfo).performClick();
        View info = shownDialog(production, "EVENT_PRODUCTION_INFO").getView();
        String title = production.getString(R.string.main_menu_title_production);
        // A domestic type's info starts with the production title and shows both the consumption
        // text and the current-limit view.
        assertTrue(((TextView) info.findViewById(R.id.productionText)).getText().toString().startsWith(title));
        assertEquals(View.VISIBLE, info.findViewById(R.id.consumptionText).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.infoCurrentLimit).getVisibility());
        shownDialog(production, "EVENT_PRODUCTION_INFO").dismiss();

        // A fossil type shows what the military industry consumes of it.
        list = tabList(production, FOSSIL_TAB);
        FossilBuildingType type = fossilType(true);
        row(list, type.ordinal()).findViewById(R.id.itemIcon).performClick();
        info = shownDialog(production, "EVENT_PRODUCTION_INFO").getView();
        assertTrue(((TextView) info.findViewById(R.id.productionText)).getText().toString().startsWith(title));
        assertTrue(((TextView) info.findViewById(R.id.consumptionText)).getText().toString()
                .startsWith(production.getString(R.string.consumption_statistics)));
        // A fossil type's info shows the consumption statistics but hides the current-limit view.
        assertEquals(View.GONE, info.findViewById(R.id.infoCurrentLimit).getVisibility());
    }

    @Test
    public void aTypeRestrictedByAMeetingMakesNothingAndItsMarkerTellsUntilWhen() {
        ProductionActivity production = openProduction();
        DomesticBuildingType type = DomesticBuildingType.values()[0];
        PlayerCountry player = PlayerCountry.getInstance();
        MeetingsController meetings = MeetingsController.getInstance();
        int cooldown = player.getMeetingsCooldown();
        // The meeting just added is the last in the list, and the cooldown read beforehand is
        // written back so the player's meeting cooldown stays as it was.
        meetings.addMeetingPlayer(MeetingsType.PRODUCTION_RESTRICTED, 30, -1, type.name());
        Meeting meeting = meetings.getMeetings().get(meetings.getMeetings().size() - 1);
        player.setMeetingsCooldown(cooldown);
        // The meeting has been voted for and is in force.
        meeting.setState(MeetingStateType.ACTIVE);
        meeting.setDaysToExpire(10);
        // The `finally` block moves the meeting to HISTORY even if an assertion fails. This keeps
        // the restriction from lasting into later steps.
        try {
            View row = row(tabList(production, DOMESTIC_TAB), 0);
            View marker = row.findViewById(R.id.itemUnavailable);
            assertEquals(View.VISIBLE, marker.getVisibility());
            marker.performClick();
            View dialog = shownDialog(production, "MEETING_PROD_RESTRICTED").getView();
            assertTrue(((TextView) dialog.findViewById(R.id.infoMessage)).getText().toString()
                    .contains(meetings.getRestrictionFinishDate(type.name())));

            BigDecimal stock = player.getResourcesByType(type);
            // The daily production event is called directly for the current date; "at most the
            // same" allows for the stock being consumed.
            DomesticResourcesController.getInstance().dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
            assertTrue("nothing is made", player.getResourcesByType(type).compareTo(stock) <= 0);
        } finally {
            meeting.setState(MeetingStateType.HISTORY);
        }
        BigDecimal stock = player.getResourcesByType(type);
        // Once the meeting is HISTORY, the same event must raise the stock.
        DomesticResourcesController.getInstance().dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
        assertTrue(player.getResourcesByType(type).compareTo(stock) > 0);
    }

    /** The first fossil type (but gold and power) the player's country has, or lacks. */
    private static FossilBuildingType fossilType(boolean available) {
        // Scans `getResButGold` in its order and returns the first type whose availability flag
        // equals `available`. It throws an `AssertionError` when no type matches.
        EnumMap<FossilBuildingType, Boolean> map = GameEngineController.getInstance().getCountriesController()
                .getAvailableFossilResources(PlayerCountry.getInstance().getId(), true);
        for (FossilBuildingType type : FossilBuildingType.getResButGold()) {
            if (map.get(type) == available) {
                return type;
            }
        }
        throw new AssertionError("no fossil type with available = " + available);
    }

    private static ProductionActivity openProduction() {
        // The player is marked as returning before the game starts, then the third main-menu row
        // is tapped and the next started activity is opened.
        GameTestSupport.returningPlayer();
        MainActivity main = GameTestSupport.startGame().get();
        RecyclerView menu = main.findViewById(R.id.emptyRecView);
        // The third row of the main menu, after the economy header and trade.
        row(menu, 2).performClick();
        return GameTestSupport.openNext(main, ProductionActivity.class).get();
    }

    private static RecyclerView tabList(ProductionActivity production, int tab) {
        // The shadowed `TabHost` is switched through the activity's field, and the looper is idled
        // so the tab's content is built.
        production.mTabHost.setCurrentTab(tab);
        GameTestSupport.idle(100);
        // The lookup starts inside the tab content, so the list of the tab just selected is
        // returned.
        return production.findViewById(android.R.id.tabcontent).findViewById(R.id.emptyRecView);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes sure the row is laid out; otherwise
        // `findViewHolderForAdapterPosition` would find no holder for it.
        list.scrollToPosition(position);
        GameTestSupport.idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DialogFragment shownDialog(ProductionActivity production, String tag) {
        // Dialogs are added through a fragment transaction on the main looper, so the looper is
        // idled before the tag lookup.
        GameTestSupport.idle(100);
        Fragment dialog = production.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return (DialogFragment) dialog;
    }

    /** Lets the half-second lock of the game's one-click buttons run out. */
    private static void waitClickLock() {
        // The main looper is advanced by `RESET_DELAY_MS`, so any delayed reset posted by the
        // listener has run before the next tap.
        ShadowLooper.idleMainLooper(OnOneClickListener.RESET_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
