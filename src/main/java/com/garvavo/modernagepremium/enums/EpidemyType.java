/*
 * Names epidemic kinds, with UNKNOWN first, and parses them from text.
 */
package com.garvavo.modernagepremium.enums;

public enum EpidemyType {
    UNKNOWN,
    TUBERCULOSIS,
    FLU,
    MEASLES,
    URTI;

    /**
     * Null when nothing matches.
     */
    public static EpidemyType fromString(String type) {
        try {
            return EpidemyType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
