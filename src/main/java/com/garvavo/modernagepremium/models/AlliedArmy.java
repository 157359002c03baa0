/*
 * Holds one allied army's route state and its troop counts per unit type, and turns them into an
 * SQL UPDATE for its row. The counts live in an EnumMap that the constructor fills with zero for
 * every type, and reads and writes both map null to zero, so callers always get a number. The
 * caller lowers daysLeft with decDays and sets movementStage itself, since nothing here moves
 * between stages.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigInteger;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * One row of ALLIED_ARMY: troops an ally sends to help against a target country, or that the
 * player sends to help an ally (playerTakesHelp false). movementStage is one of
 * AlliedArmyController's TRAVELING, STAYING or RETURNING; days count down to the next stage.
 */
public class AlliedArmy implements Savable {

    private int alliedArmyId;
    private int allyCountryId;
    private int targetCountryId;
    private int daysLeft;
    private int totalDays;
    private int movementStage;
    private boolean playerTakesHelp;
    /**
     * The four named getters below read SWORDSMAN, SPEARMAN, ARCHER and HORSEMAN, while WARSHIP
     * and SIEGE_WEAPON are reached only through getAmountByType.
     */
    private final Map<ArmyUnitType, BigInteger> units = new EnumMap<>(ArmyUnitType.class);

    public AlliedArmy() {
        for (ArmyUnitType type : ArmyUnitType.values()) {
            units.put(type, BigInteger.ZERO);
        }
    }

    public int getAlliedArmyId() {
        return alliedArmyId;
    }

    public void setAlliedArmyId(int alliedArmyId) {
        this.alliedArmyId = alliedArmyId;
    }

    public int getAllyCountryId() {
        return allyCountryId;
    }

    public void setAllyCountryId(int allyCountryId) {
        this.allyCountryId = allyCountryId;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int targetCountryId) {
        this.targetCountryId = targetCountryId;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    /**
     * Only lowers the counter, with no floor at zero. Checking for zero or below and switching the
     * stage is left to the caller.
     */
    public void decDays() {
        daysLeft--;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getMovementStage() {
        return movementStage;
    }

    public void setMovementStage(int movementStage) {
        this.movementStage = movementStage;
    }

    public boolean isPlayerTakesHelp() {
        return playerTakesHelp;
    }

    public void setPlayerTakesHelp(boolean playerTakesHelp) {
        this.playerTakesHelp = playerTakesHelp;
    }

    public BigInteger getAmountByType(ArmyUnitType type) {
        // The constructor and setAmountByType store only non-null values, so this check guards
        // just a missing key.
        BigInteger amount = units.get(type);
        return amount == null ? BigInteger.ZERO : amount;
    }

    /**
     * A null amount counts as none.
     */
    public void setAmountByType(ArmyUnitType type, BigInteger amount) {
        units.put(type, amount == null ? BigInteger.ZERO : amount);
    }

    public BigInteger getSwordsmen() {
        return getAmountByType(ArmyUnitType.SWORDSMAN);
    }

    public BigInteger getSpearmen() {
        return getAmountByType(ArmyUnitType.SPEARMAN);
    }

    public BigInteger getArchers() {
        return getAmountByType(ArmyUnitType.ARCHER);
    }

    public BigInteger getHorsemen() {
        return getAmountByType(ArmyUnitType.HORSEMAN);
    }

    @Override
    public String getUpdateString() {
        // Locale.US keeps the %d digits ASCII. The BigInteger counts are written as quoted text
        // through their toString, so counts beyond the int range still fit. playerTakesHelp
        // becomes 1 or 0, and alliedArmyId appears only in the WHERE clause, so the row key itself
        // is never changed.
        return String.format(Locale.US, "UPDATE ALLIED_ARMY SET ALLY_COUNTRY_ID = %d, TARGET_COUNTRY_ID = %d, DAYS_LEFT = %d, " +
                        "TOTAL_DAYS = %d, MOVEMENT_STAGE = %d, IS_TAKES_HELP = %d, SWORDSMEN = '%s', SPEARMEN = '%s', " +
                        "ARCHERS = '%s', HORSEMEN = '%s', WARSHIPS = '%s', SIEGE_WEAPON = '%s' WHERE ALLIED_ARMY_ID = %d",
                allyCountryId, targetCountryId, daysLeft, totalDays, movementStage, playerTakesHelp ? 1 : 0,
                getAmountByType(ArmyUnitType.SWORDSMAN), getAmountByType(ArmyUnitType.SPEARMAN),
                getAmountByType(ArmyUnitType.ARCHER), getAmountByType(ArmyUnitType.HORSEMAN),
                getAmountByType(ArmyUnitType.WARSHIP), getAmountByType(ArmyUnitType.SIEGE_WEAPON), alliedArmyId);
    }
}
