/*
 * Enumerates military and diplomatic actions, including return legs, bot variants and
 * meeting-driven actions, and parses names back to constants.
 */
package com.garvavo.modernagepremium.enums;

public enum MilitaryActionType {
    ESPIONAGE,
    SABOTEUR,
    INVASION,
    INVASION_BOT,
    RETURN,
    DEFENCE,
    DIPLOMACY_ASSET,
    TRADE_ASSET,
    DEFENSIVE_ALLIANCE,
    CARAVAN,
    ESPIONAGE_RETURN,
    SABOTEUR_RETURN,
    MERCENARIES,
    MISSIONARY_WORK,
    INSURRECTION,
    ROBBERY_CARAVAN,
    /**
     * Allied army actions come in a player variant and a _BOT variant for each stage: sent,
     * arrived and returning.
     */
    ALLIED_ARMY,
    ALLIED_ARMY_CAME,
    ALLIED_ARMY_RETURN,
    ALLIED_ARMY_BOT,
    ALLIED_ARMY_CAME_BOT,
    ALLIED_ARMY_RETURN_BOT,
    TRADE_ACTIVITY,
    RELIGION_ACTIVITY,
    IDEOLOGY_ACTIVITY,
    DIPLOMACY_ACTIVITY,
    MEETING_DIALOG,
    MEETING_ALL_ANNEX,
    MEETING_ALL_WAR
    ;

    public static MilitaryActionType fromString(String type) {
        try {
            return MilitaryActionType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
