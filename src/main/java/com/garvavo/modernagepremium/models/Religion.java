/*
 * Holds one country's religion record in memory and turns it back into one SQL UPDATE of the
 * RELIGION table, matched by COUNTRY_ID. The getters and setters only move values, and
 * getUpdateString is the one place where the fields are written out.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of RELIGION: a country's current religion and the days left until a requested change
 * of religion takes effect.
 */
public class Religion implements Savable {

    private ReligionType currentReligion;
    private int daysToReligionChange;
    private int countryId;

    public ReligionType getCurrentReligion() {
        return currentReligion;
    }

    public void setCurrentReligion(ReligionType currentReligion) {
        this.currentReligion = currentReligion;
    }

    public int getDaysToReligionChange() {
        return daysToReligionChange;
    }

    public void setDaysToReligionChange(int daysToReligionChange) {
        this.daysToReligionChange = daysToReligionChange;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    @Override
    public String getUpdateString() {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale is. The religion
        // is written through its toString in quotes, so a null religion is stored as the text
        // null.
        return String.format(Locale.US, "UPDATE RELIGION SET CURRENT_RELIGION = '%s', CHANGE_DAYS_LEFT = %d WHERE COUNTRY_ID = %d",
                currentReligion, daysToReligionChange, countryId);
    }
}
