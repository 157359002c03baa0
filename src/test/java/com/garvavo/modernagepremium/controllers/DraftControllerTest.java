/*
 * Checks the army draft queue by calling DraftController's day event directly after pausing the
 * started game. passDays fires one day event per day and drains the main looper, so dialogs and
 * posted work have run before the assertions. Tests that change shared player state, such as sea
 * access, forges or upkeep days, put it back in finally blocks so later tests see the setup's
 * values. After each test the activity is paused, stopped and destroyed.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.BundleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;

/**
 * The unit queue of the draft: how long an order takes, how the units join the army day by day,
 * and the army's upkeep countdown that runs with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftControllerTest {

    private ActivityController<MainActivity> main;
    private DraftController draft;
    private PlayerCountry player;

    @Before
    public void startChosenGame() {
        GameTestSupport.returningPlayer();
        main = GameTestSupport.startGame();
        // Pausing keeps the calendar from adding day events of its own on top of the ones passDays
        // fires.
        main.get().findViewById(R.id.pauseButton).performClick();
        draft = DraftController.getInstance();
        player = PlayerCountry.getInstance();
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale, so
        // 1 and 1.0 would differ.
        assertEquals("a new game drills at the base speed", 0, BigDecimal.ONE.compareTo(player.getDrillUnitSpeedCoeff()));
    }

    @After
    public void leave() {
        // The activity is taken down through its lifecycle so the next test's startGame begins
        // with a new one.
        main.pause().stop().destroy();
    }

    @Test
    public void orderTakesTheUnitsDaysAtLeastOneAndAddsUpForTheSameUnit() {
        // 3 swordsmen at 0.1 day each still take a whole day.
        BigInteger swordsmanDays = draft.getDaysLeft(ArmyUnitType.SWORDSMAN);
        draft.addToQueue(ArmyUnitType.SWORDSMAN, "3");
        assertEquals(swordsmanDays.add(BigInteger.ONE), draft.getDaysLeft(ArmyUnitType.SWORDSMAN));
        // The swordsmen are taken back out so that queue is as it was before.
        draft.removeFromQueue(ArmyUnitType.SWORDSMAN, "3");

        // Spearmen take 6 days each; a second order waits behind the first.
        BigInteger spearmen = draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN);
        BigInteger days = draft.getDaysLeft(ArmyUnitType.SPEARMAN);
        draft.addToQueue(ArmyUnitType.SPEARMAN, "2");
        // Two spearmen at 6 days each add 12 days to whatever was queued.
        assertEquals(days.add(BigInteger.valueOf(12)), draft.getDaysLeft(ArmyUnitType.SPEARMAN));
        draft.addToQueue(ArmyUnitType.SPEARMAN, "3");
        assertEquals(spearmen.add(BigInteger.valueOf(5)), draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        // Five spearmen at 6 days each make 30 days.
        assertEquals(days.add(BigInteger.valueOf(30)), draft.getDaysLeft(ArmyUnitType.SPEARMAN));

        // Taking back more than is queued leaves an empty queue, not a negative one.
        draft.removeFromQueue(ArmyUnitType.SPEARMAN, spearmen.add(BigInteger.valueOf(9)).toString());
        assertEquals(BigInteger.ZERO, draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        assertEquals(BigInteger.ZERO, draft.getDaysLeft(ArmyUnitType.SPEARMAN));
    }

    @Test
    public void queuedUnitsJoinTheArmyOneByOneAndTheRestOnTheLastDay() {
        // The 18-day figure below holds only if the spearman queue starts empty.
        assertEquals(BigInteger.ZERO, draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        BigDecimal spearmen = player.getArmyByTypeWithoutInv(ArmyUnitType.SPEARMAN);
        draft.addToQueue(ArmyUnitType.SPEARMAN, "3");
        // Three spearmen at 6 days each make 18 days.
        assertEquals(BigInteger.valueOf(18), draft.getDaysLeft(ArmyUnitType.SPEARMAN));

        // Each spearman is ready when the days left are just enough for the ones after it.
        passDays(5);
        // After 5 days, 13 days are left, more than the 12 the last two need, so none has joined
        // yet.
        assertEquals(0, spearmen.compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SPEARMAN)));
        passDays(1);
        // Day 6 leaves 12 days, just enough for two, so the first spearman joins.
        assertEquals(0, spearmen.add(BigDecimal.ONE).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SPEARMAN)));
        passDays(6);
        // Day 12 leaves 6 days, so the second spearman joins.
        assertEquals(0, spearmen.add(BigDecimal.valueOf(2)).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SPEARMAN)));
        passDays(5);
        // Day 17 leaves one day, with the last spearman still queued.
        assertEquals(BigInteger.ONE, draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        passDays(1);
        // Day 18 empties the queue and the last spearman joins.
        assertEquals(0, spearmen.add(BigDecimal.valueOf(3)).compareTo(player.getArmyByTypeWithoutInv(ArmyUnitType.SPEARMAN)));
        assertEquals(BigInteger.ZERO, draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        assertEquals("", draft.getFinishDate(ArmyUnitType.SPEARMAN));
    }

    @Test
    public void warshipsAreBuiltOnlyWithSeaAccessAndNewForgesShortenTheQueue() {
        // Sea access is saved here so it can be put back in finally.
        boolean sea = player.isSeaAccess();
        BigInteger days = draft.getDaysLeft(ArmyUnitType.WARSHIP);
        draft.addToQueue(ArmyUnitType.WARSHIP, "1");
        try {
            // One warship takes 55 days.
            BigInteger queued = days.add(BigInteger.valueOf(55));
            assertEquals(queued, draft.getDaysLeft(ArmyUnitType.WARSHIP));
            player.setSeaAccess(false);
            // Without sea access the day passes but the warship's days left do not fall.
            passDays(1);
            assertEquals(queued, draft.getDaysLeft(ArmyUnitType.WARSHIP));
            player.setSeaAccess(true);
            passDays(1);
            // With sea access back, the next day takes one day off.
            assertEquals(queued.subtract(BigInteger.ONE), draft.getDaysLeft(ArmyUnitType.WARSHIP));
        } finally {
            player.setSeaAccess(sea);
            draft.removeFromQueue(ArmyUnitType.WARSHIP, "1");
        }

        // Ten more forges drill 10% faster: 10 spearmen take 60 days, then 55.
        assertEquals(BigInteger.ZERO, draft.getArmyUnitsInQueue(ArmyUnitType.SPEARMAN));
        draft.addToQueue(ArmyUnitType.SPEARMAN, "10");
        assertEquals(BigInteger.valueOf(60), draft.getDaysLeft(ArmyUnitType.SPEARMAN));
        ArmyBuildingController.getInstance().buildBuilding(ArmyBuildType.FORGE, 10);
        try {
            // The days left are recounted as soon as the forges exist, with no day passing.
            assertEquals(BigInteger.valueOf(55), draft.getDaysLeft(ArmyUnitType.SPEARMAN));
        } finally {
            // addBuildings(-10) removes the forges built above, so later tests drill at base
            // speed, as setup asserts.
            player.getArmyBuildingByType(ArmyBuildType.FORGE).addBuildings(-10);
            draft.removeFromQueue(ArmyUnitType.SPEARMAN, "10");
        }
    }

    @Test
    public void unpaidUpkeepWarnsThenDesertsEveryHalfYearAndMassivelyAfterAYear() {
        // An army that costs gold is needed for unpaid upkeep to bring any warning.
        assertTrue(player.getArmyCount().signum() > 0);
        assertTrue(player.getMaintenanceGoldCost().signum() > 0);
        try {
            // Each day lowers the counter by one, as the final check of -100 after -99 shows. So 1
            // becomes 0 and brings the upkeep warning, -179 becomes -180 and brings desertion, and
            // -364 becomes -365 and brings massive desertion.
            assertDesertionAfterADay(1, DesertionDialogType.MAINTENANCE);
            assertDesertionAfterADay(-179, DesertionDialogType.DESERTION);
            assertDesertionAfterADay(-364, DesertionDialogType.MASSIVE_DESERTION);
            // At -100 none of those marks is reached, so no dialog opens.
            assertDesertionAfterADay(-99, null);
            assertEquals(-100, player.getMaintenanceDaysLeftArmy());
        } finally {
            // This runs in finally so it happens even if an assertion above fails.
            player.updateMaintenanceArmy();
        }
    }

    /** Sets the upkeep days left, lets a day pass and checks the desertion warning it brings. */
    private void assertDesertionAfterADay(int daysLeft, DesertionDialogType expected) {
        player.setMaintenanceDaysLeftArmy(daysLeft);
        passDays(1);
        // The dialog is found by the desertion event type's name, which serves as its fragment
        // tag.
        Fragment dialog = main.get().getSupportFragmentManager().findFragmentByTag(EventType.DESERTION_ARMY.name());
        if (expected == null) {
            assertNull(dialog);
            return;
        }
        // BundleUtil.getType reads from the dialog's arguments which desertion kind the dialog was
        // opened with.
        assertEquals(expected.name(), BundleUtil.getType(dialog.getArguments()));
        ((androidx.fragment.app.DialogFragment) dialog).dismiss();
        idle();
    }

    private void passDays(int days) {
        for (int i = 0; i < days; i++) {
            draft.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
            idle();
        }
    }

    private static void idle() {
        // idleFor advances the paused main looper by 10 ms and runs the messages that are due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
