/*
 * Holds the game state of one country that another country has annexed: who owns it, its names,
 * building counts, religion, a tension level kept within 0 to 100, yearly counters for riots,
 * promises, robberies and intimidation, a tribute flag and a days-to-help counter. Callers read
 * and change it through getters and setters, then persist it through getUpdateString, which builds
 * one UPDATE for the ANNEXED_COUNTRIES row matching countryId. The two building maps are held by
 * reference and returned as is, so changes made through the getters alter this object, and neither
 * map is written by the update.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.utils.ResByName;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Locale;

public class AnnexedCountry implements Savable {
    private int countryId;
    private int annexedById;
    private String countryName;
    /**
     * Starts empty, so getName and getNonLocaleName fall back to the stored names until a custom
     * name is set; both call equals on it, so it must not be set to null.
     */
    private String customName = "";
    private HashMap<FossilBuildingType, Integer> fossilBuildings;
    private HashMap<DomesticBuildingType, Integer> domesticBuildings;
    private ReligionType religionType;
    private double tensityLevel;
    private int riotsPerYear;
    private int riotsTotal;
    private int promisesPerYear;
    private int robberiesPerYear;
    private int intimidatePerYear;
    private boolean isPayingTribute;
    private int daysToHelp;

    public AnnexedCountry() {
    }

    /**
     * Religion, tension and the counters keep Java defaults (null, 0, false) until set, and the
     * two maps passed in are stored by reference rather than copied.
     */
    public AnnexedCountry(int countryId, int annexedById, String countryName,
                          HashMap<FossilBuildingType, Integer> fossilBuildings,
                          HashMap<DomesticBuildingType, Integer> domesticBuildings) {
        this.countryId = countryId;
        this.annexedById = annexedById;
        this.countryName = countryName;
        this.fossilBuildings = fossilBuildings;
        this.domesticBuildings = domesticBuildings;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getAnnexedById() {
        return annexedById;
    }

    public void setAnnexedById(int annexedById) {
        this.annexedById = annexedById;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * A non-empty custom name wins; otherwise the name comes from ResByName looked up by
     * countryId, unlike getNonLocaleName, which falls back to the stored countryName.
     */
    public String getName() {
        if (customName.equals("")) {
            return ResByName.stringById(countryId);
        } else {
            return customName;
        }
    }

    public String getNonLocaleName() {
        if (customName.equals("")) {
            return countryName;
        } else {
            return customName;
        }
    }

    public HashMap<FossilBuildingType, Integer> getFossilBuildings() {
        return fossilBuildings;
    }

    public HashMap<DomesticBuildingType, Integer> getDomesticBuildings() {
        return domesticBuildings;
    }

    public ReligionType getReligionType() {
        return religionType;
    }

    public void setReligionType(ReligionType religionType) {
        this.religionType = religionType;
    }

    public double getTensityLevel() {
        return tensityLevel;
    }

    public int getRoundedTensityLevel() {
        // RoundingMode.DOWN drops the fraction toward zero, so 42.9 gives 42 and 99.99 gives 99.
        return new BigDecimal(tensityLevel).setScale(0, RoundingMode.DOWN).intValue();
    }

    public void setTensityLevel(double tensityLevel) {
        // Clamps to the 0 to 100 range: -5 is stored as 0 and 150 as 100; NaN fails both
        // comparisons and is stored unchanged.
        if (tensityLevel < 0) {
            tensityLevel = 0;
        } else if (tensityLevel > 100) {
            tensityLevel = 100;
        }

        this.tensityLevel = tensityLevel;
    }

    public int getRiotsPerYear() {
        return riotsPerYear;
    }

    public void setRiotsPerYear(int riotsPerYear) {
        this.riotsPerYear = riotsPerYear;
    }

    public int getRiotsTotal() {
        return riotsTotal;
    }

    public void setRiotsTotal(int riotsTotal) {
        this.riotsTotal = riotsTotal;
    }

    public int getPromisesPerYear() {
        return promisesPerYear;
    }

    public void setPromisesPerYear(int promisesPerYear) {
        this.promisesPerYear = promisesPerYear;
    }

    public int getRobberiesPerYear() {
        return robberiesPerYear;
    }

    public void setRobberiesPerYear(int robberiesPerYear) {
        this.robberiesPerYear = robberiesPerYear;
    }

    public int getIntimidatePerYear() {
        return intimidatePerYear;
    }

    public void setIntimidatePerYear(int intimidatePerYear) {
        this.intimidatePerYear = intimidatePerYear;
    }

    public boolean isPayingTribute() {
        return isPayingTribute;
    }

    public void setPayingTribute(boolean payingTribute) {
        isPayingTribute = payingTribute;
    }

    public int getDaysToHelp() {
        return daysToHelp;
    }

    public void setDaysToHelp(int daysToHelp) {
        this.daysToHelp = daysToHelp;
    }

    @Override
    public String getUpdateString() {
        // Locale.US fixes the decimal point and %f writes six decimals, so a tension of 42.5
        // becomes 42.500000; single quotes in the custom name become asterisks so the value stays
        // within its quotes, the tribute flag is written as 1 or 0, and a null religion is printed
        // as the text null.
        return String.format(Locale.US, "UPDATE ANNEXED_COUNTRIES SET " +
                        "ANNEXED_BY_ID = %d, CUSTOM_NAME = '%s', RELIGION = '%s', TENSITY = %f, RIOTS_PER_YEAR = %d, RIOTS_TOTAL = %d, " +
                        "PROMISES = %d, ROBBERIES_PER_YEAR = %d, INTIMIDATE_PER_YEAR = %d, IS_TRIBUTE = %d, DAYS_TO_HELP = %d WHERE COUNTRY_ID = %d",
                annexedById, customName.replace("'", "*"), religionType, tensityLevel, riotsPerYear, riotsTotal,
                promisesPerYear, robberiesPerYear, intimidatePerYear, isPayingTribute ? 1 : 0, daysToHelp, countryId);
    }
}
