/*
 * Lists three kinds of rewarded video ad as plain constants.
 */
package com.garvavo.modernagepremium.enums;

public enum RewardingVideoAdType {

    SINGLE,
    CONSTANT,
    GEMS
}
