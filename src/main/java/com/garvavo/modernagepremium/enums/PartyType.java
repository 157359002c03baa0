package com.garvavo.modernagepremium.enums;

/**
 * Festivities of the ministry of culture, in the order the party list shows them. Stored by name.
 */
public enum PartyType {
    FEAST,
    FAIR,
    CARNIVAL,
    TOURNAMENT,
    THEATER,
    WORSHIP;

    /**
     * Unknown names yield null, but a null argument still throws NullPointerException.
     */
    public static PartyType fromString(String type) {
        try {
            return PartyType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
