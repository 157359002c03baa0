/*
 * Five restart markers, UNKNOWN first, with no string parsing helper.
 */
package com.garvavo.modernagepremium.enums;

public enum LastRestartType {
    UNKNOWN,
    FIX_TAXES,
    FIX_TAXES_NDS,
    FIX_CHANGE_POWER_PLANT,
    FIX_ARTISANS_POWER_PLANT
}
