/*
 * Holds one military law and one economic law, each with its own day count, and renders all four
 * values as an SQL UPDATE for the LAWS table through the Savable contract. Clearing a law stores
 * the NO_LAW constant rather than null, so the update text always has a law name to write.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.interfaces.Savable;

public class Laws implements Savable {

    private LawMilitaryType currentMilitaryLaw;
    private LawEconomicType currentEconomicLaw;
    private int daysMilitaryDisabled;
    private int daysEconomicDisabled;

    public LawMilitaryType getCurrentMilitaryLaw() {
        return currentMilitaryLaw;
    }

    public void setCurrentMilitaryLaw(LawMilitaryType currentMilitaryLaw) {
        this.currentMilitaryLaw = currentMilitaryLaw;
    }

    public LawEconomicType getCurrentEconomicLaw() {
        return currentEconomicLaw;
    }

    public void setCurrentEconomicLaw(LawEconomicType currentEconomicLaw) {
        this.currentEconomicLaw = currentEconomicLaw;
    }

    /**
     * Uses the NO_LAW constant instead of null, so getUpdateString writes that constant's text
     * into MILITARY_LAW and not the word null.
     */
    public void setNoMilitaryLaw() {
        currentMilitaryLaw = LawMilitaryType.NO_LAW;
    }

    public void setNoEconomicLaw() {
        currentEconomicLaw = LawEconomicType.NO_LAW;
    }

    public int getDaysMilitaryDisabled() {
        return daysMilitaryDisabled;
    }

    public void setDaysMilitaryDisabled(int daysMilitaryDisabled) {
        this.daysMilitaryDisabled = daysMilitaryDisabled;
    }

    public int getDaysEconomicDisabled() {
        return daysEconomicDisabled;
    }

    public void setDaysEconomicDisabled(int daysEconomicDisabled) {
        this.daysEconomicDisabled = daysEconomicDisabled;
    }

    @Override
    public String getUpdateString() {
        // Each law is written as quoted text from its toString, and the day counts go into the
        // *_DAYS_LEFT columns. With no WHERE clause, the statement applies to every row of LAWS.
        return java.lang.String.format(java.util.Locale.US, "UPDATE LAWS SET  MILITARY_LAW = '%s', ECONOMIC_LAW = '%s', MILITARY_DAYS_LEFT = %d, ECONOMIC_DAYS_LEFT = %d", getCurrentMilitaryLaw(), getCurrentEconomicLaw(), getDaysMilitaryDisabled(), getDaysEconomicDisabled());
    }
}
