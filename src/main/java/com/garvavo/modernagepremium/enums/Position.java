package com.garvavo.modernagepremium.enums;

/**
 * Side on which something is placed, such as the tutorial adviser relative to its target view.
 */
public enum Position {
    TOP,
    BOTTOM,
    RIGHT
}
