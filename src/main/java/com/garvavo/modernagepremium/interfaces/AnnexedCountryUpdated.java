/*
 * Declares two separate no-argument callbacks, so every implementer must define both.
 */
package com.garvavo.modernagepremium.interfaces;

public interface AnnexedCountryUpdated {
    void countryUpdated();

    void tensityChanged();
}
