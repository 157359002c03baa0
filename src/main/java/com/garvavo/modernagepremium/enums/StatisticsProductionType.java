/*
 * Section headers for production statistics: a main section plus one each for the domestic, fossil
 * and military groups.
 */
package com.garvavo.modernagepremium.enums;

public enum StatisticsProductionType {
    HEADER_MAIN,
    HEADER_DOMESTIC,
    HEADER_FOSSIL,
    HEADER_MILITARY
}
