/*
 * Three meeting states, pending, active and history, without a parser.
 */
package com.garvavo.modernagepremium.enums;

public enum MeetingStateType {
    PENDING,
    ACTIVE,
    HISTORY
}
