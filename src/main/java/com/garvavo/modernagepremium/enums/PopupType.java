package com.garvavo.modernagepremium.enums;

/**
 * Screens that show a build popup.
 */
public enum PopupType {
    DRAFT,
    ARMY_BUILD,
    DRAFT_MERCENARIES,
    MINISTRY,
    NUCLEAR
}
