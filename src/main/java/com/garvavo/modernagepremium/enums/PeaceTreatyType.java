package com.garvavo.modernagepremium.enums;

/**
 * Treaty terms, shortest first. The terms spinner lists them in this declaration order and maps
 * the selected position back through values().
 */
public enum PeaceTreatyType {
    ONE_MONTH,
    TWO_MONTH,
    SIX_MONTH,
    NINE_MONTH,
    ONE_YEAR,
    TWO_YEARS,
    THREE_YEARS
}
