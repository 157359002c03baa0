/*
 * Declares one no-argument callback, armyUnitUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface ArmyUnitUpdated {
    void armyUnitUpdated();
}
