/*
 * Supplies trade pricing data keyed by a type string such as "BOW" or "SAWMILL". Base buy and sell
 * prices are read by reflection from static double constants on TradeRatesFactory whose names
 * carry a "BUY_" or "SELL_" prefix. Per-type coefficients are picked from a TradeCoefficients
 * model by a string switch, and createTradeCoefficients builds that model with every coefficient
 * at ONE. No state is held, so the methods can be called in any order. A type string works in both
 * paths only if it matches a constant suffix and a switch label.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.models.TradeCoefficients;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * Every method works only from its arguments and the static constants of TradeRatesFactory, so a
 * new instance behaves the same as any other.
 */
public class TradeCoefficientsFactory {

    /**
     * Looks up the double constant named "BUY_" + type on TradeRatesFactory, which holds the base
     * prices. For a type with no such constant the stack trace is printed and ZERO is returned.
     */
    public BigDecimal getBuyPriceForType(String type) {
        // Callers cannot tell a missing constant from a price of zero, since both come back as
        // ZERO.
        BigDecimal result = BigDecimal.ZERO;
        try {
            // new BigDecimal(double) keeps the double's exact binary value, so a constant of 0.1
            // becomes 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
            result = new BigDecimal(getField("BUY_" + type));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // The failure is only printed to standard error; execution continues with ZERO.
            e.printStackTrace();
        }
        // Whenever the method returns normally, the result is a BigDecimal and never null.
        return result;
    }

