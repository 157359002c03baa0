/*
 * Tracks one division's orders, namely target country and invasion, a string amount, an active
 * flag and unit and division types. Alongside them it keeps three day counters that callers count
 * down one step at a time through daysDec, daysCooldownDec and daysLeftToCheckDec. The
 * seven-argument constructor also copies the starting daysLeft into totalDays, so the full
 * duration stays known after counting starts. getUpdateString writes the state back to the
 * DIVISION row chosen by id, while the movement-line flag exists only on the object.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class Division implements Savable {

    /**
     * No constructor sets this, so it stays 0 until setId is called; getUpdateString uses it as
     * the WHERE key.
     */
    private int id;

    private int targetCountryId;

    private int targetInvasionId;

    /**
     * Held as a String, not a number, and written quoted into the AMOUNT column.
     */
    private String amount;

    private int isActive;

    private int daysLeft;

    private int totalDays;

    private int daysCooldown;

    private int daysLeftToCheck;

    private ArmyUnitType armyUnitType;

    private DivisionType type;

    private boolean isDeletedMovementLine;

    public Division() {

    }

    /**
     * Example: daysLeft 5 sets totalDays to 5, and after two daysDec calls daysLeft is 3 while
     * totalDays stays 5. id, armyUnitType and type are not set here and need their setters.
     */
    public Division(int targetCountryId, int targetInvasionId, String amount, int isActive,
                    int daysLeft, int daysCooldown, int daysLeftToCheck) {
        this.targetCountryId = targetCountryId;
        this.targetInvasionId = targetInvasionId;
        this.amount = amount;
        this.isActive = isActive;
        this.daysLeft = daysLeft;
        this.totalDays = daysLeft;
        this.daysCooldown = daysCooldown;
        this.daysLeftToCheck = daysLeftToCheck;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int target) {
        this.targetCountryId = target;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getDaysCooldown() {
        return daysCooldown;
    }

    public void setDaysCooldown(int daysCooldown) {
        this.daysCooldown = daysCooldown;
    }

    public int getDaysLeftToCheck() {
        return daysLeftToCheck;
    }

    public void setDaysLeftToCheck(int daysLeftToCheck) {
        this.daysLeftToCheck = daysLeftToCheck;
    }

    public ArmyUnitType getArmyUnitType() {
        return armyUnitType;
    }

    public void setArmyUnitType(ArmyUnitType armyUnitType) {
        this.armyUnitType = armyUnitType;
    }

    public DivisionType getType() {
        return type;
    }

    public void setType(DivisionType type) {
        this.type = type;
    }

    public int getTargetInvasionId() {
        return targetInvasionId;
    }

    public void setTargetInvasionId(int targetInvasionId) {
        this.targetInvasionId = targetInvasionId;
    }

    /**
     * None of the three decrements has a floor, so a counter goes below zero if called past its
     * end; callers decide when a counter is done.
     */
    public void daysDec() {
        daysLeft -= 1;
    }

    public void daysCooldownDec() {
        daysCooldown -= 1;
    }

    public void daysLeftToCheckDec() {
        daysLeftToCheck -= 1;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    /**
     * getUpdateString does not write this flag, so it lives only on this object.
     */
    public boolean isDeletedMovementLine() {
        return isDeletedMovementLine;
    }

    public void setDeletedMovementLine(boolean deletedMovementLine) {
        isDeletedMovementLine = deletedMovementLine;
    }

    @Override
    public String getUpdateString() {
        // TYPE and ARMY_UNIT_TYPE receive each enum constant's toString through %s, or the text
        // null when unset. The arguments fill the ten SET placeholders in order, then the id for
        // WHERE.
        return String.format(Locale.US, "UPDATE DIVISION SET " +
                        " AMOUNT = '%s', IS_ACTIVE = %d, DAYS_LEFT = %d, DAYS_COOLDOWN = %d, " +
                        "DAYS_LEFT_TO_CHECK = %d, DAYS_TOTAL = %d, TARGET_COUNTRY_ID = %d, " +
                        "TARGET_INVASION_ID = %d, TYPE = '%s', ARMY_UNIT_TYPE = '%s' WHERE ID = %d",
                getAmount(), getIsActive(), getDaysLeft(), getDaysCooldown(),
                getDaysLeftToCheck(), getTotalDays(), getTargetCountryId(), getTargetInvasionId(),
                getType(), getArmyUnitType(), getId());

    }

}
