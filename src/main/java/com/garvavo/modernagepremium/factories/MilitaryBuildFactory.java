/*
 * Stores one fixed resource-cost recipe per military item and looks up the amount of a given
 * resource for an item. The six CostBuild instances are built once when the class loads, by
 * chaining put calls that pair a fossil building type with an amount. costBuild hands out those
 * same shared instances, and getResByType reads one amount from them.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.CostBuild;

import static com.garvavo.modernagepremium.enums.FossilBuildingType.ALUMINUM_MINE;
import static com.garvavo.modernagepremium.enums.FossilBuildingType.COPPER_MINE;
import static com.garvavo.modernagepremium.enums.FossilBuildingType.IRON_MINE;
import static com.garvavo.modernagepremium.enums.FossilBuildingType.PLUMBUM_MINE;
import static com.garvavo.modernagepremium.enums.FossilBuildingType.RUBBER_MINE;
import static com.garvavo.modernagepremium.enums.FossilBuildingType.SAWMILL;

public class MilitaryBuildFactory {
    /**
     * The constructor argument is 2 for the ship and 0.25 for every other item; shieldBuild is
     * also the fallback in costBuild.
     */
    private static final CostBuild shieldBuild = new CostBuild(0.25).put(IRON_MINE, 120);
    private static final CostBuild helmetBuild = new CostBuild(0.25).put(IRON_MINE, 9);
    private static final CostBuild shipBuild = new CostBuild(2).put(IRON_MINE, 75).put(COPPER_MINE, 35).put(PLUMBUM_MINE, 10).put(SAWMILL, 300).put(ALUMINUM_MINE, 90);
    private static final CostBuild bowBuild = new CostBuild(0.25).put(IRON_MINE, 90);
    private static final CostBuild spearBuild = new CostBuild(0.25).put(IRON_MINE, 70).put(COPPER_MINE, 25).put(ALUMINUM_MINE, 30);
    private static final CostBuild swordBuild = new CostBuild(0.25).put(RUBBER_MINE, 25);

    /**
     * Returns the stored instance itself, not a copy. Any type without a case falls through to
     * shieldBuild, and a null type throws NullPointerException at the switch.
     */
    public static CostBuild costBuild(MilitaryBuildingType type) {
        switch (type) {
            case SWORD:
                return swordBuild;
            case SPEAR:
                return spearBuild;
            case BOW:
                return bowBuild;
            case HELMET:
                return helmetBuild;
            case SHIP:
                return shipBuild;
        }

        return shieldBuild;
    }

    /**
     * Reads one resource amount and truncates it with intValue; SHIP with SAWMILL, for example,
     * reads the 300 put on shipBuild.
     */
    public static int getResByType(MilitaryBuildingType type, FossilBuildingType fossilType) {
        return costBuild(type).getCost(fossilType).intValue();
    }
}
