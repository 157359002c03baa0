/*
 * Records a decision's state: none yet, agreed or disagreed, parsable from text.
 */
package com.garvavo.modernagepremium.enums;

public enum DecisionType {
    NONE,
    AGREED,
    DISAGREED;

    /**
     * Null for unknown names.
     */
    public static DecisionType fromString(String type) {
        try {
            return DecisionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // NOT FOUND IN ENUM
        }
        return null;
    }
}
