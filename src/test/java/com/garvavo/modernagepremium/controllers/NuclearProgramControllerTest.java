/*
 * Checks the nuclear programme controller once finishedProgramme has started and finished the
 * programme, emptied its queue and zeroed the missile stock. The tests cover missile orders and
 * their queue, the gold and uranium limits on an order, the doubled build time under an army-build
 * embargo, and a strike with the counter-strike it provokes. Days for the programme pass through
 * nextDay, which moves a shared Calendar forward one day per call so the controller sees
 * successive dates. The embargo test drives the meetings controller's day changes instead. Strike
 * results are read back from the global message list by last.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NuclearProgramControllerTest {

    /**
     * Starts at the current time and is moved one day by each nextDay, so the controller receives
     * strictly increasing dates.
     */
    private final Calendar day = Calendar.getInstance();

    @Test
    public void missilesAreBuiltTenDaysEachAndALaterOrderQueuesBehind() {
        GameTestSupport.startPausedGame();
        NuclearProgramController controller = finishedProgramme();
        nextDay(controller);
        // Build time is ten days per missile, so three missiles must give 30.00 at scale two.
        assertEquals(new BigDecimal("30.00"), controller.calculateDays(BigInteger.valueOf(3)));

        // Orders add up in one queue: 3 then 1 give four missiles and 4 x 10 = 40 days left.
        controller.addItemsToQueue("3");
        controller.addItemsToQueue("1");
        assertEquals(BigInteger.valueOf(4), controller.getMbrInQueue());
        assertEquals(BigInteger.valueOf(40), controller.getQueueItemDaysLeft());

        // One missile arrives every ten days, the first on day 10. delivered counts arrivals up to
        // day d, and the queue must shrink by the same number each time.
        int[] arrivals = {10, 20, 30, 40};
        int delivered = 0;
        for (int d = 1; d <= 40; d++) {
            nextDay(controller);
            if (delivered < arrivals.length && d == arrivals[delivered]) {
                delivered++;
            }
            assertEquals("day " + d, delivered, controller.getMbrAmount().intValue());
            assertEquals(BigInteger.valueOf(4 - delivered), controller.getMbrInQueue());
        }
        assertEquals(BigInteger.ZERO, controller.getQueueItemDaysLeft());

        // An order removed before the next day delivers nothing, so the stock stays at four and
        // the queue is empty.
        controller.addItemsToQueue("2");
        controller.removeFromQueue();
        nextDay(controller);
        assertEquals(4, controller.getMbrAmount().intValue());
        assertEquals(BigInteger.ZERO, controller.getMbrInQueue());
    }

    @Test
    public void ordersAreBoundByGoldAndUraniumAndAnEmbargoDoublesTheirTime() {
        GameTestSupport.startPausedGame();
        NuclearProgramController controller = finishedProgramme();
        PlayerCountry player = PlayerCountry.getInstance();
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(1_000_000));
        player.setResourcesByType(FossilBuildingType.URANIUM_MINE, new BigDecimal(1_200));
        // With 1,000,000 gold and 1,200 uranium two missiles are affordable. Lowering gold to
        // 79,999 with the same uranium drops the maximum to one.
        assertEquals(BigInteger.valueOf(2), controller.calculateMaxAmount());
        player.setResourcesByType(OtherResourceType.GOLD, new BigDecimal(79_999));
        assertEquals(BigInteger.ONE, controller.calculateMaxAmount());

        MeetingsController meetings = MeetingsController.getInstance();
        // Opens a 30-day army-build embargo against the player, taken as the last meeting in the
        // list.
        meetings.addMeetingPlayer(MeetingsType.EMBARGO_ARMY_BUILD, 30, player.getId(), null);
        Meeting embargo = meetings.getMeetings().get(meetings.getMeetings().size() - 1);
        // Every country is bribed on the embargo with the flag true. The loop then runs
        // VOTING_DAYS + 1 day changes, since d goes from 0 to VOTING_DAYS inclusive, after which
        // the embargo must be in force.
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            meetings.bribeCountry(embargo, country.getId(), true);
        }
        for (int d = 0; d <= MeetingsController.VOTING_DAYS; d++) {
            meetings.dayChangedEvent(new Date());
        }
        assertTrue(meetings.getEmbargoArmyBuild(player.getId()));
        // Under the embargo one missile takes 20.00 days instead of 10.00.
        assertEquals(new BigDecimal("20.00"), controller.calculateDays(BigInteger.ONE));
        // The embargo ends with its term.
        for (int d = 0; d < 30; d++) {
            meetings.dayChangedEvent(new Date());
        }
        assertEquals(new BigDecimal("10.00"), controller.calculateDays(BigInteger.ONE));
    }

    @Test
    public void strikeKillsAShareOfTheArmyAndAnArmedTargetStrikesBackWithAllItHas() {
        GameTestSupport.startPausedGame();
        NuclearProgramController controller = finishedProgramme();
        PlayerCountry player = PlayerCountry.getInstance();
        // The fourth country in the unsorted list gets a programme status of ten and three
        // missiles, so it has something to strike back with.
        Country target = CountriesController.getInstance().getCountryNonSort().get(3);
        target.getNuclearProgram().setNuclearProgramStatus(BigDecimal.TEN);
        target.getNuclearProgram().setMbr(new BigDecimal(3));
        controller.startNuclearWarfare(player.getId(), target.getId(), 10);

        Message strike = last(MessageType.NUCLEAR_WARFARE_ATTACK);
        assertNotNull(strike);
        assertEquals(target.getId(), strike.countryId);
        assertEquals(10, strike.mbrAmount);
        // Each unit's loss is read from the casualties map of the attack message. The amount
        // before the strike is rebuilt as what is left plus what was lost.
        for (ArmyUnit unit : target.getArmyUnits()) {
            BigInteger lost = ((MessageWithLosses) strike).countryCasualties.get(unit.getType());
            BigInteger had = new BigInteger(unit.getAmount()).add(lost);
            // Ten missiles kill at most seven percent of a unit type.
            assertTrue(lost.signum() >= 0);
            // Checks lost x 100 <= had x 7 in integers to avoid division. For example, with 1,000
            // units at most 70 may be lost.
            assertTrue(lost.multiply(BigInteger.valueOf(100)).compareTo(had.multiply(BigInteger.valueOf(7))) <= 0);
        }

        // The counter-strike must carry all three of the target's missiles. Afterwards the
        // target's stock is zero and its relationship is 0.
        Message counter = last(MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK);
        assertNotNull("the armed target did not strike back", counter);
        assertEquals(3, counter.mbrAmount);
        assertEquals(0, target.getNuclearProgram().getMbr().signum());
        assertEquals(0.0, target.getRelationship(), 0.0);
    }

    /**
     * Brings the controller obtained from getInstance to a finished programme with an empty queue
     * and no missiles, so each test starts from the same point.
     */
    private static NuclearProgramController finishedProgramme() {
        NuclearProgramController controller = NuclearProgramController.getInstance();
        controller.startNuclearProgram();
        controller.finishNuclearProgram();
        controller.removeFromQueue();
        controller.getNuclearProgram().setMbr(BigDecimal.ZERO);
        return controller;
    }

    /** Runs the programme's own day change for the next day. */
    private void nextDay(NuclearProgramController controller) {
        day.add(Calendar.DAY_OF_MONTH, 1);
        controller.dayChangedEvent(day.getTime());
    }

    /**
     * Keeps the last message of the given type in list order and returns null when there is none,
     * which the assertNotNull callers rely on.
     */
    private static Message last(MessageType type) {
        Message found = null;
        for (Message message : MessagesController.getInstance().getAllMessages()) {
            if (message.type == type) {
                found = message;
            }
        }
        return found;
    }
}
