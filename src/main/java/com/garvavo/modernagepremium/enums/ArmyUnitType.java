/*
 * Names army unit kinds, parses them from text, and lists the land units.
 */
package com.garvavo.modernagepremium.enums;

public enum ArmyUnitType {
    SWORDSMAN,
    SPEARMAN,
    ARCHER,
    HORSEMAN,
    SIEGE_WEAPON,
    WARSHIP;

    /**
     * Null for names matching no constant exactly.
     */
    public static ArmyUnitType fromString(String type) {
        try {
            return ArmyUnitType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }

    /**
     * New array per call, omitting SIEGE_WEAPON and WARSHIP.
     */
    public static ArmyUnitType[] land() {
        return new ArmyUnitType[]{
                SWORDSMAN,
                SPEARMAN,
                ARCHER,
                HORSEMAN
        };
    }
}
