/*
 * Declares the callbacks countryUpdated and tensityChanged, neither taking arguments.
 */
package com.garvavo.modernagepremium.updated;

public interface AnnexedCountryUpdated {

    void countryUpdated();

    void tensityChanged();
}
