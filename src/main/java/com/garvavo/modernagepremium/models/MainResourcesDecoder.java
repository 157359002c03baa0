/*
 * Carries a country's id, budget, growth and population. The copy constructor reads growth through
 * getBudgetGrowth, so it keeps the net figure after minus, gold mine and robber cut, not the
 * stored base growth.
 */
package com.garvavo.modernagepremium.models;

import java.math.BigInteger;

public class MainResourcesDecoder {

    private int countryId;
    private Double budget;
    private Double budgetGrowth;
    private BigInteger population;

    public MainResourcesDecoder() { }

    public MainResourcesDecoder(MainResources data) {
        countryId = data.getCountryId();
        budget = data.getBudget();
        budgetGrowth = data.getBudgetGrowth();
        population = data.getPopulation();
    }

    public int getCountryId() {
        return countryId;
    }

    public Double getBudget() {
        return budget;
    }

    public Double getBudgetGrowth() {
        return budgetGrowth;
    }

    public BigInteger getPopulation() {
        return population;
    }
}
