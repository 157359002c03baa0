package com.garvavo.modernagepremium.enums;

/**
 * Population segments, stored by name.
 */
public enum PopulationSegmentType {
    ARTISANS,
    MERCHANTS,
    PEASANTS,
    SABOTEURS,
    SPIES,
    WARRIORS;

    /**
     * Unknown names yield null, but a null argument still throws NullPointerException.
     */
    public static PopulationSegmentType fromString(String type) {
        try {
            return PopulationSegmentType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
