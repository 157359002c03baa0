/*
 * Names the country parameters, from POPULATION and SQUARE through INCOME to IDEOLOGY.
 */
package com.garvavo.modernagepremium.enums;

public enum CountryParametersType {
    POPULATION,
    SQUARE,
    MILITARY_POTENTIAL,
    VOTES,
    INCOME,
    RELIGION,
    CAPITAL,
    IDEOLOGY
}
