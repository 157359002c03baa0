package com.garvavo.modernagepremium.enums;

/**
 * Relation levels from worst to best. The map's relation frame holds one shield per type, three
 * per row, in this declaration order.
 */
public enum RelationType {
    HATE,
    TENSITY,
    DISLIKE,
    NEUTRAL,
    AFFECTION,
    FRIENDSHIP,
    HARMONY
}
