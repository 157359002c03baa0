/*
 * Three callbacks over map objects. deleteFlagpole identifies its target by a MovementType, a
 * MilitaryActionType and an int id, and deleteSpear uses a MovementType and an id. displayMovement
 * receives a flagpole, a spear and a movement line together in one call.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;

public interface MovementUpdated {
    void deleteFlagpole(MovementType movementType, MilitaryActionType militaryActionType, int id);

    void deleteSpear(MovementType movementType, int id);

    void displayMovement(FlagpoleOnMap flagpoleOnMap, SpearOnMap spearOnMap, MovementLineOnMap movementLineOnMap);
}
