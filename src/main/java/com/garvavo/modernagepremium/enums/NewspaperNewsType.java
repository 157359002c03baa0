package com.garvavo.modernagepremium.enums;

/**
 * Kinds of newspaper news. Stored by name, so renaming a constant breaks saved news.
 */
public enum NewspaperNewsType {
    MILITARY_WAR_START,
    MILITARY_WAR_WIN_PLUNDER,
    MILITARY_WAR_LOOSE_PLUNDER,
    MILITARY_WAR_ANNEX
}
