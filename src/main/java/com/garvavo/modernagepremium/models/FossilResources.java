/*
 * Mutable stock of nine fossil resources for one country. It is built empty or copied from a
 * FossilResourcesDecoder, and each resource is changed through the type-keyed switch it inherits.
 * Adding a nonzero amount also reports production to MissionsController, so addResources merges
 * stocks and advances PRODUCE missions in one pass. getUpdateString then saves all nine values to
 * the country's FOSSIL_RESOURCES row.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

public class FossilResources extends FossilResourcesDecoder implements Savable {

    public FossilResources() {
        //empty constructor
    }

    /**
     * Copies field references only, which is harmless because BigDecimal is immutable.
     */
    public FossilResources(FossilResourcesDecoder fossilResourcesDecoder) {
        this.countryId = fossilResourcesDecoder.countryId;
        this.iron = fossilResourcesDecoder.iron;
        this.copper = fossilResourcesDecoder.copper;
        this.plumbum = fossilResourcesDecoder.plumbum;
        this.wood = fossilResourcesDecoder.wood;
        this.stone = fossilResourcesDecoder.stone;
        this.oil = fossilResourcesDecoder.oil;
        this.aluminum = fossilResourcesDecoder.aluminum;
        this.rubber = fossilResourcesDecoder.rubber;
        this.uranium = fossilResourcesDecoder.uranium;
    }

    /**
     * The difference is stored as computed, so it may go below zero, and unlike addAmountByType
     * nothing is reported to missions.
     */
    public void subtractAmountByType(FossilBuildingType type, BigDecimal amount) {
        setAmountByType(type, getAmountByType(type).subtract(amount));
    }

    public void addAmountByType(FossilBuildingType type, BigDecimal amount) {
        // compareTo ignores scale, so 0.00 also counts as zero here, and a zero add triggers no
        // mission update.
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        setAmountByType(type, getAmountByType(type).add(amount));
        // intValue truncates the fraction, so adding 2.7 reports 2 units produced.
        MissionsController.getInstance().updateMission(MissionType.PRODUCE, type.toString(), amount.intValue());
    }

    /**
     * Stone is added under QUARRY and wood under SAWMILL. Each nonzero resource sends its own
     * mission update.
     */
    public void addResources(FossilResources fossilResources) {
        addAmountByType(FossilBuildingType.IRON_MINE, fossilResources.getIron());
        addAmountByType(FossilBuildingType.COPPER_MINE, fossilResources.getCopper());
        addAmountByType(FossilBuildingType.PLUMBUM_MINE, fossilResources.getPlumbum());
        addAmountByType(FossilBuildingType.QUARRY, fossilResources.getStone());
        addAmountByType(FossilBuildingType.SAWMILL, fossilResources.getWood());
        addAmountByType(FossilBuildingType.OIL_MINE, fossilResources.getOil());
        addAmountByType(FossilBuildingType.ALUMINUM_MINE, fossilResources.getAluminum());
        addAmountByType(FossilBuildingType.RUBBER_MINE, fossilResources.getRubber());
        addAmountByType(FossilBuildingType.URANIUM_MINE, fossilResources.getUranium());
    }

    /**
     * Only the nine amounts are reset. countryId stays, and nothing is saved or reported.
     */
    public void dropResources() {
        iron = BigDecimal.ZERO;
        copper = BigDecimal.ZERO;
        plumbum = BigDecimal.ZERO;
        stone = BigDecimal.ZERO;
        wood = BigDecimal.ZERO;
        oil = BigDecimal.ZERO;
        aluminum = BigDecimal.ZERO;
        rubber = BigDecimal.ZERO;
        uranium = BigDecimal.ZERO;
    }

    /* *************
     *    SAVES    *
     * *************/
    @Override
    public String getUpdateString() {
        // Amounts are written as quoted BigDecimal strings, which may use exponent form such as
        // 1E+3.
        return String.format(
                Locale.US,
                "UPDATE FOSSIL_RESOURCES " +
                        "SET  IRON = '%s', COPPER = '%s', PLUMBUM = '%s', WOOD = '%s', STONE = '%s', OIL = '%s', ALUMINUM = '%s', RUBBER = '%s', URANIUM = '%s' " +
                        "WHERE COUNTRY_ID = %d",
                this.iron, this.copper, this.plumbum, this.wood, this.stone, this.oil, this.aluminum, this.rubber, this.uranium, this.countryId);
    }
}
