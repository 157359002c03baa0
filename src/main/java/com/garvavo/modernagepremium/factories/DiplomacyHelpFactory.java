/*
 * Draws random resource amounts for diplomacy from a possession value, using
 * RandomHelper.randomBetween.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;

public class DiplomacyHelpFactory {

    /**
     * Possessions below 10 fall back to the fixed range 10 to 1000, so the upper bound passed is
     * never under 10.
     */
    public int calculateResources(BigDecimal possession) {
        if (possession.compareTo(BigDecimal.valueOf(10)) >= 0) {
            return RandomHelper.randomBetween(10, Math.abs(possession.intValue()));
        } else {
            return RandomHelper.randomBetween(10, 1000);
        }
    }


    public int calculateEventResources(BigDecimal possession) {
        int multiplier;
        // intValue truncates the fraction, so a possession of 0.7 gives a multiplier of 1.
        if (Math.abs(possession.intValue()) >= 1) {
            multiplier = RandomHelper.randomBetween(1, Math.abs(possession.intValue()));
        } else {
            multiplier = 1;
        }
        return multiplier;
    }

}
