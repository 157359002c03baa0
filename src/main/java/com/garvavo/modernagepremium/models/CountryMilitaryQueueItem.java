/*
 * Military queue item tied to a country, built from a building type, quantity, days and country
 * id.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigInteger;

public class CountryMilitaryQueueItem extends MilitaryQueueItem {

    public CountryMilitaryQueueItem() {

    }

    public CountryMilitaryQueueItem(MilitaryBuildingType type, BigInteger quantity, BigInteger days, int countryId) {
        super(type, quantity, days, countryId);
        // Assigns the inherited countryId again after the super call.
        this.countryId = countryId;
    }
}
