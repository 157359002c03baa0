package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.MainResources;

import java.util.List;

/**
 * A country with resources and an army, the player's or another one.
 */
public interface ResourcesCountry {
    MainResources getMainResources();

    List<ArmyUnit> getArmyUnits();
}
