package com.garvavo.modernagepremium.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats counts for narrow cells. Whole part only: fractions are dropped toward zero. Below one
 * million the number is written out with NumberHelp's grouping, e.g. "999 999"; from one million
 * on it is shortened to one decimal, truncated, with a suffix: 1 250 000 gives "1.2M",
 * 3 000 000 000 gives "3B" and 7.5e12 gives "7.5T".
 */
public class NumberFormatHelper {

    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);
    private static final String[] SUFFIXES = {"M", "B", "T"};

    /**
     * A null value gives "0".
     */
    public static String formatNumber(Number value) {
        if (value == null) {
            return "0";
        }
        BigDecimal number = new BigDecimal(value.toString()).setScale(0, RoundingMode.DOWN);
        BigDecimal million = THOUSAND.multiply(THOUSAND);
        if (number.abs().compareTo(million) < 0) {
            return NumberHelp.get(number);
        }

        BigDecimal scaled = number.divide(million);
        int suffix = 0;
        while (suffix < SUFFIXES.length - 1 && scaled.abs().compareTo(THOUSAND) >= 0) {
            scaled = scaled.divide(THOUSAND);
            suffix++;
        }
        scaled = scaled.setScale(1, RoundingMode.DOWN).stripTrailingZeros();
        if (scaled.scale() < 0) {
            scaled = scaled.setScale(0);
        }
        return scaled.toPlainString() + SUFFIXES[suffix];
    }
}
