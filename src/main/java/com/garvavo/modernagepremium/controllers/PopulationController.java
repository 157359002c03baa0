/*
 * Drives the player's population: daily growth per segment, random riot losses and epidemic losses
 * spread over segments. Each day, calculateDailyPopulationGrowth works out each segment's change
 * from taxes, ideology, religion and finished research, under a cap of about one ten-thousandth of
 * the population shared by all segments. The cap is then recomputed from the new total.
 * taxesGrowth, summed during the growth pass, decides whether the tax warning is raised or
 * cleared. People in spy and saboteur divisions are left out of growth and epidemic shares.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class PopulationController implements GameControllerObserver {
    private static PopulationController ourInstance = null;

    /**
     * Serves both as the fraction of population used for the daily cap and as the largest
     * per-segment growth rate allowed in either direction.
     */
    private BigDecimal coefficient = new BigDecimal(0.0001);
    /**
     * Population times coefficient, rounded half-even and at least 1; for example 1,234,567 people
     * give 123, and 4,000 people give 0.4, which rounds to 0 and is raised to 1.
     */
    private BigDecimal borderPopulationGrowth;
    /**
     * Only ARTISANS and PEASANTS add nonzero values. The value is reset at the start of each
     * growth pass and keeps its last result on days when the growth pass is skipped.
     */
    private double taxesGrowth;
    private BigDecimal dailyPopulationGrowth = BigDecimal.ZERO;

    public static PopulationController getInstance() {
        if (ourInstance == null) {
            ourInstance = new PopulationController();
            // The cap is set here on creation so that it exists before the first day change runs
            // the growth pass.
            ourInstance.borderPopulationGrowth = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.POPULATION)
                    .multiply(ourInstance.coefficient).setScale(0, RoundingMode.HALF_EVEN).max(BigDecimal.ONE);
        }
        return ourInstance;
    }

    public BigDecimal getDailyPopulationGrowth() {
        return dailyPopulationGrowth;
    }

    public BigDecimal getBorderPopulationGrowth() {
        return borderPopulationGrowth;
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * Falls linearly with the summed taxes: a sum of 100 gives 0.02 - 20 × 0.00064 = 0.0072, and
     * the result turns negative once the sum is above 156.25.
     */
    public Double calculatePopulationTributeGrowth(int tributeSum) {
        double populationPerCent = (double) tributeSum / 5.0 * 0.00064;
        return 0.02 - populationPerCent;
    }

    public BigInteger riotDecrease() {
        // A fraction between 1 and 10 thousandths, drawn once and applied to every segment.
        BigDecimal coefficient = new BigDecimal(RandomHelper.randomBetween(1.0, 10.0) / 1000.0);
        PlayerCountry country = PlayerCountry.getInstance();

        // The returned total is taken from the population before any decrease and truncated to a
        // whole number; the segments themselves lose exact fractional amounts.
        BigInteger decreaseTotally = country.getResourcesByType(OtherResourceType.POPULATION).multiply(coefficient).toBigInteger();
        for (int i = (country.getPopulationSegments().size() - 1); i >= 0; i--) {
            PopulationSegment segment = country.getPopulationSegments().get(i);
            country.decResourcesByType(segment.getType(), country.getResourcesByType(segment.getType()).multiply(coefficient));
        }
        return decreaseTotally;
    }

    /**
     * Spreads coefficient people over the segments by each segment's share of the available
     * population; for example, with 1,000 to remove, a segment holding 250 of 1,000 available
     * people loses 0.25 × 1,000 = 250.
     */
    public BigInteger epidemyDecrease(int coefficient) {
        PlayerCountry country = PlayerCountry.getInstance();

        BigInteger decreaseTotally = BigInteger.ZERO;

        BigDecimal coeff = new BigDecimal(coefficient);
        // Spies and saboteurs in divisions are removed from the total; if nothing is left, the
        // divide below throws ArithmeticException.
        BigDecimal populationTotally = new BigDecimal(country.getMainResources().getPopulation()).subtract(getUnavailablePeople());

        List<PopulationSegment> segments = country.getPopulationSegments();
        for (int i = 0; i < segments.size(); i++) {
            PopulationSegment segment = segments.get(i);
            // The share is rounded to 5 decimal places, half up, before it is multiplied by the
            // count to remove.
            BigDecimal decreaseSegment = segment.getCount().subtract(getUnavailablePeople(segment.getType()))
                    .divide(populationTotally, 5, RoundingMode.HALF_UP)
                    .multiply(coeff);

            country.decResourcesByType(segment.getType(), decreaseSegment);
            // Each segment's loss is truncated before it is summed, so the returned total can be
            // slightly below the amount actually removed.
            decreaseTotally = decreaseTotally.add(decreaseSegment.toBigInteger());
        }
        return decreaseTotally;
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        PlayerCountry country = PlayerCountry.getInstance();
        // Growth is applied only when the interactive step is 0; the cap and the warning below are
        // updated on every day change either way.
        if (InteractiveController.getInstance().getStep() == 0) {
            calculateDailyPopulationGrowth();
        }

        // Recomputed after growth so the next day's cap reflects today's new total.
        borderPopulationGrowth = country.getResourcesByType(OtherResourceType.POPULATION).multiply(coefficient)
                .setScale(0, RoundingMode.HALF_EVEN).max(BigDecimal.ONE);

        // The warned flag makes the message appear once per stretch of negative tax growth, and it
        // is cleared when growth returns to zero or above.
        if (taxesGrowth < 0 && country.getWarnedTaxes() == 0) {
            country.setWarnedTaxes(1);
            GameEngineController.getInstance().getMessagesController().addMessage(new WarningFoodMessage(null));
        } else if (taxesGrowth >= 0 && country.getWarnedTaxes() == 1) {
            country.setWarnedTaxes(0);
        }
    }

    /**
     * Segments are handled in list order, so earlier segments get first use of the shared cap.
     */
    public void calculateDailyPopulationGrowth() {
        PlayerCountry country = PlayerCountry.getInstance();

        taxesGrowth = 0;

        List<PopulationSegment> segmentList = country.getPopulationSegments();
        BigDecimal startSum = country.getResourcesByType(OtherResourceType.POPULATION);
        BigDecimal borderGrowth = borderPopulationGrowth;

        for (int i = 0; i < segmentList.size(); i++) {
            BigDecimal sum = calculatePopulationGrowthDifference(segmentList.get(i));
            // Once the cap is used up, the remaining segments get no change.
            if (borderGrowth.compareTo(BigDecimal.ZERO) <= 0 || sum.compareTo(BigDecimal.ZERO) == 0) continue;

            // A gain is clipped to what is left of the cap, and the gain uses up that much of the
            // cap.
            if (sum.compareTo(BigDecimal.ZERO) > 0) {
                if (sum.compareTo(borderGrowth) > 0) sum = borderGrowth;
                borderGrowth = borderGrowth.subtract(sum);
            } else {
                // A loss is clipped to the negated remaining cap and also uses it up, so gains and
                // losses together stay within the cap; for example, with a cap of 100, a +70 gain
                // leaves 30, and a following -50 loss is clipped to -30, which leaves 0.
                BigDecimal divide = borderGrowth.negate();
                if (sum.compareTo(borderGrowth.negate()) < 0) sum = divide;
                borderGrowth = borderGrowth.add(sum);
            }
            country.addResourcesByType(segmentList.get(i).getType(), sum);
        }

        // The day's net change is measured against the total taken before the loop and rounded
        // half-even.
        dailyPopulationGrowth = country.getResourcesByType(OtherResourceType.POPULATION).subtract(startSum).setScale(0, RoundingMode.HALF_EVEN);
    }

    private BigDecimal calculatePopulationGrowthDifference(PopulationSegment segment) {
        PlayerCountry country = PlayerCountry.getInstance();

        // Only people not serving in divisions grow; a negative result is taken as zero.
        BigDecimal size = segment.getCount().subtract(getUnavailablePeople(segment.getType()));
        if (size.compareTo(BigDecimal.ZERO) < 0) {
            size = BigDecimal.ZERO;
        }

        double tributePopulationBonus = 0;

        if (segment.getType() == PopulationSegmentType.ARTISANS || segment.getType() == PopulationSegmentType.PEASANTS) {
            int sumOfTaxes = 0;

            for (TaxesType taxe : TaxesType.values()) {
                sumOfTaxes += PlayerCountry.getInstance().getTaxes().getTaxByType(taxe);
            }

            tributePopulationBonus = calculatePopulationTributeGrowth(sumOfTaxes);
        }

        // Ideology multiplies a positive tax bonus and divides a negative one, so a multiplier
        // above 1 strengthens the gain and also softens the loss.
        if (tributePopulationBonus > 0) {
            tributePopulationBonus *= IdeologyController.getInstance().getPopulationBonus();
        } else {
            tributePopulationBonus /= IdeologyController.getInstance().getPopulationBonus();
        }
        taxesGrowth += tributePopulationBonus;

        // The percent rate (tax bonus plus the country's growth) is converted to a fraction, which
        // ReligionController then adjusts.
        BigDecimal coefficient = BigDecimal.valueOf((tributePopulationBonus + country.getPopulationGrowth().doubleValue()) / 100.0);

        BigDecimal fertilityBonus = ReligionController.getInstance().getFertilityBonus(coefficient);

        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FOUR_FAVOURABLE_CONDITIONS)) {
            // Each finished research raises a positive rate by 5% and multiplies a zero or
            // negative rate by 0.95, which makes a loss smaller.
            if (fertilityBonus.compareTo(BigDecimal.ZERO) > 0) {
                fertilityBonus = fertilityBonus.multiply(new BigDecimal(1.05));
            } else {
                fertilityBonus = fertilityBonus.multiply(new BigDecimal(0.95));
            }
        }
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_FIVE_TAKING_BEAST)) {
            if (fertilityBonus.compareTo(BigDecimal.ZERO) > 0) {
                fertilityBonus = fertilityBonus.multiply(new BigDecimal(1.05));
            } else {
                fertilityBonus = fertilityBonus.multiply(new BigDecimal(0.95));
            }
        }

        // The rate is clamped to plus or minus coefficient, so 1,000,000 available people change
        // by at most 100 in one day.
        if (fertilityBonus.compareTo(this.coefficient) > 0) {
            fertilityBonus = this.coefficient;
        } else if (fertilityBonus.compareTo(this.coefficient.negate()) < 0) {
            fertilityBonus = this.coefficient.negate();
        }

        return size.multiply(fertilityBonus).setScale(0, RoundingMode.HALF_EVEN);
    }

    /**
     * Returns the total amount held in spy divisions or saboteur divisions; every other segment
     * type gets zero.
     */
    public BigDecimal getUnavailablePeople(PopulationSegmentType type) {
        BigDecimal sum = BigDecimal.ZERO;
        if (type.equals(PopulationSegmentType.SPIES)) {
            List<Division> spyDivisions = GameEngineController.getInstance().getSpiesController().getSpyDivisions();
            for (int i = 0; i < spyDivisions.size(); i++) {
                Division division = spyDivisions.get(i);
                BigDecimal count = new BigDecimal(division.getAmount());
                sum = sum.add(count);
            }
        } else if (type.equals(PopulationSegmentType.SABOTEURS)) {
            List<Division> saboteurDivisions = GameEngineController.getInstance().getSaboteurController().getSaboteurDivisions();
            for (int i = 0; i < saboteurDivisions.size(); i++) {
                Division division = saboteurDivisions.get(i);
                BigDecimal count = new BigDecimal(division.getAmount());
                sum = sum.add(count);
            }
        }
        return sum;
    }

    /**
     * Sum for both division-based segment types, used to size the available population in
     * epidemyDecrease.
     */
    public BigDecimal getUnavailablePeople() {
        BigDecimal population = getUnavailablePeople(PopulationSegmentType.SPIES);
        population = population.add(getUnavailablePeople(PopulationSegmentType.SABOTEURS));
        return population;
    }
}
