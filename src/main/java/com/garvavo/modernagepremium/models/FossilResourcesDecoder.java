/*
 * Plain holder for one country's nine resource amounts as BigDecimal. It offers getters, setters
 * and a switch that maps each FossilBuildingType to its field. FossilResources extends it, and
 * each class has a copy constructor taking the other, so data can move between this plain form and
 * the savable subclass. After the no-argument constructor every amount is null until it is set.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.FossilBuildingType;

import java.math.BigDecimal;

public class FossilResourcesDecoder {
    /**
     * Protected so the subclass constructor and dropResources can write the fields directly.
     */
    protected int countryId;
    /**
     * Unset amounts stay null, and getAmountByType returns them as is, so add or subtract on an
     * unset resource throws NullPointerException.
     */
    protected BigDecimal iron;
    protected BigDecimal copper;
    protected BigDecimal plumbum;
    protected BigDecimal wood;
    protected BigDecimal stone;
    protected BigDecimal oil;
    protected BigDecimal aluminum;
    protected BigDecimal rubber;
    protected BigDecimal uranium;

    public FossilResourcesDecoder() {
    }

    /**
     * Reads through the getters and shares the same BigDecimal references.
     */
    public FossilResourcesDecoder(FossilResources fossilResources) {
        this.countryId = fossilResources.getCountryId();
        this.iron = fossilResources.getIron();
        this.copper = fossilResources.getCopper();
        this.plumbum = fossilResources.getPlumbum();
        this.wood = fossilResources.getWood();
        this.stone = fossilResources.getStone();
        this.oil = fossilResources.getOil();
        this.aluminum = fossilResources.getAluminum();
        this.rubber = fossilResources.getRubber();
        this.uranium = fossilResources.getUranium();
    }

    /* *********************
     * GETTERS AND SETTERS *
     * ********************/


    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public BigDecimal getIron() {
        return iron;
    }

    public void setIron(BigDecimal iron) {
        this.iron = iron;
    }

    public BigDecimal getCopper() {
        return copper;
    }

    public void setCopper(BigDecimal copper) {
        this.copper = copper;
    }

    public BigDecimal getPlumbum() {
        return plumbum;
    }

    public void setPlumbum(BigDecimal plumbum) {
        this.plumbum = plumbum;
    }

    public BigDecimal getWood() {
        return wood;
    }

    public void setWood(BigDecimal wood) {
        this.wood = wood;
    }

    public BigDecimal getStone() {
        return stone;
    }

    public void setStone(BigDecimal stone) {
        this.stone = stone;
    }

    public BigDecimal getOil() {
        return oil;
    }

    public void setOil(BigDecimal oil) {
        this.oil = oil;
    }

    public BigDecimal getAluminum() {
        return aluminum;
    }

    public void setAluminum(BigDecimal aluminum) {
        this.aluminum = aluminum;
    }

    public BigDecimal getRubber() {
        return rubber;
    }

    public void setRubber(BigDecimal rubber) {
        this.rubber = rubber;
    }

    public BigDecimal getUranium() {
        return uranium;
    }

    public void setUranium(BigDecimal uranium) {
        this.uranium = uranium;
    }

    /* *
     * DYNAMIC CALC METHODS
     * */

    public BigDecimal getAmountByType(FossilBuildingType type)
    {
        // SAWMILL maps to wood and QUARRY to stone. A null type throws NullPointerException in the
        // enum switch.
        switch (type) {
            case IRON_MINE: return this.iron;
            case COPPER_MINE: return this.copper;
            case PLUMBUM_MINE: return this.plumbum;
            case SAWMILL: return this.wood;
            case QUARRY: return this.stone;
            case OIL_MINE: return this.oil;
            case ALUMINUM_MINE: return this.aluminum;
            case RUBBER_MINE: return this.rubber;
            case URANIUM_MINE: return this.uranium;
        }
        // Any type outside the nine yields zero. Because setAmountByType ignores such a type,
        // addAmountByType on it computes 0 + amount, discards the result, yet still reports the
        // amount to missions.
        return BigDecimal.ZERO;
    }

    public void setAmountByType(FossilBuildingType type, BigDecimal amount)
    {
        // Unmatched types fall through, so no field changes.
        switch (type) {
            case IRON_MINE: this.iron = amount; break;
            case COPPER_MINE: this.copper = amount; break;
            case PLUMBUM_MINE: this.plumbum = amount; break;
            case SAWMILL: this.wood = amount; break;
            case QUARRY: this.stone = amount; break;
            case OIL_MINE: this.oil = amount; break;
            case ALUMINUM_MINE: this.aluminum = amount; break;
            case RUBBER_MINE: this.rubber = amount; break;
            case URANIUM_MINE: this.uranium = amount; break;
        }
    }
}
