/*
 * Names three desertion dialog levels: maintenance, desertion and massive desertion.
 */
package com.garvavo.modernagepremium.enums;

public enum DesertionDialogType {
    MAINTENANCE,
    DESERTION,
    MASSIVE_DESERTION;
}
