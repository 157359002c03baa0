/*
 * Adds one production flag per type to the six weapon and ship counts inherited from
 * MilitaryResourcesDecoder, and turns both into SQL UPDATE text for MILITARY_RESOURCES. isProduce,
 * startProduction and stopProduce map a MilitaryBuildingType to its flag. addAmountByType maps a
 * type to its count through the inherited getAmountByType and setAmountByType and reports the gain
 * to MissionsController. addResources merges another object's counts through addAmountByType, so
 * each nonzero count also counts toward PRODUCE missions.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

public class MilitaryResources extends MilitaryResourcesDecoder implements Savable {

    /**
     * The production flags are held only here, not in MilitaryResourcesDecoder, so building from a
     * decoder cannot carry them over.
     */
    private boolean isProduceShields;
    private boolean isProduceHelmets;
    private boolean isProduceShips;
    private boolean isProduceBows;
    private boolean isProduceSpears;
    private boolean isProduceSwords;

    public MilitaryResources() {
        super();
    }

    /**
     * Copies the id and the six counts from the decoder; every production flag starts false.
     */
    public MilitaryResources(MilitaryResourcesDecoder data) {
        super();
        countryId = data.getCountryId();
        shields = data.getShields();
        helmets = data.getHelmets();
        ships = data.getShips();
        bows = data.getBows();
        spears = data.getSpears();
        swords = data.getSwords();
    }

    public boolean isProduceShields() {
        return isProduceShields;
    }

    public void setProduceShields(boolean isProduceShields) {
        this.isProduceShields = isProduceShields;
    }

    public boolean isProduceHelmets() {
        return isProduceHelmets;
    }

    public void setProduceHelmets(boolean isProduceHelmets) {
        this.isProduceHelmets = isProduceHelmets;
    }

    public boolean isProduceShips() {
        return isProduceShips;
    }

    public void setProduceShips(boolean isProduceShips) {
        this.isProduceShips = isProduceShips;
    }

    public boolean isProduceBows() {
        return isProduceBows;
    }

    public void setProduceBows(boolean isProduceBows) {
        this.isProduceBows = isProduceBows;
    }

    public boolean isProduceSpears() {
        return isProduceSpears;
    }

    public void setProduceSpears(boolean isProduceSpears) {
        this.isProduceSpears = isProduceSpears;
    }

    public boolean isProduceSwords() {
        return isProduceSwords;
    }

    public void setProduceSwords(boolean isProduceSwords) {
        this.isProduceSwords = isProduceSwords;
    }

    /**
     * Any type outside the six listed reads as not producing.
     */
    public boolean isProduce(MilitaryBuildingType type) {
        switch (type) {
            case SHIELD:
                return isProduceShields;
            case HELMET:
                return isProduceHelmets;
            case SHIP:
                return isProduceShips;
            case BOW:
                return isProduceBows;
            case SPEAR:
                return isProduceSpears;
            case SWORD:
                return isProduceSwords;
            default:
                return false;
        }
    }
    /**
     * Types outside the six listed leave every flag untouched, and a repeated call just sets the
     * flag again.
     */
    public void startProduction(MilitaryBuildingType  type) {
        switch (type) {
            case SHIELD: {
                isProduceShields = true;
                break;
            }
            case HELMET: {
                isProduceHelmets = true;
                break;
            }
            case SHIP: {
                isProduceShips = true;
                break;
            }
            case BOW: {
                isProduceBows = true;
                break;
            }
            case SPEAR: {
                isProduceSpears = true;
                break;
            }
            case SWORD: {
                isProduceSwords = true;
                break;
            }
        }
    }

    /**
     * Uses the same mapping as startProduction, and unlisted types change nothing.
     */
    public void stopProduce(MilitaryBuildingType type) {
        switch (type) {
            case SHIELD: {
                isProduceShields = false;
                break;
            }
            case HELMET: {
                isProduceHelmets = false;
                break;
            }
            case SHIP: {
                isProduceShips = false;
                break;
            }
            case BOW: {
                isProduceBows = false;
                break;
            }
            case SPEAR: {
                isProduceSpears = false;
                break;
            }
            case SWORD: {
                isProduceSwords = false;
                break;
            }
        }
    }

    public void addAmountByType(MilitaryBuildingType type, BigDecimal amount) {
        // Uses compareTo rather than equals, so 0.00 also counts as zero; a zero amount returns
        // before the mission update.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        setAmountByType(type, getAmountByType(type).add(amount));
        // Mission progress gets the amount truncated to int, so adding 2.7 shields reports 2. A
        // negative amount lowers the stock and reports a negative number.
        MissionsController.getInstance().updateMission(MissionType.PRODUCE, type.toString(), amount.intValue());
    }

    /**
     * Only the counts are merged; the other object's production flags are ignored.
     */
    public void addResources(MilitaryResources militaryResources) {
        addAmountByType(MilitaryBuildingType.SHIELD, militaryResources.getShields());
        addAmountByType(MilitaryBuildingType.HELMET, militaryResources.getHelmets());
        addAmountByType(MilitaryBuildingType.SHIP, militaryResources.getShips());
        addAmountByType(MilitaryBuildingType.BOW, militaryResources.getBows());
        addAmountByType(MilitaryBuildingType.SPEAR, militaryResources.getSpears());
        addAmountByType(MilitaryBuildingType.SWORD, militaryResources.getSwords());
    }

    /**
     * Zeroes every count but leaves the production flags as they were.
     */
    public void dropResources() {
        shields = BigDecimal.ZERO;
        helmets = BigDecimal.ZERO;
        ships = BigDecimal.ZERO;
        bows = BigDecimal.ZERO;
        spears = BigDecimal.ZERO;
        swords = BigDecimal.ZERO;
    }

    @Override
    public String getUpdateString() {
        // Counts are written as quoted text from BigDecimal.toString, so a value such as 1E+3
        // keeps its exponent form; each flag is written as 1 or 0.
        return String.format(Locale.US,
                "UPDATE MILITARY_RESOURCES SET " +
                        " SHIELDS = '%s', "+
                        "IS_PRODUCE_SHIELDS = %d, "+
                        "HELMETS = '%s', "+
                        "IS_PRODUCE_HELMETS = %d, "+
                        "SHIPS = '%s', " +
                        " IS_PRODUCE_SHIPS = %d, " +
                        " BOWS = '%s', "+
                        "IS_PRODUCE_BOWS = %d, " +
                        " SPEARS = '%s', " +
                        " IS_PRODUCE_SPEARS = %d, " +
                        " SWORDS = '%s', " +
                        " IS_PRODUCE_SWORDS = %d " +
                        " WHERE COUNTRY_ID = %d",
                shields, isProduceShields?1:0, helmets, isProduceHelmets?1:0, ships, isProduceShips?1:0,
                bows, isProduceBows?1:0, spears, isProduceSpears?1:0, swords, isProduceSwords?1:0,
                countryId
        );
    }

    public String getUpdateStringForCountry() {
        // Writes only the six counts, leaving the IS_PRODUCE flag columns unchanged.
        return String.format(Locale.US,
                "UPDATE MILITARY_RESOURCES SET " +
                        " SHIELDS = '%s', "+
                        "HELMETS = '%s', "+
                        "SHIPS = '%s', " +
                        " BOWS = '%s', "+
                        "SPEARS = '%s', " +
                        " SWORDS = '%s' " +
                        " WHERE COUNTRY_ID = %d",
                shields, helmets, ships, bows, spears, swords,
                countryId
        );
    }
}
