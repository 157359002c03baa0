/*
 * Supplies the numbers for epidemic events: how many people a new outbreak infects, what each
 * countermeasure costs and how it moves the rating, and the string resource ids used to name
 * diseases and measures. getInfected is the only method that reads game state; it pulls the health
 * ministry's gold spending and production coefficient and the player's population from singleton
 * controllers, so those must be set up before it runs. The other methods are lookups over the
 * constants below, and each falls back to a default, relocation or the unknown disease, for any
 * constant it does not list. getMeasureCost turns an infected count, such as one from getInfected,
 * into a cost that grows linearly with that count.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.controllers.PopulationController;
import com.garvavo.modernagepremium.enums.EpidemyMeasureType;
import com.garvavo.modernagepremium.enums.EpidemyType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class EpidemiesFactory {

    private static final double RATE_RELOCATION = 0.07;
    private static final double RATE_ISOLATION = 0.1;
    private static final double RATE_DOCTORS = 0.01;
    private static final double RATE_HELP = 0.05;

    /**
     * Bounds of the random rating change drawn by getRatingChange; for each measure the minimum is
     * below the maximum, e.g. ISOLATION draws between 0.05 and 0.4.
     */
    private static final double RATING_MIN_RELOCATION = 0.1;
    private static final double RATING_MAX_RELOCATION = 0.5;
    private static final double RATING_MIN_ISOLATION = 0.05;
    private static final double RATING_MAX_ISOLATION = 0.4;
    private static final double RATING_MIN_DOCTORS = 0.05;
    private static final double RATING_MAX_DOCTORS = 0.2;
    private static final double RATING_MIN_HELP = 0.05;
    private static final double RATING_MAX_HELP = 0.3;

    /**
     * Fractions of a population that get infected. getInfected applies the minimums to the
     * country's base population from CountryConstants and the maximums to the current population
     * minus unavailable people. For FLU and a base population of 4,000,000, the minimum is
     * 0.000025 × 4,000,000 = 100.
     */
    private static final double INFECTED_MIN_MEASLES = 0.0000025;
    private static final double INFECTED_MAX_MEASLES = 0.0001;
    private static final double INFECTED_MIN_FLU = 0.000025;
    private static final double INFECTED_MAX_FLU = 0.01;
    private static final double INFECTED_MIN_TUBERCULOSIS = 0.0000125;
    private static final double INFECTED_MAX_TUBERCULOSIS = 0.0025;
    private static final double INFECTED_MIN_UNKNOWN = 0.0000025;
    private static final double INFECTED_MAX_UNKNOWN = 0.005;
    private static final double INFECTED_MIN_URTI = 0.000025;
    private static final double INFECTED_MAX_URTI = 0.01;

    public static final double RATE_SKIP = 0.25;

    public static int getInfected(EpidemyType type) {
        MinistriesController ministriesController = MinistriesController.getInstance();
        long gold = ministriesController.getGoldSpendingForMinistry(MinistriesType.Ministries.HEALTH);
        // Health spending lowers the upper bound. The divisor is gold / 4800, rounded half-up to
        // two places, plus one, so zero gold gives 1.00 (no reduction) and 2400 gives 1.50.
        BigDecimal coefforgold = new BigDecimal(gold).divide(new BigDecimal(4800), 2, BigDecimal.ROUND_HALF_UP).add(BigDecimal.ONE);

        double infectedMin = getInfectedMin(type);
        double infectedMax = getInfectedMax(type);

        MinistryProductionController ministryProductionController = MinistryProductionController.getInstance();
        // Lower bound: the minimum fraction times the country's base population, rounded up to a
        // whole person.
        BigDecimal minInfected = BigDecimal.valueOf(infectedMin * CountryConstants.populations[PlayerCountry.getInstance().getId()]).setScale(0, RoundingMode.UP);
        // Upper bound: the maximum fraction times the currently available population, divided by
        // the spending divisor at two places, rounded up to whole people, then divided by the
        // ministry's production coefficient, rounding up at scale 0. For FLU with 1,000,000
        // available, divisor 1.50 and coefficient 2: 10000 / 1.50 = 6666.67 → 6667, then / 2 =
        // 3333.5 → 3334. A coefficient of 0 makes this division throw ArithmeticException.
        BigDecimal maxInfected = BigDecimal.valueOf(infectedMax).multiply(BigDecimal.valueOf(PlayerCountry.getInstance().getMainResources().getPopulation().subtract(PopulationController.getInstance().getUnavailablePeople().toBigInteger()).longValue())).divide(coefforgold, 2, BigDecimal.ROUND_HALF_UP).setScale(0, RoundingMode.UP).divide(BigDecimal.valueOf(ministryProductionController.getCoefForMinistry(MinistriesType.Ministries.HEALTH)), RoundingMode.UP);
        BigDecimal randomBetween = RandomHelper.randomBetween(minInfected, maxInfected);

        // Values at or above Integer.MAX_VALUE are clamped to it; smaller ones are narrowed with
        // intValue, which drops any fraction.
        if (randomBetween.compareTo(new BigDecimal(Integer.MAX_VALUE)) < 0) {
            return randomBetween.intValue();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the fixed rate for a measure; unlisted measures get relocation's 0.07.
     */
    public static double getMeasureRate(EpidemyMeasureType type) {
        switch (type) {
            case RELOCATION:
                return RATE_RELOCATION;

            case ISOLATION:
                return RATE_ISOLATION;

            case DOCTORS:
                return RATE_DOCTORS;

            case HELP:
                return RATE_HELP;

            default:
                return RATE_RELOCATION;
        }
    }

    /**
     * Draws a random rating change between the measure's bounds from getMinHelp and getMaxHelp,
     * e.g. between 0.1 and 0.5 for RELOCATION.
     */
    public static double getRatingChange(EpidemyMeasureType type) {
        return RandomHelper.randomBetween(getMinHelp(type), getMaxHelp(type));
    }

    /**
     * Lower bound used by getRatingChange; unlisted measures use relocation's value, as they do in
     * getMaxHelp.
     */
    public static double getMinHelp(EpidemyMeasureType type) {
        switch (type) {
            case RELOCATION:
                return RATING_MIN_RELOCATION;

            case ISOLATION:
                return RATING_MIN_ISOLATION;

            case DOCTORS:
                return RATING_MIN_DOCTORS;

            case HELP:
                return RATING_MIN_HELP;

            default:
                return RATING_MIN_RELOCATION;
        }
    }

    public static double getMaxHelp(EpidemyMeasureType type) {
        switch (type) {
            case RELOCATION:
                return RATING_MAX_RELOCATION;

            case ISOLATION:
                return RATING_MAX_ISOLATION;

            case DOCTORS:
                return RATING_MAX_DOCTORS;

            case HELP:
                return RATING_MAX_HELP;

            default:
                return RATING_MAX_RELOCATION;
        }
    }

    /**
     * Lower infection fraction used by getInfected; unlisted types use the UNKNOWN value, as they
     * do in getInfectedMax.
     */
    public static double getInfectedMin(EpidemyType type) {
        switch (type) {
            case MEASLES:
                return INFECTED_MIN_MEASLES;

            case FLU:
                return INFECTED_MIN_FLU;

            case TUBERCULOSIS:
                return INFECTED_MIN_TUBERCULOSIS;

            case UNKNOWN:
                return INFECTED_MIN_UNKNOWN;

            case URTI:
                return INFECTED_MIN_URTI;

            default:
                return INFECTED_MIN_UNKNOWN;
        }
    }

    public static double getInfectedMax(EpidemyType type) {
        switch (type) {
            case MEASLES:
                return INFECTED_MAX_MEASLES;

            case FLU:
                return INFECTED_MAX_FLU;

            case TUBERCULOSIS:
                return INFECTED_MAX_TUBERCULOSIS;

            case UNKNOWN:
                return INFECTED_MAX_UNKNOWN;

            case URTI:
                return INFECTED_MAX_URTI;

            default:
                return INFECTED_MAX_UNKNOWN;
        }
    }

    /**
     * Returns the Android string resource id that names the disease, falling back to the unknown
     * label.
     */
    public static int getEpidemyType(EpidemyType type) {
        switch (type) {
            case MEASLES:
                return R.string.epidemy_type_measles;

            case FLU:
                return R.string.epidemy_type_flu;

            case TUBERCULOSIS:
                return R.string.epidemy_type_tuberculosis;

            case UNKNOWN:
                return R.string.epidemy_type_unknown;

            case URTI:
                return R.string.epidemy_type_urti;

            default:
                return R.string.epidemy_type_unknown;
        }
    }

    /**
     * Returns the resource id for the measure's name in genitive form; getEpidemyMeasure below
     * returns the plain form with the same fallback to relocation.
     */
    public static int getEpidemyMeasureGen(EpidemyMeasureType type) {
        switch (type) {
            case RELOCATION:
                return R.string.epidemy_measure_genitive_relocation;

            case ISOLATION:
                return R.string.epidemy_measure_genitive_isolation;

            case DOCTORS:
                return R.string.epidemy_measure_genitive_doctors;

            case HELP:
                return R.string.epidemy_measure_genitive_help;

            default:
                return R.string.epidemy_measure_genitive_relocation;
        }
    }

    public static int getEpidemyMeasure(EpidemyMeasureType type) {
        switch (type) {
            case RELOCATION:
                return R.string.epidemy_measure_relocation;

            case ISOLATION:
                return R.string.epidemy_measure_isolation;

            case DOCTORS:
                return R.string.epidemy_measure_doctors;

            case HELP:
                return R.string.epidemy_measure_help;

            default:
                return R.string.epidemy_measure_relocation;
        }
    }

    /**
     * The cost is infected / 100 at two decimals, rounded half-up (rounding mode 4), times a
     * per-measure factor (93, 90, 99 or 95), times 0.125, which new BigDecimal(double) holds
     * exactly. For 1234 infected under RELOCATION: 12.34 × 93 = 1147.62, × 0.125 = 143.45250. A
     * measure type with no case returns zero.
     */
    public static BigDecimal getMeasureCost(EpidemyMeasureType type, int infected) {
        BigDecimal result = BigDecimal.ZERO;
        BigDecimal tmp = new BigDecimal(100);
        BigDecimal magicNumber = new BigDecimal(0.125);
        switch (type) {
            case RELOCATION:
                result = new BigDecimal(infected).divide(tmp, 2, 4).multiply(new BigDecimal(93)).multiply(magicNumber);
                break;

            case ISOLATION:
                result = new BigDecimal(infected).divide(tmp, 2, 4).multiply(new BigDecimal(90)).multiply(magicNumber);
                break;

            case DOCTORS:
                result = new BigDecimal(infected).divide(tmp, 2, 4).multiply(new BigDecimal(99)).multiply(magicNumber);
                break;

            case HELP:
                result = new BigDecimal(infected).divide(tmp, 2, 4).multiply(new BigDecimal(95)).multiply(magicNumber);
                break;
        }
        return result;
    }
}
