/*
 * Supplies the six army building types with fixed construction costs, with per-country starting
 * entries and with the building that drafts each unit type. Each cost is a static CostBuild, built
 * once with two numeric constructor arguments and chained put calls that list fossil resource
 * amounts. costBuild hands out these shared objects rather than fresh ones. createDefaultBuildings
 * reads one row of CountryConstants.militaryBuildings per country, taking columns 0 to 5 in the
 * order STABLE through AERODROME.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.models.ArmyBuilding;
import com.garvavo.modernagepremium.models.CostBuild;

import java.util.ArrayList;

public class ArmyBuildFactory {
    /**
     * As an example of the amounts, a stable lists 20000 quarry, 30000 sawmill and 3200 iron mine
     * units; the barracks and the forge list no iron.
     */
    private static final CostBuild stableBuild = new CostBuild(30.0, 0.5)
            .put(FossilBuildingType.QUARRY, 20000)
            .put(FossilBuildingType.SAWMILL, 30000)
            .put(FossilBuildingType.IRON_MINE, 3200);

    private static final CostBuild barracsBuild = new CostBuild(10.0, 0.1)
            .put(FossilBuildingType.QUARRY, 580)
            .put(FossilBuildingType.SAWMILL, 600);

    private static final CostBuild shipyardBuild = new CostBuild(365.0, 2.0)
            .put(FossilBuildingType.QUARRY, 61750)
            .put(FossilBuildingType.SAWMILL, 30000)
            .put(FossilBuildingType.IRON_MINE, 70000);

    private static final CostBuild forgeBuild = new CostBuild(90.0, 0.5)
            .put(FossilBuildingType.QUARRY, 12800)
            .put(FossilBuildingType.SAWMILL, 16000);

    private static final CostBuild workshopBuild = new CostBuild(30.0, 0.5)
            .put(FossilBuildingType.QUARRY, 2765)
            .put(FossilBuildingType.SAWMILL, 1500)
            .put(FossilBuildingType.IRON_MINE, 2400);

    private static final CostBuild aerodromeBuild = new CostBuild(180.0, 1.0)
            .put(FossilBuildingType.QUARRY, 40000)
            .put(FossilBuildingType.SAWMILL, 36000)
            .put(FossilBuildingType.IRON_MINE, 23750);

    /**
     * countryId selects the row of CountryConstants.militaryBuildings, so the row must exist and
     * have at least six columns or ArrayIndexOutOfBoundsException is thrown. The list always comes
     * back as STABLE, BARRACKS, SHIPYARD, FORGE, WORKSHOP, AERODROME.
     */
    public static ArrayList<ArmyBuilding> createDefaultBuildings(int countryId) {
        ArrayList<ArmyBuilding> buildings = new ArrayList<>();
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.STABLE, 
                CountryConstants.militaryBuildings[countryId][0]));
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.BARRACKS, 
                CountryConstants.militaryBuildings[countryId][1]));
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.SHIPYARD, 
                CountryConstants.militaryBuildings[countryId][2]));
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.FORGE, 
                CountryConstants.militaryBuildings[countryId][3]));
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.WORKSHOP, 
                CountryConstants.militaryBuildings[countryId][4]));
        buildings.add(new ArmyBuilding(countryId, ArmyBuildType.AERODROME, 
                CountryConstants.militaryBuildings[countryId][5]));
        return buildings;
    }

    public static CostBuild costBuild(ArmyBuildType type) {
        // STABLE has no case of its own and reaches default, so any type not listed gets the
        // stable cost. A null type throws NullPointerException at the switch.
        switch (type) {
            case BARRACKS: return barracsBuild;
            case SHIPYARD: return shipyardBuild;
            case FORGE: return forgeBuild;
            case WORKSHOP: return workshopBuild;
            case AERODROME: return aerodromeBuild;
            default: return stableBuild;
        }
    }

    public static ArmyBuildType getDraftBuildings(ArmyUnitType type) {
        // Maps a unit type to its drafting building. SIEGE_WEAPON and WARSHIP share SHIPYARD, any
        // other unit not named here falls to BARRACKS, and a null type throws
        // NullPointerException.
        switch (type) {
            case SPEARMAN: return ArmyBuildType.STABLE;
            case SIEGE_WEAPON: case WARSHIP: return ArmyBuildType.SHIPYARD;
            case ARCHER: return ArmyBuildType.WORKSHOP;
            case HORSEMAN: return ArmyBuildType.AERODROME;
            default: return ArmyBuildType.BARRACKS;
        }
    }

}
