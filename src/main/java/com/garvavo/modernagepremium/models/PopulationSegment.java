/*
 * Holds one population count for a country and type, saved by an UPDATE keyed by both of them.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * One row of POPULATION_SEGMENT: how many people of one kind (artisans, peasants, warriors, spies,
 * saboteurs) a country has.
 */
public class PopulationSegment implements Savable {

    private int countryId;
    private PopulationSegmentType type;
    /**
     * Starts at ZERO so that a segment built with the no-arg constructor still writes a number.
     */
    private BigDecimal count = BigDecimal.ZERO;

    /**
     * Leaves countryId 0, type null and the count zero until the setters fill them.
     */
    public PopulationSegment() {
    }

    public PopulationSegment(int countryId, PopulationSegmentType type, BigDecimal count) {
        this.countryId = countryId;
        this.type = type;
        this.count = count;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public PopulationSegmentType getType() {
        return type;
    }

    public void setType(PopulationSegmentType type) {
        this.type = type;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    @Override
    public String getUpdateString() {
        // The count is written in quotes as its BigDecimal toString text, not as a numeric
        // literal. The row is matched on both the country and the type's toString.
        return String.format(Locale.US, "UPDATE POPULATION_SEGMENT SET COUNT = '%s' WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                count, countryId, type);
    }
}
