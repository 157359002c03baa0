package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * Count of one kind of fossil building (mine, sawmill, quarry, power plant) of a country, kept in
 * COUNTRY_BUILDING with INDUSTRY_TYPE 'FOSSIL'.
 */
public class FossilBuilding implements Savable {

    private int countryId;

    private FossilBuildingType type;

    private int amount;

    public FossilBuilding(int countryId, FossilBuildingType type, int amount) {
        this.countryId = countryId;
        this.type = type;
        this.amount = amount;
    }

    public FossilBuilding() {

    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public FossilBuildingType getType() {
        return type;
    }

    public void setType(FossilBuildingType type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Adds to the count and reports the added quantity to the BUILD mission of this type.
     */
    public void addBuildings(int quantity) {
        amount += quantity;
        MissionsController.getInstance().updateMission(MissionType.BUILD, this.type.toString(), quantity);
    }

    /**
     * Daily output of all buildings of this type: the per-day rate times the count.
     */
    public double createProduct() {
        return FossilBuildFactory.costBuild(type).getPerDay() * amount;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE COUNTRY_BUILDING SET " +
                        " AMOUNT = %d WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                getAmount(), getCountryId(), String.valueOf(getType()));
    }
}
