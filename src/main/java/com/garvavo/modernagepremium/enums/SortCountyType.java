/*
 * Sort choices pairing a key (name, power, relation, votes) with an UP or DOWN direction.
 */
package com.garvavo.modernagepremium.enums;

public enum SortCountyType {
    NAME_UP,
    NAME_DOWN,
    POWER_UP,
    POWER_DOWN,
    RELATION_UP,
    RELATION_DOWN,
    VOTES_UP,
    VOTES_DOWN
}
