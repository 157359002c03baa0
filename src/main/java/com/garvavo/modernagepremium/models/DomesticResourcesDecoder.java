/*
 * Holds the amounts of twelve domestic goods for one country as mutable BigDecimal fields, next to
 * a country id. Each good can be reached through its own getter and setter, or through
 * getAmountByType and setAmountByType, which map a DomesticBuildingType to the same fields with
 * matching switches. The copy constructor fills an instance from a live DomesticResources. To add
 * a good, add a field, its accessors, a case in both switches and a line in the copy constructor;
 * without them the new type reads as zero and writes to it are dropped.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;

import java.math.BigDecimal;

/**
 * Amounts of the twelve domestic goods of one country (DOMESTIC_RESOURCES row), without the
 * behaviour of DomesticResources; also the saved snapshot form.
 */
public class DomesticResourcesDecoder {
    /**
     * Stays 0 when the object is built with the no-argument constructor and this value is never
     * set.
     */
    protected int countryId;
    /**
     * Every amount starts at ZERO, so a fresh instance reads as empty instead of null. The setters
     * store whatever they receive without checks, so a null passed in replaces that default.
     */
    protected BigDecimal salt = BigDecimal.ZERO;
    protected BigDecimal clothes = BigDecimal.ZERO;
    protected BigDecimal hats = BigDecimal.ZERO;
    protected BigDecimal fur = BigDecimal.ZERO;
    protected BigDecimal bread = BigDecimal.ZERO;
    protected BigDecimal meat = BigDecimal.ZERO;
    protected BigDecimal wheat = BigDecimal.ZERO;
    protected BigDecimal horses = BigDecimal.ZERO;
    protected BigDecimal cows = BigDecimal.ZERO;
    protected BigDecimal incense = BigDecimal.ZERO;
    protected BigDecimal sheeps = BigDecimal.ZERO;
    protected BigDecimal flour = BigDecimal.ZERO;

    /**
     * Leaves all twelve amounts at ZERO and countryId at 0, for the setters to fill in.
     */
    public DomesticResourcesDecoder() {
    }

    /**
     * Copies the country and the amounts by reference; BigDecimal is immutable, so sharing them is
     * safe.
     */
    public DomesticResourcesDecoder(DomesticResources resources) {
        // These assignments replace the ZERO defaults with whatever the source getters return, so
        // a null from the source stays null here instead of reading as zero.
        this.countryId = resources.getCountryId();
        this.salt = resources.getSalt();
        this.clothes = resources.getClothes();
        this.hats = resources.getHats();
        this.fur = resources.getFur();
        this.bread = resources.getBread();
        this.meat = resources.getMeat();
        this.wheat = resources.getWheat();
        this.horses = resources.getHorses();
        this.cows = resources.getCows();
        this.incense = resources.getIncense();
        this.sheeps = resources.getSheeps();
        this.flour = resources.getFlour();
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public BigDecimal getSalt() {
        return salt;
    }

    public void setSalt(BigDecimal salt) {
        this.salt = salt;
    }

    public BigDecimal getClothes() {
        return clothes;
    }

    public void setClothes(BigDecimal clothes) {
        this.clothes = clothes;
    }

    public BigDecimal getHats() {
        return hats;
    }

    public void setHats(BigDecimal hats) {
        this.hats = hats;
    }

    public BigDecimal getFur() {
        return fur;
    }

    public void setFur(BigDecimal fur) {
        this.fur = fur;
    }

    public BigDecimal getBread() {
        return bread;
    }

    public void setBread(BigDecimal bread) {
        this.bread = bread;
    }

    public BigDecimal getMeat() {
        return meat;
    }

    public void setMeat(BigDecimal meat) {
        this.meat = meat;
    }

    public BigDecimal getWheat() {
        return wheat;
    }

    public void setWheat(BigDecimal wheat) {
        this.wheat = wheat;
    }

    public BigDecimal getHorses() {
        return horses;
    }

    public void setHorses(BigDecimal horses) {
        this.horses = horses;
    }

    public BigDecimal getCows() {
        return cows;
    }

    public void setCows(BigDecimal cows) {
        this.cows = cows;
    }

    public BigDecimal getIncense() {
        return incense;
    }

    public void setIncense(BigDecimal incense) {
        this.incense = incense;
    }

    public BigDecimal getSheeps() {
        return sheeps;
    }

    public void setSheeps(BigDecimal sheeps) {
        this.sheeps = sheeps;
    }

    public BigDecimal getFlour() {
        return flour;
    }

    public void setFlour(BigDecimal flour) {
        this.flour = flour;
    }

    /**
     * Each building type maps to the good it produces; SHEEP maps to sheeps.
     * A type without a field reads as zero.
     */
    public BigDecimal getAmountByType(DomesticBuildingType type) {
        // Switching on a null type throws NullPointerException before any case is checked. For
        // example, getAmountByType(SHEEP) returns the same object as getSheeps().
        switch (type) {
            case SALT:
                return salt;
            case CLOTHES:
                return clothes;
            case HATS:
                return hats;
            case FUR:
                return fur;
            case BREAD:
                return bread;
            case MEAT:
                return meat;
            case WHEAT:
                return wheat;
            case HORSES:
                return horses;
            case COWS:
                return cows;
            case INCENSE:
                return incense;
            case SHEEP:
                return sheeps;
            case FLOUR:
                return flour;
            // setAmountByType drops writes for such a type, so setting 5 for it and then reading
            // it back gives ZERO, not 5.
            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * Types without a field are ignored.
     */
    public void setAmountByType(DomesticBuildingType type, BigDecimal amount) {
        // There is no default branch, so an unmatched type changes nothing and reports nothing. A
        // null type throws NullPointerException, and a null amount is stored as it is.
        switch (type) {
            case SALT:
                salt = amount;
                break;
            case CLOTHES:
                clothes = amount;
                break;
            case HATS:
                hats = amount;
                break;
            case FUR:
                fur = amount;
                break;
            case BREAD:
                bread = amount;
                break;
            case MEAT:
                meat = amount;
                break;
            case WHEAT:
                wheat = amount;
                break;
            case HORSES:
                horses = amount;
                break;
            case COWS:
                cows = amount;
                break;
            case INCENSE:
                incense = amount;
                break;
            case SHEEP:
                sheeps = amount;
                break;
            case FLOUR:
                flour = amount;
                break;
        }
    }
}
