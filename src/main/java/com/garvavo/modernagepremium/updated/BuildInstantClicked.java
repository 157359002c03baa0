/*
 * Declares one callback, onBuildInstantClicked, which receives an int building type.
 */
package com.garvavo.modernagepremium.updated;

public interface BuildInstantClicked {
    void onBuildInstantClicked(int buildingType);
}
