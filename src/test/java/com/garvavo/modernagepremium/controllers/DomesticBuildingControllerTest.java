/*
 * Runs the wheat building queue by calling its day event directly, one call per game day, instead
 * of letting the calendar run. Setup empties the shared queue for wheat, so every count checked
 * comes only from the test's own orders. The second test changes build speed with factors above
 * and below one and checks the lower and upper bounds on the days left.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The domestic build queue: days of an order, orders waiting behind each other, one building a day
 * at most, and build speed changes on the days left.
 */
@RunWith(RobolectricTestRunner.class)
public class DomesticBuildingControllerTest {

    /**
     * Every check uses this single building type, and setup clears only its queue.
     */
    private static final DomesticBuildingType TYPE = DomesticBuildingType.WHEAT;

    private DomesticBuildingController queue;

    @Before
    public void startGame() {
        GameTestSupport.returningPlayer();
        GameTestSupport.startGame();
        queue = DomesticBuildingController.getInstance();
        queue.removeAllFromQueue(TYPE);
    }

    @Test
    public void aSecondOrderWaitsBehindTheFirstAndBuildingsCompleteOneADay() {
        PlayerCountry player = PlayerCountry.getInstance();
        int built = player.getDomesticBuildingByType(TYPE).getAmount();

        queue.addBuildingToQueue(TYPE, BigInteger.valueOf(2));
        BigInteger first = queue.getDaysLeft(TYPE);
        // Days left equal calculateDays rounded half up to a whole day; for example, 7.5 days
        // would be stored as 8.
        assertEquals(queue.calculateDays(TYPE, BigInteger.valueOf(2)).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger(), first);
        queue.addBuildingToQueue(TYPE, BigInteger.ONE);
        assertEquals(BigInteger.valueOf(3), queue.getQueueSize(TYPE));
        BigInteger total = queue.getDaysLeft(TYPE);
        // A second order's days add onto the first's rather than running alongside them, so the
        // total is the sum of the two rounded counts.
        assertEquals(first.add(queue.calculateDays(TYPE, BigInteger.ONE).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger()), total);

        int days = 0;
        int completions = 0;
        // The days <= total bound ends the loop if the queue never empties, so a stuck queue fails
        // the assertion below instead of looping forever.
        while (queue.getQueueSize(TYPE).signum() > 0 && days <= total.intValue()) {
            int before = player.getDomesticBuildingByType(TYPE).getAmount();
            // Each call is one day of building.
            queue.dayChangedEvent(CalendarController.getInstance().getCurrentDateTime());
            days++;
            int now = player.getDomesticBuildingByType(TYPE).getAmount();
            assertTrue("at most one building a day", now - before <= 1);
            completions += now - before;
            // The queue shows what is still to be built.
            assertEquals(BigInteger.valueOf(3 - completions), queue.getQueueSize(TYPE));
        }
        // Exactly the predicted total of days passes before the queue is empty.
        assertEquals(total.intValue(), days);
        assertEquals(built + 3, player.getDomesticBuildingByType(TYPE).getAmount());
        assertEquals(BigInteger.ZERO, queue.getDaysLeft(TYPE));
        assertEquals("", queue.getEndDate(TYPE));
    }

    @Test
    public void fasterBuildingCutsTheDaysLeftButNotBelowADayABuilding() {
        queue.addBuildingToQueue(TYPE, BigInteger.valueOf(2));
        BigInteger days = queue.getDaysLeft(TYPE);

        // A quarter faster takes a quarter of the days left, rounded up, off.
        queue.changeDaysLeft(new BigDecimal("1.25"));
        // For example, 10 days left gives a quarter of 2.5, rounded up to 3, which leaves 7.
        BigInteger cut = new BigDecimal(days).multiply(new BigDecimal("0.25")).setScale(0, BigDecimal.ROUND_UP).toBigInteger();
        assertEquals(days.subtract(cut), queue.getDaysLeft(TYPE));

        // A factor of 100 would remove nearly every day, but the days left stop at 2, one per
        // queued building.
        queue.changeDaysLeft(new BigDecimal(100));
        assertEquals(BigInteger.valueOf(2), queue.getDaysLeft(TYPE));

        // Slower building adds days, but never more than the whole order takes.
        queue.changeDaysLeft(new BigDecimal("0.5"));
        // From the floor of 2 days, half speed gives 3.
        assertEquals(BigInteger.valueOf(3), queue.getDaysLeft(TYPE));
        queue.changeDaysLeft(new BigDecimal("-100"));
        // A large negative factor pushes the days up to their cap, which is the whole order's
        // calculateDays truncated to a whole number rather than rounded.
        assertEquals(queue.calculateDays(TYPE, BigInteger.valueOf(2)).toBigInteger(), queue.getDaysLeft(TYPE));
        queue.removeAllFromQueue(TYPE);
    }
}
