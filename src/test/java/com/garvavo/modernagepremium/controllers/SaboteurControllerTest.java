/*
 * Checks the saboteur controller in three areas. First, the success roll of checkMissionSuccess
 * against the player's security spending and what a failure costs at peace. Second, the total loss
 * of saboteurs caught during a war. Third, a mission sent with sendDivision that kills archers
 * when endZeroDay runs and keeps the target under a cooldown that dayChangedEvent counts down.
 * Each report is taken as the message at the index the global list had before the call. Changed
 * ministry levels, added saboteurs and the started invasion are undone in finally blocks.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.Ministries;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaboteurControllerTest {

    @Test
    public void missionsFailAboveTheSecurityEffectAndAFailureAtPeaceCostsGoldAndSaboteurs() {
        GameTestSupport.startPausedGame();
        SaboteurController saboteurs = SaboteurController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country target = CountriesController.getInstance().getCountries().get(3);
        // A copy of the security department levels, written back in the finally block.
        Map<String, Short> levels = new HashMap<>(player.getMinistries().getMinistry(MinistriesType.Ministries.SECURITY));
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        BigDecimal hiredBefore = saboteursHired();
        // Enough saboteurs and gold for 200 missions of 20 saboteurs, where each failure costs 200
        // gold.
        player.addResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(20 * 200));
        player.addResourcesByType(OtherResourceType.GOLD, new BigDecimal(200 * 200));
        try {
            // With no security spending the effect is 50: only rolls 0 to 50 of 0 to 999 succeed.
            setSecurityLevels((short) 0);
            int failures = 0;
            // Each round resets the relationship to 50 and reads both countries' gold and the
            // hired count, so a failure can be checked against them.
            for (int i = 0; i < 200; i++) {
                target.setRelationship(50);
                BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
                BigDecimal theirGold = target.getResourcesByType(OtherResourceType.GOLD);
                BigDecimal hired = saboteursHired();
                // A division of 20 saboteurs aimed at the target, with 4 days left before the
                // check; a failure must change that to 6.
                Division division = new Division(target.getId(), 0, "20", 1, 10, 30, 0);
                division.setDaysLeft(4);
                int read = messages.size();
                if (!saboteurs.checkMissionSuccess(division)) {
                    failures++;
                    Message report = messages.get(read);
                    assertEquals(MessageType.SABOTEURS_FAILED, report.type);
                    // Between 1 and 20 of the 20 die. The division keeps the rest as its amount,
                    // and the player's saboteur segment drops by the number dead.
                    int dead = report.dead.intValue();
                    assertTrue("dead " + dead, dead >= 1 && dead <= 20);
                    assertEquals(String.valueOf(20 - dead), division.getAmount());
                    assertEquals(0, hired.subtract(new BigDecimal(dead)).compareTo(saboteursHired()));
                    // Ten gold for every saboteur sent goes to the target.
                    assertEquals(gold.doubleValue() - 200, player.getResourcesByType(OtherResourceType.GOLD).doubleValue(), 1e-6);
                    assertEquals(theirGold.doubleValue() + 200, target.getResourcesByType(OtherResourceType.GOLD).doubleValue(), 1e-6);
                    // A failure at peace must lower the relationship from 50 to 47.5.
                    assertEquals(47.5, target.getRelationship(), 1e-9);
                    assertEquals(0, division.getIsActive());
                    assertEquals(6, division.getDaysLeft());
                    // Deleting the report keeps the message list from growing by one for each
                    // failure across the 200 rounds.
                    MessagesController.getInstance().deleteMessage(report.messageId);
                }
            }
            // With an effect of 50, only 51 of 1,000 rolls succeed, so about 10 of 200 tries
            // should succeed. The bound of 170 failures leaves room for chance.
            assertTrue("failures " + failures, failures >= 170);

            // An effect above every roll never fails: 4 departments x 950 gold x 105 gives 99750 / 100 + 50.
            setSecurityLevels((short) 105);
            // Each of 100 fresh divisions must succeed at this level.
            for (int i = 0; i < 100; i++) {
                Division division = new Division(target.getId(), 0, "20", 1, 10, 30, 0);
                assertTrue(saboteurs.checkMissionSuccess(division));
            }
        } finally {
            // Writes each saved department level back and recalculates the ministry's gold
            // spending for them.
            for (Map.Entry<String, Short> level : levels.entrySet()) {
                player.getMinistries().setMinistry(MinistriesType.Ministries.SECURITY, level.getKey(), level.getValue());
            }
            MinistriesController.getInstance().recalculateSpendGold(MinistriesType.Ministries.SECURITY);
            // Removes only the saboteurs hired during the test, measured against the count taken
            // at the start.
            player.decResourcesByType(PopulationSegmentType.SABOTEURS, saboteursHired().subtract(hiredBefore));
        }
    }

    @Test
    public void saboteursCaughtDuringAWarAreAllLost() {
        GameTestSupport.startPausedGame();
        SaboteurController saboteurs = SaboteurController.getInstance();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country enemy = CountriesController.getInstance().getCountries().get(4);
        // An army of one swordsman, with every other type at zero, is enough to open a war against
        // the fifth country.
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnitType type : ArmyUnitType.values()) {
            army.put(type, type == ArmyUnitType.SWORDSMAN ? "1" : "0");
        }
        Invasion war = invasions.createInvasion(army, player.getId(), enemy.getId(), 50, false);
        // Starting the invasion makes isPlayerInWarWithCountry hold for the enemy.
        invasions.startInvasion(war);
        player.addResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(20));
        try {
            assertTrue(invasions.isPlayerInWarWithCountry(enemy.getId()));
            enemy.setRelationship(30);
            BigDecimal gold = player.getResourcesByType(OtherResourceType.GOLD);
            List<Message> messages = MessagesController.getInstance().getAllMessages();
            Division division = null;
            Message report = null;
            // Nineteen rolls in twenty fail without security spending; the first failure is checked.
            for (int i = 0; i < 100 && report == null; i++) {
                division = new Division(enemy.getId(), 0, "20", 1, 10, 30, 0);
                int read = messages.size();
                if (!saboteurs.checkMissionSuccess(division)) {
                    report = messages.get(read);
                }
            }
            // At war all 20 saboteurs die, the report's cost is -1 and the division is left with
            // 0. Neither the relationship of 30 nor the player's gold changes.
            assertEquals(BigInteger.valueOf(20), report.dead);
            assertEquals(0, new BigDecimal(-1).compareTo(report.cost));
            assertEquals("0", division.getAmount());
            assertEquals(30.0, enemy.getRelationship(), 0.0);
            assertEquals(0, gold.compareTo(player.getResourcesByType(OtherResourceType.GOLD)));
            MessagesController.getInstance().deleteMessage(report.messageId);
        } finally {
            // Takes the invasion out of the controller's list whether or not the asserts pass.
            invasions.getInvasions().remove(war);
        }
    }

    @Test
    public void arrivingSaboteursKillUpToTheirNumberOverTheUnitRateAndHoldTheCountryForTheCooldown() {
        GameTestSupport.startPausedGame();
        SaboteurController saboteurs = SaboteurController.getInstance();
        CountriesController countries = CountriesController.getInstance();
        Country target = countries.getCountries().get(5);
        // The target's army is refreshed, then set to 1,000 archers and nothing else, so losses
        // are measured on one unit type.
        countries.updateCountryArmy(target);
        for (ArmyUnit unit : target.getArmyUnits()) {
            unit.setAmount(unit.getType() == ArmyUnitType.ARCHER ? "1000" : "0");
        }
        PlayerCountry.getInstance().addResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(100));
        // Sending 100 saboteurs must put the target under a 30-day cooldown at once.
        Division division = new Division(target.getId(), 0, "100", 1, 10, 30, 5);
        saboteurs.sendDivision(division);
        assertEquals(30, saboteurs.getCooldownTime(target.getId()));

        List<Message> messages = MessagesController.getInstance().getAllMessages();
        int read = messages.size();
        // endZeroDay handles the arrival, and its report is the first message after the stored
        // index.
        saboteurs.endZeroDay(division);
        Message report = messages.get(read);
        assertEquals(MessageType.SABOTEURS_SUCCEED, report.type);
        BigDecimal killed = new BigDecimal(1000).subtract(new BigDecimal(target.getArmyUnitByType(ArmyUnitType.ARCHER).getAmount()));
        // The upper bound is 100 divided by the saboteurs needed per archer, rounded half-even to
        // a whole number and at least one. For example, a factor of 8 gives 12.5, which rounds to
        // 12.
        BigDecimal most = new BigDecimal(100).divide(new BigDecimal(ArmyUnitFactory.getSabouterForDestroy(ArmyUnitType.ARCHER)), 0, RoundingMode.HALF_EVEN).max(BigDecimal.ONE);
        assertTrue("killed " + killed, killed.compareTo(BigDecimal.ONE) >= 0 && killed.compareTo(most) <= 0);
        // After arrival the division is inactive and has 10 days left.
        assertEquals(0, division.getIsActive());
        assertEquals(10, division.getDaysLeft());

        // Back home after the same days; the country stays closed to sabotage until the cooldown ends.
        for (int day = 1; day < 30; day++) {
            // Each of the first 29 day changes lowers the cooldown by one from 30.
            saboteurs.dayChangedEvent(new Date());
            assertEquals(30 - day, saboteurs.getCooldownTime(target.getId()));
        }
        assertEquals("0", division.getAmount());
        // The thirtieth change ends the cooldown, and by then the division is no longer listed.
        saboteurs.dayChangedEvent(new Date());
        assertEquals(0, saboteurs.getCooldownTime(target.getId()));
        assertTrue(!saboteurs.getSaboteurDivisions().contains(division));
    }

    /**
     * Sets every security department to the same level and recalculates the ministry's gold
     * spending, which sets the effect the success roll is compared with.
     */
    private static void setSecurityLevels(short level) {
        Ministries ministries = PlayerCountry.getInstance().getMinistries();
        for (MinistriesType.Security.Departments department : MinistriesType.Security.Departments.values()) {
            ministries.setMinistry(MinistriesType.Ministries.SECURITY, department.name(), level);
        }
        MinistriesController.getInstance().recalculateSpendGold(MinistriesType.Ministries.SECURITY);
    }

    /**
     * The player's saboteur segment count is the number hired.
     */
    private static BigDecimal saboteursHired() {
        return PlayerCountry.getInstance().getSegmentByType(PopulationSegmentType.SABOTEURS).getCount();
    }
}
