/*
 * Declares one callback, countryDeleted, which receives an int id.
 */
package com.garvavo.modernagepremium.updated;

public interface CountryDeleted {

    void countryDeleted(int id);

}
