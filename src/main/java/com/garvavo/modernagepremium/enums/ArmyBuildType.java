/*
 * Names army building kinds; fromString turns text back into a constant.
 */
package com.garvavo.modernagepremium.enums;

public enum ArmyBuildType {
    STABLE,
    BARRACKS,
    FORGE,
    WORKSHOP,
    SHIPYARD,
    AERODROME;

    /**
     * Unknown or wrongly cased names give null.
     */
    public static ArmyBuildType fromString(String type) {
        try {
            return ArmyBuildType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
