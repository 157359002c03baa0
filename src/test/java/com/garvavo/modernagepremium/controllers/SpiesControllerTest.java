/*
 * Exercises spy missions against the shared game singletons. A game is started and spies are hired
 * into the player's population. Divisions are then sent while the controller's failure roll,
 * arrival calls and day ticks are driven by hand. Results are checked on the division, the
 * target's relationship, the player's spy segment and the message list. New reports are found by
 * noting the message count before an action and indexing from it, so the tests expect the
 * controller to append to the end of one shared list. Because the game outlives each test, the
 * tests remove the spies, invasions and divisions they leave behind.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.SpiesSucceedMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.SpyReportItem;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpiesControllerTest {

    /**
     * Sample size for the statistical test. It also sizes the spy hire: ten spies per trial means
     * no trial runs short, even if no spies die.
     */
    private static final int TRIALS = 300;

    @Test
    public void aFifthOfTheMissionsFailKillingSomeSpiesAndTurningTheRestBack() {
        GameTestSupport.startPausedGame();
        SpiesController spies = SpiesController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country target = CountriesController.getInstance().getCountries().get(0);
        // Baseline hire count; the test restores it at the end by removing every spy it added that
        // is still alive.
        BigDecimal hiredBefore = spiesHired();
        player.addResourcesByType(PopulationSegmentType.SPIES, new BigDecimal(10 * TRIALS));
        // This reference is kept for the whole loop and new reports are read from it, so the test
        // expects the controller to add messages to this same list.
        List<Message> messages = MessagesController.getInstance().getAllMessages();

        int failures = 0;
        for (int i = 0; i < TRIALS; i++) {
            // Reset before each roll so a failure is always measured from the same base: 50 falls
            // to 47.5, a drop of 2.5.
            target.setRelationship(50);
            // Sent 8 days out, the roll comes with 3 days still to go.
            Division division = new Division(target.getId(), 0, "10", 1, 8, 0, 0);
            // Days left 3 out of 8 total means 5 days were already travelled. That is the distance
            // the survivors must walk back after a failure.
            division.setDaysLeft(3);
            BigDecimal hired = spiesHired();
            int read = messages.size();
            // A success changes nothing: the amount, the active flag, the relationship and the
            // message count all stay as they were.
            if (spies.checkMissionSuccess(division)) {
                assertEquals("10", division.getAmount());
                assertEquals(1, division.getIsActive());
                assertEquals(50.0, target.getRelationship(), 0.0);
                assertEquals(read, messages.size());
            } else {
                failures++;
                // The failure report is the first message appended after this trial's starting
                // count.
                Message report = messages.get(read);
                assertEquals(MessageType.SPIES_FAILED, report.type);
                assertEquals(target.getId(), report.countryId);
                // Between 1 and all 10 spies die and the rest are saved. For example, 3 dead gives
                // saved 7 and a division amount of "7".
                int dead = report.dead.intValue();
                assertTrue("dead " + dead, dead >= 1 && dead <= 10);
                assertEquals(BigInteger.valueOf(10 - dead), report.saved);
                assertEquals(String.valueOf(10 - dead), division.getAmount());
                // The dead are also taken out of the player's hired spies, so the segment shrinks
                // by exactly that number.
                assertEquals(0, hired.subtract(new BigDecimal(dead)).compareTo(spiesHired()));
                assertEquals(47.5, target.getRelationship(), 1e-9);
                // The survivors walk back the 5 days they had covered.
                if (dead < 10) {
                    assertEquals(0, division.getIsActive());
                    assertEquals(5, division.getDaysLeft());
                }
                // Removes the report so the 300 trials leave no failure messages in the shared
                // game.
                MessagesController.getInstance().deleteMessage(report.messageId);
            }
        }
        // 200 rolls out of 0..1000 fail: about 60 of 300, never none and never most.
        assertTrue("failures " + failures, failures >= 25 && failures <= 100);

        // Takes back the surviving spies this test hired. That is 10 × TRIALS minus all the dead,
        // which returns the count to its baseline.
        player.decResourcesByType(PopulationSegmentType.SPIES, spiesHired().subtract(hiredBefore));
    }

    @Test
    public void spiesOnAnIncomingArmyNeedTenDaysAndReportItsUnits() {
        // Kept so the info dialog raised by the refused mission can be found.
        MainActivity main = GameTestSupport.startPausedGame();
        SpiesController spies = SpiesController.getInstance();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country enemy = CountriesController.getInstance().getCountries().get(1);
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        // Each unit type gets its own amount (ordinal + 1). The report can then be matched against
        // this army, type by type, rather than against the country's whole army.
        for (ArmyUnitType type : ArmyUnitType.values()) {
            army.put(type, String.valueOf(type.ordinal() + 1));
        }
        // Nine and ten days out sit on either side of the ten-day rule in the test name: the near
        // army is refused, the far one accepted.
        Invasion near = invasions.createInvasion(army, enemy.getId(), player.getId(), 9, false);
        Invasion far = invasions.createInvasion(army, enemy.getId(), player.getId(), 10, false);
        invasions.startInvasion(near);
        invasions.startInvasion(far);
        try {
            int divisions = spies.getSpyDivisions().size();
            // Spying on the 9-day army adds no division; a BASE_INFO dialog is shown instead.
            spies.sendDivision(new Division(enemy.getId(), near.getInvasionId(), "5", 1, 0, 0, 0));
            assertEquals(divisions, spies.getSpyDivisions().size());
            GameTestSupport.idle(50);
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag(EventType.BASE_INFO.name()));

            // Spies meet the army halfway and report what it brings, not the country's whole army.
            Division division = new Division(enemy.getId(), far.getInvasionId(), "5", 1, 0, 0, 0);
            spies.sendDivision(division);
            // Half of the army's 10 days gives 5 total and 5 left.
            assertEquals(5, division.getDaysLeft());
            assertEquals(5, division.getTotalDays());
            List<Message> messages = MessagesController.getInstance().getAllMessages();
            int read = messages.size();
            // Calls the arrival step directly rather than ticking five days, so the report appears
            // at once; the test expects a success report.
            spies.endZeroDay(division);
            SpiesSucceedMessage report = (SpiesSucceedMessage) messages.get(read);
            assertEquals(far.getInvasionId(), report.invasionId);
            for (SpyReportItem item : report.report) {
                ArmyUnitType type = ArmyUnitType.valueOf(item.type);
                // compareTo ignores BigDecimal scale, so "3" and 3.00 count as equal amounts.
                assertEquals(type.name(), 0, new BigDecimal(army.get(type)).compareTo(item.amount));
            }
            // After reporting, the division turns inactive (heading home) with the same 5 days to
            // go back.
            assertEquals(0, division.getIsActive());
            assertEquals(5, division.getDaysLeft());
            // Six ticks, one more than the days left, after which the returning division is
            // expected to be gone from the list.
            for (int day = 0; day <= 5; day++) {
                spies.dayChangedEvent(new Date());
            }
            assertTrue(!spies.getSpyDivisions().contains(division));
        } finally {
            // The game goes on in the next test without these armies.
            invasions.getInvasions().remove(near);
            invasions.getInvasions().remove(far);
        }
    }

    @Test
    public void aSuccessfulMissionReportsTheTargetsArmyAndStockAndComesBackAfterTheSameDays() {
        GameTestSupport.startPausedGame();
        SpiesController spies = SpiesController.getInstance();
        Country target = CountriesController.getInstance().getCountries().get(2);
        // Report time is a sixth of the summed travelling days, never below 1. For example, 20
        // days gives 3 and 4 days gives 1.
        int reportTime = spies.getReportTime(target.getId());
        assertEquals(Math.max(1, target.getSummaryTravellingDays() / 6), reportTime);
        // Hires exactly the four spies the division carries.
        PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.SPIES, new BigDecimal(4));
        Division division = new Division(target.getId(), 0, "4", 1, reportTime, 0, 1);
        spies.sendDivision(division);
        // Sending sets the division's total days to the report time.
        assertEquals(reportTime, division.getTotalDays());

        List<Message> messages = MessagesController.getInstance().getAllMessages();
        int read = messages.size();
        spies.endZeroDay(division);
        SpiesSucceedMessage report = (SpiesSucceedMessage) messages.get(read);
        assertEquals(MessageType.SPIES_SUCCEED, report.type);
        assertEquals(target.getId(), report.countryId);
        // Only swordsmen are compared with the target's own army; other items are not checked.
        for (SpyReportItem item : report.report) {
            if (item.type.equals(ArmyUnitType.SWORDSMAN.name())) {
                assertEquals(0, new BigDecimal(target.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount()).compareTo(item.amount));
            }
        }
        // More items than there are unit types: besides the army, the report carries the target's
        // stock.
        assertTrue(report.report.size() > ArmyUnitType.values().length);
        assertEquals(0, division.getIsActive());
        // The way home takes the same number of days as the way out.
        assertEquals(reportTime, division.getDaysLeft());
        for (int day = 0; day <= reportTime; day++) {
            spies.dayChangedEvent(new Date());
        }
        assertTrue(!spies.getSpyDivisions().contains(division));
    }

    @Test
    public void spiesOnAnArmyThatIsGoneAreAllCalledOffOnTheSameDay() {
        GameTestSupport.startPausedGame();
        SpiesController spies = SpiesController.getInstance();
        InvasionController invasions = InvasionController.getInstance();
        Country enemy = CountriesController.getInstance().getCountries().get(3);
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnitType type : ArmyUnitType.values()) {
            army.put(type, "1");
        }
        Invasion invasion = invasions.createInvasion(army, enemy.getId(), PlayerCountry.getInstance().getId(), 10, false);
        invasions.startInvasion(invasion);
        // A mission still far off, then two meeting the army in 5 days; none rolls for failure yet.
        Division other = new Division(CountriesController.getInstance().getCountries().get(4).getId(), 0, "1", 1, 20, 0, 10);
        spies.sendDivision(other);
        Division first = new Division(enemy.getId(), invasion.getInvasionId(), "1", 1, 0, 0, 9);
        Division second = new Division(enemy.getId(), invasion.getInvasionId(), "1", 1, 0, 0, 9);
        spies.sendDivision(first);
        spies.sendDivision(second);
        invasions.getInvasions().remove(invasion); // the army is gone before the spies reach it

        // Six ticks bring both army missions to their meeting day. With the invasion gone, both
        // are dropped together while the longer mission stays.
        for (int day = 0; day <= 5; day++) {
            spies.dayChangedEvent(new Date());
        }

        assertTrue(!spies.getSpyDivisions().contains(first));
        assertTrue(!spies.getSpyDivisions().contains(second));
        assertTrue(spies.getSpyDivisions().contains(other));
        // Ends the unrelated mission by its return call so it does not stay in the shared game.
        spies.endZeroDayReturn(other);
    }

    /**
     * Current size of the player's spy population segment, used throughout as the hire count.
     */
    private static BigDecimal spiesHired() {
        return PlayerCountry.getInstance().getSegmentByType(PopulationSegmentType.SPIES).getCount();
    }
}
