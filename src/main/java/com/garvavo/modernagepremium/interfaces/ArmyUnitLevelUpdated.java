/*
 * One no-argument void callback; any state it needs must be read elsewhere.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ArmyUnitLevelUpdated {
    void armyUnitLevelUpdated();
}
