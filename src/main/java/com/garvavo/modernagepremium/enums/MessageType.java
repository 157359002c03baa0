/*
 * Enumerates the kinds of game message, from trade and diplomacy to war results and disasters, and
 * parses a stored name back to its constant.
 */
package com.garvavo.modernagepremium.enums;

public enum MessageType {
    TRADE_OFFER,
    TRADE_AGREEMENT,
    TRADE_AGREEMENT_APPROVE,
    TRADE_AGREEMENT_DENY,
    HELP_GOLD,
    HELP_RESOURCES,
    MEETING_NEW,
    MEETING_RESULT,
    EPIDEMY,
    RULERS_DAY,
    WARNING_FOOD,
    WARNING_TAXES,
    WARNING_RATING,
    MISSIONARY_WORK,
    ROB_RESOURCES,
    INSURRECTION,
    DEFENSIVE_ALLIANCE,
    RESEARCH_CONTRACT,
    CARAVAN_ATTACK,
    SABOTEURS_FAILED,
    SABOTEURS_SUCCEED,
    SPIES_FAILED,
    SPIES_SUCCEED,
    ATTACK,
    HELP_WAR,
    BUY_WAR,
    NONAGGRESSION_OFFER,
    NONAGGRESSION_APPROVE,
    NONAGGRESSION_DENY,
    NONAGGRESSION_CANCEL_TERM,
    NONAGGRESSION_CANCEL_RELATION,
    RIOT,
    SEPARATISM,
    WAR_LOSE,
    WAR_LOSE_DEFENCE,
    WAR_LOSE_PLUNDER,
    WAR_WIN,
    WAR_WIN_DEFENCE,
    MILITARY_INFO,
    WAR_ALREADY_ANNEXED,
    NUCLEAR_WARFARE_ATTACK,
    NUCLEAR_WARFARE_COUNTER_ATTACK,
    ALLIED_ARMY,
    ALLIED_ARMIES_DONE,
    /**
     * The disaster kinds are declared together at the end, in one block of seven.
     */
    DISASTER_FLOODS,
    DISASTER_DROUGHT,
    DISASTER_EARTHQUAKES,
    DISASTER_TSUNAMI,
    DISASTER_VOLCANIC_ERUPTIONS,
    DISASTER_RADIOACTIVE_INFECTION,
    DISASTER_FOREST_FIRES;

    /**
     * Case-sensitive exact match: "RIOT" gives RIOT, while "riot" or "RIOTS" give null; a null
     * argument throws NullPointerException because only IllegalArgumentException is caught.
     */
    public static MessageType fromString(String type) {
        try {
            return MessageType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
