package com.garvavo.modernagepremium.enums;

/**
 * Category of a QUEUE_ITEM row, stored by name in its TYPE column.
 */
public enum QueueItemType {
    ARMY_BUILDING,
    ARMY_UNIT,
    COUNTRY_MILITARY,
    DOMESTIC_BUILDING,
    MINISTRY_PRODUCTION,
    DRILL_LEVEL,
    FOSSIL_BUILDING,
    MILITARY,
    RESEARCH,
    NUCLEAR
}
