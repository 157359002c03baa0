/*
 * Keeps the five tax rates and offers them by field, by TaxesType through a switch, and as whole
 * maps. getTaxesPerDay passes each rate to the game engine's tribute controller to get the gold
 * per day. getUpdateString writes all five rates back in one UPDATE of TAXES with no WHERE clause.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The single row of TAXES: the rate of each of the five taxes in percent.
 */
public class Taxes implements Savable {

    private int valueAddedTax;
    private int corporateTax;
    private int incomeTax;
    private int exciseTax;
    private int ecoTax;

    public int getValueAddedTax() {
        return valueAddedTax;
    }

    public void setValueAddedTax(int valueAddedTax) {
        this.valueAddedTax = valueAddedTax;
    }

    public int getCorporateTax() {
        return corporateTax;
    }

    public void setCorporateTax(int corporateTax) {
        this.corporateTax = corporateTax;
    }

    public int getIncomeTax() {
        return incomeTax;
    }

    public void setIncomeTax(int incomeTax) {
        this.incomeTax = incomeTax;
    }

    public int getExciseTax() {
        return exciseTax;
    }

    public void setExciseTax(int exciseTax) {
        this.exciseTax = exciseTax;
    }

    public int getEcoTax() {
        return ecoTax;
    }

    public void setEcoTax(int ecoTax) {
        this.ecoTax = ecoTax;
    }

    /**
     * Maps each TaxesType to its field. A type the switch does not list returns 0, and a null type
     * throws NullPointerException from the switch.
     */
    public int getTaxByType(TaxesType type) {
        switch (type) {
            case VALUE_ADDED:
                return valueAddedTax;
            case CORPORATE:
                return corporateTax;
            case INCOME:
                return incomeTax;
            case EXCISE:
                return exciseTax;
            case ECO:
                return ecoTax;
            default:
                return 0;
        }
    }

    /**
     * Works like getTaxByType in reverse. An unlisted type is ignored and no range is checked, so
     * a rate such as 150 or -5 is stored as given.
     */
    public void setTaxByType(TaxesType type, int value) {
        switch (type) {
            case VALUE_ADDED:
                valueAddedTax = value;
                break;
            case CORPORATE:
                corporateTax = value;
                break;
            case INCOME:
                incomeTax = value;
                break;
            case EXCISE:
                exciseTax = value;
                break;
            case ECO:
                ecoTax = value;
                break;
        }
    }

    /**
     * Every tax with its rate, in TaxesType order. The map is a new copy; changing it does not
     * change the rates.
     */
    public Map<TaxesType, Integer> getTaxesByType() {
        // EnumMap iterates in enum declaration order, which is what orders the result.
        Map<TaxesType, Integer> map = new EnumMap<>(TaxesType.class);
        for (TaxesType type : TaxesType.values()) {
            map.put(type, getTaxByType(type));
        }
        return map;
    }

    /**
     * Gold each tax brings per day at its current rate, as the tribute controller computes it.
     */
    public Map<TaxesType, BigDecimal> getTaxesPerDay() {
        Map<TaxesType, BigDecimal> map = new EnumMap<>(TaxesType.class);
        for (TaxesType type : TaxesType.values()) {
            // Needs the engine singleton and its tribute controller to be set up. Each tax is
            // priced with its own current rate, read through getTaxByType.
            map.put(type, GameEngineController.getInstance().getTributeController().calculateTaxPerDay(type, getTaxByType(type)));
        }
        return map;
    }

    @Override
    public String getUpdateString() {
        // Fields go out in the column order of the statement, and with no WHERE clause every TAXES
        // row gets these rates.
        return String.format(Locale.US,
                "UPDATE TAXES SET VALUE_ADDED_TAX = %d, CORPORATE_TAX = %d, INCOME_TAX = %d, EXCISE_TAX = %d, ECO_TAX = %d",
                valueAddedTax, corporateTax, incomeTax, exciseTax, ecoTax);
    }
}
