/*
 * Holds the daily production and consumption of each good for the statistics screen. The goods are
 * split into military, fossil and domestic groups, and each group has its own maps keyed by its
 * building type. The class only carries data: it computes nothing and never saves itself, and
 * filling code replaces or edits the maps.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Daily production and consumption of every military, fossil and domestic good, for the
 * statistics screen.
 */
public class StatisticsProduction {

    /**
     * Every map starts empty. A good nobody filled gives null from get, not zero, so readers have
     * to handle that case.
     */
    private HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesProduction = new HashMap<>();
    private HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesConsumption = new HashMap<>();
    private HashMap<FossilBuildingType, BigDecimal> fossilResourcesProduction = new HashMap<>();
    private HashMap<FossilBuildingType, BigDecimal> fossilResourcesConsumption = new HashMap<>();
    /**
     * Domestic figures are keyed by DomesticBuildingType, the same key the population food maps
     * use, so one good can be looked up in both.
     */
    private HashMap<DomesticBuildingType, BigDecimal> domesticResourcesProduction = new HashMap<>();
    private HashMap<DomesticBuildingType, BigDecimal> domesticResourcesConsumption = new HashMap<>();

    /**
     * Getters hand out the live map, not a copy, so a put by any caller changes what the screen
     * shows later.
     */
    public HashMap<MilitaryBuildingType, BigDecimal> getMilitaryResourcesProduction() {
        return militaryResourcesProduction;
    }

    /**
     * Setters swap the whole map by reference, so later edits to the passed map show up here.
     * Passing null makes the matching getter return null.
     */
    public void setMilitaryResourcesProduction(HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesProduction) {
        this.militaryResourcesProduction = militaryResourcesProduction;
    }

    public HashMap<MilitaryBuildingType, BigDecimal> getMilitaryResourcesConsumption() {
        return militaryResourcesConsumption;
    }

    public void setMilitaryResourcesConsumption(HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesConsumption) {
        this.militaryResourcesConsumption = militaryResourcesConsumption;
    }

    public HashMap<FossilBuildingType, BigDecimal> getFossilResourcesProduction() {
        return fossilResourcesProduction;
    }

    public void setFossilResourcesProduction(HashMap<FossilBuildingType, BigDecimal> fossilResourcesProduction) {
        this.fossilResourcesProduction = fossilResourcesProduction;
    }

    public HashMap<FossilBuildingType, BigDecimal> getFossilResourcesConsumption() {
        return fossilResourcesConsumption;
    }

    public void setFossilResourcesConsumption(HashMap<FossilBuildingType, BigDecimal> fossilResourcesConsumption) {
        this.fossilResourcesConsumption = fossilResourcesConsumption;
    }

    public HashMap<DomesticBuildingType, BigDecimal> getDomesticResourcesProduction() {
        return domesticResourcesProduction;
    }

    public void setDomesticResourcesProduction(HashMap<DomesticBuildingType, BigDecimal> domesticResourcesProduction) {
        this.domesticResourcesProduction = domesticResourcesProduction;
    }

    public HashMap<DomesticBuildingType, BigDecimal> getDomesticResourcesConsumption() {
        return domesticResourcesConsumption;
    }

    public void setDomesticResourcesConsumption(HashMap<DomesticBuildingType, BigDecimal> domesticResourcesConsumption) {
        this.domesticResourcesConsumption = domesticResourcesConsumption;
    }
}
