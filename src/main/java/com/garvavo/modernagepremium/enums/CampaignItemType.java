/*
 * Names campaign item categories: army, agents, enemy armies, ambassadors, and ALL.
 */
package com.garvavo.modernagepremium.enums;

public enum CampaignItemType {
    ALL,
    ARMY,
    AGENTS,
    ENEMY_ARMIES,
    AMBASSADORS;
}
