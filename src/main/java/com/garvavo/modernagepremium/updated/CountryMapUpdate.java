/*
 * Declares six map callbacks, taking a BanditType, a CountryOnMap, country ids with an int status,
 * or nothing.
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;

public interface CountryMapUpdate {

    void updateCamera(BanditType banditType);

    void countryMapUpdate(CountryOnMap countryOnMap);

    void addBanditsOnMap(int countryId);

    void changeBanditsStatus(int countryId, int status);

    void deleteBanditsFromMap(int id);

    void findPirates();
}
