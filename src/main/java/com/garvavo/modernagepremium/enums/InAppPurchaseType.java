/*
 * Enumerates purchasable and reward items, grouped by header entries, and converts a saved name
 * back to its constant.
 */
package com.garvavo.modernagepremium.enums;

public enum InAppPurchaseType {
    DIALOG_HINT,

    HEADER_ONE_TIME,
    ONE_TIME_500K,
    ONE_TIME_1M,
    ONE_TIME_5M,
    ONE_TIME_10M,
    ONE_TIME_50M,
    ONE_TIME_100M,

    HEADER_DAILY,
    DAILY_5K,
    DAILY_10K,
    DAILY_50K,
    DAILY_100K,
    DAILY_500K,
    DAILY_1M,

    LIBERALISM,

    GEMS_600, // GEMS
    GEMS_3940,
    GEMS_8250,
    GEMS_17250,
    GEMS_45000,
    GEMS_93750,

    EASY_START,
    GEMS_MADNESS,
    TOP_3_SALES,
    TOP_3_SINGLE_SALES,
    ROYAL_SET,

    EPIDEMIES, // EVENTS
    ATTACKS,
    RIOTS,
    PACK_EVENTS,

    PREMIUM,
    ACCELERATION,
    ADS,
    PACK_PREMIUM,

    NAVY_OFFICER, // OFFICERS
    MILITARY_OFFICER,
    GENERAL_OFFICER,
    TRIBUTE_OFFICER,
    TRADE_OFFICER,
    BUILDING_OFFICER,

    NUCLEAR_PROGRAM,

    // Free rewards of the rewarded-video tab, appended so the ordinals above stay as they are
    ADMOB_SINGLE_PURCHASE,
    ADMOB_PURCHASE,
    ADMOB_GEMS,
    SUBSCRIBE,
    FACEBOOK,
    VKONTAKTE,
    INSTAGRAM,
    TWITTER;

    /**
     * Matches the exact, case-sensitive constant name, so "GEMS_600" gives GEMS_600 while
     * "gems_600" gives null; a null argument is not caught and throws NullPointerException.
     */
    public static InAppPurchaseType fromString(String type) {
        try {
            return InAppPurchaseType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
