/*
 * Enumerates the achievements a player can earn, grouped by the comment headings, with several
 * goals in numbered variants.
 */
package com.garvavo.modernagepremium.enums;

/**
 * Declaration order sets each ordinal, so inserting a constant shifts all later ones.
 */
public enum AchievementType {
    /*military*/
    MILITARY_FIRST_WIN,
    MILITARY_ANNEX_1,
    MILITARY_ANNEX_2,
    MILITARY_ANNEX_3,
    MILITARY_INDEPENDENCE,

    /*economy*/
    GOLD_INCOME_1,
    GOLD_INCOME_2,
    GOLD_INCOME_3,
    GOLD_AMOUNT_1,
    GOLD_AMOUNT_2,
    GOLD_AMOUNT_3,
    MERCHANT,

    /*agreements*/
    NONAGRESSION,
    AMBASSADOR,

    /*politics*/
    RELIGION,
    LAWMAKER,
    DIPLOMAT,

    /*Victories*/
    MILITARY_RANK_1,
    MILITARY_RANK_2,
    MILITARY_RANK_3,
    MILITARY_RANK_4,
    MILITARY_WINS_1,
    MILITARY_WINS_2,
    MILITARY_WINS_3,
    MILITARY_WINS_4,
    HELP,

}
