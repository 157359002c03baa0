package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.TaxesType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * What the population thinks: the stock of each food the people have (foodAmount) or lack
 * (foodDeficit), and the opinion of each tax (0 fine, 1 or 2 discontent).
 */
public class StatisticsPopulation {

    private HashMap<DomesticBuildingType, BigDecimal> foodAmount = new HashMap<>();
    private HashMap<DomesticBuildingType, BigDecimal> foodDeficit = new HashMap<>();
    private HashMap<TaxesType, Integer> taxesOpinion = new HashMap<>();

    public HashMap<DomesticBuildingType, BigDecimal> getFoodAmount() {
        return foodAmount;
    }

    public void setFoodAmount(HashMap<DomesticBuildingType, BigDecimal> foodAmount) {
        this.foodAmount = foodAmount;
    }

    public HashMap<DomesticBuildingType, BigDecimal> getFoodDeficit() {
        return foodDeficit;
    }

    public void setFoodDeficit(HashMap<DomesticBuildingType, BigDecimal> foodDeficit) {
        this.foodDeficit = foodDeficit;
    }

    public HashMap<TaxesType, Integer> getTaxesOpinion() {
        return taxesOpinion;
    }

    public void setTaxesOpinion(HashMap<TaxesType, Integer> taxesOpinion) {
        this.taxesOpinion = taxesOpinion;
    }
}
