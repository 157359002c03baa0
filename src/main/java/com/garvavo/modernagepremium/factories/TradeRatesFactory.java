/*
 * Prices goods for trade. Each food, fossil and military good has a fixed base buy and sell price,
 * looked up from a type string. A country-specific variant multiplies that base by a factor held
 * in the country's TradeRates. createTradeRates builds such a TradeRates, drawing a separate
 * random factor of about 0.85 to 1.15 for every military, fossil and domestic building type.
 * IndustryType.getInd routes each string to a group, and getFood, getFossil or getMilitary then
 * picks the good within it.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.TradeRates;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TradeRatesFactory {

    /**
     * Base buy prices of fossil goods, returned by getBuyPriceForType. IRON_MINE is also the
     * fallback for any unlisted fossil type.
     */
    public final static double BUY_SAWMILL = 0.60;
    public final static double BUY_IRON_MINE = 1.6666666;
    public final static double BUY_COPPER_MINE = 4.16666660;
    public final static double BUY_PLUMBUM_MINE = 2.50000000;
    public final static double BUY_QUARRY = 0.90000000;
    public final static double BUY_ALUMINUM_MINE = 6.00000000;
    public final static double BUY_OIL_MINE = 5.00000000;
    public final static double BUY_RUBBER_MINE = 2.00000000;
    public final static double BUY_URANIUM_MINE = 20.0000000;

    /**
     * Base buy prices of food goods. SALT has no case of its own and is reached through the
     * default branch.
     */
    public final static double BUY_SALT = 0.15625;
    public final static double BUY_HORSES = 0.5;
    public final static double BUY_COWS = 0.297619048;
    public final static double BUY_SHEEP = 0.833333333;
    public final static double BUY_INCENSE = 1.25;
    public final static double BUY_FLOUR = 0.185185185;
    public final static double BUY_CLOTHES = 0.666666667;
    public final static double BUY_HATS = 1.388888889;
    public final static double BUY_FUR = 1.666666667;
    public final static double BUY_BREAD = 0.166666667;
    public final static double BUY_MEAT = 0.138888889;
    public final static double BUY_WHEAT = 0.092592593;

    /**
     * Base buy prices of military goods. SHIELD also serves as the fallback for unlisted military
     * types.
     */
    public final static double BUY_SWORD = 75.0;
    public final static double BUY_BOW = 224.91;
    public final static double BUY_SPEAR = 601.155;
    public final static double BUY_SHIELD = 299.88;
    public final static double BUY_SHIP = 935.66;
    public final static double BUY_HELMET = 22.491;

    /**
     * Most fossil sell prices are 15% of the buy price; for example, SAWMILL buys at 0.60 and
     * sells at 0.09. QUARRY, OIL_MINE and URANIUM_MINE use other ratios; for example, OIL_MINE
     * sells at 0.25 against a buy price of 5.0.
     */
    public final static double SELL_SAWMILL = 0.09000000;
    public final static double SELL_IRON_MINE = 0.24999999;
    public final static double SELL_COPPER_MINE = 0.62499999;
    public final static double SELL_PLUMBUM_MINE = 0.37500000;
    public final static double SELL_QUARRY = 0.15000000;
    public final static double SELL_ALUMINUM_MINE = 0.90000000;
    public final static double SELL_OIL_MINE = 0.25000000;
    public final static double SELL_RUBBER_MINE = 0.30000000;
    public final static double SELL_URANIUM_MINE = 1.00000000;

    /**
     * Food sell prices are one twentieth of the matching buy price; for example, HORSES buys at
     * 0.5 and sells at 0.025.
     */
    public final static double SELL_SALT = 0.0078125;
    public final static double SELL_HORSES = 0.025;
    public final static double SELL_COWS = 0.014880952;
    public final static double SELL_SHEEP = 0.041666667;
    public final static double SELL_INCENSE = 0.0625;
    public final static double SELL_FLOUR = 0.009259259;
    public final static double SELL_CLOTHES = 0.033333333;
    public final static double SELL_HATS = 0.069444444;
    public final static double SELL_FUR = 0.083333333;
    public final static double SELL_BREAD = 0.008333333;
    public final static double SELL_MEAT = 0.006944444;
    public final static double SELL_WHEAT = 0.00462963;

    /**
     * Military sell prices are one tenth of the matching buy price; for example, SWORD buys at
     * 75.0 and sells at 7.5.
     */
    public final static double SELL_SWORD = 7.5;
    public final static double SELL_BOW = 22.491;
    public final static double SELL_SPEAR = 60.1155;
    public final static double SELL_SHIELD = 29.988;
    public final static double SELL_SHIP = 93.566;
    public final static double SELL_HELMET = 2.2491;

    /**
     * Resolves the group first, then the good. Every branch returns, so the inner switches never
     * fall into the next group. new BigDecimal(double) keeps the full binary value of the double,
     * so BUY_SAWMILL, for example, comes back as a long decimal near 0.6 rather than exactly 0.60.
     */
    public BigDecimal getBuyPriceForType(String type) {
        switch (IndustryType.getInd(type)) {
            case FOOD:
                switch (IndustryType.getFood(type)) {
                    // A default placed first still runs only when no case matches, so any food
                    // good without its own case, SALT included, is priced as salt.
                    default:
                        return new BigDecimal(BUY_SALT);
                    case COWS:
                        return new BigDecimal(BUY_COWS);
                    case SHEEP:
                        return new BigDecimal(BUY_SHEEP);
                    case INCENSE:
                        return new BigDecimal(BUY_INCENSE);
                    case HORSES:
                        return new BigDecimal(BUY_HORSES);
                    case FLOUR:
                        return new BigDecimal(BUY_FLOUR);
                    case CLOTHES:
                        return new BigDecimal(BUY_CLOTHES);
                    case HATS:
                        return new BigDecimal(BUY_HATS);
                    case FUR:
                        return new BigDecimal(BUY_FUR);
                    case BREAD:
                        return new BigDecimal(BUY_BREAD);
                    case MEAT:
                        return new BigDecimal(BUY_MEAT);
                    case WHEAT:
                        return new BigDecimal(BUY_WHEAT);
                }
            case FOSSIL:
                switch (IndustryType.getFossil(type)) {
                    case SAWMILL:
                        return new BigDecimal(BUY_SAWMILL);
                    case COPPER_MINE:
                        return new BigDecimal(BUY_COPPER_MINE);
                    case PLUMBUM_MINE:
                        return new BigDecimal(BUY_PLUMBUM_MINE);
                    case QUARRY:
                        return new BigDecimal(BUY_QUARRY);
                    case OIL_MINE:
                        return new BigDecimal(BUY_OIL_MINE);
                    case ALUMINUM_MINE:
                        return new BigDecimal(BUY_ALUMINUM_MINE);
                    case RUBBER_MINE:
                        return new BigDecimal(BUY_RUBBER_MINE);
                    case URANIUM_MINE:
                        return new BigDecimal(BUY_URANIUM_MINE);
                    default:
                        return new BigDecimal(BUY_IRON_MINE);
                }
            // Every group other than FOOD and FOSSIL is priced from the military table.
            // getCountryBuyPriceForType differs here: it returns zero for such a group.
            default:
                switch (IndustryType.getMilitary(type)) {
                    case SWORD:
                        return new BigDecimal(BUY_SWORD);
                    case BOW:
                        return new BigDecimal(BUY_BOW);
                    case SPEAR:
                        return new BigDecimal(BUY_SPEAR);
                    // Although this default comes before SHIP and HELMET, those two still match
                    // their own cases; only unlisted military goods get the shield price.
                    default:
                        return new BigDecimal(BUY_SHIELD);
                    case SHIP:
                        return new BigDecimal(BUY_SHIP);
                    case HELMET:
                        return new BigDecimal(BUY_HELMET);
                }
        }
    }

    /**
     * Mirrors getBuyPriceForType over the SELL_ constants, with the same fallbacks: salt for food,
     * iron for fossil, shield for the military table.
     */
    public BigDecimal getSellPriceForType(String type) {
        switch (IndustryType.getInd(type)) {
            case FOOD:
                switch (IndustryType.getFood(type)) {
                    default:
                        return new BigDecimal(SELL_SALT);
                    case COWS:
                        return new BigDecimal(SELL_COWS);
                    case SHEEP:
                        return new BigDecimal(SELL_SHEEP);
                    case INCENSE:
                        return new BigDecimal(SELL_INCENSE);
                    case HORSES:
                        return new BigDecimal(SELL_HORSES);
                    case FLOUR:
                        return new BigDecimal(SELL_FLOUR);
                    case CLOTHES:
                        return new BigDecimal(SELL_CLOTHES);
                    case HATS:
                        return new BigDecimal(SELL_HATS);
                    case FUR:
                        return new BigDecimal(SELL_FUR);
                    case BREAD:
                        return new BigDecimal(SELL_BREAD);
                    case MEAT:
                        return new BigDecimal(SELL_MEAT);
                    case WHEAT:
                        return new BigDecimal(SELL_WHEAT);
                }
            case FOSSIL:
                switch (IndustryType.getFossil(type)) {
                    case SAWMILL:
                        return new BigDecimal(SELL_SAWMILL);
                    case COPPER_MINE:
                        return new BigDecimal(SELL_COPPER_MINE);
                    case PLUMBUM_MINE:
                        return new BigDecimal(SELL_PLUMBUM_MINE);
                    case QUARRY:
                        return new BigDecimal(SELL_QUARRY);
                    case OIL_MINE:
                        return new BigDecimal(SELL_OIL_MINE);
                    case ALUMINUM_MINE:
                        return new BigDecimal(SELL_ALUMINUM_MINE);
                    case RUBBER_MINE:
                        return new BigDecimal(SELL_RUBBER_MINE);
                    case URANIUM_MINE:
                        return new BigDecimal(SELL_URANIUM_MINE);
                    default:
                        return new BigDecimal(SELL_IRON_MINE);
                }
            default:
                switch (IndustryType.getMilitary(type)) {
                    case SWORD:
                        return new BigDecimal(SELL_SWORD);
                    case BOW:
                        return new BigDecimal(SELL_BOW);
                    case SPEAR:
                        return new BigDecimal(SELL_SPEAR);
                    default:
                        return new BigDecimal(SELL_SHIELD);
                    case SHIP:
                        return new BigDecimal(SELL_SHIP);
                    case HELMET:
                        return new BigDecimal(SELL_HELMET);
                }
        }
    }

    /**
     * Multiplies the base buy price by the country's factor for the same good, taken from the
     * TradeRates group that matches the industry. For example, a sword at 75 with a factor of
     * 1.1000 costs 82.5000, because BigDecimal multiplication adds the two scales.
     */
    public BigDecimal getCountryBuyPriceForType(Country country, String type) {
        switch (IndustryType.getInd(type)) {
            case FOOD:
                // FOOD goods take their factor from the domestic group of the country's rates.
                return getBuyPriceForType(type).multiply(country.getTradeRatesNew().getDomestic().getAmountByType(IndustryType.getFood(type)));
            case FOSSIL:
                return getBuyPriceForType(type).multiply(country.getTradeRatesNew().getFossil().getAmountByType(IndustryType.getFossil(type)));
            case MILITARY:
                return getBuyPriceForType(type).multiply(country.getTradeRatesNew().getMilitary().getAmountByType(IndustryType.getMilitary(type)));
            // A group outside FOOD, FOSSIL and MILITARY yields zero here instead of a base price.
            default:
                return BigDecimal.ZERO;
        }

    }

    /**
     * Same as getCountryBuyPriceForType but applied to the sell price. One factor per good scales
     * buy and sell alike, so their ratio is kept.
     */
    public BigDecimal getCountrySellPriceForType(Country country, String type) {
        switch (IndustryType.getInd(type)) {
            case FOOD:
                return getSellPriceForType(type).multiply(country.getTradeRatesNew().getDomestic().getAmountByType(IndustryType.getFood(type)));
            case FOSSIL:
                return getSellPriceForType(type).multiply(country.getTradeRatesNew().getFossil().getAmountByType(IndustryType.getFossil(type)));
            case MILITARY:
                return getSellPriceForType(type).multiply(country.getTradeRatesNew().getMilitary().getAmountByType(IndustryType.getMilitary(type)));
            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * Creates a new TradeRates and sets one factor for each enum constant of each building group.
     * The loops run from the last constant to the first, which changes only the order of the
     * random draws.
     */
    public TradeRates createTradeRates() {
        TradeRates tradeRates = new TradeRates();
        for (int i = MilitaryBuildingType.values().length - 1; i >= 0; i--) {
            // The draw between 8500 and 11500 is divided by 10000, so a draw of 9137 gives 0.9137.
            // Rounding to scale 4 with HALF_EVEN removes the extra binary digits that new
            // BigDecimal(double) would otherwise keep.
            tradeRates.getMilitary().setAmountByType(MilitaryBuildingType.values()[i], new BigDecimal((double) RandomHelper.randomBetween(8500, 11500) / 10000.0).setScale(4, RoundingMode.HALF_EVEN));
        }

        // Fossil factors use the same range and scale, with one independent draw per
        // FossilBuildingType.
        for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
            tradeRates.getFossil().setAmountByType(FossilBuildingType.values()[i], new BigDecimal((double) RandomHelper.randomBetween(8500, 11500) / 10000.0).setScale(4, RoundingMode.HALF_EVEN));
        }

        // These domestic factors are the ones that getCountryBuyPriceForType and
        // getCountrySellPriceForType apply to FOOD goods.
        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            tradeRates.getDomestic().setAmountByType(DomesticBuildingType.values()[i], new BigDecimal((double) RandomHelper.randomBetween(8500, 11500) / 10000.0).setScale(4, RoundingMode.HALF_EVEN));
        }

        return tradeRates;
    }
}
