/*
 * Names the actions in a country's menu, from attacks and espionage to treaties, gifts and aid.
 */
package com.garvavo.modernagepremium.enums;

/**
 * Appending new actions keeps existing ordinals; inserting earlier shifts them.
 */
public enum CountryMenuItemType {
    ATTACK,
    ESPIONAGE,
    SABOTAGE,
    NUCLEAR_WARFARE,
    SURRENDER_WITHOUT_FORCE,
    COUP_DETAT,
    ROB_RESOURCES,
    REQUEST_FOR_ATTACK,
    OFFEND,
    BUILD_EMBASSY,
    NONAGGRESSION_PACT,
    DEFENSIVE_ALLIANCE,
    TRADE_AGREEMENT,
    RESEARCH_AGREEMENT,
    SEND_TROOPS,
    CALL_TO_ARMS,
    BRIBE,
    GIVE_ARMY,
    GIVE_PRESENT,
    IMPROVE_RELATIONSHIP,
    UPHOLD_SOVEREIGNTY,
    MISSIONARY_WORK,
    FREE_COUNTRY,
    INTIMIDATE,
    SEND_MERCENARIES,
    SEND_HELP,
    GIVE_HOPE,
    DARK_NIGHT,
    TRIBUTE
}
