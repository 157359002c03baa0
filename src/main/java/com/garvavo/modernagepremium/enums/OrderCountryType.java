package com.garvavo.modernagepremium.enums;

/**
 * Why the countries list was opened: it decides how the list is sorted and what a tap does. Passed
 * between screens as a Serializable extra under the key "OrderCountryType".
 */
public enum OrderCountryType {
    DIPLOMACY,
    ATTACK_COUNTRY,
    FREE_COUNTRY,
    ESPIONAGE,
    SABOTAGE,
    NUCLEAR,
    RELIGION
}
