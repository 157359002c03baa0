/*
 * Robolectric tests that play the draft screen as the player does. openDraft starts the game,
 * pauses it, taps the recruitment entry of the main menu and opens DraftActivity on the wanted
 * tab; each activity controller goes into screens so the @After method can tear it down. The steps
 * are shared helpers: row scrolls a list and returns the row's view, openPopup taps a row and then
 * a button of the topmost popup, dialog finds a DialogFragment by its EventType name, and passDays
 * runs the engine's daily update while the game stays paused. Taps that follow a tab change or a
 * closed dialog first wait out the click hold with waitForClickReset.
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
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.DrillLevelController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.shadows.ShadowRealTabHost;
import com.garvavo.modernagepremium.support.GameTestSupport;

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
 * The draft screen as the player uses it: opened from the main menu, tabs and rows tapped, the
 * popup's buttons and the dialogs' fields used, and the game days passed as the calendar passes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class})
public class DraftActivityTest {

    /** Position of "Recruitment" in the main menu. */
    private static final int MENU_DRAFT = 12;
    // Tab indexes in the order the draft screen's TabWidget shows them; peasants is the tab the
    // screen opens on.
    private static final int TAB_PEASANTS = 0, TAB_MERCENARIES = 1, TAB_DRILL = 2, TAB_BUILD = 3;

    // Every activity a test opens, in opening order, so they can be torn down in reverse.
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void chosenCountryWithoutTutorial() {
        // A player who has chosen the country and switched the tutorial off.
        GameTestSupport.returningPlayer();
    }

    @After
    public void leaveScreens() {
        // The player leaves the screens, so their fragments stop listening to the game.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Newest first, so the draft screen ends before the main screen under it; each goes
            // through pause, stop and destroy in that order.
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void buildingIsOrderedQueuedAndBuiltAfterItsDays() {
        DraftActivity draft = openDraft(TAB_BUILD);
        PlayerCountry player = PlayerCountry.getInstance();
        // The barracks count and stone before the order, for checking the build and its cost.
        int barracks = player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount();
        BigDecimal stone = player.getResourcesByType(FossilBuildingType.QUARRY);

        orderBarracks(draft, "2");

        ArmyBuildingController controller = ArmyBuildingController.getInstance();
        // The order is queued, not built: the queue holds 2, the stone has dropped by twice the
        // unit cost, and row 1 shows "+2".
        assertEquals(BigInteger.valueOf(2), controller.getQueueSize(ArmyBuildType.BARRACKS));
        assertEquals(0, stone.subtract(cost(ArmyBuildType.BARRACKS, FossilBuildingType.QUARRY, 2))
                .compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
        assertEquals("+2", ((TextView) row(draft, 1).findViewById(R.id.buildCountTwo)).getText().toString());

        // Days left counts to the last barracks; with 5 days the first is done after 4 days and
        // the second after 5.
        int days = controller.getDaysLeft(ArmyBuildType.BARRACKS).intValue();
        assertTrue(days >= 2);
        passDays(days - 1);
        assertEquals(barracks + 1, player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount());
        passDays(1);
        assertEquals(barracks + 2, player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount());
        assertEquals(BigInteger.ZERO, controller.getQueueSize(ArmyBuildType.BARRACKS));
    }

    @Test
    public void queuedBuildingIsCancelledWithRefundOrBuiltAtOnceForGems() {
        DraftActivity draft = openDraft(TAB_BUILD);
        PlayerCountry player = PlayerCountry.getInstance();
        int barracks = player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount();
        BigDecimal stone = player.getResourcesByType(FossilBuildingType.QUARRY);

        orderBarracks(draft, "2");
        // The popup's third button cancels the queued order.
        openPopup(draft, 1, R.id.popupButton3);
        confirm(draft, EventType.CANCEL_BUILD);
        assertEquals(BigInteger.ZERO, ArmyBuildingController.getInstance().getQueueSize(ArmyBuildType.BARRACKS));
        // A cancelled order gives back 70% of what it took.
        BigDecimal taken = cost(ArmyBuildType.BARRACKS, FossilBuildingType.QUARRY, 2);
        // With 1000 stone and an order costing 200, the player keeps 1000 - 200 + 140 = 940.
        assertEquals(0, stone.subtract(taken).add(taken.multiply(new BigDecimal("0.7")))
                .compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
        assertEquals(barracks, player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount());

        orderBarracks(draft, "1");
        int gems = player.getGems();
        int days = ArmyBuildingController.getInstance().getDaysLeft(ArmyBuildType.BARRACKS).intValue();
        // The popup's second button builds the queued order at once for gems.
        openPopup(draft, 1, R.id.popupButton2);
        confirm(draft, EventType.INSTANT_BUILD);
        assertEquals(barracks + 1, player.getArmyBuildingByType(ArmyBuildType.BARRACKS).getAmount());
        assertEquals(BigInteger.ZERO, ArmyBuildingController.getInstance().getQueueSize(ArmyBuildType.BARRACKS));
        // Gems cost half a gem per day left, rounded; 3 days cost Math.round(1.5) = 2 gems.
        assertEquals(gems - Math.round(days * 0.5), player.getGems());
    }

    @Test
    public void drillLevelIsQueuedWithGemsForTheMissingIncomeAndRaisedAfterItsDays() {
        DraftActivity draft = openDraft(TAB_DRILL);
        // The first day sets the daily income.
        passDays(1);
        PlayerCountry player = PlayerCountry.getInstance();
        int level = player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getLevel();
        // The drill to the next level costs 75 per level reached; from level 0 it costs 75.
        int cost = (level + 1) * 75;
        assertTrue("a new game has less daily income than the drill takes",
                player.getMainResources().getBudgetGrowth() < cost);
        int gems = player.getGems();

        // Row 1's drill raises the swordsmen's level, as the asserts below check.
        row(draft, 1).performClick();
        idle(50);
        yesButton(dialog(draft, EventType.DRILL)).performClick();
        idle(50);
        // The missing daily income is offered for gems.
        DialogFragment notResource = (DialogFragment) draft.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG");
        assertNotNull(notResource);
        notResource.getDialog().findViewById(R.id.okButton).performClick();
        idle(50);
        assertNull(draft.getSupportFragmentManager().findFragmentByTag(EventType.DRILL.name()));
        assertTrue(player.getGems() < gems);
        // What the gems bought is spent on the drill.
        assertEquals(0, player.getMainResources().getBudgetGrowth(), 1);

        // The drill takes 10 days per level reached: from level 0, the level is unchanged after 9
        // days and raised after 10.
        assertEquals(BigInteger.valueOf((level + 1) * 10L), DrillLevelController.getInstance().getDaysLeft(ArmyUnitType.SWORDSMAN));
        passDays((level + 1) * 10 - 1);
        assertEquals(level, player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getLevel());
        passDays(1);
        assertEquals(level + 1, player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getLevel());
        // A finished drill has no end date left, so the getter returns an empty string.
        assertEquals("", DrillLevelController.getInstance().getEndDate(ArmyUnitType.SWORDSMAN));
    }

    @Test
    public void mercenariesAreHiredForTheTypedAmountAndRefusedOtherwise() {
        DraftActivity draft = openDraft(TAB_MERCENARIES);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal swordsmen = player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN);
        // The gold budget before hiring; it is a double, so it is later compared within 0.01.
        double gold = player.getMainResources().getBudget();

        row(draft, 0).performClick();
        idle(50);
        DialogFragment dialog = dialog(draft, EventType.DRAFT_MERCENARIES);
        // Unlike the peasants' dialog, an empty amount leaves this dialog open and hires nothing.
        typeAndHire(dialog, "");
        assertNotNull("an empty amount hires nothing and keeps the dialog", dialog(draft, EventType.DRAFT_MERCENARIES));
        assertEquals(0, swordsmen.compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));

        typeAndHire(dialog, "5");
        assertNull(draft.getSupportFragmentManager().findFragmentByTag(EventType.DRAFT_MERCENARIES.name()));
        BigDecimal hired = swordsmen.add(BigDecimal.valueOf(5));
        assertEquals(0, hired.compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));
        // Hiring takes each mercenary's gold cost times the amount typed, 5 here.
        assertEquals(gold - 5 * ArmyUnitFactory.getMercenaryGoldCostForType(ArmyUnitType.SWORDSMAN),
                player.getMainResources().getBudget(), 0.01);

        // The successful hire closed the dialog, so the row is tapped again to reopen it.
        row(draft, 0).performClick();
        idle(50);
        refuseOverLimit(draft, dialog(draft, EventType.DRAFT_MERCENARIES));
        assertEquals(0, hired.compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));
    }

    @Test
    public void peasantsAreDraftedIntoTheQueueForTheTypedAmount() {
        DraftActivity draft = openDraft(TAB_PEASANTS);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal swordsmen = player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN);
        // Warriors, helmets and the draft queue before drafting; drafting moves warriors into the
        // queue.
        BigDecimal warriors = player.getResourcesByType(PopulationSegmentType.WARRIORS);
        BigDecimal helmets = player.getResourcesByType(MilitaryBuildingType.HELMET);
        BigInteger queued = DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN);

        openPopup(draft, 0, R.id.popupButton1);
        // An empty amount closes the peasants' dialog and queues nothing.
        typeAndHire(dialog(draft, EventType.DRAFT_PEASANTS), "");
        assertNull("an empty amount closes the dialog", draft.getSupportFragmentManager().findFragmentByTag(EventType.DRAFT_PEASANTS.name()));
        assertEquals(queued, DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN));

        openPopup(draft, 0, R.id.popupButton1);
        typeAndHire(dialog(draft, EventType.DRAFT_PEASANTS), "4");
        // A new game has no helmets: the missing ones are bought with gems.
        assertEquals(0, helmets.signum());
        int gems = player.getGems();
        DialogFragment notResource = (DialogFragment) draft.getSupportFragmentManager().findFragmentByTag("NOT_RESOURCE_DIALOG");
        assertNotNull(notResource);
        notResource.getDialog().findViewById(R.id.okButton).performClick();
        idle(50);
        assertNull(draft.getSupportFragmentManager().findFragmentByTag(EventType.DRAFT_PEASANTS.name()));
        assertTrue(player.getGems() < gems);

        // The queue grows by the 4 drafted, warriors fall by 4, and the helmets bought with gems
        // are all used.
        BigInteger drafted = queued.add(BigInteger.valueOf(4));
        assertEquals(drafted, DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN));
        assertEquals(0, warriors.subtract(BigDecimal.valueOf(4)).compareTo(player.getResourcesByType(PopulationSegmentType.WARRIORS)));
        assertEquals(0, player.getResourcesByType(MilitaryBuildingType.HELMET).signum());

        // After the queue's days pass, everything queued, including units queued before the test,
        // joins the swordsmen.
        passDays(DraftController.getInstance().getDaysLeft(ArmyUnitType.SWORDSMAN).intValue());
        assertEquals(BigInteger.ZERO, DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN));
        assertEquals(0, swordsmen.add(new BigDecimal(drafted)).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));

        // The queue is empty again, so only the limit refuses this amount.
        openPopup(draft, 0, R.id.popupButton1);
        refuseOverLimit(draft, dialog(draft, EventType.DRAFT_PEASANTS));
        assertEquals(BigInteger.ZERO, DraftController.getInstance().getArmyUnitsInQueue(ArmyUnitType.SWORDSMAN));
    }

    @Test
    public void unitsAreDismissedAfterTheConfirmation() {
        DraftActivity draft = openDraft(TAB_PEASANTS);
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal swordsmen = player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN);
        BigDecimal warriors = player.getResourcesByType(PopulationSegmentType.WARRIORS);
        // More than ten swordsmen, so dismissing 3 cannot take the count below zero.
        assertTrue(swordsmen.compareTo(BigDecimal.TEN) > 0);

        // The popup's fourth button opens the dismissal dialog.
        openPopup(draft, 0, R.id.popupButton4);
        DialogFragment dismiss = dialog(draft, EventType.DISMISS_ARMY);
        ((EditText) dismiss.getDialog().findViewById(R.id.quantity)).setText("3");
        yesButton(dismiss).performClick();
        idle(50);
        assertEquals("nothing is dismissed before the confirmation",
                0, swordsmen.compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));

        // The dismissal asks again in a second dialog, found by its own tag rather than an
        // EventType name.
        DialogFragment really = (DialogFragment) draft.getSupportFragmentManager().findFragmentByTag("ReallyDismissArmyDialog");
        assertNotNull(really);
        yesButton(really).performClick();
        idle(50);
        // Dismissed swordsmen return to the warriors: 3 fewer units and 3 more warriors.
        assertEquals(0, swordsmen.subtract(BigDecimal.valueOf(3)).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SWORDSMAN)));
        assertEquals(0, warriors.add(BigDecimal.valueOf(3)).compareTo(player.getResourcesByType(PopulationSegmentType.WARRIORS)));
        assertNull(draft.getSupportFragmentManager().findFragmentByTag(EventType.DISMISS_ARMY.name()));
    }

    // --- the player's steps ---

    /** Starts the game, pauses the days as the player would, and opens the draft screen on the tab. */
    private DraftActivity openDraft(int tab) {
        // The main screen is kept in screens so it is torn down after the test.
        ActivityController<MainActivity> mainScreen = GameTestSupport.startGame();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
        // Pausing stops the calendar, so only passDays moves the game's days.
        main.findViewById(R.id.pauseButton).performClick();
        RecyclerView menu = main.findViewById(R.id.emptyRecView);
        // Scrolls first so the recruitment row is laid out and its view holder exists.
        menu.scrollToPosition(MENU_DRAFT);
        idle(50);
        menu.findViewHolderForAdapterPosition(MENU_DRAFT).itemView.performClick();
        ActivityController<DraftActivity> draftScreen = GameTestSupport.openNext(main, DraftActivity.class);
        screens.add(draftScreen);
        DraftActivity draft = draftScreen.get();
        // The screen opens on the peasants tab, so only the other tabs need a tap.
        if (tab != TAB_PEASANTS) {
            TabWidget tabs = draft.findViewById(android.R.id.tabs);
            tabs.getChildTabViewAt(tab).performClick();
            // A tab change holds the rows' taps for half a second.
            waitForClickReset();
        }
        return draft;
    }

    private static void orderBarracks(DraftActivity draft, String amount) {
        // Row 1 of the build tab is the barracks row, and its first popup button orders
        // construction.
        openPopup(draft, 1, R.id.popupButton1);
        DialogFragment dialog = dialog(draft, EventType.ARMY_BUILD_CONSTRUCTION);
        ((EditText) dialog.getDialog().findViewById(R.id.quantity)).setText(amount);
        dialog.getDialog().findViewById(R.id.buildButton).performClick();
        idle(50);
        assertNull(draft.getSupportFragmentManager().findFragmentByTag(EventType.ARMY_BUILD_CONSTRUCTION.name()));
        // Waits out the click hold so the next tap on a row is taken.
        waitForClickReset();
    }

    /** Taps the row, then the popup's button. */
    private static void openPopup(DraftActivity draft, int position, int buttonId) {
        row(draft, position).performClick();
        idle(50);
        // Each popup is added on top of the earlier, hidden ones.
        ViewGroup container = draft.findViewById(R.id.activity_container);
        View button = null;
        // Searches from the last child backwards, so the newest popup's button is found before any
        // hidden one.
        for (int i = container.getChildCount() - 1; i >= 0 && button == null; i--) {
            button = container.getChildAt(i).findViewById(buttonId);
        }
        assertNotNull("no popup", button);
        assertTrue(button.isShown());
        button.performClick();
        idle(50);
    }

    private static View row(DraftActivity draft, int position) {
        RecyclerView list = draft.findViewById(R.id.emptyRecView);
        // Scrolls the row into view and lets the layout run; otherwise the view holder can be
        // null.
        list.scrollToPosition(position);
        idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    private static DialogFragment dialog(DraftActivity draft, EventType type) {
        // Dialogs are shown with their EventType's name as the fragment tag.
        DialogFragment dialog = (DialogFragment) draft.getSupportFragmentManager().findFragmentByTag(type.name());
        assertNotNull(type + " dialog is not shown", dialog);
        return dialog;
    }

    private static TextView yesButton(DialogFragment dialog) {
        return dialog.getDialog().findViewById(R.id.yesButton);
    }

    private static void confirm(DraftActivity draft, EventType type) {
        yesButton(dialog(draft, type)).performClick();
        idle(50);
        assertNull(type + " dialog stays open", draft.getSupportFragmentManager().findFragmentByTag(type.name()));
        waitForClickReset();
    }

    /** An amount over the buildings' limit is refused: the player is sent to the buildings that raise it. */
    private void refuseOverLimit(DraftActivity draft, DialogFragment dialog) {
        // One more than the swordsmen limit without an invasion, so the amount is just over the
        // limit.
        BigInteger overLimit = PlayerCountry.getInstance().getArmyUnitMaxAllowedByType(ArmyUnitType.SWORDSMAN, false).add(BigInteger.ONE);
        ((EditText) dialog.getDialog().findViewById(R.id.quantity)).setText(overLimit.toString());
        // Over the limit, the yes button's text turns into the not-enough-limit message and the
        // tap leads to the buildings instead of hiring.
        assertEquals(draft.getString(R.string.not_enough_limit), yesButton(dialog).getText().toString());
        yesButton(dialog).performClick();
        idle(50);
        // The tap finishes this screen and starts a new draft screen, which has to open on the
        // build tab.
        assertTrue(draft.isFinishing());
        ActivityController<DraftActivity> buildings = GameTestSupport.openNext(draft, DraftActivity.class);
        screens.add(buildings);
        // Gives the new screen a second to switch tabs and show its highlight.
        idle(1000);
        TabHost tabs = buildings.get().findViewById(android.R.id.tabhost);
        assertEquals(TAB_BUILD, tabs.getCurrentTab());
        // By then the highlight has been shown and cleared.
        assertNull("the barracks were highlighted", HighlightController.getInstance().getHighlightType());
    }

    private static void typeAndHire(DialogFragment dialog, String amount) {
        ((EditText) dialog.getDialog().findViewById(R.id.quantity)).setText(amount);
        yesButton(dialog).performClick();
        idle(50);
        waitForClickReset();
    }

    private static BigDecimal cost(ArmyBuildType type, Enum resource, int amount) {
        // The unit cost of one resource for this building type, times the amount ordered.
        return ArmyBuildFactory.costBuild(type).getCost(resource).multiply(BigDecimal.valueOf(amount));
    }

    /** Runs the game's days as the calendar does, while the player keeps the game paused. */
    private static void passDays(int days) {
        // Each turn runs one daily update at the calendar's current time, then lets the main
        // looper run the work it posted.
        for (int i = 0; i < days; i++) {
            GameEngineController.getInstance().updateGameData(CalendarController.getInstance().getCurrentDateTime());
            idle(0);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitForClickReset() {
        // 600 ms is a little more than the half-second hold on row taps.
        idle(600);
    }
}
