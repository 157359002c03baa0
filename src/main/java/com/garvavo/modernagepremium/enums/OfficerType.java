package com.garvavo.modernagepremium.enums;

/**
 * Officers are stored by name. TRADE_OFFICER is left out of the officers screen and of the
 * maintenance sum.
 */
public enum OfficerType {
    NAVY_OFFICER,
    MILITARY_OFFICER,
    GENERAL_OFFICER,
    TRIBUTE_OFFICER,
    BUILDING_OFFICER,
    TRADE_OFFICER
}
