/*
 * Carries one caravan's route counters, its flags and its load, and builds the SQL UPDATE for its
 * row. Every caravan starts with fresh military, fossil and domestic blocks and with gold and gems
 * as the text "0". The two day counters are lowered one step at a time by daysDec and
 * daysLeftToCheckDec, which set no limit, so reacting at zero is left to the caller.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of CARAVAN: goods on their way to the player, bought (isTrade 1), plundered (isTrade 0,
 * bound to a war's invasion) or taken from robbers (isTrade 3). It carries military, fossil and
 * domestic goods plus gold and gems (decimal text), takes totalDays and arrives when daysLeft runs
 * out. attackType 1 marks a caravan that will be attacked when daysLeftToCheck reaches zero;
 * bindToMessage keeps it until its message is read.
 */
public class Caravan implements Savable {

    /**
     * Row key, used only in the WHERE clause of the update.
     */
    private int caravanId;
    private int daysLeft;
    private int daysLeftToCheck;
    private int totalDays;
    private int attackType;
    private int isTrade;
    private int countryId;
    private int invasionId;
    /**
     * Not written by getUpdateString, so a change to it is not saved through this class.
     */
    private double priceForType;
    /**
     * Gold and gems are kept as decimal text, so large amounts need no numeric type here, and like
     * the resource blocks they are left out of the update.
     */
    private String goldResources = "0";
    private String gems = "0";
    private boolean bindToMessage;
    private MilitaryResources militaryResources = new MilitaryResources();
    private FossilResources fossilResources = new FossilResources();
    private DomesticResources domesticResources = new DomesticResources();

    /**
     * dropResources is called only on the fossil block, while the military and domestic blocks
     * keep whatever their own constructors set.
     */
    public Caravan() {
        fossilResources.dropResources();
    }

    public int getCaravanId() {
        return caravanId;
    }

    public void setCaravanId(int caravanId) {
        this.caravanId = caravanId;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    /**
     * Decrements without a floor, and a caller seeing zero or less treats the caravan as arrived.
     */
    public void daysDec() {
        daysLeft--;
    }

    /**
     * Separate countdown for the attack check, lowered independently of daysLeft.
     */
    public void daysLeftToCheckDec() {
        daysLeftToCheck--;
    }

    public int getDaysLeftToCheck() {
        return daysLeftToCheck;
    }

    public void setDaysLeftToCheck(int daysLeftToCheck) {
        this.daysLeftToCheck = daysLeftToCheck;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getAttackType() {
        return attackType;
    }

    public void setAttackType(int attackType) {
        this.attackType = attackType;
    }

    public int getIsTrade() {
        return isTrade;
    }

    public void setIsTrade(int isTrade) {
        this.isTrade = isTrade;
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

    public double getPriceForType() {
        return priceForType;
    }

    public void setPriceForType(double priceForType) {
        this.priceForType = priceForType;
    }

    public String getGoldResources() {
        return goldResources;
    }

    public void setGoldResources(String goldResources) {
        this.goldResources = goldResources;
    }

    public String getGems() {
        return gems;
    }

    public void setGems(String gems) {
        this.gems = gems;
    }

    public boolean isBindToMessage() {
        return bindToMessage;
    }

    public void setBindToMessage(boolean bindToMessage) {
        this.bindToMessage = bindToMessage;
    }

    public MilitaryResources getMilitaryResources() {
        return militaryResources;
    }

    public void setMilitaryResources(MilitaryResources militaryResources) {
        this.militaryResources = militaryResources;
    }

    public FossilResources getFossilResources() {
        return fossilResources;
    }

    public void setFossilResources(FossilResources fossilResources) {
        this.fossilResources = fossilResources;
    }

    public DomesticResources getDomesticResources() {
        return domesticResources;
    }

    public void setDomesticResources(DomesticResources domesticResources) {
        this.domesticResources = domesticResources;
    }

    /**
     * Writes the progress fields; the load itself does not change on the way.
     */
    @Override
    public String getUpdateString() {
        // Locale.US keeps digits ASCII, and every value is an int or bindToMessage as 1 or 0, so
        // nothing is quoted. For example, a caravan with id 7, daysLeft 3 and no message binding
        // writes DAYS_LEFT = 3, BIND_TO_MESSAGE = 0 and WHERE CARAVAN_ID = 7.
        return String.format(Locale.US, "UPDATE CARAVAN SET DAYS_LEFT = %d, DAYS_LEFT_TO_CHECK = %d, TOTAL_DAYS = %d, " +
                        "ATTACK_TYPE = %d, IS_TRADE = %d, COUNTRY_ID = %d, INVASION_ID = %d, BIND_TO_MESSAGE = %d " +
                        "WHERE CARAVAN_ID = %d",
                daysLeft, daysLeftToCheck, totalDays, attackType, isTrade, countryId, invasionId, bindToMessage ? 1 : 0,
                caravanId);
    }
}
