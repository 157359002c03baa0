/*
 * Economic law options, NO_LAW first, plus a lookup that maps an unrecognised name to null instead
 * of throwing.
 */
package com.garvavo.modernagepremium.enums;

public enum LawEconomicType {
    NO_LAW,
    IMPROVED_EXPORT,
    IMPROVED_PRODUCTION,
    IMPROVED_IMPORT,
    IMPROVED_DIPLOMACY,
    IMPROVED_BUILDING,
    IMPROVED_GOODS_PRODUCTION
    ;

    public static LawEconomicType fromString(String type) {
        try {
            return LawEconomicType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
