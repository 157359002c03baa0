/*
 * One army movement between two countries. It holds the invader, the target, days left, total
 * days, an attack flag, a queried flag and six unit counts. decDays counts the march down, while
 * getMilitaryAction classifies the movement from the player's side, using PlayerCountry and
 * DiplomacyController. getUpdateString saves the row by invasionId.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigInteger;
import java.util.Locale;

public class Invasion implements Savable {

    private int invasionId;
    private int daysLeft;
    private int targetCountryId;
    private int invaderCountryId;
    /**
     * getMilitaryAction treats 1 as an attack and 0, when the player is the invader, as a return.
     */
    private int isAttack;
    /**
     * Not included in the update string.
     */
    private int totalDays;
    /**
     * Saved as 1 or 0.
     */
    private boolean isQueried;

    private BigInteger swordsmen;
    private BigInteger spearmen;
    private BigInteger archers;
    private BigInteger horsemen;
    private BigInteger warships;
    private BigInteger siegeWeapon;

    /* *********************
     * GETTERS AND SETTERS *
     * ********************/

    public int getInvasionId() {
        return invasionId;
    }

    public void setInvasionId(int invasionId) {
        this.invasionId = invasionId;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int targetCountryId) {
        this.targetCountryId = targetCountryId;
    }


    public BigInteger getSwordsmen() {
        return swordsmen;
    }

    public void setSwordsmen(BigInteger swordsmen) {
        this.swordsmen = swordsmen;
    }

    public BigInteger getSpearmen() {
        return spearmen;
    }

    public void setSpearmen(BigInteger spearmen) {
        this.spearmen = spearmen;
    }

    public BigInteger getArchers() {
        return archers;
    }

    public void setArchers(BigInteger archers) {
        this.archers = archers;
    }

    public BigInteger getHorsemen() {
        return horsemen;
    }

    public void setHorsemen(BigInteger horsemen) {
        this.horsemen = horsemen;
    }

    public BigInteger getWarships() {
        return warships;
    }

    public void setWarships(BigInteger warships) {
        this.warships = warships;
    }

    public BigInteger getSiegeWeapon() {
        return siegeWeapon;
    }

    public void setSiegeWeapon(BigInteger siegeWeapon) {
        this.siegeWeapon = siegeWeapon;
    }

    public int getInvaderCountryId() {
        return invaderCountryId;
    }

    public void setInvaderCountryId(int invaderCountryId) {
        this.invaderCountryId = invaderCountryId;
    }

    public int getIsAttack() {
        return isAttack;
    }

    /**
     * The value is stored unchanged in isAttack.
     */
    public void setIsAttack(int defence) {
        this.isAttack = defence;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public boolean isQueried() {
        return isQueried;
    }

    public void setQueried(boolean queried) {
        isQueried = queried;
    }

    /* *
     * DYNAMIC CALC METHODS
     * */
    public void decDays() {
        // There is no lower bound, so decrementing from 0 gives -1. Callers decide when the
        // movement ends.
        this.daysLeft--;
    }

    /**
     * Other types yield zero, and a null type throws NullPointerException.
     */
    public BigInteger getAmountByType(ArmyUnitType type) {
        switch (type) {
            case SWORDSMAN:
                return swordsmen;
            case SPEARMAN:
                return spearmen;
            case ARCHER:
                return archers;
            case HORSEMAN:
                return horsemen;
            case WARSHIP:
                return warships;
            case SIEGE_WEAPON:
                return siegeWeapon;
            default:
                return BigInteger.ZERO;
        }
    }

    /**
     * Types outside the six are ignored without error.
     */
    public void setAmountByType(ArmyUnitType type, BigInteger amount) {
        switch (type) {
            case SWORDSMAN:
                this.swordsmen = amount;
                break;
            case SPEARMAN:
                this.spearmen = amount;
                break;
            case ARCHER:
                this.archers = amount;
                break;
            case HORSEMAN:
                this.horsemen = amount;
                break;
            case WARSHIP:
                this.warships = amount;
                break;
            case SIEGE_WEAPON:
                this.siegeWeapon = amount;
                break;
        }
    }

    /**
     * Sums all six counts, so any null count throws NullPointerException. For example, 10 archers,
     * 2 warships and 0 of the rest yields 12.
     */
    public BigInteger getCount() {
        return (archers.add(warships).add(horsemen).add(siegeWeapon).add(spearmen).add(swordsmen));
    }

    /**
     * getMilitaryAction method
     *
     * @return MilitaryActionType type - Defence, return, invasion or invasionBot
     */
    public MilitaryActionType getMilitaryAction() {
        // Checks run in order, and the first match wins. With player id 5, target 5, invader 3 and
        // isAttack 1 the result is DEFENCE. With invader 5 and isAttack 0 it is RETURN. With
        // invader 5 and isAttack 1 it is INVASION.
        int playerCountryId = PlayerCountry.getInstance().getId();
        if (targetCountryId == playerCountryId && isAttack == 1) {
            return MilitaryActionType.DEFENCE;
        } else if (invaderCountryId == playerCountryId && isAttack == 0) {
            return MilitaryActionType.RETURN;
        } else if (invaderCountryId == playerCountryId && isAttack == 1) {
            return MilitaryActionType.INVASION;
        } else if (
                DiplomacyController.getInstance().getDiplomacyAsset(targetCountryId).getHasDefensiveAlliance() == 1
                        && isAttack == 1) {
            return MilitaryActionType.INVASION_BOT;
        }
        // Every other case returns null, for example an attack on a country without the alliance
        // flag, so callers must handle null.
        return null;
    }

    /* *************
     *    SAVES    *
     * *************/
    @Override
    public String getUpdateString() {
        // totalDays is not written. Unit counts are quoted strings, and the row is selected by
        // invasionId.
        return String.format(
                Locale.US,
                "UPDATE INVASION " +
                        "SET  DAYS_LEFT = %d, TARGET_COUNTRY_ID = %d, INVADER_COUNTRY_ID = %d, IS_ATTACK = %d, SWORDSMEN = '%s', SPEARMEN = '%s', ARCHERS = '%s', HORSEMEN = '%s', WARSHIPS = '%s', SIEGE_WEAPON = '%s', IS_QUERIED = %d" +
                        " WHERE INVASION_ID = %d",
                this.daysLeft, this.targetCountryId, this.invaderCountryId, this.isAttack, this.swordsmen, this.spearmen, this.archers, this.horsemen, this.warships, this.siegeWeapon, (this.isQueried ? 1 : 0), this.invasionId);
    }
}
