/*
 * Names the bandit kinds: two pirate variants, near and far, and robbers.
 */
package com.garvavo.modernagepremium.enums;

public enum BanditType {
    PIRATES_NEAR,
    PIRATES_FAR,
    ROBBERS
}
