/*
 * Single void callback without parameters, so it can be a lambda target.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ArmyUnitUpdated {
    void armyUnitUpdated();
}
