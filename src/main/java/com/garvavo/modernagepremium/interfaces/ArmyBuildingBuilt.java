/*
 * Declares one no-argument callback, passing no details to the implementer.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ArmyBuildingBuilt {
    void built();
}
