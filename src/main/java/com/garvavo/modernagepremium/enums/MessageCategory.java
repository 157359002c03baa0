/*
 * Three message categories plus a lookup returning null for an unrecognised name.
 */
package com.garvavo.modernagepremium.enums;

public enum MessageCategory {
    COMMON,
    ACTION,
    MILITARY;

    public static MessageCategory fromString(String type) {
        try {
            return MessageCategory.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
