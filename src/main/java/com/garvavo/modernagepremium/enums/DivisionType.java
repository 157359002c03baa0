/*
 * Names the two division kinds: spy and saboteur.
 */
package com.garvavo.modernagepremium.enums;

public enum DivisionType {
    SPY,
    SABOTEUR
}
