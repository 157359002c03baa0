/*
 * Builds the starting population of a country as five PopulationSegment objects, all tagged with
 * the given country id. It also gives the gold cost per person of each segment type. Artisans and
 * peasants take 30% and 70% of the country's entry in CountryConstants.populations, while
 * saboteurs, spies and warriors start at zero.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.models.PopulationSegment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class PopulationFactory {

    /**
     * Starting counts for the three non-civilian segments. BigDecimal is immutable, so every
     * created segment can share these instances.
     */
    public static final BigDecimal SABOTEURS_COUNT = BigDecimal.valueOf(0);
    public static final BigDecimal SPIES_COUNT = BigDecimal.valueOf(0);
    public static final BigDecimal WARRIORS_COUNT = BigDecimal.valueOf(0);

    /**
     * Gold cost per person for each segment. Spies reuse the saboteur value, so changing
     * SABOTEURS_GOLD_COST changes both.
     */
    public static final Double SABOTEURS_GOLD_COST = 6.0;
    public static final Double SPIES_GOLD_COST = SABOTEURS_GOLD_COST;
    public static final Double WARRIORS_GOLD_COST = 3.0;
    public static final Double ARTISANS_GOLD_COST = 0.5;
    public static final Double PEASANTS_GOLD_COST = 0.25;

    public static ArrayList<PopulationSegment> createDefaultPopulation(int countryId) {
        // countryId indexes the array directly, so an id outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        int population = CountryConstants.populations[countryId];

        ArrayList<PopulationSegment> segments = new ArrayList<>();

        PopulationSegment artisans = new PopulationSegment();
        artisans.setType(PopulationSegmentType.ARTISANS);
        // Each share is computed in double and rounded to a whole number with HALF_EVEN
        // separately, so the two counts need not add up to the population. For example, 15 gives
        // 4.5, rounded to 4 artisans, and 10.5, rounded to 10 peasants: 14 in all.
        artisans.setCount(new BigDecimal(population * 0.3).setScale(0, RoundingMode.HALF_EVEN));
        artisans.setCountryId(countryId);
        segments.add(artisans);

        PopulationSegment peasants = new PopulationSegment();
        peasants.setType(PopulationSegmentType.PEASANTS);
        peasants.setCount(new BigDecimal(population * 0.7).setScale(0, RoundingMode.HALF_EVEN));
        peasants.setCountryId(countryId);
        segments.add(peasants);

        PopulationSegment saboteurs = new PopulationSegment();
        saboteurs.setType(PopulationSegmentType.SABOTEURS);
        saboteurs.setCount(SABOTEURS_COUNT);
        saboteurs.setCountryId(countryId);
        segments.add(saboteurs);

        PopulationSegment spies = new PopulationSegment();
        spies.setType(PopulationSegmentType.SPIES);
        spies.setCount(SPIES_COUNT);
        spies.setCountryId(countryId);
        segments.add(spies);

        PopulationSegment warriors = new PopulationSegment();
        warriors.setType(PopulationSegmentType.WARRIORS);
        warriors.setCount(WARRIORS_COUNT);
        warriors.setCountryId(countryId);
        segments.add(warriors);

        return segments;
    }

    /**
     * Instance method rather than static. An unlisted type falls back to the artisan cost of 0.5,
     * and a null type throws NullPointerException at the switch.
     */
    public Double getGoldCost(PopulationSegmentType type) {
        switch (type) {
            case WARRIORS:
                return WARRIORS_GOLD_COST;
            case SABOTEURS:
                return SABOTEURS_GOLD_COST;
            case SPIES:
                return SPIES_GOLD_COST;
            case ARTISANS:
                return ARTISANS_GOLD_COST;
            case PEASANTS:
                return PEASANTS_GOLD_COST;
        }
        return ARTISANS_GOLD_COST;
    }

}
