/*
 * Holds static multiplier constants, one per religion; three equal 1.05, and the population growth
 * one is 1.00005, a far smaller step.
 */
package com.garvavo.modernagepremium.factories;

public class ReligionFactory {
    /**
     * CHRISTIANITY
     */
    public static final double CHRISTIANITY_BASE_SELL_PRICE_COEFF = 1.05;

    /**
     * JUDAISM
     */
    public static final double JUDAISM_BUILD_SPEED_COEFF = 1.05;

    /**
     * ISLAM
     */
    public static final double ISLAM_POPULATION_GROWTH_COEFF = 1.00005;

    /**
     * Buddhism
     */
    public static final double BUDDHISM_GOODS_PRODUCTION_SPEED_COEFF = 1.05;
}
