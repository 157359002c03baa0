/*
 * Declares three map-movement callbacks: one receives a flagpole, spear and movement line
 * together, and two receive a MovementType and invasion id (deleteFlagpole also receives a
 * MilitaryActionType).
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;

public interface MovementUpdated {

    void displayMovement(FlagpoleOnMap flagpoleOnMap, SpearOnMap spearOnMap, MovementLineOnMap movementLineOnMap);

    void deleteSpear(MovementType movementType, int invasionId);

    void deleteFlagpole(MovementType movementType, MilitaryActionType military, int invasionId);
}
