/*
 * Tests how invasions are resolved when InvasionController handles a day change, and tests how
 * long WarHistoryController remembers wars. The attack and defend helpers create and start
 * invasions of swordsmen only that arrive at once, so a single dayChangedEvent settles the battle
 * and posts its message at the end of the shared message list. The tests change the armies,
 * relations and stock of singleton countries and restore them in finally, because later tests
 * reuse the same game. bringArmiesHome lets returning armies arrive and checks that no attack is
 * left under way.
 */
package com.garvavo.modernagepremium.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvasionControllerTest {

    /**
     * Unit amounts are held as strings, so one trillion is written as one to serve as an army no
     * battle can beat.
     */
    private static final String HUGE = "1000000000000";

    @Test
    public void anUndefendedCountryIsBeatenWithoutLossesAndPaysGemsOnceAWeek() {
        GameTestSupport.startPausedGame();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country enemy = CountriesController.getInstance().getCountries().get(6);
        Map<ArmyUnitType, String> enemyArmy = setArmy(enemy, "0");
        // The live message list; its size taken before a battle is the index of the message that
        // battle adds.
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        // A copy of the war-end dialogs already present, so newWar can find the one the battle
        // adds.
        List<WarEndDialogItem> wars = new ArrayList<>(invasions.getWarEndDialogItem());
        try {
            int gems = player.getGems();
            Invasion first = attack(enemy, 10);
            int read = messages.size();
            invasions.dayChangedEvent(new Date());

            MessageWithLosses win = (MessageWithLosses) messages.get(read);
            assertEquals(MessageType.WAR_WIN, win.type);
            // Every unit type in the casualty map must show zero losses against an army of
            // nothing.
            for (BigInteger lost : win.playerCasualties.values()) {
                assertEquals(BigInteger.ZERO, lost);
            }
            // After the win the attack turns home with all ten swordsmen.
            assertEquals(0, first.getIsAttack());
            assertEquals(BigInteger.TEN, first.getSwordsmen());
            // The win leaves the enemy's relationship between 5 and 15 inclusive.
            assertTrue(enemy.getRelationship() >= 5 && enemy.getRelationship() <= 15);
            WarEndDialogItem won = newWar(wars);
            int reward = won.getGemsReward();
            assertTrue("reward " + reward, Arrays.asList(5, 20, 30, 40, 50).contains(reward));
            // The reward is added to the player's gems once.
            assertEquals(gems + reward, player.getGems());

            // A country left without any unit raises the minimum army.
            boolean rearmed = false;
            for (ArmyUnit unit : enemy.getArmyUnits()) {
                rearmed |= new BigDecimal(unit.getAmount()).compareTo(BigDecimal.ONE) >= 0;
            }
            assertTrue(rearmed);

            // A second victory within the week brings no more gems.
            wars.add(won);
            setArmy(enemy, "0");
            attack(enemy, 10);
            invasions.dayChangedEvent(new Date());
            WarEndDialogItem again = newWar(wars);
            // The second win within the same week brings no gems, and the total stays at the first
            // reward.
            assertEquals(0, again.getGemsReward());
            assertEquals(gems + reward, player.getGems());
            // Removes both war-end dialogs so they do not carry over into other tests.
            invasions.removeWarEndDialog(won);
            invasions.removeWarEndDialog(again);
        } finally {
            restoreArmy(enemy, enemyArmy);
            bringArmiesHome();
        }
    }

    @Test
    public void aFarStrongerCountryWipesOutTheAttackersAndThePlayerLosesPeople() {
        GameTestSupport.startPausedGame();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        Country enemy = CountriesController.getInstance().getCountries().get(7);
        Map<ArmyUnitType, String> enemyArmy = setArmy(enemy, HUGE);
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        int wars = invasions.getWarEndDialogItem().size();
        try {
            BigDecimal swordsmen = new BigDecimal(player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount());
            BigDecimal people = population();
            Invasion invasion = attack(enemy, 10);
            int read = messages.size();
            invasions.dayChangedEvent(new Date());

            assertEquals(MessageType.WAR_LOSE, messages.get(read).type);
            // All ten swordsmen are lost against the huge army.
            assertEquals(BigInteger.TEN, ((MessageWithLosses) messages.get(read)).playerCasualties.get(ArmyUnitType.SWORDSMAN));
            assertTrue(!invasions.getInvasions().contains(invasion));
            // A lost war adds no war-end dialog.
            assertEquals(wars, invasions.getWarEndDialogItem().size());
            // The ten swordsmen sent are gone from the player's army.
            assertEquals(0, swordsmen.subtract(BigDecimal.TEN).compareTo(new BigDecimal(player.getArmyUnitByType(ArmyUnitType.SWORDSMAN).getAmount())));
            // The loser loses 1 to 3 percent of its people.
            double lost = 1 - population().doubleValue() / people.doubleValue();
            assertTrue("lost " + lost, lost > 0.0099 && lost < 0.0301);
        } finally {
            restoreArmy(enemy, enemyArmy);
        }
    }

    @Test
    public void anInvaderIsBeatenAtTheGatesOrPlundersWhatTheStoresCannotHold() {
        GameTestSupport.startPausedGame();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        List<Country> countries = CountriesController.getInstance().getCountries();
        Country enemy = countries.get(8);
        Country bystander = countries.get(9);
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        // The player's army is saved here because this test is the one that changes it.
        Map<ArmyUnitType, String> playerArmy = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnit unit : player.getArmyUnits()) {
            playerArmy.put(unit.getType(), unit.getAmount());
        }
        BigDecimal quarry = player.getResourcesByType(FossilBuildingType.QUARRY);
        try {
            // A lone swordsman falls at the gates, and every country thinks better of the player.
            bystander.setRelationship(50);
            // One enemy swordsman attacks the player and is beaten.
            Invasion weak = defend(enemy, "1");
            int read = messages.size();
            invasions.dayChangedEvent(new Date());
            assertEquals(MessageType.WAR_WIN_DEFENCE, messages.get(read).type);
            assertTrue(!invasions.getInvasions().contains(weak));
            // The relations change on a background thread: wait up to ten seconds for it.
            for (int wait = 0; wait < 500 && bystander.getRelationship() == 50; wait++) {
                GameTestSupport.idle(20);
            }
            // The defence raises the bystander's relationship by exactly one, from 50 to 51.
            assertEquals(51.0, bystander.getRelationship(), 1e-9);

            // An overwhelming army wins and carries off what the stores cannot hold.
            BigDecimal limit = StorageController.getInstance().getMaxResourcesInStorages(StorageType.FOSSIL);
            // Puts 500 more quarry stock in store than storage can hold.
            player.getFossilResources().setAmountByType(FossilBuildingType.QUARRY, limit.add(new BigDecimal(500)));
            BigDecimal theirs = enemy.getFossilResources().getAmountByType(FossilBuildingType.QUARRY);
            Invasion strong = defend(enemy, HUGE);
            read = messages.size();
            invasions.dayChangedEvent(new Date());
            assertEquals(MessageType.WAR_LOSE_PLUNDER, messages.get(read).type);
            // The player keeps exactly the storage limit while the enemy gains exactly the 500
            // above it.
            assertEquals(0, limit.compareTo(player.getResourcesByType(FossilBuildingType.QUARRY)));
            assertEquals(0, theirs.add(new BigDecimal(500)).compareTo(enemy.getFossilResources().getAmountByType(FossilBuildingType.QUARRY)));
            // The survivors turn home.
            assertEquals(0, strong.getIsAttack());
            // The surviving invasion is removed by hand, so it does not come back in a later day
            // change.
            invasions.getInvasions().remove(strong);
        } finally {
            // The game goes on in the next test with the player's army and stock as they were.
            for (ArmyUnit unit : player.getArmyUnits()) {
                unit.setAmount(playerArmy.get(unit.getType()));
            }
            player.getFossilResources().setAmountByType(FossilBuildingType.QUARRY, quarry);
        }
    }

    @Test
    public void aLandlockedPlayersLandArmyDoesNotFightTheEnemysWarships() {
        GameTestSupport.startPausedGame();
        InvasionController invasions = InvasionController.getInstance();
        PlayerCountry player = PlayerCountry.getInstance();
        boolean seaAccess = player.isSeaAccess();
        Country enemy = CountriesController.getInstance().getCountries().get(10);
        Map<ArmyUnitType, String> enemyArmy = setArmy(enemy, "0");
        // The enemy's only units are a huge number of warships.
        enemy.getArmyUnitByType(ArmyUnitType.WARSHIP).setAmount(HUGE);
        List<Message> messages = MessagesController.getInstance().getAllMessages();
        List<WarEndDialogItem> wars = new ArrayList<>(invasions.getWarEndDialogItem());
        try {
            // Without sea access the player's land army is not matched against the warships, so
            // ten swordsmen win against an enemy with no land units.
            player.setSeaAccess(false);
            attack(enemy, 10);
            int read = messages.size();
            invasions.dayChangedEvent(new Date());

            assertEquals(MessageType.WAR_WIN, messages.get(read).type);
            // The warships take no losses.
            assertEquals(HUGE, enemy.getArmyUnitByType(ArmyUnitType.WARSHIP).getAmount());
            invasions.removeWarEndDialog(newWar(wars));
        } finally {
            player.setSeaAccess(seaAccess);
            restoreArmy(enemy, enemyArmy);
            bringArmiesHome();
        }
    }

    @Test
    public void aWarIsForgottenOnceItIsMoreThanAYearOld() {
        GameTestSupport.startPausedGame();
        CalendarController calendar = CalendarController.getInstance();
        Calendar today = calendar.getCurrentDate();
        WarHistoryController history = WarHistoryController.getInstance();
        int player = PlayerCountry.getInstance().getId();
        List<Country> countries = CountriesController.getInstance().getCountries();
        int old = countries.get(10).getId();
        int recent = countries.get(11).getId();
        try {
            // The war with the old country is recorded on the starting day; the one with the
            // recent country is recorded 200 days later, with the player as the second argument.
            history.addWarHistory(player, old);
            calendar.setCurrentDate(later(today, 200));
            history.addWarHistory(recent, player);
            calendar.setCurrentDate(later(today, 400));
            // Runs the expiry on the day 400 days after the start, so the first war is 400 days
            // old and the second is 200.
            history.dayChangedEvent(calendar.getCurrentDateTime());

            // The 400-day-old war must be gone, and the 200-day-old war must still be listed.
            assertTrue("a war of 400 days ago is still listed", !history.getWarsByCountry(player).contains(old));
            assertTrue("a war of 200 days ago is forgotten", history.getWarsByCountry(player).contains(recent));
        } finally {
            // Puts the calendar back on the starting date for later tests.
            calendar.setCurrentDate(today);
        }
    }

    private static Calendar later(Calendar day, int days) {
        // Cloned so that the calendar passed in is never moved.
        Calendar later = (Calendar) day.clone();
        later.add(Calendar.DAY_OF_MONTH, days);
        return later;
    }

    /** Sends that many swordsmen, arriving at once. */
    private static Invasion attack(Country enemy, int swordsmen) {
        Map<ArmyUnitType, String> army = army("0");
        army.put(ArmyUnitType.SWORDSMAN, String.valueOf(swordsmen));
        InvasionController invasions = InvasionController.getInstance();
        // The player is the attacker and the enemy the target; defend swaps the two ids.
        Invasion invasion = invasions.createInvasion(army, PlayerCountry.getInstance().getId(), enemy.getId(), 0, false);
        invasions.startInvasion(invasion);
        return invasion;
    }

    /** The enemy's swordsmen reach the player at once. */
    private static Invasion defend(Country enemy, String swordsmen) {
        Map<ArmyUnitType, String> army = army("0");
        army.put(ArmyUnitType.SWORDSMAN, swordsmen);
        InvasionController invasions = InvasionController.getInstance();
        Invasion invasion = invasions.createInvasion(army, enemy.getId(), PlayerCountry.getInstance().getId(), 0, false);
        invasions.startInvasion(invasion);
        return invasion;
    }

    private static Map<ArmyUnitType, String> army(String amount) {
        // Every unit type gets the same amount, so the callers only have to overwrite the
        // swordsmen.
        Map<ArmyUnitType, String> army = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnitType type : ArmyUnitType.values()) {
            army.put(type, amount);
        }
        return army;
    }

    /** Sets every unit of the country to the amount and returns what it had. */
    private static Map<ArmyUnitType, String> setArmy(Country country, String amount) {
        // Refreshes the country's army through the controller before its amounts are read and
        // overwritten.
        CountriesController.getInstance().updateCountryArmy(country);
        Map<ArmyUnitType, String> had = new HashMap<>();
        for (ArmyUnit unit : country.getArmyUnits()) {
            had.put(unit.getType(), unit.getAmount());
            unit.setAmount(amount);
        }
        return had;
    }

    private static void restoreArmy(Country country, Map<ArmyUnitType, String> had) {
        for (ArmyUnit unit : country.getArmyUnits()) {
            unit.setAmount(had.get(unit.getType()));
        }
    }

    private static WarEndDialogItem newWar(List<WarEndDialogItem> before) {
        for (WarEndDialogItem war : InvasionController.getInstance().getWarEndDialogItem()) {
            if (!before.contains(war)) {
                return war;
            }
        }
        // Fails the test when the battle added no war-end dialog.
        throw new AssertionError("no war was won");
    }

    private static void bringArmiesHome() {
        // Two further day changes let the attacking armies arrive home.
        for (int day = 0; day < 2; day++) {
            InvasionController.getInstance().dayChangedEvent(new Date());
        }
        // Every slot for the player's attacks must be empty, that is null.
        for (Invasion invasion : InvasionController.getInstance().getPlayersAttacks()) {
            assertNull("an attack is still under way", invasion);
        }
    }

    private static BigDecimal population() {
        BigDecimal people = BigDecimal.ZERO;
        for (PopulationSegment segment : PlayerCountry.getInstance().getPopulationSegments()) {
            // Total population is the sum of the counts of all of the player's population
            // segments.
            people = people.add(segment.getCount());
        }
        return people;
    }
}
