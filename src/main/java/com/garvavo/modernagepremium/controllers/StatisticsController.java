/*
 * Builds snapshots of the game economy for statistics screens: per-resource production and
 * consumption, trade buy and sell prices, and food stock and tax opinion. Each getter walks every
 * constant of the enums involved, reads values from the other game controllers or from a fresh
 * TradeRatesFactory, fills new HashMaps and hands them to a new statistics model. The only state
 * kept between calls is the deficit list passed in through setProductsDeficit, which
 * getPopulationStatistics uses to sort food types into stock or deficit.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.StatisticsPopulation;
import com.garvavo.modernagepremium.models.StatisticsProduction;
import com.garvavo.modernagepremium.models.StatisticsTrade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class StatisticsController {

    private static StatisticsController instance;
    /**
     * Domestic types flagged as in deficit. It is null until setProductsDeficit is called, and a
     * null list is treated as empty. The caller's list is kept by reference, so the caller's later
     * changes show up in the next getPopulationStatistics.
     */
    private ArrayList<DomesticBuildingType> productsDeficit;

    public static StatisticsController getInstance(){
        if(instance == null){
            instance = new StatisticsController();
        }
        return instance;
    }

    /**
     * Clears the shared static instance, not this object's fields. The next getInstance builds a
     * new controller whose deficit list starts as null again, while references already held still
     * point to the old one.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Every constant of each of the three enums gets an entry in its production map and, where one
     * is built here, its consumption map. Military production is derived from build time rather
     * than read directly.
     */
    public StatisticsProduction getProductionStatistics() {
        StatisticsProduction statisticsProduction = new StatisticsProduction();
        MilitaryResourcesController militaryResources = GameEngineController.getInstance().getMilitaryResourcesController();
        FossilResourcesController fossilResources = GameEngineController.getInstance().getFossilResourcesController();
        DomesticResourcesController domesticResources = GameEngineController.getInstance().getDomesticResourcesController();


        HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesProduction = new HashMap<>();
        HashMap<MilitaryBuildingType, BigDecimal> militaryResourcesConsumption = new HashMap<>();
        for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
            MilitaryBuildingType key = MilitaryBuildingType.values()[i];
            // Daily output is one unit per build period, computed as 1 / build time to two places
            // with half-even rounding: a build time of 4 gives 0.25, and 3 gives 0.33. A build
            // time of zero makes divide throw ArithmeticException.
            BigDecimal value = BigDecimal.ONE.divide(MilitaryResourcesController.getInstance().getBuildTime(key), 2, RoundingMode.HALF_EVEN);
            militaryResourcesProduction.put(key, value);
            militaryResourcesConsumption.put(key, militaryResources.getMilitaryResourceDailyConsumption(key));
        }
        statisticsProduction.setMilitaryResourcesProduction(militaryResourcesProduction);
        statisticsProduction.setMilitaryResourcesConsumption(militaryResourcesConsumption);

        HashMap<FossilBuildingType, BigDecimal> fossilResourcesProduction = new HashMap<>();
        for (int i = 0; i < FossilBuildingType.values().length; i++) {
            FossilBuildingType key = FossilBuildingType.values()[i];
            BigDecimal value = fossilResources.getFossilResourceDailyProduction(key);
            fossilResourcesProduction.put(key, value);
        }
        statisticsProduction.setFossilResourcesProduction(fossilResourcesProduction);
        // Fossil consumption is not computed per type here; the whole map comes from
        // MilitaryResourcesController.
        statisticsProduction.setFossilResourcesConsumption(MilitaryResourcesController.getInstance().getFossilResourcesConsumption());

        HashMap<DomesticBuildingType, BigDecimal> domesticResourcesProduction = new HashMap<>();
        HashMap<DomesticBuildingType, BigDecimal> domesticResourcesConsumption = new HashMap<>();
        for (int i = 0; i < DomesticBuildingType.values().length; i++) {
            DomesticBuildingType key = DomesticBuildingType.values()[i];
            // Production is rounded to two places half-even, so 1.235 and 1.245 both become 1.24.
            // The consumption value stored beside it is not rounded.
            BigDecimal value = domesticResources.getDomesticResourceDailyProduction(key)
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN);
            domesticResourcesProduction.put(key, value);
            domesticResourcesConsumption.put(key, domesticResources.getDomesticResourceDailyConsumption(key));
        }
        statisticsProduction.setDomesticResourcesProduction(domesticResourcesProduction);
        statisticsProduction.setDomesticResourcesConsumption(domesticResourcesConsumption);

        return statisticsProduction;
    }

    /**
     * Builds the buy and sell price maps for all three goods families from one TradeRatesFactory
     * created per call. The lookup key is String.valueOf of the enum constant, which is its name
     * unless the enum overrides toString.
     */
    public StatisticsTrade getTradeStatistics() {
        StatisticsTrade statisticsTrade = new StatisticsTrade();
        TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();

        HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsSellPrices = new HashMap<>();
        HashMap<MilitaryBuildingType, BigDecimal> militaryGoodsBuyPrices = new HashMap<>();
        for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
            MilitaryBuildingType key = MilitaryBuildingType.values()[i];
            BigDecimal sellPrice = tradeRatesFactory.getSellPriceForType(String.valueOf(key));
            militaryGoodsSellPrices.put(key, sellPrice);
            BigDecimal buyPrice = tradeRatesFactory.getBuyPriceForType(String.valueOf(key));
            militaryGoodsBuyPrices.put(key, buyPrice);
        }
        statisticsTrade.setMilitaryGoodsSellPrices(militaryGoodsSellPrices);
        statisticsTrade.setMilitaryGoodsBuyPrices(militaryGoodsBuyPrices);

        HashMap<FossilBuildingType, BigDecimal> fossilGoodsSellPrices = new HashMap<>();
        HashMap<FossilBuildingType, BigDecimal> fossilGoodsBuyPrices = new HashMap<>();
        for (int i = 0; i < FossilBuildingType.values().length; i++) {
            FossilBuildingType key = FossilBuildingType.values()[i];
            BigDecimal sellPrice = tradeRatesFactory.getSellPriceForType(String.valueOf(key));
            fossilGoodsSellPrices.put(key, sellPrice);
            BigDecimal buyPrice = tradeRatesFactory.getBuyPriceForType(String.valueOf(key));
            fossilGoodsBuyPrices.put(key, buyPrice);
        }
        statisticsTrade.setFossilGoodsSellPrices(fossilGoodsSellPrices);
        statisticsTrade.setFossilGoodsBuyPrices(fossilGoodsBuyPrices);

        HashMap<DomesticBuildingType, BigDecimal> domesticGoodsSellPrices = new HashMap<>();
        HashMap<DomesticBuildingType, BigDecimal> domesticGoodsBuyPrices = new HashMap<>();
        for (int i = 0; i < DomesticBuildingType.values().length; i++) {
            DomesticBuildingType key = DomesticBuildingType.values()[i];
            BigDecimal sellPrice = tradeRatesFactory.getSellPriceForType(String.valueOf(key));
            domesticGoodsSellPrices.put(key, sellPrice);
            BigDecimal buyPrice = tradeRatesFactory.getBuyPriceForType(String.valueOf(key));
            domesticGoodsBuyPrices.put(key, buyPrice);
        }
        statisticsTrade.setDomesticGoodsSellPrices(domesticGoodsSellPrices);
        statisticsTrade.setDomesticGoodsBuyPrices(domesticGoodsBuyPrices);
        return statisticsTrade;
    }

    /**
     * Puts every domestic type into exactly one of two maps, food in stock or food in deficit,
     * with its current amount as the value. It then adds the opinion score that TributeController
     * gives for each tax type.
     */
    public StatisticsPopulation getPopulationStatistics() {
        StatisticsPopulation statisticsPopulation = new StatisticsPopulation();
        TributeController tributeController = GameEngineController.getInstance().getTributeController();
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        HashMap<DomesticBuildingType, BigDecimal> foodAmount = new HashMap<>();
        HashMap<DomesticBuildingType, BigDecimal> foodDeficit = new HashMap<>();
        for (int i = 0; i < DomesticBuildingType.values().length; i++) {
            DomesticBuildingType key = DomesticBuildingType.values()[i];
            // A type on the deficit list counts as deficit whatever its amount; otherwise only an
            // amount equal to zero does. compareTo is used so that 0 and 0.00 both match, which
            // equals would not do. A listed type holding 40 goes to foodDeficit, an unlisted one
            // holding 0.00 also goes there, and an unlisted one holding 12 goes to foodAmount.
            if (productsDeficit != null && productsDeficit.contains(key)) {
                foodDeficit.put(key, playerCountry.getDomesticResources().getAmountByType(key));
            } else {
                if (playerCountry.getDomesticResources().getAmountByType(key).compareTo(BigDecimal.ZERO) == 0) {
                    foodDeficit.put(key, playerCountry.getDomesticResources().getAmountByType(key));
                } else {
                    foodAmount.put(key, playerCountry.getDomesticResources().getAmountByType(key));
                }
            }
        }
        statisticsPopulation.setFoodAmount(foodAmount);
        statisticsPopulation.setFoodDeficit(foodDeficit);

        HashMap<TaxesType, Integer> taxesOpinion = new HashMap<>();
        for (int i = 0; i < TaxesType.values().length; i++) {
            TaxesType key = TaxesType.values()[i];
            taxesOpinion.put(key, tributeController.calculateTaxesOpinion(key));
        }
        statisticsPopulation.setTaxesOpinion(taxesOpinion);

        return statisticsPopulation;
    }

    /**
     * Replaces the deficit list read by getPopulationStatistics. Passing null has the same effect
     * as passing an empty list.
     */
    public void setProductsDeficit(ArrayList<DomesticBuildingType> productsDeficit) {
        this.productsDeficit = productsDeficit;
    }
}
