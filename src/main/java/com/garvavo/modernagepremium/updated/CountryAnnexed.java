/*
 * Declares one callback, countryAnnexed, which receives a list of CountryOnMap.
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;

import java.util.List;

public interface CountryAnnexed {
    void countryAnnexed(List<CountryOnMap> countries);
}
