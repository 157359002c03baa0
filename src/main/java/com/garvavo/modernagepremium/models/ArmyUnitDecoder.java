/*
 * Snapshot of an ArmyUnit's persisted fields (country, type, amount text, level and research
 * level) without its strength; ArmyUnit's decoder constructor reads it back and restores strength
 * from the factory default for the type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyUnitType;

public class ArmyUnitDecoder {

    private int countryId;
    private ArmyUnitType type;
    private String amount;
    private int level;
    private int researchLevel;

    public ArmyUnitDecoder() {
    }

    public ArmyUnitDecoder(ArmyUnit unit) {
        this.countryId = unit.getCountryId();
        this.type = unit.getType();
        this.amount = unit.getAmount();
        this.level = unit.getLevel();
        this.researchLevel = unit.getResearchLevel();
    }

    public int getCountryId() {
        return countryId;
    }

    public ArmyUnitType getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public int getLevel() {
        return level;
    }

    public int getResearchLevel() {
        return researchLevel;
    }
}
