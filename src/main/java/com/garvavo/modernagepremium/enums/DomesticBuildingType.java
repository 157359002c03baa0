/*
 * Names domestic building kinds, each after a good such as SALT, BREAD or SHEEP.
 */
package com.garvavo.modernagepremium.enums;

public enum DomesticBuildingType {
    SALT,
    CLOTHES,
    HATS,
    FUR,
    BREAD,
    MEAT,
    WHEAT,
    HORSES,
    COWS,
    INCENSE,
    SHEEP,
    FLOUR;

    /**
     * Null when no constant matches exactly.
     */
    public static DomesticBuildingType fromString(String type) {
        try {
            return DomesticBuildingType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
