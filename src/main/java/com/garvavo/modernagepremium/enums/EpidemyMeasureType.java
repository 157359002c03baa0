/*
 * Names measures against an epidemic and parses them from text.
 */
package com.garvavo.modernagepremium.enums;

public enum EpidemyMeasureType {
    RELOCATION,
    ISOLATION,
    DOCTORS,
    HELP;

    /**
     * Null for unmatched names.
     */
    public static EpidemyMeasureType fromString(String type) {
        try {
            return EpidemyMeasureType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
