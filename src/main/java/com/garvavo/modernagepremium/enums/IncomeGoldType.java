/*
 * Lists ten gold income categories; it has no parsing helper.
 */
package com.garvavo.modernagepremium.enums;

public enum IncomeGoldType {
    GOLD_FOR_MINE,
    BONUS,
    TRIBUTE,
    SHOP,
    ARMY,
    DIPLOMACY,
    BANDITS,
    OFFICER,
    RESEARCH,
    MEETING_CANCEL;
}
