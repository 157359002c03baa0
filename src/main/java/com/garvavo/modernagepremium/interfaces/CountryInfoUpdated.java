/*
 * Overloads one callback name: one form takes no arguments, the other an int country identifier.
 */
package com.garvavo.modernagepremium.interfaces;

public interface CountryInfoUpdated {
    void countryInfoUpdated();

    void countryInfoUpdated(int countryId);
}
