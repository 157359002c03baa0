package com.garvavo.modernagepremium.enums;

/**
 * TaxType can have a VALUE_ADDED, CORPORATE, INCOME, EXCISE, ECO
 */
public enum TaxesType {
    /**
     * Order matches the ATTITUDE_* rows in StatisticsPopulationType.
     */
    VALUE_ADDED,
    CORPORATE,
    INCOME,
    EXCISE,
    ECO
}
