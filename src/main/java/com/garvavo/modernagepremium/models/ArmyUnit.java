/*
 * Represents one unit type in a country's army: a headcount kept as decimal text, a base strength,
 * a unit level and a research level. Effective strength is derived in stages: getStrengthWithLevel
 * applies the research multiplier, a ten percent bonus for the player's own units once a given big
 * research is finished, and ten percent per level; getStrengthWithLevelAndOfficers then multiplies
 * in the officers' coefficients. ArmyUnitDecoder carries the persisted fields without strength,
 * which is reset from the factory default when a unit is rebuilt from it.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

public class ArmyUnit implements Savable {

    private int countryId;
    private ArmyUnitType type;
    private String amount;
    private double strength;
    private int level;
    private int researchLevel;

    /**
     * Level starts at 1 here, while the no-argument constructor leaves it at 0, which matters
     * because getStrengthWithLevel compounds ten percent per level.
     */
    public ArmyUnit(int countryId, ArmyUnitType type, String amount, double strength) {
        this.countryId = countryId;
        this.type = type;
        this.amount = amount;
        this.strength = strength;
        this.level = 1;
    }

    public ArmyUnit(ArmyUnitDecoder decoder){
        this.countryId = decoder.getCountryId();
        this.type = decoder.getType();
        this.amount = decoder.getAmount();
        // The decoder carries no strength, so the factory default for the type is used.
        this.strength = ArmyUnitFactory.getDefaultStrengthForType(type);
        this.level = decoder.getLevel();
        this.researchLevel = decoder.getResearchLevel();
    }

    public ArmyUnit() {
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public ArmyUnitType getType() {
        return type;
    }

    public void setType(ArmyUnitType type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        // Parsing with BigDecimal means a non-numeric string throws NumberFormatException; zero or
        // negative values such as "-5" are stored as "0", while positive ones keep their original
        // text.
        BigDecimal temporaryAmount = new BigDecimal(amount);
        if (temporaryAmount.compareTo(BigDecimal.ZERO) <= 0) {
            amount = "0";
        }
        this.amount = amount;
    }

    public double getStrength() {
        return strength;
    }

    public double getStrengthWithLevel() {
        // Example: strength 10 at research level 2 gives 10 x 1.0815 = 10.815, and at unit level 2
        // the loop turns that into 10.815 x 1.21, about 13.09.
        double newStrength = strength*getResearchBaff();
        if(PlayerCountry.getInstance().getId() == countryId){
            if(BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_TO_VICTORY)){
                newStrength = newStrength * 1.1;
            }
        }

        /**
         * increase by 10% with every level
         * */
        for(int i = 0 ; i < level ; i++){
            // Adding newStrength*1.1 - newStrength multiplies by 1.1 on each pass, so the bonus
            // compounds rather than adds.
            newStrength+=newStrength*1.1-newStrength;
        }
        return newStrength;
    }

    public double getResearchBaff() {
        // Research levels 1 to 3 compound 3, 5 and 7 percent, reaching about 1.157 at level 3; any
        // other level, including 0, gives no bonus.
        switch (researchLevel) {
            case 1:
                return 1.03;
            case 2:
                return 1.03 * 1.05;
            case 3:
                return 1.03 * 1.05 * 1.07;
            default:
                return 1;
        }
    }

    public BigDecimal getStrengthWithLevelAndOfficers(){
        OfficersController officersController = OfficersController.getInstance();
        // new BigDecimal(double) keeps the exact binary value of the double; the general army
        // coefficient always applies, then the fleet coefficient for warships and siege weapons or
        // the military one for every other type.
        BigDecimal strengthWithLevel = new BigDecimal(getStrengthWithLevel());
        strengthWithLevel = strengthWithLevel.multiply(officersController.getArmyAttackDefenseCoeff());
        if(this.type == ArmyUnitType.WARSHIP || this.type == ArmyUnitType.SIEGE_WEAPON){
            strengthWithLevel = strengthWithLevel.multiply(officersController.getFleetAttackDefenseCoeff());
        }else{
            strengthWithLevel = strengthWithLevel.multiply(officersController.getMilitaryAttackDefenseCoeff());
        }
        return strengthWithLevel;
    }

    public int getResearchLevel() {
        return researchLevel;
    }

    public void setResearchLevel(int researchLevel) {
        this.researchLevel = researchLevel;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public ArmyUnit clone() {
        // Copies every field directly instead of calling super.clone, so no Cloneable support is
        // needed.
        ArmyUnit clone = new ArmyUnit();

        clone.countryId = this.countryId;
        clone.type = this.type;
        clone.amount = this.amount;
        clone.strength = this.strength;
        clone.level = this.level;
        clone.researchLevel = this.researchLevel;

        return clone;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE ARMY_UNIT_COUNTRY SET " +
                        " AMOUNT = '%s', LEVEL = %d, RESEARCH_LEVEL = %d WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                amount, level, researchLevel, countryId, String.valueOf(type));
    }

    /**
     * Writes only the amount and leaves the LEVEL and RESEARCH_LEVEL columns as they are, unlike
     * getUpdateString.
     */
    public String getUpdateStringForCountry() {
        return String.format(Locale.US, "UPDATE ARMY_UNIT_COUNTRY SET " +
                        " AMOUNT = '%s' WHERE COUNTRY_ID = %d AND TYPE = '%s'",
                amount, countryId, String.valueOf(type));
    }
}
