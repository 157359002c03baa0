/*
 * Counts how many buildings of one domestic type a country owns and turns that count into daily
 * output through DomesticBuildFactory. It reports new construction to MissionsController and
 * writes the count to COUNTRY_BUILDING, keyed by country and type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class DomesticBuilding implements Savable {

    private int countryId;

    private DomesticBuildingType type;

    private int amount;

    public DomesticBuilding(int countryId, DomesticBuildingType type, int amount) {
        this.countryId = countryId;
        this.type = type;
        this.amount = amount;
    }

    public DomesticBuilding() {

    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public DomesticBuildingType getType() {
        return type;
    }

    public void setType(DomesticBuildingType type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Reports only the added quantity as BUILD progress under the type's name, not the new total.
     * type must be set, or the toString call throws.
     */
    public void addBuildings(int quantity) {
        amount += quantity;
        MissionsController.getInstance().updateMission(MissionType.BUILD, this.type.toString(), quantity);
    }

    /**
     * Multiplies the factory's per-day value for this type by the count; a per-day value of 2.5
     * with amount 4 gives 10.0, and amount 0 gives 0.
     */
    public double createProduct() {
        return DomesticBuildFactory.costBuild(type).getPerDay() * amount;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE COUNTRY_BUILDING SET " +
                        " AMOUNT = %d WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                getAmount(), getCountryId(), String.valueOf(getType()));

    }

}
