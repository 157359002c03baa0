/*
 * Carries one row of MERCENARIES as five plain ints, set field by field with no validation.
 * getUpdateString writes the four non-key values back to the row with the matching MERCENARIES_ID.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

/**
 * One row of MERCENARIES: a hired campaign against a target country, with its days left of the
 * total and the kind of campaign.
 */
public class Mercenaries implements Savable {

    /**
     * Used only as the WHERE key in getUpdateString; it stays 0 until set, so an update built
     * before setMercenariesId targets id 0.
     */
    private int mercenariesId;
    private int daysLeft;
    private int totalDays;
    private int targetCountryId;
    private int type;

    public int getMercenariesId() {
        return mercenariesId;
    }

    public void setMercenariesId(int mercenariesId) {
        this.mercenariesId = mercenariesId;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int targetCountryId) {
        this.targetCountryId = targetCountryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        // Arguments follow the placeholder order with the id last for the WHERE clause; for
        // example, daysLeft 3, totalDays 10 and id 42 give DAYS_LEFT = 3, TOTAL_DAYS = 10 ...
        // WHERE MERCENARIES_ID = 42.
        return String.format(Locale.US, "UPDATE MERCENARIES SET DAYS_LEFT = %d, TOTAL_DAYS = %d, TARGET_COUNTRY_ID = %d, TYPE = %d WHERE MERCENARIES_ID = %d",
                daysLeft, totalDays, targetCountryId, type, mercenariesId);
    }
}
