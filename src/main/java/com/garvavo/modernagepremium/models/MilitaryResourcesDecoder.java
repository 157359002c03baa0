/*
 * Holds one country's stock of the six military goods as BigDecimal fields, each starting at zero.
 * It is filled either field by field through the setters or all at once from a MilitaryResources
 * object. getAmountByType and setAmountByType reach a stock through a MilitaryBuildingType
 * constant rather than a named field, so code that loops over types can read and write through one
 * path. The class makes no calls to the database itself.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigDecimal;

/**
 * Amounts of the six military goods of one country (MILITARY_RESOURCES row), without the
 * production flags of MilitaryResources; also the saved snapshot form.
 */
public class MilitaryResourcesDecoder {
    /**
     * Stays 0 after the no-arg constructor until setCountryId is called.
     */
    protected int countryId;
    /**
     * Every amount starts at ZERO rather than null. A decoder built with the no-arg constructor
     * therefore answers ZERO from getAmountByType for every type until a setter stores something
     * else.
     */
    protected BigDecimal shields = BigDecimal.ZERO;
    protected BigDecimal helmets = BigDecimal.ZERO;
    protected BigDecimal ships = BigDecimal.ZERO;
    protected BigDecimal bows = BigDecimal.ZERO;
    protected BigDecimal spears = BigDecimal.ZERO;
    protected BigDecimal swords = BigDecimal.ZERO;

    /**
     * Leaves countryId at 0 and all six amounts at zero for the setters to fill.
     */
    public MilitaryResourcesDecoder() {
    }

    /**
     * Copies the country and the amounts by reference; BigDecimal is immutable, so sharing them is
     * safe.
     */
    public MilitaryResourcesDecoder(MilitaryResources resources) {
        // Each field takes whatever the source getter returns, so a null amount in the source
        // replaces the zero default here.
        this.countryId = resources.getCountryId();
        this.shields = resources.getShields();
        this.helmets = resources.getHelmets();
        this.ships = resources.getShips();
        this.bows = resources.getBows();
        this.spears = resources.getSpears();
        this.swords = resources.getSwords();
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public BigDecimal getShields() {
        return shields;
    }

    public void setShields(BigDecimal shields) {
        this.shields = shields;
    }

    public BigDecimal getHelmets() {
        return helmets;
    }

    public void setHelmets(BigDecimal helmets) {
        this.helmets = helmets;
    }

    public BigDecimal getShips() {
        return ships;
    }

    public void setShips(BigDecimal ships) {
        this.ships = ships;
    }

    public BigDecimal getBows() {
        return bows;
    }

    public void setBows(BigDecimal bows) {
        this.bows = bows;
    }

    public BigDecimal getSpears() {
        return spears;
    }

    public void setSpears(BigDecimal spears) {
        this.spears = spears;
    }

    public BigDecimal getSwords() {
        return swords;
    }

    public void setSwords(BigDecimal swords) {
        this.swords = swords;
    }

    /**
     * Each military product type maps to its stock, e.g. BOW to bows.
     * A type without a field reads as zero.
     */
    public BigDecimal getAmountByType(MilitaryBuildingType type) {
        // Switching on a null type throws NullPointerException, so callers must pass a real
        // constant. For example, getAmountByType(SWORD) returns the swords field as stored, which
        // is null if a setter put null there.
        switch (type) {
            case SHIELD:
                return shields;
            case HELMET:
                return helmets;
            case SHIP:
                return ships;
            case BOW:
                return bows;
            case SPEAR:
                return spears;
            case SWORD:
                return swords;
            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * Types without a field are ignored.
     */
    public void setAmountByType(MilitaryBuildingType type, BigDecimal amount) {
        // With no default branch, a constant outside the six cases leaves every field unchanged.
        // The amount is stored as given, null included, and getAmountByType then returns that null
        // rather than zero.
        switch (type) {
            case SHIELD:
                shields = amount;
                break;
            case HELMET:
                helmets = amount;
                break;
            case SHIP:
                ships = amount;
                break;
            case BOW:
                bows = amount;
                break;
            case SPEAR:
                spears = amount;
                break;
            case SWORD:
                swords = amount;
                break;
        }
    }
}
