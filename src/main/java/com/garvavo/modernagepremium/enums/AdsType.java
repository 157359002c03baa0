/*
 * Converts an exact, case-sensitive name to an ad provider constant, returning null when no
 * constant matches.
 */
package com.garvavo.modernagepremium.enums;

public enum AdsType {

    ADMOB,
    CHARTBOOST;

    public static AdsType fromString(String str) {
        try {
            return AdsType.valueOf(str);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
