/*
 * Holds the fixed data for domestic production buildings: it builds each country's starting list
 * of these buildings, gives every building type a per-person daily figure, and hands out a shared
 * build cost per type. The starting values come from CountryConstants.domesticBuildings, indexed
 * by country id and by enum ordinal, so the order of the DomesticBuildingType constants must match
 * the column order of that table. The cost objects are created once, when the class loads, and the
 * same objects are returned for the life of the program.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.DomesticBuilding;

import java.util.ArrayList;
import java.util.List;

public class DomesticBuildFactory {

    public static final double POPULATION_GROWTH_PER_ONE_SUFFICIENT = 0.0003;
    public static final double POPULATION_FALL_PER_ONE_INSUFFICIENT = 0.0025;
    public static final double RATING_GROWTH_PER_ONE_SUFFICIENT = 0.01;
    public static final double RATING_FALL_PER_ONE_INSUFFICIENT = 0.005;

    /**
     * Each cost is built once at class load from three constructor figures plus amounts keyed by
     * QUARRY, SAWMILL and GOLD, added through chained put calls; the object returned by the last
     * put is what gets stored in the field.
     */
    private static final CostBuild saltBuild = new CostBuild(15, 0.4, 4.4)
            .put(FossilBuildingType.QUARRY, 5500)
            .put(FossilBuildingType.SAWMILL, 1500)
            .put(OtherResourceType.GOLD, 25);

    private static final CostBuild clotherBuild = new CostBuild(45, 0.8, 3.3)
            .put(FossilBuildingType.QUARRY, 10000)
            .put(FossilBuildingType.SAWMILL, 8500)
            .put(OtherResourceType.GOLD, 50);

    private static final CostBuild hatsBuild = new CostBuild(60, 0.7, 2.2)
            .put(FossilBuildingType.QUARRY, 19000)
            .put(FossilBuildingType.SAWMILL, 12500)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild furBuild = new CostBuild(75, 1, 2.2)
            .put(FossilBuildingType.QUARRY, 19000)
            .put(FossilBuildingType.SAWMILL, 9000)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild breadBuild = new CostBuild(20, 0.3, 5.5)
            .put(FossilBuildingType.QUARRY, 7500)
            .put(FossilBuildingType.SAWMILL, 2000)
            .put(OtherResourceType.GOLD, 25);

    private static final CostBuild meatBuild = new CostBuild(15, 0.3, 5.5)
            .put(FossilBuildingType.QUARRY, 6500)
            .put(FossilBuildingType.SAWMILL, 1800)
            .put(OtherResourceType.GOLD, 25);

    private static final CostBuild wheatBuild = new CostBuild(10, 0.3, 5.5)
            .put(FossilBuildingType.QUARRY, 4000)
            .put(FossilBuildingType.SAWMILL, 1200)
            .put(OtherResourceType.GOLD, 25);

    private static final CostBuild horsesBuild = new CostBuild(35, 0.5, 3.3)
            .put(FossilBuildingType.QUARRY, 10000)
            .put(FossilBuildingType.SAWMILL, 6500)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild cowsBuild = new CostBuild(30, 0.5, 4.4)
            .put(FossilBuildingType.QUARRY, 7000)
            .put(FossilBuildingType.SAWMILL, 2500)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild incenseBuild = new CostBuild(55, 1, 2.2)
            .put(FossilBuildingType.QUARRY, 15000)
            .put(FossilBuildingType.SAWMILL, 8000)
            .put(OtherResourceType.GOLD, 200);

    private static final CostBuild sheepBuild = new CostBuild(35, 0.7, 2.2)
            .put(FossilBuildingType.QUARRY, 10000)
            .put(FossilBuildingType.SAWMILL, 5000)
            .put(OtherResourceType.GOLD, 100);

    private static final CostBuild flourBuild = new CostBuild(20, 0.5, 5.5)
            .put(FossilBuildingType.QUARRY, 6500)
            .put(FossilBuildingType.SAWMILL, 3500)
            .put(OtherResourceType.GOLD, 50);

    /**
     * Creates one DomesticBuilding per enum constant, in declaration order, passing the country
     * id, the type and that country's starting value from row id, column ordinal. An id outside
     * the table, or a row shorter than the enum, throws ArrayIndexOutOfBoundsException. A new list
     * is built on each call, so callers can add to it or remove from it without touching other
     * lists.
     */
    public static List<DomesticBuilding> createDefaultBuildings(int id) {
        List<DomesticBuilding> buildings = new ArrayList<>();
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            buildings.add(new DomesticBuilding(id, type,
                                               CountryConstants.domesticBuildings[id][type.ordinal()]));
        }
        return buildings;
    }

    /**
     * Returns a fixed per-person daily figure for each type; multiplied by a headcount of
     * 1,000,000, BREAD gives 138.5 and INCENSE gives 3. CLOTHES and HATS share one value, and SALT
     * and any type not listed fall to the default of 0.000012.
     */
    public static double getPerManPerDay(DomesticBuildingType type) {
        switch (type) {
            case CLOTHES:
            case HATS:
                return 0.000020;

            case FUR:
                return 0.000008;

            case BREAD:
                return 0.000138500;

            case MEAT:
                return 0.000068000;

            case WHEAT:
                return 0.000046000;

            case HORSES:
                return 0.000007800;

            case COWS:
                return 0.000030000;

            case INCENSE:
                return 0.000003000;

            case SHEEP:
                return 0.000017000;

            case FLOUR:
                return 0.000085000;

            default:
                return 0.000012;
        }
    }

    /**
     * Returns the shared static cost for the type, not a copy, so every caller gets the same
     * object and a change made through one caller would be seen by all later callers. SALT and any
     * type without its own case get saltBuild.
     */
    public static CostBuild costBuild(DomesticBuildingType type) {
        switch (type) {
            case HATS:
                return hatsBuild;

            case FUR:
                return furBuild;

            case CLOTHES:
                return clotherBuild;

            case BREAD:
                return breadBuild;

            case MEAT:
                return meatBuild;

            case WHEAT:
                return wheatBuild;

            case HORSES:
                return horsesBuild;

            case COWS:
                return cowsBuild;

            case INCENSE:
                return incenseBuild;

            case SHEEP:
                return sheepBuild;

            case FLOUR:
                return flourBuild;

            case SALT:
            default:
                return saltBuild;
        }
    }
}
