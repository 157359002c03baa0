/*
 * Selects which player name is being changed: the country's or its capital's.
 */
package com.garvavo.modernagepremium.enums;

public enum ChangePlayerCountryNameType {
    COUNTRY_NAME,
    CAPITAL_NAME
}
