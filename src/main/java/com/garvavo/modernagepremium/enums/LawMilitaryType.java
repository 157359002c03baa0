/*
 * Military law options: NO_LAW followed by six production-improvement levels in ascending order,
 * with a lookup returning null for unknown names.
 */
package com.garvavo.modernagepremium.enums;

public enum LawMilitaryType {
    NO_LAW,
    IMPROVED_MILITARY_PRODUCTION_ONE,
    IMPROVED_MILITARY_PRODUCTION_TWO,
    IMPROVED_MILITARY_PRODUCTION_THREE,
    IMPROVED_MILITARY_PRODUCTION_FOUR,
    IMPROVED_MILITARY_PRODUCTION_FIVE,
    IMPROVED_MILITARY_PRODUCTION_SIX
    ;

    public static LawMilitaryType fromString(String type) {
        try {
            return LawMilitaryType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
