/*
 * Names two animation kinds, both tied to nuclear events: completion and explosion.
 */
package com.garvavo.modernagepremium.enums;

public enum AnimationType {
    NUCLEAR_COMPLETE,
    NUCLEAR_EXPLOSION,
}
