/*
 * Counts how many buildings of one army building type a country owns, and writes that count back
 * to the COUNTRY_BUILDING row matched by country and type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class ArmyBuilding implements Savable {

    private int countryId;
    private ArmyBuildType type;
    private int amount;

    public ArmyBuilding(){ }

    public ArmyBuilding(int countryId, ArmyBuildType type, int amount) {
        this.countryId = countryId;
        this.type = type;
        this.amount = amount;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public ArmyBuildType getType() {
        return type;
    }

    public void setType(ArmyBuildType type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Each building allows 100 people, so 3 buildings give 300.
     */
    public int getMaxPeopleForBuild(){
        return amount * 100;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The count is added first and then reported to the BUILD mission under the type's text; there
     * is no sign check, so a negative count lowers the amount and is reported unchanged.
     */
    public void addBuildings(int count){
        this.amount += count;
        MissionsController.getInstance().updateMission(MissionType.BUILD, type.toString(), count);
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE COUNTRY_BUILDING SET "+
                " AMOUNT = %d WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                amount, countryId, type);
    }
}
