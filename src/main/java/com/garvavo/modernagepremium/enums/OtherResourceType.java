package com.garvavo.modernagepremium.enums;

/**
 * Resources that are neither buildings nor goods. IndustryType.getInd counts EXPERIENCE on its
 * own and every other name here as GOLD.
 */
public enum OtherResourceType {
    GOLD,
    GOLD_PER_DAY,
    POPULATION,
    EXPERIENCE;

    /**
     * Unknown names yield null, but a null argument still throws NullPointerException.
     */
    public static OtherResourceType fromString(String type) {
        try {
            return OtherResourceType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
