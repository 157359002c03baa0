/*
 * Holds a country's twelve domestic resource amounts as BigDecimal in inherited fields, copied
 * either from another instance or from a decoder. It can add another instance's amounts type by
 * type, reporting each addition to MissionsController as PRODUCE progress, zero them all, and
 * write them to the DOMESTIC_RESOURCES row for the country. addResources reaches the fields only
 * through addAmountByType and the inherited getAmountByType and setAmountByType, so the mapping
 * from enum type to field lives in the parent.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

public class DomesticResources extends DomesticResourcesDecoder implements Savable {

    public DomesticResources() {
    }

    /**
     * Shares the BigDecimal references; BigDecimal is immutable and addAmountByType stores a new
     * sum, so later adds on either object never change the other.
     */
    public DomesticResources(DomesticResources domesticResources) {
        this.countryId = domesticResources.countryId;
        this.salt = domesticResources.salt;
        this.clothes = domesticResources.clothes;
        this.hats = domesticResources.hats;
        this.fur = domesticResources.fur;
        this.bread = domesticResources.bread;
        this.meat = domesticResources.meat;
        this.wheat = domesticResources.wheat;
        this.horses = domesticResources.horses;
        this.cows = domesticResources.cows;
        this.incense = domesticResources.incense;
        this.sheeps = domesticResources.sheeps;
        this.flour = domesticResources.flour;
    }

    public DomesticResources(DomesticResourcesDecoder decoder) {
        countryId = decoder.getCountryId();
        salt = decoder.getSalt();
        clothes = decoder.getClothes();
        hats = decoder.getHats();
        fur = decoder.getFur();
        bread = decoder.getBread();
        meat = decoder.getMeat();
        wheat = decoder.getWheat();
        horses = decoder.getHorses();
        cows = decoder.getCows();
        incense = decoder.getIncense();
        sheeps = decoder.getSheeps();
        flour = decoder.getFlour();
    }

    /**
     * compareTo decides zero rather than equals, so 0.00 is skipped as well as 0, and a skipped
     * amount sends no mission update. Mission progress gets intValue, which drops the fraction:
     * adding 2.7 to 10 stores 12.7 but reports 2.
     */
    public void addAmountByType(DomesticBuildingType domesticBuildingType, BigDecimal newAmount) {
        if (newAmount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        BigDecimal decimal = getAmountByType(domesticBuildingType);
        setAmountByType(domesticBuildingType, decimal.add(newAmount));
        MissionsController.getInstance().updateMission(MissionType.PRODUCE, domesticBuildingType.toString(), newAmount.intValue());
    }

    /**
     * Only the amounts are summed and this object's countryId is kept; each type with a nonzero
     * amount sends its own mission update.
     */
    public void addResources(DomesticResources addedResources) {
        addAmountByType(DomesticBuildingType.SALT, addedResources.getSalt());
        addAmountByType(DomesticBuildingType.CLOTHES, addedResources.getClothes());
        addAmountByType(DomesticBuildingType.HATS, addedResources.getHats());
        addAmountByType(DomesticBuildingType.FUR, addedResources.getFur());
        addAmountByType(DomesticBuildingType.BREAD, addedResources.getBread());
        addAmountByType(DomesticBuildingType.MEAT, addedResources.getMeat());
        addAmountByType(DomesticBuildingType.WHEAT, addedResources.getWheat());
        addAmountByType(DomesticBuildingType.HORSES, addedResources.getHorses());
        addAmountByType(DomesticBuildingType.COWS, addedResources.getCows());
        addAmountByType(DomesticBuildingType.INCENSE, addedResources.getIncense());
        addAmountByType(DomesticBuildingType.SHEEP, addedResources.getSheeps());
        addAmountByType(DomesticBuildingType.FLOUR, addedResources.getFlour());
    }

    /**
     * Keeps countryId, so a later getUpdateString writes zeros to the same row; no mission update
     * is sent.
     */
    public void dropResources() {
        this.setSalt(BigDecimal.ZERO);
        this.setClothes(BigDecimal.ZERO);
        this.setHats(BigDecimal.ZERO);
        this.setFur(BigDecimal.ZERO);
        this.setBread(BigDecimal.ZERO);
        this.setMeat(BigDecimal.ZERO);
        this.setWheat(BigDecimal.ZERO);
        this.setHorses(BigDecimal.ZERO);
        this.setCows(BigDecimal.ZERO);
        this.setIncense(BigDecimal.ZERO);
        this.setSheeps(BigDecimal.ZERO);
        this.setFlour(BigDecimal.ZERO);
    }

    @Override
    public String getUpdateString() {
        // Each amount goes through %s inside quotes, so every column receives the BigDecimal's
        // toString text, while the int countryId is the WHERE key.
        return String.format(Locale.US, "UPDATE DOMESTIC_RESOURCES SET " +
                        " SALT = '%s', CLOTHES = '%s', HATS = '%s', FUR = '%s', BREAD = '%s', " +
                        "MEAT = '%s', WHEAT = '%s', HORSES = '%s', COWS = '%s', INCENSE = '%s', " +
                        "SHEEPS = '%s', FLOUR = '%s' WHERE COUNTRY_ID = %d",
                getSalt(), getClothes(), getHats(), getFur(), getBread(), getMeat(),
                getWheat(), getHorses(), getCows(), getIncense(), getSheeps(), getFlour(),
                getCountryId());

    }

}
