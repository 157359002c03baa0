/*
 * Holds the base sell and buy price of each good for the statistics screen, in six maps. There is
 * a sell map and a buy map for each of the military, fossil and domestic groups, each keyed by
 * that group's building type. Nothing here computes or stores prices: callers fill the maps and
 * the screen reads them.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Base sell and buy prices of every military, fossil and domestic good, for the statistics
 * screen.
 */
public class StatisticsTrade {

    /**
     * Maps start empty, so a good with no price set gives null from get rather than zero.
     */
    private HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsSellPrices = new HashMap<>();
    private HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsBuyPrices = new HashMap<>();
    private HashMap<FossilBuildingType, BigDecimal> fossilGoodsSellPrices = new HashMap<>();
    private HashMap<FossilBuildingType, BigDecimal> fossilGoodsBuyPrices = new HashMap<>();
    /**
     * Domestic prices use DomesticBuildingType, the same keys as the production and population
     * statistics.
     */
    private HashMap<DomesticBuildingType, BigDecimal> domesticGoodsSellPrices = new HashMap<>();
    private HashMap<DomesticBuildingType, BigDecimal> domesticGoodsBuyPrices = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public HashMap<MilitaryBuildingType, BigDecimal> getMilitaryGoodsSellPrices() {
        return militaryGoodsSellPrices;
    }

    /**
     * Replaces the map reference without copying, so later edits to the passed map are seen here
     * too.
     */
    public void setMilitaryGoodsSellPrices(HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsSellPrices) {
        this.militaryGoodsSellPrices = militaryGoodsSellPrices;
    }

    public HashMap<MilitaryBuildingType, BigDecimal> getMilitaryGoodsBuyPrices() {
        return militaryGoodsBuyPrices;
    }

    public void setMilitaryGoodsBuyPrices(HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsBuyPrices) {
        this.militaryGoodsBuyPrices = militaryGoodsBuyPrices;
    }

    public HashMap<FossilBuildingType, BigDecimal> getFossilGoodsSellPrices() {
        return fossilGoodsSellPrices;
    }

    public void setFossilGoodsSellPrices(HashMap<FossilBuildingType, BigDecimal> fossilGoodsSellPrices) {
        this.fossilGoodsSellPrices = fossilGoodsSellPrices;
    }

    public HashMap<FossilBuildingType, BigDecimal> getFossilGoodsBuyPrices() {
        return fossilGoodsBuyPrices;
    }

    public void setFossilGoodsBuyPrices(HashMap<FossilBuildingType, BigDecimal> fossilGoodsBuyPrices) {
        this.fossilGoodsBuyPrices = fossilGoodsBuyPrices;
    }

    public HashMap<DomesticBuildingType, BigDecimal> getDomesticGoodsSellPrices() {
        return domesticGoodsSellPrices;
    }

    public void setDomesticGoodsSellPrices(HashMap<DomesticBuildingType, BigDecimal> domesticGoodsSellPrices) {
        this.domesticGoodsSellPrices = domesticGoodsSellPrices;
    }

    public HashMap<DomesticBuildingType, BigDecimal> getDomesticGoodsBuyPrices() {
        return domesticGoodsBuyPrices;
    }

    public void setDomesticGoodsBuyPrices(HashMap<DomesticBuildingType, BigDecimal> domesticGoodsBuyPrices) {
        this.domesticGoodsBuyPrices = domesticGoodsBuyPrices;
    }
}
