/*
 * Four research category constants: economy, military, diplomacy and NOTHING_GDX.
 */
package com.garvavo.modernagepremium.enums;

public enum BigResearchGdxType {
    ECONOMY_GDX,
    MILITARY_GDX,
    DIPLOMACY_GDX,
    NOTHING_GDX
}
