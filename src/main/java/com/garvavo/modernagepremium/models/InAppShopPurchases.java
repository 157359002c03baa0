/*
 * Records shop purchases: a daily income bonus, liberalism, three disabled event kinds, five
 * officers and two first-purchase markers. Boolean options are kept as 0/1 ints to match the SQL
 * columns and exposed as booleans. Daily income is held as a decimal string and parsed to
 * BigInteger on each read. getUpdateString writes everything to PURCHASES.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigInteger;
import java.util.Locale;

public class InAppShopPurchases implements Savable {

    /**
     * Parsed on every getDailyIncome call, so a null field throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    private String dailyIncome;

    /**
     * Getters treat only exactly 1 as true. A loaded value such as 2 reads as false but is written
     * back unchanged.
     */
    private int liberalism;

    private int epidemiesDisabled;
    private int attacksDisabled;
    private int riotsDisabled;

    private int navyOfficer;
    private int militaryOfficer;
    private int generalOfficer;
    private int tributeOfficer;
    private int buildingOfficer;

    /**
     * Kept as real booleans and turned into 0/1 only when the update string is built.
     */
    private boolean isFirstPurchase;
    private boolean isFirstPurchaseGems;

    /* *********************
     * GETTERS AND SETTERS *
     * ********************/

    public BigInteger getDailyIncome() {
        return new BigInteger(dailyIncome);
    }

    /**
     * A null argument throws NullPointerException on toString.
     */
    public void setDailyIncome(BigInteger dailyIncome) {
        this.dailyIncome = dailyIncome.toString();
    }

    public boolean getLiberalism() {
        return (this.liberalism == 1);
    }

    public void setLiberalism(boolean liberalism) {
        this.liberalism = (liberalism ? 1 : 0);
    }

    public boolean getEpidemiesDisabled() {
        return (this.epidemiesDisabled == 1);
    }

    public void setEpidemiesDisabled(boolean epidemiesDisabled) {
        this.epidemiesDisabled = (epidemiesDisabled ? 1 : 0);
    }

    public boolean getAttacksDisabled() {
        return (this.attacksDisabled == 1);
    }

    public void setAttacksDisabled(boolean attacksDisabled) {
        this.attacksDisabled = (attacksDisabled ? 1 : 0);
    }

    public boolean getRiotsDisabled() {
        return (this.riotsDisabled == 1);
    }

    public void setRiotsDisabled(boolean riotsDisabled) {
        this.riotsDisabled = (riotsDisabled ? 1 : 0);
    }

    public boolean getNavyOfficer() {
        return (this.navyOfficer == 1);
    }

    public void setNavyOfficer(boolean navyOfficer) {
        this.navyOfficer = (navyOfficer ? 1 : 0);
    }

    public boolean getMilitaryOfficer() {
        return (this.militaryOfficer == 1);
    }

    public void setMilitaryOfficer(boolean militaryOfficer) {
        this.militaryOfficer = (militaryOfficer ? 1 : 0);
    }

    public boolean getGeneralOfficer() {
        return (this.generalOfficer == 1);
    }

    public void setGeneralOfficer(boolean generalOfficer) {
        this.generalOfficer = (generalOfficer ? 1 : 0);
    }

    public boolean getTributeOfficer() {
        return (this.tributeOfficer == 1);
    }

    public void setTributeOfficer(boolean tributeOfficer) {
        this.tributeOfficer = (tributeOfficer ? 1 : 0);
    }

    public boolean getBuildingOfficer() {
        return (this.buildingOfficer == 1);
    }

    public void setBuildingOfficer(boolean buildingOfficer) {
        this.buildingOfficer = (buildingOfficer ? 1 : 0);
    }

    public boolean isFirstPurchase() {
        return isFirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        this.isFirstPurchase = firstPurchase;
    }

    public boolean isFirstPurchaseGems() {
        return isFirstPurchaseGems;
    }

    public void setFirstPurchaseGems(boolean firstPurchaseGems) {
        this.isFirstPurchaseGems = firstPurchaseGems;
    }

    /* *************
     *    SAVES    *
     * *************/
    @Override
    public String getUpdateString() {
        // With no WHERE clause every PURCHASES row is updated. liberalism is written last, as
        // IS_LIBERALISM_BUY, so the argument order must match the column list exactly.
        return String.format(
                Locale.US,
                "UPDATE PURCHASES " +
                        "SET  DAILY_INCOME = '%s', EPIDEMIES_DISABLED = %d, ATTACKS_DISABLED = %d, RIOTS_DISABLED = %d, NAVY_OFFICER = %d, MILITARY_OFFICER = %d, GENERAL_OFFICER = %d, TRIBUTE_OFFICER = %d, BUILDING_OFFICER = %d, IS_FIRST_PURCHASE_DONE = %d, IS_FIRST_PURCHASE_GEMS_DONE = %d, IS_LIBERALISM_BUY = %d",
                this.dailyIncome, this.epidemiesDisabled, this.attacksDisabled, this.riotsDisabled, this.navyOfficer, this.militaryOfficer, this.generalOfficer, this.tributeOfficer, this.buildingOfficer, (isFirstPurchase ? 1 : 0), (isFirstPurchaseGems ? 1 : 0), this.liberalism);
    }
}
