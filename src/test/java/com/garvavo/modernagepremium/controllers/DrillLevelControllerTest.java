/*
 * Runs archer drill orders with the game paused, passing days by calling DrillLevelController's
 * day event and draining the main looper after each one. Setup records the archers' level and
 * requires that no drill is running. Teardown zeroes the drill item and puts that level back, so
 * each test starts from the same level with an idle drill. The expected days and daily costs are
 * all derived from that starting level.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.DrillLevelQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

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
 * Drill levels: each next level takes ten days more than the last and costs 75 gold a day more,
 * for as long as the army keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrillLevelControllerTest {

    private ActivityController<MainActivity> main;
    private DrillLevelController drill;
    private ArmyUnit archers;
    /**
     * This is the archers' level at setup, restored after each test and the base of every expected
     * day count and cost.
     */
    private int level;

    @Before
    public void startChosenGame() {
        GameTestSupport.returningPlayer();
        main = GameTestSupport.startGame();
        main.get().findViewById(R.id.pauseButton).performClick();
        drill = DrillLevelController.getInstance();
        archers = PlayerCountry.getInstance().getArmyUnitByType(ArmyUnitType.ARCHER);
        level = archers.getLevel();
        // Every count below assumes no archer drill was running at the start.
        assertEquals(BigInteger.ZERO, drill.getDaysLeft(ArmyUnitType.ARCHER));
    }

    @After
    public void leave() {
        // The archers go back to their level with no drill running.
        DrillLevelQueueItem item = drill.getBuildingByType(ArmyUnitType.ARCHER);
        // The item may be null when nothing was ordered, so it is checked before it is zeroed.
        if (item != null) {
            item.setAmount(BigInteger.ZERO);
            item.setDaysLeft(BigInteger.ZERO);
        }
        archers.setLevel(level);
        main.pause().stop().destroy();
    }

    @Test
    public void drillTakesTenDaysPerNextLevelAndAnotherOrderRestartsIt() {
        drill.addBuildingToQueue(ArmyUnitType.ARCHER);
        // For example, at level 2 the next level takes 30 days.
        int days = (level + 1) * 10;
        assertEquals(BigInteger.valueOf(days), drill.getDaysLeft(ArmyUnitType.ARCHER));

        passDays(5);
        assertEquals(BigInteger.valueOf(days - 5), drill.getDaysLeft(ArmyUnitType.ARCHER));
        // A second order while one is running restarts the countdown at the full days, and the
        // amount stays 1 rather than becoming 2.
        drill.addBuildingToQueue(ArmyUnitType.ARCHER);
        assertEquals(BigInteger.valueOf(days), drill.getDaysLeft(ArmyUnitType.ARCHER));
        assertEquals(BigInteger.ONE, drill.getBuildingByType(ArmyUnitType.ARCHER).getAmount());

        // One day short of the restarted count, the level has not changed yet.
        passDays(days - 1);
        assertEquals(level, archers.getLevel());
        passDays(1);
        assertEquals("one order raises one level", level + 1, archers.getLevel());
        assertEquals(BigInteger.ZERO, drill.getBuildingByType(ArmyUnitType.ARCHER).getAmount());
        assertEquals("", drill.getEndDate(ArmyUnitType.ARCHER));
        // A further day with nothing queued raises nothing.
        passDays(1);
        assertEquals(level + 1, archers.getLevel());

        // The next level takes ten days longer.
        drill.addBuildingToQueue(ArmyUnitType.ARCHER);
        // With level + 1 reached, the next level takes (level + 2) * 10 days, which is days + 10.
        assertEquals(BigInteger.valueOf(days + 10), drill.getDaysLeft(ArmyUnitType.ARCHER));
    }

    @Test
    public void dailyDrillCostCountsEveryLevelReachedAndTheLevelsInDrill() {
        BigDecimal cost = drill.calculateTotalDrillCost();

        archers.setLevel(level + 2);
        // Raising the level by two adds the daily costs of levels level + 1 and level + 2. For
        // example, from level 0 that is 75 + 150 = 225.
        BigDecimal twoLevels = BigDecimal.valueOf(75L * (level + 1) + 75L * (level + 2));
        assertEquals(0, cost.add(twoLevels).compareTo(drill.calculateTotalDrillCost()));

        drill.addBuildingToQueue(ArmyUnitType.ARCHER);
        // The level being drilled, level + 3, is charged while the drill runs.
        BigDecimal running = BigDecimal.valueOf(75L * (level + 3));
        assertEquals(0, cost.add(twoLevels).add(running).compareTo(drill.calculateTotalDrillCost()));

        // Once the drill is done, its level is counted once, as a level reached.
        passDays((level + 3) * 10);
        assertEquals(level + 3, archers.getLevel());
        // The cost stays the same because the finished level moves from in drill to reached and is
        // charged only once.
        assertEquals(0, cost.add(twoLevels).add(running).compareTo(drill.calculateTotalDrillCost()));
    }

    private void passDays(int days) {
        for (int i = 0; i < days; i++) {
            drill.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
            // The looper is drained after each day so that work posted by the day event has run
            // before the next day.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
