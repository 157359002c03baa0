/*
 * Lists info message outcomes and parses a stored name back to a constant.
 */
package com.garvavo.modernagepremium.enums;

public enum InfoMessageType {
    ALLIANCE_SUCCESS,
    ALLIANCE_FAIL_POWER,
    ALLIANCE_FAIL_RELATIONS,
    ALLIANCE_BROKEN,
    RESEARCH_BROKEN,
    MISSIONARY_SUCCESS,
    MISSIONARY_FAIL,
    STATE_REQUEST_HELP,
    ALLIES_DONE_DUTY,
    MERCENARIES_DONE,
    INSURRECTION_SUCCESS,
    INSURRECTION_FAIL,
    CARAVAN_ATTACK_ROBBERS;

    /**
     * Exact-name match; an unknown name returns null, and a null argument throws
     * NullPointerException.
     */
    public static InfoMessageType fromString(String type) {
        try {
            return InfoMessageType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
