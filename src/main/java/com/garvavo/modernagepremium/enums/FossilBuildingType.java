/*
 * Names resource buildings, mostly mines, parses them from text and lists those excluding gold.
 */
package com.garvavo.modernagepremium.enums;

public enum FossilBuildingType {
    IRON_MINE,
    COPPER_MINE,
    PLUMBUM_MINE,
    GOLD_MINE,
    SAWMILL,
    QUARRY,
    OIL_MINE,
    ALUMINUM_MINE,
    RUBBER_MINE,
    URANIUM_MINE,
    POWER_PLANT;

    /**
     * Null for names matching no constant.
     */
    public static FossilBuildingType fromString(String type) {
        try {
            return FossilBuildingType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }

    /**
     * Omits GOLD_MINE and POWER_PLANT; built by hand, not from values(), so new constants need
     * adding here.
     */
    public static FossilBuildingType[] getResButGold() {
        return new FossilBuildingType[] {
                IRON_MINE,
                COPPER_MINE,
                PLUMBUM_MINE,
                SAWMILL,
                QUARRY,
                OIL_MINE,
                ALUMINUM_MINE,
                RUBBER_MINE,
                URANIUM_MINE
        };
    }
}
