/*
 * Passes a List of CountryOnMap objects to the single callback method.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;

import java.util.List;

public interface CountryAnnexed {
    void countryAnnexed(List<CountryOnMap> newCountryList);
}
