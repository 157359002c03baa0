/*
 * Defines the fossil and raw-material production buildings: the starting set for a country, a
 * shared build cost per type, and the build time in days. Starting counts come from
 * CountryConstants.fossilBuildings, indexed by country id and FossilBuildingType ordinal, so the
 * enum order must match that table. getDays reads the base time from costBuild and, on every call,
 * asks BigResearchController whether the research tied to that building type has finished, cutting
 * the time by ten percent if it has. QUARRY and SAWMILL appear both as building types and as the
 * resource keys inside every cost here and in the domestic costs.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.FossilBuilding;

import java.util.ArrayList;

public class FossilBuildFactory {

    /**
     * Each cost is built once at class load from three constructor figures plus amounts keyed by
     * QUARRY, SAWMILL and GOLD, added through chained put calls.
     */
    private static final CostBuild ironBuild = new CostBuild(15, 0.5, 1.5)
            .put(FossilBuildingType.QUARRY, 2000)
            .put(FossilBuildingType.SAWMILL, 800)
            .put(OtherResourceType.GOLD, 30);

    private static final CostBuild copperBuild = new CostBuild(40, 0.6, 1)
            .put(FossilBuildingType.QUARRY, 3800)
            .put(FossilBuildingType.SAWMILL, 2500)
            .put(OtherResourceType.GOLD, 75);

    private static final CostBuild plumbumBuild = new CostBuild(25, 0.8, 1)
            .put(FossilBuildingType.QUARRY, 3200)
            .put(FossilBuildingType.SAWMILL, 1500)
            .put(OtherResourceType.GOLD, 75);

    private static final CostBuild goldBuild = new CostBuild(40, 1, 5)
            .put(FossilBuildingType.QUARRY, 3800)
            .put(FossilBuildingType.SAWMILL, 2500)
            .put(OtherResourceType.GOLD, 300);

    /**
     * The sawmill's cost has no SAWMILL entry and the quarry's has no QUARRY entry: each is paid
     * with the other's output and gold.
     */
    private static final CostBuild sawmillBuild = new CostBuild(10, 0.4, 2)
            .put(FossilBuildingType.QUARRY, 1500)
            .put(OtherResourceType.GOLD, 50);

    private static final CostBuild quarryBuild = new CostBuild(10, 0.6, 2)
            .put(FossilBuildingType.SAWMILL, 2000)
            .put(OtherResourceType.GOLD, 50);

    private static final CostBuild oilBuild = new CostBuild(50, 1, 4)
            .put(FossilBuildingType.QUARRY, 4500)
            .put(FossilBuildingType.SAWMILL, 3000)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild aluminumBuild = new CostBuild(60, 3, 1)
            .put(FossilBuildingType.QUARRY, 5500)
            .put(FossilBuildingType.SAWMILL, 4000)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild rubberBuild = new CostBuild(20, 1, 1)
            .put(FossilBuildingType.QUARRY, 2000)
            .put(FossilBuildingType.SAWMILL, 1200)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild uraniumBuild = new CostBuild(90, 1.5, 1)
            .put(FossilBuildingType.QUARRY, 25000)
            .put(FossilBuildingType.SAWMILL, 15000)
            .put(OtherResourceType.GOLD, 1000);

    private static final CostBuild powerBuild = new CostBuild(30, 0, 2)
            .put(FossilBuildingType.QUARRY, 8000)
            .put(FossilBuildingType.SAWMILL, 1000)
            .put(OtherResourceType.GOLD, 100);


    /**
     * Creates one FossilBuilding per enum constant, in declaration order, with that country's
     * starting value from row id, column ordinal. An id outside the table, or a row shorter than
     * the enum, throws ArrayIndexOutOfBoundsException, and each call returns a new list.
     */
    public static ArrayList<FossilBuilding> createDefaultBuildings(int id) {
        ArrayList<FossilBuilding> buildings = new ArrayList<>();
        for (FossilBuildingType type: FossilBuildingType.values()) {
            buildings.add(new FossilBuilding(id, type, CountryConstants.fossilBuildings[id][type.ordinal()]));
        }
        return buildings;
    }

    /**
     * Build time in days is the base time from costBuild, multiplied by 0.9 once the research for
     * that building has finished, so a base time of 2 becomes 1.8. The result is not cached, so it
     * changes as soon as the research completes. IRON_MINE, QUARRY, SAWMILL, COPPER_MINE,
     * PLUMBUM_MINE and GOLD_MINE check ECONOMY_FOUR research; OIL_MINE, ALUMINUM_MINE, RUBBER_MINE
     * and URANIUM_MINE check ECONOMY_FIVE research. POWER_PLANT and any unlisted type get no
     * reduction.
     */
    public static double getDays(FossilBuildingType type) {
        switch (type) {
            case IRON_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_IRON_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case QUARRY:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_QUARRYING) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case SAWMILL:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_WOOD_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case COPPER_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_COPPER_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case PLUMBUM_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_LEAD_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case GOLD_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_GOLD_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case OIL_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FIVE_OIL_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case ALUMINUM_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FIVE_ALUMINUM_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case RUBBER_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FIVE_RUBBER_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            case URANIUM_MINE:
                return BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FIVE_URANIUM_PRODUCTION) ? (FossilBuildFactory.costBuild(type).getTime() * .9) : FossilBuildFactory.costBuild(type).getTime();

            default:
                return FossilBuildFactory.costBuild(type).getTime();
        }
    }

    /**
     * Returns the shared static cost, not a copy, so all callers see the same object. IRON_MINE
     * and any type without its own case get ironBuild.
     */
    public static CostBuild costBuild(FossilBuildingType type) {
        switch (type) {
            case QUARRY:
                return quarryBuild;

            case SAWMILL:
                return sawmillBuild;

            case COPPER_MINE:
                return copperBuild;

            case PLUMBUM_MINE:
                return plumbumBuild;

            case GOLD_MINE:
                return goldBuild;

            case OIL_MINE:
                return oilBuild;

            case ALUMINUM_MINE:
                return aluminumBuild;

            case RUBBER_MINE:
                return rubberBuild;

            case URANIUM_MINE:
                return uraniumBuild;

            case POWER_PLANT:
                return powerBuild;

            case IRON_MINE:
            default:
                return ironBuild;
        }
    }
}
