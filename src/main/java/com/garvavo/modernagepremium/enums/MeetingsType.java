/*
 * Six meeting resolution kinds, with a lookup that yields null rather than an exception for
 * unknown names.
 */
package com.garvavo.modernagepremium.enums;

public enum MeetingsType {
    EMBARGO_ARMY_BUILD,
    NO_WARS,
    PRODUCTION_RESTRICTED,
    NO_ANNEXATIONS,
    EMBARGO_MUNITION_TRADE,
    INVASION_RESOLUTION;

    public static MeetingsType fromString(String type) {
        try {
            return MeetingsType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
