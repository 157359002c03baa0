/*
 * Declares five map callbacks. One takes a CountryOnMap, three take an int country identifier (one
 * of them also a status int), and findPirates takes nothing.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;

public interface CountryMapUpdate {
    void countryMapUpdate(CountryOnMap countryOnMap);
    void addBanditsOnMap(int countryId);
    void deleteBanditsFromMap(int countryId);
    void changeBanditsStatus(int countryId, int newBanditStatus);
    void findPirates();
}
