package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Trade rates in the older snapshot form: one rate per good, keyed by the good's type name (for
 * example "SWORD" or "IRON_MINE"). getTrade converts them to TradeRates.
 */
public class TradesRatesOld {

    private int countryId;
    private Map<String, BigDecimal> rates = new HashMap<>();

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public Map<String, BigDecimal> getRates() {
        return rates;
    }

    /**
     * The same rates in the current form. Goods missing here keep a rate of 1; names that are no
     * military, fossil or food good are skipped.
     */
    public TradeRates getTrade() {
        TradeRates trade = new TradeRates();
        for (MilitaryBuildingType type : MilitaryBuildingType.values()) {
            trade.getMilitary().setAmountByType(type, BigDecimal.ONE);
        }
        for (FossilBuildingType type : FossilBuildingType.values()) {
            trade.getFossil().setAmountByType(type, BigDecimal.ONE);
        }
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            trade.getDomestic().setAmountByType(type, BigDecimal.ONE);
        }
        if (rates != null) {
            for (Map.Entry<String, BigDecimal> entry : rates.entrySet()) {
                String name = entry.getKey();
                BigDecimal rate = entry.getValue();
                if (rate == null) {
                    continue;
                }
                switch (IndustryType.getInd(name)) {
                    case MILITARY:
                        trade.getMilitary().setAmountByType(IndustryType.getMilitary(name), rate);
                        break;
                    case FOSSIL:
                        trade.getFossil().setAmountByType(IndustryType.getFossil(name), rate);
                        break;
                    case FOOD:
                        trade.getDomestic().setAmountByType(IndustryType.getFood(name), rate);
                        break;
                    default:
                        break;
                }
            }
        }
        trade.setCountryId(countryId);
        return trade;
    }
}
