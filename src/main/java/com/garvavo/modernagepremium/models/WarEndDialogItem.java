/*
 * Holds the outcome of a won war from the battle until its dialog is closed, and keeps it in two
 * stores. The scalar fields go to WAR_END_DIALOG through getUpdateString. The four unit lists go
 * to ARMY_UNIT_COUNTRY through updateUnit and come back through loadUnit. Because the two paths
 * are separate, saving the record needs both getUpdateString and updateUnit, and a load needs
 * loadUnit besides the fields. createEmpty gives the starting state, and the Hash getters index
 * one list by unit type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The result of the player's last won war, shown by the war end dialog until it is closed: the
 * enemy, the invasion, the days the army needs to return, the gems reward and four army lists
 * (player and enemy, before the battle and lost). It is kept as the single WAR_END_DIALOG row
 * (ID 1); the four lists are kept as ARMY_UNIT_COUNTRY rows under the pseudo country ids below.
 */
public class WarEndDialogItem implements Savable {

    /**
     * The update statement always targets this id, so the table is expected to hold one row with
     * it; no insert is issued here.
     */
    public static final int ROW_ID = 1;
    /**
     * Each list is read and replaced only under its own constant, so two lists sharing a value
     * would overwrite each other in updateUnit.
     */
    public static final int CASUALTIES_PLAYER_ID = 10000;
    public static final int BEFORE_PLAYER_ID = 10001;
    public static final int CASUALTIES_ENEMY_ID = 10002;
    public static final int BEFORE_ENEMY_ID = 10003;

    private int warId;
    private int daysReturn;
    private int gemsReward;
    private int countryId;
    private int invasionId;
    private int messageId;
    /**
     * Written as 1 or 0 by getUpdateString; createEmpty sets it to true.
     */
    private boolean isClose;

    /**
     * The lists start empty so byType and updateUnit can iterate them before loadUnit runs.
     */
    private List<ArmyUnit> casualtiesPlayer = new ArrayList<>();
    private List<ArmyUnit> beforePlayer = new ArrayList<>();
    private List<ArmyUnit> casualtiesEnemy = new ArrayList<>();
    private List<ArmyUnit> beforeEnemy = new ArrayList<>();

    /**
     * A closed record without a war and without units, for the first run.
     */
    public void createEmpty() {
        warId = 0;
        daysReturn = 0;
        gemsReward = 0;
        countryId = 0;
        invasionId = 0;
        messageId = 0;
        isClose = true;
        // New lists are assigned rather than cleared, so a list handed in earlier through a setter
        // is left untouched.
        casualtiesPlayer = new ArrayList<>();
        beforePlayer = new ArrayList<>();
        casualtiesEnemy = new ArrayList<>();
        beforeEnemy = new ArrayList<>();
    }

    /**
     * Reads the four unit lists back from ARMY_UNIT_COUNTRY.
     */
    public void loadUnit() {
        ArmyUnitRepository repository = new ArmyUnitRepository();
        // orEmpty turns a null result into an empty list, so after loading none of the four fields
        // is null.
        casualtiesPlayer = orEmpty(repository.listAll("COUNTRY_ID", CASUALTIES_PLAYER_ID));
        beforePlayer = orEmpty(repository.listAll("COUNTRY_ID", BEFORE_PLAYER_ID));
        casualtiesEnemy = orEmpty(repository.listAll("COUNTRY_ID", CASUALTIES_ENEMY_ID));
        beforeEnemy = orEmpty(repository.listAll("COUNTRY_ID", BEFORE_ENEMY_ID));
    }

    /**
     * Replaces the stored unit lists by the current ones.
     */
    public void updateUnit() {
        ArmyUnitRepository repository = new ArmyUnitRepository();
        // The four calls touch disjoint rows, one pseudo id each, so their order does not matter.
        replaceUnits(repository, CASUALTIES_PLAYER_ID, casualtiesPlayer);
        replaceUnits(repository, BEFORE_PLAYER_ID, beforePlayer);
        replaceUnits(repository, CASUALTIES_ENEMY_ID, casualtiesEnemy);
        replaceUnits(repository, BEFORE_ENEMY_ID, beforeEnemy);
    }