    /**
     * Mirror of getBuyPriceForType using the "SELL_" prefix, e.g. type "SHIP" reads SELL_SHIP; a
     * missing field prints a stack trace and yields ZERO.
     */
    public BigDecimal getSellPriceForType(String type) {
        BigDecimal result = BigDecimal.ZERO;
        try {
            result = new BigDecimal(getField("SELL_" + type));
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a static price constant of TradeRatesFactory. A field of any type other than double
     * makes the cast throw ClassCastException, and the callers do not catch that.
     */
    private double getField(String varname) throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField sees only fields declared on TradeRatesFactory itself, private ones
        // included, but not inherited fields; setAccessible lets the private ones be read.
        Field field = TradeRatesFactory.class.getDeclaredField(varname);
        field.setAccessible(true);
        // Passing null as the target works only for static fields; an instance field would make
        // get throw NullPointerException, which the callers do not catch.
        return (Double) field.get(null);
    }

    /**
     * Returns the model's coefficient for the type, or ZERO when no label matches; the labels must
     * stay in step with getTradeSellCoeffForType and with the setters in createTradeCoefficients,
     * which cover the same 26 types.
     */
    public BigDecimal getTradeBuyCoeffForType(TradeCoefficients model, String type) {
        BigDecimal result = BigDecimal.ZERO;
        // A switch on a String calls hashCode on it, so a null type throws NullPointerException
        // before any case is tested.
        switch (type) {
            case "BOW":
                result = model.getBowsBuyCoeff();
                break;
            case "SHIELD":
                result = model.getShieldsBuyCoeff();
                break;
            case "SWORD":
                result = model.getSwordsBuyCoeff();
                break;
            case "SPEAR":
                result = model.getSpearsBuyCoeff();
                break;
            case "HELMET":
                result = model.getHelmetsBuyCoeff();
                break;
            case "SHIP":
                result = model.getShipsBuyCoeff();
                break;
            // Mine labels map to the mined resource, e.g. "IRON_MINE" returns the iron
            // coefficient.
            case "IRON_MINE":
                result = model.getIronBuyCoeff();
                break;
            case "COPPER_MINE":
                result = model.getCopperBuyCoeff();
                break;
            case "PLUMBUM_MINE":
                result = model.getPlumbumBuyCoeff();
                break;
            case "OIL_MINE":
                result = model.getOilBuyCoeff();
                break;
            case "ALUMINUM_MINE":
                result = model.getAluminumBuyCoeff();
                break;
            case "RUBBER_MINE":
                result = model.getRubberBuyCoeff();
                break;
            // Building names likewise map to their goods: the sawmill to wood and the quarry to
            // stone.
            case "SAWMILL":
                result = model.getWoodBuyCoeff();
                break;
            case "QUARRY":
                result = model.getStoneBuyCoeff();
                break;
            case "SALT":
                result = model.getSaltBuyCoeff();
                break;
            case "BREAD":
                result = model.getBreadBuyCoeff();
                break;
            case "MEAT":
                result = model.getMeatBuyCoeff();
                break;
            case "WHEAT":
                result = model.getWheatBuyCoeff();
                break;
            case "FLOUR":
                result = model.getFlourBuyCoeff();
                break;
            case "HORSES":
                result = model.getHorsesBuyCoeff();
                break;
            case "COWS":
                result = model.getCowsBuyCoeff();
                break;
            case "SHEEP":
                result = model.getSheepsBuyCoeff();
                break;
            case "INCENSE":
                result = model.getIncenseBuyCoeff();
                break;
            case "HATS":
                result = model.getHatsBuyCoeff();
                break;
            case "CLOTHES":
                result = model.getClothesBuyCoeff();
                break;
            case "FUR":
                result = model.getFurBuyCoeff();
                break;
        }
        // An unmatched type such as "GOLD" falls through with ZERO, which differs from the ONE
        // every coefficient starts at in createTradeCoefficients.
        return result;
    }

    /**
     * Same 26 labels and ZERO fallback as getTradeBuyCoeffForType, including NullPointerException
     * on a null type, but reading the sell-side accessors; a new type needs a case in both
     * switches.
     */
    public BigDecimal getTradeSellCoeffForType(TradeCoefficients model, String type) {
        BigDecimal result = BigDecimal.ZERO;
        switch (type) {
            case "BOW":
                result = model.getBowsSellCoeff();
                break;
            case "SHIELD":
                result = model.getShieldsSellCoeff();
                break;
            case "SWORD":
                result = model.getSwordsSellCoeff();
                break;
            case "SPEAR":
                result = model.getSpearsSellCoeff();
                break;
            case "HELMET":
                result = model.getHelmetsSellCoeff();
                break;
            case "SHIP":
                result = model.getShipsSellCoeff();
                break;
            // As on the buy side, the mine, "SAWMILL" and "QUARRY" labels resolve to the resources
            // they produce.
            case "IRON_MINE":
                result = model.getIronSellCoeff();
                break;
            case "COPPER_MINE":
                result = model.getCopperSellCoeff();
                break;
            case "PLUMBUM_MINE":
                result = model.getPlumbumSellCoeff();
                break;
            case "OIL_MINE":
                result = model.getOilSellCoeff();
                break;
            case "ALUMINUM_MINE":
                result = model.getAluminumSellCoeff();
                break;
            case "RUBBER_MINE":
                result = model.getRubberSellCoeff();
                break;
            case "SAWMILL":
                result = model.getWoodSellCoeff();
                break;
            case "QUARRY":
                result = model.getStoneSellCoeff();
                break;
            case "SALT":
                result = model.getSaltSellCoeff();
                break;
            case "BREAD":
                result = model.getBreadSellCoeff();
                break;
            case "MEAT":
                result = model.getMeatSellCoeff();
                break;
            case "WHEAT":
                result = model.getWheatSellCoeff();
                break;
            case "FLOUR":
                result = model.getFlourSellCoeff();
                break;
            case "HORSES":
                result = model.getHorsesSellCoeff();
                break;
            case "COWS":
                result = model.getCowsSellCoeff();
                break;
            case "SHEEP":
                result = model.getSheepsSellCoeff();
                break;
            case "INCENSE":
                result = model.getIncenseSellCoeff();
                break;
            case "HATS":
                result = model.getHatsSellCoeff();
                break;
            case "CLOTHES":
                result = model.getClothesSellCoeff();
                break;
            case "FUR":
                result = model.getFurSellCoeff();
                break;
        }
        return result;
    }

    /**
     * Builds a model with all 26 buy and all 26 sell coefficients set to ONE, one setter for each
     * type named in the switches above.
     */
    public TradeCoefficients createTradeCoefficients() {
        TradeCoefficients tradeCoefficients = new TradeCoefficients();
        // Buy-side coefficients, in a different order from the switch labels; each type appears
        // once.
        tradeCoefficients.setBowsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setHelmetsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setShieldsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setShipsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setSpearsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setSwordsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setCopperBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setIronBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setPlumbumBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setStoneBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setWoodBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setOilBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setAluminumBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setRubberBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setBreadBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setClothesBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setCowsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setFlourBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setFurBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setHatsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setHorsesBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setIncenseBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setMeatBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setSaltBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setSheepsBuyCoeff(BigDecimal.ONE);
        tradeCoefficients.setWheatBuyCoeff(BigDecimal.ONE);
        // Sell-side coefficients, covering the same 26 types as the buy block above.
        tradeCoefficients.setBowsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setHelmetsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setShieldsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setShipsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setSpearsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setSwordsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setCopperSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setIronSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setPlumbumSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setStoneSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setWoodSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setOilSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setAluminumSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setRubberSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setBreadSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setClothesSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setCowsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setFlourSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setFurSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setHatsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setHorsesSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setIncenseSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setMeatSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setSaltSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setSheepsSellCoeff(BigDecimal.ONE);
        tradeCoefficients.setWheatSellCoeff(BigDecimal.ONE);
        // Each call returns a fresh instance; nothing is cached in the factory.
        return tradeCoefficients;
    }
}
