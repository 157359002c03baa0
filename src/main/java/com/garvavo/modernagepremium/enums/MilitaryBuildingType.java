/*
 * Six military building kinds; fromString gives null for unknown names, which IndustryType.getInd
 * relies on to skip this family.
 */
package com.garvavo.modernagepremium.enums;

public enum MilitaryBuildingType {
    SHIELD,
    HELMET,
    SHIP,
    BOW,
    SPEAR,
    SWORD;

    public static MilitaryBuildingType fromString(String type) {
        try {
            return MilitaryBuildingType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
