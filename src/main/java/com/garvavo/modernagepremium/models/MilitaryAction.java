package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MilitaryActionType;

/**
 * A movement shown on the campaigns screen and the map: its kind, the country it goes to (and,
 * for bot wars, the other side), the id of what moves (invasion, caravan, division, army...),
 * the days left of the total and the finish date text.
 */
public class MilitaryAction {

    private MilitaryActionType type;
    private String countryName;
    private int countryId;
    private int targetCountryId = -1;
    private int invasionId;
    private int uniqueId;
    private int daysLeft;
    private int totalDays;
    private String finishDate;

    public MilitaryActionType getType() {
        return type;
    }

    public void setType(MilitaryActionType type) {
        this.type = type;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int targetCountryId) {
        this.targetCountryId = targetCountryId;
    }

    public int getInvasionId() {
        return invasionId;
    }

    public void setInvasionId(int invasionId) {
        this.invasionId = invasionId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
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

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }
}
