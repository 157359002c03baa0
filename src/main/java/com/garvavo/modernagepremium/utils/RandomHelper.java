/*
 * Static helpers for random numbers: inclusive int ranges, half-open double ranges, BigDecimal
 * ranges rounded to four places, and a bounded int.
 */
package com.garvavo.modernagepremium.utils;

import java.math.BigDecimal;
import java.util.Random;

public class RandomHelper {

    public static int randomBetween(int min, int max) {
        double randomValue = Math.random();

        if (min == max) return min;

        // Both ends are inclusive. For min 3 and max 5 the factor is 3, so values in [0,3)
        // truncate to 0, 1 or 2, giving 3 to 5.
        return min + (int) (randomValue * (max - min + 1));
    }

    public static double randomBetween(double min, double max) {
        return min + (max - min) * new Random().nextDouble();
    }
    public static BigDecimal randomBetween(BigDecimal min, BigDecimal max) {
        return min.add(new BigDecimal(Math.random()).multiply(max.subtract(min))).setScale(4, BigDecimal.ROUND_HALF_UP);
    }

    /** Random integer from 0 (inclusive) to the given bound (exclusive) */
    public static int randomInWideRange(int code) {
        return new Random().nextInt(code);
    }
}
