/*
 * Holds fixed per-type numbers for army units and returns them through switch lookups keyed by
 * ArmyUnitType. The lookups cover strength, mercenary gold, daily oil and maintenance, saboteur
 * count, speed, material recipe and three tiered growth values. Most lookups fall back to the
 * swordsman value for an unlisted type, while oil and the growth coefficient fall back to zero.
 * Maintenance reads a research flag from the BigResearchController singleton and desertion reads
 * the PlayerCountry singleton; the other methods depend only on their arguments.
 * createDefaultUnits and buildUnit turn a country's starting counts into ArmyUnit objects whose
 * amounts are kept as strings.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyUnitFactory {

    /**
     * Per-unit stats read by the lookup methods below. The *_MAINTENANCE_DAY values are the rates
     * used while the procurement research is unfinished, and each *_OIL_EAT value is what
     * getOilPerDayCostForType returns for that type.
     */
    public static final int SWORDSMAN_STRENGTH = 2;
    public static final double SWORDSMAN_MAINTENANCE_DAY = 0.0001;
    public static final int SWORDSMAN_SABOUTER_DESTROY = 1;
    public static final double SWORDSMAN_SPEED_COEFFICIENT = 1.6;
    public static final int SWORDSMAN_GOLD = 35;
    public static final int SPEARMAN_STRENGTH = 120;
    public static final double SPEARMAN_MAINTENANCE_DAY = 0.01;
    public static final int SPEARMAN_SABOUTER_DESTROY = 34;
    public static final int SPEARMAN_GOLD = 1800;
    public static final int ARCHER_STRENGTH = 30;
    public static final double ARCHER_MAINTENANCE_DAY = 0.01;
    public static final int ARCHER_SABOUTER_DESTROY = 8;
    public static final int ARCHER_GOLD = 400;
    public static final int HORSEMAN_STRENGTH = 340;
    public static final double HORSEMAN_MAINTENANCE_DAY = 0.05;
    public static final double HORSEMAN_OIL_EAT = 0.0405;

    public static final double HORSEMAN_SPEED_COEFFICIENT = 0.7;
    public static final int HORSEMAN_SABOUTER_DESTROY = 52;
    public static final int HORSEMAN_GOLD = 5000;
    public static final int WARSHIP_STRENGTH = 1100;
    public static final double WARSHIP_MAINTENANCE_DAY = 0.3;
    public static final double WARSHIP_OIL_EAT = 0.405;

    public static final double WARSHIP_SPEED_COEFFICIENT = 1.0;
    public static final int WARSHIP_SABOUTER_DESTROY = 315;
    public static final int WARSHIP_GOLD = 16500;
    public static final int SIEGE_WEAPON_STRENGTH = 830;
    public static final double SIEGE_WEAPON_MAINTENANCE_DAY = 0.2;
    public static final double SIEGE_WEAPON_OIL_EAT = 0.2025;

    public static final double SIEGE_WEAPON_SPEED_COEFFICIENT = 0.9;
    public static final int SIEGE_WEAPON_SABOUTER_DESTROY = 239;
    public static final int SIEGE_WEAPON_GOLD = 12500;
    public static final double SPEARMAN_OIL_EAT = 0.01215;

    public static final double ARCHER_OIL_EAT = 0.01215;

    public static final double SWORDSMAN_OIL_EAT = 0.00405;

    public static final double SPEARMAN_SPEED_COEFFICIENT = 1.5;

    public static final double ARCHER_SPEED_COEFFICIENT = 2.0;

    /**
     * Growth tables: *_GROWTH_START feeds getGrowthStartUnit, most *_GROWTH_LESS_0 values feed the
     * floors in getGrowthUnitLessZero, and each *_GROWTH_COEFF_N is the coefficient for stocks
     * just below N in getCoeffGrowthUnit, with BIG for the top tier. The SOLDIER, TANK, CANNON,
     * BOMBER, WARSHIP and SUBMARINE prefixes serve swordsman, spearman, archer, horseman, warship
     * and siege weapon in the start and coefficient lookups. Within each group the coefficient
     * shrinks as the tier grows.
     */
    public static final int SOLDIER_GROWTH_START = 10;
    public static final int SOLDIER_GROWTH_LESS_0 = 50;
    public static final double SOLDIER_GROWTH_COEFF_100_000 = 7e-4;
    public static final double SOLDIER_GROWTH_COEFF_10_000 = 2e-3;
    public static final double SOLDIER_GROWTH_COEFF_1_000 = 0.0125;
    public static final double SOLDIER_GROWTH_COEFF_BIG = 2.5e-5;
    public static final double SOLDIER_GROWTH_COEFF_1_000_000 = 7e-5;
    public static final int WARSHIP_GROWTH_START = 25;
    public static final int CANNON_GROWTH_START = 15;
    public static final double CANNON_GROWTH_COEFF_100 = 2e-3;
    public static final double CANNON_GROWTH_COEFF_10_000 = 1.5e-4;
    public static final double CANNON_GROWTH_COEFF_1_000 = 6e-4;
    public static final int CANNON_GROWTH_LESS_0 = 9;
    public static final double CANNON_GROWTH_COEFF_50 = 0.005;
    public static final double CANNON_GROWTH_COEFF_BIG = 1.5e-5;
    public static final double CANNON_GROWTH_COEFF_20 = 0.01;
    public static final int TANK_GROWTH_START = 15;
    public static final double TANK_GROWTH_COEFF_100 = 2e-3;
    public static final double TANK_GROWTH_COEFF_10_000 = 2e-4;
    public static final double TANK_GROWTH_COEFF_1_000 = 0.0007;
    public static final double TANK_GROWTH_COEFF_BIG = 2.5e-5;
    public static final int TANK_GROWTH_LESS_0 = 10;
    public static final double TANK_GROWTH_COEFF_50 = 0.005;
    public static final double TANK_GROWTH_COEFF_20 = 0.01;
    public static final int BOMBER_GROWTH_START = 15;
    public static final double BOMBER_GROWTH_COEFF_20 = 0.0025;
    public static final double BOMBER_GROWTH_COEFF_100 = 0.0005;
    public static final double BOMBER_GROWTH_COEFF_1_000 = 1.75e-4;
    public static final double BOMBER_GROWTH_COEFF_BIG = 6.25e-6;
    public static final double BOMBER_GROWTH_COEFF_50 = 0.00125;
    public static final double BOMBER_GROWTH_COEFF_10_000 = 5e-5;
    public static final int BOMBER_GROWTH_LESS_0 = 5;
    public static final int WARSHIP_GROWTH_LESS_0 = 1;
    public static final double WARSHIP_GROWTH_COEFF_100 = 1e-4;
    public static final double WARSHIP_GROWTH_COEFF_50 = 3e-4;
    public static final double WARSHIP_GROWTH_COEFF_20 = 0.001;
    public static final double WARSHIP_GROWTH_COEFF_BIG = 3e-6;
    public static final double WARSHIP_GROWTH_COEFF_10_000 = 2.5e-5;
    public static final double WARSHIP_GROWTH_COEFF_1_000 = 7.5e-5;
    public static final int SUBMARINE_GROWTH_START = 20;
    public static final double SUBMARINE_GROWTH_COEFF_20 = 0.0008;
    public static final double SUBMARINE_GROWTH_COEFF_100 = 9e-5;
    public static final double SUBMARINE_GROWTH_COEFF_50 = 2e-4;
    public static final double SUBMARINE_GROWTH_COEFF_BIG = 2.5e-6;
    public static final double SUBMARINE_GROWTH_COEFF_10_000 = 2e-5;
    public static final double SUBMARINE_GROWTH_COEFF_1_000 = 7e-5;
    public static final int SUBMARINE_GROWTH_LESS_0 = 1;

    /**
     * Normalises a unit stock before growth is computed. Swordsmen are first raised to at least
     * 50. Then, for any type, a stock below 1 is replaced by that type's floor: spearman 10 via
     * SOLDIER_GROWTH_START, archer 9, horseman 5, warship 1, siege weapon 1. Other values come
     * back unchanged. Example: ARCHER 0.4 becomes 9, ARCHER 3 stays 3, and SWORDSMAN 12 becomes
     * 50. A null amount throws NullPointerException at compareTo.
     */
    public static BigDecimal getGrowthUnitLessZero(ArmyUnitType key, BigDecimal amount) {
        switch (key) {
            case SWORDSMAN:
                if(amount.compareTo(BigDecimal.valueOf(SOLDIER_GROWTH_LESS_0)) < 0) {
                    amount = BigDecimal.valueOf(SOLDIER_GROWTH_LESS_0);
                }
                break;
            default:
                break;
        }
        if(amount.compareTo(BigDecimal.valueOf(1)) < 0) {
            switch (key) {
                // Nothing to do here, because the swordsman floor above has already lifted any
                // value below 1 to 50.
                case SWORDSMAN:
                    break;
                case SPEARMAN:
                    amount = BigDecimal.valueOf(SOLDIER_GROWTH_START);
                    break;
                case ARCHER:
                    amount = BigDecimal.valueOf(CANNON_GROWTH_LESS_0);
                    break;
                case HORSEMAN:
                    amount = BigDecimal.valueOf(BOMBER_GROWTH_LESS_0);
                    break;
                case WARSHIP:
                    amount = BigDecimal.valueOf(WARSHIP_GROWTH_LESS_0);
                    break;
                case SIEGE_WEAPON:
                    amount = BigDecimal.valueOf(SUBMARINE_GROWTH_LESS_0);
                    break;
            }
        }
        return amount;
    }

    /**
     * Picks a growth coefficient by testing the stock against descending thresholds. The first
     * match wins, so each bound is inclusive on its lower side. Swordsmen use the bounds
     * 1,000,000, 100,000, 10,000 and 1,000; the other five types use 10,000, 1,000, 100, 50 and
     * 20. Example: ARCHER with 75 fails 10,000, 1,000 and 100, passes 50, and gets
     * CANNON_GROWTH_COEFF_100 = 0.002. SWORDSMAN with 250,000 gets 7e-5. A type outside these six
     * cases returns zero.
     */
    public static BigDecimal getCoeffGrowthUnit(ArmyUnitType key, BigDecimal amount) {
        BigDecimal coeff = BigDecimal.ZERO;
        switch (key) {
            case SWORDSMAN:
                if(amount.compareTo(BigDecimal.valueOf(1_000_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SOLDIER_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(100_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SOLDIER_GROWTH_COEFF_1_000_000);
                } else if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SOLDIER_GROWTH_COEFF_100_000);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SOLDIER_GROWTH_COEFF_10_000);
                } else {
                    coeff = BigDecimal.valueOf(SOLDIER_GROWTH_COEFF_1_000);
                }
                break;
            // Spearman reads the TANK_ coefficient group; archer, horseman and siege weapon below
            // likewise read CANNON_, BOMBER_ and SUBMARINE_.
            case SPEARMAN:
                if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_10_000);
                } else if(amount.compareTo(BigDecimal.valueOf(100)) >= 0) {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_1_000);
                } else if(amount.compareTo(BigDecimal.valueOf(50)) >= 0) {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_100);
                } else if(amount.compareTo(BigDecimal.valueOf(20)) >= 0) {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_50);
                } else {
                    coeff = BigDecimal.valueOf(TANK_GROWTH_COEFF_20);
                }
                break;
            case ARCHER:
                if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_10_000);
                } else if(amount.compareTo(BigDecimal.valueOf(100)) >= 0) {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_1_000);
                } else if(amount.compareTo(BigDecimal.valueOf(50)) >= 0) {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_100);
                } else if(amount.compareTo(BigDecimal.valueOf(20)) >= 0) {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_50);
                } else {
                    coeff = BigDecimal.valueOf(CANNON_GROWTH_COEFF_20);
                }
                break;
            case HORSEMAN:
                if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_10_000);
                } else if(amount.compareTo(BigDecimal.valueOf(100)) >= 0) {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_1_000);
                } else if(amount.compareTo(BigDecimal.valueOf(50)) >= 0) {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_100);
                } else if(amount.compareTo(BigDecimal.valueOf(20)) >= 0) {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_50);
                } else {
                    coeff = BigDecimal.valueOf(BOMBER_GROWTH_COEFF_20);
                }
                break;
            case WARSHIP:
                if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_10_000);
                } else if(amount.compareTo(BigDecimal.valueOf(100)) >= 0) {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_1_000);
                } else if(amount.compareTo(BigDecimal.valueOf(50)) >= 0) {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_100);
                } else if(amount.compareTo(BigDecimal.valueOf(20)) >= 0) {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_50);
                } else {
                    coeff = BigDecimal.valueOf(WARSHIP_GROWTH_COEFF_20);
                }
                break;
            case SIEGE_WEAPON:
                if(amount.compareTo(BigDecimal.valueOf(10_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_BIG);
                } else if(amount.compareTo(BigDecimal.valueOf(1_000)) >= 0) {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_10_000);
                } else if(amount.compareTo(BigDecimal.valueOf(100)) >= 0) {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_1_000);
                } else if(amount.compareTo(BigDecimal.valueOf(50)) >= 0) {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_100);
                } else if(amount.compareTo(BigDecimal.valueOf(20)) >= 0) {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_50);
                } else {
                    coeff = BigDecimal.valueOf(SUBMARINE_GROWTH_COEFF_20);
                }
                break;
        }
        return coeff;
    }

    /**
     * The default label shares the swordsman branch, so an unlisted type gets 10. Spearman, archer
     * and horseman get 15, warship 25 and siege weapon 20.
     */
    public static int getGrowthStartUnit(ArmyUnitType key) {
        int start = 0;
        switch (key) {
            case SWORDSMAN:
            default:
                start = SOLDIER_GROWTH_START;
                break;
            case SPEARMAN:
                start = TANK_GROWTH_START;
                break;
            case ARCHER:
                start = CANNON_GROWTH_START;
                break;
            case HORSEMAN:
                start = BOMBER_GROWTH_START;
                break;
            case WARSHIP:
                start = WARSHIP_GROWTH_START;
                break;
            case SIEGE_WEAPON:
                start = SUBMARINE_GROWTH_START;
                break;
        }
        return start;
    }

    //Swords - Spears - Archers - Horsemen - Ships - SiegeWeapon

    private static final CostBuild swordsmanBuild = new CostBuild(0.1D)
            .put(MilitaryBuildingType.HELMET, 1)
            .put(PopulationSegmentType.WARRIORS, 1);
    /**
     * Each recipe is built once at class load by chaining put calls onto a CostBuild, adding
     * military-building quantities and a WARRIORS population quantity.
     */
    private static final CostBuild spearmanBuild = new CostBuild(6D)
            .put(MilitaryBuildingType.SHIELD, 1)
            .put(MilitaryBuildingType.SWORD, 1)
            .put(MilitaryBuildingType.SPEAR, 1)
            .put(MilitaryBuildingType.BOW, 1)
            .put(PopulationSegmentType.WARRIORS, 3);
    private static final CostBuild archerBuild = new CostBuild(1.3D)
            .put(MilitaryBuildingType.SWORD, 1)
            .put(MilitaryBuildingType.BOW, 1)
            .put(PopulationSegmentType.WARRIORS, 3);
    private static final CostBuild horsemanBuild = new CostBuild(17D)
            .put(MilitaryBuildingType.SHIELD, 3)
            .put(MilitaryBuildingType.SWORD, 1)
            .put(MilitaryBuildingType.SPEAR, 4)
            .put(PopulationSegmentType.WARRIORS, 10);
    /**
     * Warship and siege weapon are the only recipes that use SHIP, 6 each, and they take the most
     * warriors: 100 and 50, against 10 or fewer for the rest.
     */
    private static final CostBuild warshipBuild = new CostBuild(55.2D)
            .put(MilitaryBuildingType.SHIELD, 8)
            .put(MilitaryBuildingType.BOW, 5)
            .put(MilitaryBuildingType.SPEAR, 3)
            .put(MilitaryBuildingType.SHIP, 6)
            .put(PopulationSegmentType.WARRIORS, 100);
    private static final CostBuild siegeBuild = new CostBuild(41.8D)
            .put(MilitaryBuildingType.SHIELD, 5)
            .put(MilitaryBuildingType.SPEAR, 2)
            .put(MilitaryBuildingType.SHIP, 6)
            .put(PopulationSegmentType.WARRIORS, 50);

    /**
     * Returns the static recipe for the type, the same instance on every call rather than a new
     * one. An unlisted type falls to the swordsman recipe through the leading default label.
     */
    public static CostBuild costBuild(ArmyUnitType type) {
        switch (type) {
            default:
            case SWORDSMAN:
                return swordsmanBuild;
            case SPEARMAN:
                return spearmanBuild;
            case ARCHER:
                return archerBuild;
            case HORSEMAN:
                return horsemanBuild;
            case WARSHIP:
                return warshipBuild;
            case SIEGE_WEAPON:
                return siegeBuild;
        }
    }

    /**
     * Base strength that buildUnit gives every new unit; unlisted types get the swordsman strength
     * of 2.
     */
    public static int getDefaultStrengthForType(ArmyUnitType type) {

        switch (type) {
            case SWORDSMAN:
            default:
                return SWORDSMAN_STRENGTH;
            case SPEARMAN:
                return SPEARMAN_STRENGTH;
            case ARCHER:
                return ARCHER_STRENGTH;
            case HORSEMAN:
                return HORSEMAN_STRENGTH;
            case WARSHIP:
                return WARSHIP_STRENGTH;
            case SIEGE_WEAPON:
                return SIEGE_WEAPON_STRENGTH;
        }
    }

    /**
     * Gold price per type, ranging from 35 for swordsman to 16,500 for warship; unlisted types get
     * the swordsman price.
     */
    public static int getMercenaryGoldCostForType(ArmyUnitType type) {

        switch (type) {
            case SWORDSMAN:
            default:
                return SWORDSMAN_GOLD;
            case SPEARMAN:
                return SPEARMAN_GOLD;
            case ARCHER:
                return ARCHER_GOLD;
            case HORSEMAN:
                return HORSEMAN_GOLD;
            case WARSHIP:
                return WARSHIP_GOLD;
            case SIEGE_WEAPON:
                return SIEGE_WEAPON_GOLD;
        }
    }

    /**
     * Unlike the other lookups, this switch has no default label, so a type outside the six cases
     * leaves the switch and gets 0. A null type throws NullPointerException at the switch, as in
     * every switch-on-enum method here.
     */
    public static double getOilPerDayCostForType(ArmyUnitType type) {
        switch (type) {
            case SWORDSMAN:
                return SWORDSMAN_OIL_EAT;
            case SPEARMAN:
                return SPEARMAN_OIL_EAT;
            case ARCHER:
                return ARCHER_OIL_EAT;
            case HORSEMAN:
                return HORSEMAN_OIL_EAT;
            case WARSHIP:
                return WARSHIP_OIL_EAT;
            case SIEGE_WEAPON:
                return SIEGE_WEAPON_OIL_EAT;
        }
        return 0D;
    }

    /**
     * Asks the BigResearchController singleton whether MILITARY_TWO_PROCUREMENT_MANAGER is
     * finished and passes the answer on, so the result drops once that research completes.
     */
    public static double getMaintenanceCost(ArmyUnitType type) {
        BigResearchController bigResearchController = BigResearchController.getInstance();
        return getMaintenanceCost(
                type,
                bigResearchController.isFinish(
                        BigResearchType.MILITARY_TWO_PROCUREMENT_MANAGER
                )
        );
    }

    /**
     * Daily maintenance per unit. With the research finished, every type costs less than its
     * *_MAINTENANCE_DAY constant: swordsman 0.00008 instead of 0.0001, spearman and archer 0.008
     * instead of 0.01, horseman 0.03 instead of 0.05, warship 0.2 instead of 0.3, and siege weapon
     * 0.1 instead of 0.2. Both branches send unlisted types to the swordsman rate.
     */
    public static double getMaintenanceCost(ArmyUnitType type, boolean isFinishResearch) {
        if (isFinishResearch) {
            switch (type) {
                case SWORDSMAN:
                default:
                    return 0.00008;
                case SPEARMAN:
                    return 0.008;
                case ARCHER:
                    return 0.008;
                case HORSEMAN:
                    return 0.03;
                case WARSHIP:
                    return 0.2;
                case SIEGE_WEAPON:
                    return 0.1;
            }
        } else {
            switch (type) {
                case SWORDSMAN:
                default:
                    return SWORDSMAN_MAINTENANCE_DAY;
                case SPEARMAN:
                    return SPEARMAN_MAINTENANCE_DAY;
                case ARCHER:
                    return ARCHER_MAINTENANCE_DAY;
                case HORSEMAN:
                    return HORSEMAN_MAINTENANCE_DAY;
                case WARSHIP:
                    return WARSHIP_MAINTENANCE_DAY;
                case SIEGE_WEAPON:
                    return SIEGE_WEAPON_MAINTENANCE_DAY;
            }
        }
    }

    /**
     * Looks up the *_SABOUTER_DESTROY count per type, from 1 for swordsman up to 315 for warship;
     * unlisted types get the swordsman count.
     */
    public static int getSabouterForDestroy(ArmyUnitType type) {
        switch (type) {
            case SWORDSMAN:
            default:
                return SWORDSMAN_SABOUTER_DESTROY;
            case SPEARMAN:
                return SPEARMAN_SABOUTER_DESTROY;
            case ARCHER:
                return ARCHER_SABOUTER_DESTROY;
            case HORSEMAN:
                return HORSEMAN_SABOUTER_DESTROY;
            case WARSHIP:
                return WARSHIP_SABOUTER_DESTROY;
            case SIEGE_WEAPON:
                return SIEGE_WEAPON_SABOUTER_DESTROY;
        }
    }

    /**
     * Speed coefficient per type. Archers are highest at 2.0 and horsemen lowest at 0.7; unlisted
     * types use the swordsman value of 1.6.
     */
    public static double getArmyUnitSpeed(ArmyUnitType type) {
        switch (type) {
            case SWORDSMAN:
            default:
                return SWORDSMAN_SPEED_COEFFICIENT;
            case SPEARMAN:
                return SPEARMAN_SPEED_COEFFICIENT;
            case ARCHER:
                return ARCHER_SPEED_COEFFICIENT;
            case HORSEMAN:
                return HORSEMAN_SPEED_COEFFICIENT;
            case WARSHIP:
                return WARSHIP_SPEED_COEFFICIENT;
            case SIEGE_WEAPON:
                return SIEGE_WEAPON_SPEED_COEFFICIENT;
        }
    }

    /**
     * Reads the country's row of CountryConstants.armies, where columns 0 to 5 hold the swordsman,
     * spearman, archer, horseman, warship and siege-weapon counts, and builds one unit per column
     * in that order. A countryId outside the table, or a row shorter than six, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<ArmyUnit> createDefaultUnits(int countryId) {
        List<ArmyUnit> result = new ArrayList<>();
        result.add(buildUnit(ArmyUnitType.SWORDSMAN, String.valueOf(CountryConstants.armies[countryId][0]), countryId));
        result.add(buildUnit(ArmyUnitType.SPEARMAN, String.valueOf(CountryConstants.armies[countryId][1]),countryId));
        result.add(buildUnit(ArmyUnitType.ARCHER, String.valueOf(CountryConstants.armies[countryId][2]),countryId));
        result.add(buildUnit(ArmyUnitType.HORSEMAN, String.valueOf(CountryConstants.armies[countryId][3]),countryId));
        result.add(buildUnit(ArmyUnitType.WARSHIP, String.valueOf(CountryConstants.armies[countryId][4]),countryId));
        result.add(buildUnit(ArmyUnitType.SIEGE_WEAPON, String.valueOf(CountryConstants.armies[countryId][5]),countryId));
        return result;
    }

    /**
     * Creates a new level-0 unit with the type's default strength. The amount is stored as given,
     * as a string, so callers pass decimal text such as "0" or a count converted with
     * String.valueOf.
     */
    public static ArmyUnit buildUnit(ArmyUnitType type, String amount, int countryId) {
        ArmyUnit unit = new ArmyUnit();
        unit.setType(type);
        unit.setAmount(amount);
        unit.setStrength(getDefaultStrengthForType(type));
        unit.setLevel(0);
        unit.setCountryId(countryId);
        return unit;
    }

    /**
     * Desertion percentage from the absolute number of army maintenance days left. Every full 180
     * days adds 5 percent, and anything above 20 steps returns 100. Example: -1900 gives 1900 /
     * 180 = 10 by integer division and returns 50; 3600 gives 20 steps and also returns 100; 179
     * gives 0.
     */
    public static BigDecimal getDesertionProcent() {
        int maintenanceDays = Math.abs(PlayerCountry.getInstance().getMaintenanceDaysLeftArmy()) / 180;
        if (maintenanceDays > 20) {
            return BigDecimal.valueOf(100);
        } else {
            return BigDecimal.valueOf(5 * maintenanceDays);
        }
    }

    /**
     * Returns a new map on each call with all six types set to the string "0", the same string
     * form of amount that buildUnit stores.
     */
    public static HashMap<ArmyUnitType, String> getArmyHashDefoult() {
        HashMap<ArmyUnitType, String> armyHash = new HashMap<>();
        armyHash.put(ArmyUnitType.SWORDSMAN, "0");
        armyHash.put(ArmyUnitType.SPEARMAN, "0");
        armyHash.put(ArmyUnitType.ARCHER, "0");
        armyHash.put(ArmyUnitType.HORSEMAN, "0");
        armyHash.put(ArmyUnitType.SIEGE_WEAPON, "0");
        armyHash.put(ArmyUnitType.WARSHIP, "0");
        return armyHash;
    }
}
