/*
 * Names the highscore categories: income, production, army and population.
 */
package com.garvavo.modernagepremium.enums;

public enum HighscoreType {
    INCOME,
    PRODUCTION,
    ARMY,
    POPULATION;

    /**
     * Null for unknown names.
     */
    public static HighscoreType fromString(String type) {
        try {
            return HighscoreType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
