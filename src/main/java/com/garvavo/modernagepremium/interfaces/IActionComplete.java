package com.garvavo.modernagepremium.interfaces;

/**
 * Told that an action towards a country, such as sending missionaries, went ahead.
 */
public interface IActionComplete {
    void actionComplete(int countryId);
}
