/*
 * Maps an officer's type and rank to a fixed upkeep cost, and maps a rank alone to a multiplier
 * for fleet, military, army, tribute income or build speed. Every member is static, so nothing is
 * shared beyond the constant tables and no call order matters. Upkeep is defined for ranks 1 to 3
 * and yields 0 for any other rank. The multipliers are defined for ranks 1 to 4 and yield
 * BigDecimal.ONE for any other rank, so an unknown rank leaves whatever it scales unchanged.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.enums.OfficerType;

import java.math.BigDecimal;

public class OfficersFactory {

    /**
     * Rank multipliers returned by getBuildSpeedCoeff, with ONE to FOUR matching ranks 1 to 4.
     * Ranks 1 to 3 rise in steps of 0.1, and rank 4 jumps to 1.9.
     */
    public static final double BUILD_TIME_COEFF_ONE   = 1.05;
    public static final double BUILD_TIME_COEFF_TWO   = 1.15;
    public static final double BUILD_TIME_COEFF_THREE = 1.25;
    public static final double BUILD_TIME_COEFF_FOUR  = 1.9;

    /**
     * Rank multipliers for geTributeIncomeCoeff. They use the same 1.05, 1.15, 1.25 ladder as the
     * other groups, and rank 4 doubles the value.
     */
    public static final double TRIBUTE_INCOME_COEFF_ONE   = 1.05;
    public static final double TRIBUTE_INCOME_COEFF_TWO   = 1.15;
    public static final double TRIBUTE_INCOME_COEFF_THREE = 1.25;
    public static final double TRIBUTE_INCOME_COEFF_FOUR  = 2.00;

    /**
     * Multipliers for getMilitaryAttackDefenseCoeff. They have the same values as the fleet and
     * army groups below but are separate constants, so changing one group leaves the others as
     * they are.
     */
    public static final double MILITARY_ATTACK_DEFENCE_COEFF_ONE   = 1.05;
    public static final double MILITARY_ATTACK_DEFENCE_COEFF_TWO   = 1.15;
    public static final double MILITARY_ATTACK_DEFENCE_COEFF_THREE = 1.25;
    public static final double MILITARY_ATTACK_DEFENCE_COEFF_FOUR  = 2.00;

    public static final double FLEET_ATTACK_DEFENCE_COEFF_ONE   = 1.05;
    public static final double FLEET_ATTACK_DEFENCE_COEFF_TWO   = 1.15;
    public static final double FLEET_ATTACK_DEFENCE_COEFF_THREE = 1.25;
    public static final double FLEET_ATTACK_DEFENCE_COEFF_FOUR  = 2.00;

    public static final double ARMY_ATTACK_DEFENCE_COEFF_ONE   = 1.05;
    public static final double ARMY_ATTACK_DEFENCE_COEFF_TWO   = 1.15;
    public static final double ARMY_ATTACK_DEFENCE_COEFF_THREE = 1.25;
    public static final double ARMY_ATTACK_DEFENCE_COEFF_FOUR  = 2.00;

    /**
     * Upkeep per rank for NAVY_OFFICER, read by getOfficerMaintainCost. Ranks 2 and 3 cost three
     * and five times rank 1, and every cost group below keeps the same 1:3:5 ratio.
     */
    public static final int OFFICER_NAVY_RANK_ONE_COST   = 15;
    public static final int OFFICER_NAVY_RANK_TWO_COST   = 45;
    public static final int OFFICER_NAVY_RANK_THREE_COST = 75;

    public static final int OFFICER_MILITARY_RANK_ONE_COST   = 25;
    public static final int OFFICER_MILITARY_RANK_TWO_COST   = 75;
    public static final int OFFICER_MILITARY_RANK_THREE_COST = 125;

    /**
     * General, tribute and building officers share the figures 50, 150 and 250, but each has its
     * own constants, so each can be tuned alone.
     */
    public static final int OFFICER_GENERAL_RANK_ONE_COST   = 50;
    public static final int OFFICER_GENERAL_RANK_TWO_COST   = 150;
    public static final int OFFICER_GENERAL_RANK_THREE_COST = 250;

    public static final int OFFICER_TRIBUTE_RANK_ONE_COST   = 50;
    public static final int OFFICER_TRIBUTE_RANK_TWO_COST   = 150;
    public static final int OFFICER_TRIBUTE_RANK_THREE_COST = 250;

    public static final int OFFICER_BUILDING_RANK_ONE_COST   = 50;
    public static final int OFFICER_BUILDING_RANK_TWO_COST   = 150;
    public static final int OFFICER_BUILDING_RANK_THREE_COST = 250;

    /**
     * Picks the type branch first, then the rank inside it; for example, MILITARY_OFFICER with
     * rank 2 returns 75. A null type throws NullPointerException at the switch.
     */
    public static int getOfficerMaintainCost(OfficerType type, int rank) {
        switch (type) {
            case NAVY_OFFICER:
                // The inner switches have no default and the outer cases have no break. A rank
                // other than 1, 2 or 3 therefore drops into each later type's switch, matches none
                // there either, and reaches the final return 0; for example, NAVY_OFFICER with
                // rank 4 yields 0.
                switch (rank) {
                    case 1:
                        return OFFICER_NAVY_RANK_ONE_COST;
                    case 2:
                        return OFFICER_NAVY_RANK_TWO_COST;
                    case 3:
                        return OFFICER_NAVY_RANK_THREE_COST;
                }
            case MILITARY_OFFICER:
                switch (rank) {
                    case 1:
                        return OFFICER_MILITARY_RANK_ONE_COST;
                    case 2:
                        return OFFICER_MILITARY_RANK_TWO_COST;
                    case 3:
                        return OFFICER_MILITARY_RANK_THREE_COST;
                }
            case GENERAL_OFFICER:
                switch (rank) {
                    case 1:
                        return OFFICER_GENERAL_RANK_ONE_COST;
                    case 2:
                        return OFFICER_GENERAL_RANK_TWO_COST;
                    case 3:
                        return OFFICER_GENERAL_RANK_THREE_COST;
                }
            case TRIBUTE_OFFICER:
                switch (rank) {
                    case 1:
                        return OFFICER_TRIBUTE_RANK_ONE_COST;
                    case 2:
                        return OFFICER_TRIBUTE_RANK_TWO_COST;
                    case 3:
                        return OFFICER_TRIBUTE_RANK_THREE_COST;
                }
            case BUILDING_OFFICER:
                switch (rank) {
                    case 1:
                        return OFFICER_BUILDING_RANK_ONE_COST;
                    case 2:
                        return OFFICER_BUILDING_RANK_TWO_COST;
                    case 3:
                        return OFFICER_BUILDING_RANK_THREE_COST;
                }
        }
        // Reached only for ranks outside 1 to 3, so callers get 0 here rather than an exception.
        return 0;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so the result is the decimal as written;
     * for example, rank 2 gives 1.15 with scale 2, not the binary expansion of the double.
     */
    public static BigDecimal getFleetAttackDefenseCoeff(int rank) {
        switch (rank) {
            case 1:
                return BigDecimal.valueOf(FLEET_ATTACK_DEFENCE_COEFF_ONE);
            case 2:
                return BigDecimal.valueOf(FLEET_ATTACK_DEFENCE_COEFF_TWO);
            case 3:
                return BigDecimal.valueOf(FLEET_ATTACK_DEFENCE_COEFF_THREE);
            case 4:
                return BigDecimal.valueOf(FLEET_ATTACK_DEFENCE_COEFF_FOUR);
            default:
                // Rank 0, negative ranks and ranks above 4 all get the factor 1, so multiplying by
                // the result leaves the value unchanged.
                return BigDecimal.ONE;
        }
    }

    /**
     * Same rank ladder as getFleetAttackDefenseCoeff, but read from the MILITARY_ constants; rank
     * 4 gives 2.0.
     */
    public static BigDecimal getMilitaryAttackDefenseCoeff(int rank) {
        switch (rank) {
            case 1:
                return BigDecimal.valueOf(MILITARY_ATTACK_DEFENCE_COEFF_ONE);
            case 2:
                return BigDecimal.valueOf(MILITARY_ATTACK_DEFENCE_COEFF_TWO);
            case 3:
                return BigDecimal.valueOf(MILITARY_ATTACK_DEFENCE_COEFF_THREE);
            case 4:
                return BigDecimal.valueOf(MILITARY_ATTACK_DEFENCE_COEFF_FOUR);
            default:
                return BigDecimal.ONE;
        }
    }

    /**
     * Army variant of the same lookup: ranks 1 to 4 give 1.05, 1.15, 1.25 and 2.0, and any other
     * rank gives 1.
     */
    public static BigDecimal getArmyAttackDefenseCoeff(int rank) {
        switch (rank) {
            case 1:
                return BigDecimal.valueOf(ARMY_ATTACK_DEFENCE_COEFF_ONE);
            case 2:
                return BigDecimal.valueOf(ARMY_ATTACK_DEFENCE_COEFF_TWO);
            case 3:
                return BigDecimal.valueOf(ARMY_ATTACK_DEFENCE_COEFF_THREE);
            case 4:
                return BigDecimal.valueOf(ARMY_ATTACK_DEFENCE_COEFF_FOUR);
            default:
                return BigDecimal.ONE;
        }
    }

    /**
     * Tribute income variant; for example, a value of 1000 multiplied by the rank 3 result becomes
     * 1250.00.
     */
    public static BigDecimal geTributeIncomeCoeff(int rank) {
        switch (rank) {
            case 1:
                return BigDecimal.valueOf(TRIBUTE_INCOME_COEFF_ONE);
            case 2:
                return BigDecimal.valueOf(TRIBUTE_INCOME_COEFF_TWO);
            case 3:
                return BigDecimal.valueOf(TRIBUTE_INCOME_COEFF_THREE);
            case 4:
                return BigDecimal.valueOf(TRIBUTE_INCOME_COEFF_FOUR);
            default:
                return BigDecimal.ONE;
        }
    }

    /**
     * Returns the BUILD_TIME_ constants, so rank 4 gives 1.9 here, where the other lookups give
     * 2.0.
     */
    public static BigDecimal getBuildSpeedCoeff(int rank) {
        switch (rank) {
            case 1:
                return BigDecimal.valueOf(BUILD_TIME_COEFF_ONE);
            case 2:
                return BigDecimal.valueOf(BUILD_TIME_COEFF_TWO);
            case 3:
                return BigDecimal.valueOf(BUILD_TIME_COEFF_THREE);
            case 4:
                return BigDecimal.valueOf(BUILD_TIME_COEFF_FOUR);
            default:
                return BigDecimal.ONE;
        }
    }

}
