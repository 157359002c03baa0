/*
 * Callback that takes only an int country identifier, not a full country object.
 */
package com.garvavo.modernagepremium.interfaces;

public interface CountryDeleted {
    void countryDeleted(int countryId);
}