    private static void replaceUnits(ArmyUnitRepository repository, int pseudoCountryId, List<ArmyUnit> units) {
        // Old rows go first, so a list that shrank, for example from three unit types to one,
        // leaves no stale rows behind.
        repository.delete(pseudoCountryId);
        List<ArmyUnit> copies = new ArrayList<>();
        for (ArmyUnit unit : units) {
            // The copy takes the pseudo id as its country id, so units taken from a real country's
            // army are stored under the dialog's id while the original objects keep their own.
            copies.add(new ArmyUnit(pseudoCountryId, unit.getType(), unit.getAmount(), unit.getStrength()));
        }
        repository.saveAll(copies);
    }

    private static List<ArmyUnit> orEmpty(List<ArmyUnit> units) {
        return units == null ? new ArrayList<>() : units;
    }

    /**
     * A new EnumMap is built per call, but it holds the same ArmyUnit objects as the list; if two
     * units share a type, the later one in the list wins.
     */
    private static Map<ArmyUnitType, ArmyUnit> byType(List<ArmyUnit> units) {
        Map<ArmyUnitType, ArmyUnit> map = new EnumMap<>(ArmyUnitType.class);
        for (ArmyUnit unit : units) {
            map.put(unit.getType(), unit);
        }
        return map;
    }

    public int getWarId() {
        return warId;
    }

    public void setWarId(int warId) {
        this.warId = warId;
    }

    public int getDaysReturn() {
        return daysReturn;
    }

    public void setDaysReturn(int daysReturn) {
        this.daysReturn = daysReturn;
    }

    public int getGemsReward() {
        return gemsReward;
    }

    public void setGemsReward(int gemsReward) {
        this.gemsReward = gemsReward;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getInvasionId() {
        return invasionId;
    }

    public void setInvasionId(int invasionId) {
        this.invasionId = invasionId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setCasualtiesPlayer(List<ArmyUnit> casualtiesPlayer) {
        this.casualtiesPlayer = casualtiesPlayer;
    }

    public void setBeforePlayer(List<ArmyUnit> beforePlayer) {
        this.beforePlayer = beforePlayer;
    }

    public void setCasualtiesEnemy(List<ArmyUnit> casualtiesEnemy) {
        this.casualtiesEnemy = casualtiesEnemy;
    }

    public void setBeforeEnemy(List<ArmyUnit> beforeEnemy) {
        this.beforeEnemy = beforeEnemy;
    }

    public Map<ArmyUnitType, ArmyUnit> getCasualtiesPlayerHash() {
        return byType(casualtiesPlayer);
    }

    public Map<ArmyUnitType, ArmyUnit> getBeforePlayerHash() {
        return byType(beforePlayer);
    }

    public Map<ArmyUnitType, ArmyUnit> getCasualtiesEnemyHash() {
        return byType(casualtiesEnemy);
    }

    public Map<ArmyUnitType, ArmyUnit> getBeforeEnemyHash() {
        return byType(beforeEnemy);
    }

    @Override
    public String getUpdateString() {
        // Locale.US keeps the %d digits ASCII under any device locale. The unit lists are not part
        // of this statement. Example: daysReturn 5, gemsReward 20 and isClose true give
        // DAYS_RETURN = 5, GEMS_REWARD = 20, IS_CLOSE = 1 and WHERE ID = 1.
        return String.format(Locale.US, "UPDATE WAR_END_DIALOG SET DAYS_RETURN = %d, GEMS_REWARD = %d, COUNTRY_ID = %d, " +
                        "INVASION_ID = %d, WAR_ID = %d, IS_CLOSE = %d, MESSAGE_ID = %d WHERE ID = %d",
                daysReturn, gemsReward, countryId, invasionId, warId, isClose ? 1 : 0, messageId, ROW_ID);
    }
}
