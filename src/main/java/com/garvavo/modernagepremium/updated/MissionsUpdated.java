/*
 * Declares updateExperience with no arguments and updateInterface, which takes a boolean.
 */
package com.garvavo.modernagepremium.updated;

public interface MissionsUpdated {

    void updateExperience();

    void updateInterface(boolean isClicked);
}
