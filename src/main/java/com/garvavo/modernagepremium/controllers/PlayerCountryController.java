/*
 * Applies the player country's daily changes and answers yes/no questions about it. As a day
 * observer it adds budget growth to the budget and counts the meetings cooldown down toward zero.
 * The query methods check sea access through the player's own country or annexed ones, and whether
 * the player has no army of the given unit types or no resources of the fossil, domestic and,
 * under some conditions, military kinds. Every query reads the PlayerCountry singleton.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;

import java.math.BigDecimal;
import java.util.Date;

public class PlayerCountryController implements GameControllerObserver {

    private static PlayerCountryController ourInstance = null;

    @Override
    public synchronized void dayChangedEvent(Date date) {
        PlayerCountry country = PlayerCountry.getInstance();

        // The addition is done in double and wrapped as a Double before it is passed back, so the
        // new budget is budget plus budgetGrowth in double precision.
        country.getMainResources().setBudget(
                Double.valueOf(country.getMainResources().getBudget().doubleValue() + country.getMainResources().getBudgetGrowth().doubleValue()), false);

        // Decreases by one per day only while it is not zero.
        if (country.getMeetingsCooldown() != 0) {
            country.setMeetingsCooldown(country.getMeetingsCooldown() - 1);
        }
    }

    public static PlayerCountryController getInstance() {
        if (ourInstance == null) {
            ourInstance = new PlayerCountryController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    public boolean checkSeaAccess(int countryId) {
        // The player has sea access when its own country's entry in CountryConstants.sea is 1.
        boolean access = CountryConstants.sea[PlayerCountry.getInstance().getId()] == 1;
        if (!access) {
            // Otherwise any annexed country gives access, except the one whose id is passed in,
            // and the scan stops at the first coastal match; for example, if only country 7 is
            // coastal and countryId is 7, the result stays false.
            for (AnnexedCountry country : GameEngineController.getInstance()
                    .getAnnexationController().getAnnexedByCountryId(PlayerCountry.getInstance().getId())) {
                if (country.getCountryId() != countryId) {
                    access = CountryConstants.sea[country.getCountryId()] == 1;
                    if (access) break;
                }
            }
        }
        return access;
    }

    /**
     * Counts horsemen by default.
     */
    public boolean isNoArmyAvailable(boolean checkAll) {
        return isNoArmyAvailable(checkAll, true);
    }

    public boolean isNoArmyAvailable(boolean checkAll, boolean countHorseman) {
        ArmyUnitType[] types;
        // With checkAll, every unit type is checked; otherwise only the types from
        // ArmyUnitType.land() are checked.
        if (checkAll) {
            types = ArmyUnitType.values();
        } else {
            types = ArmyUnitType.land();
        }
        return isNoArmyAvailable(types, countHorseman);
    }

    /**
     * Returns false at the first type with a strictly positive amount, so true means every checked
     * type is zero or less. When countHorseman is false, HORSEMAN is skipped.
     */
    public boolean isNoArmyAvailable(ArmyUnitType[] types, boolean countHorseman) {
        for (int i = (types.length - 1); i >= 0; i--) {
            if (!countHorseman && types[i] == ArmyUnitType.HORSEMAN) continue;
            BigDecimal value = PlayerCountry.getInstance().getArmyByTypeWithoutInv(types[i]);
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only if no fossil or domestic resource reaches 1, and, when military is set or
     * resources is set without a munitions embargo, no military resource reaches 1 either.
     */
    public boolean isNoResources(boolean military, boolean resources) {
        if (!isNoFossilResources()) return false;

        if (!isNoDomesticResources()) return false;

        PlayerCountry country = PlayerCountry.getInstance();

        if (military || (resources && !GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade())) {
            for (MilitaryBuildingType type : MilitaryBuildingType.values()) {
                // compareTo against ONE is at least 0 exactly when the amount is 1 or more, so an
                // amount such as 0.5 still counts as having none.
                int count = country.getMilitaryResources().getAmountByType(type).compareTo(BigDecimal.ONE);
                if (count >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isNoDomesticResources() {
        PlayerCountry country = PlayerCountry.getInstance();
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            int count = country.getDomesticResources().getAmountByType(type).compareTo(BigDecimal.ONE);
            if (count >= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isNoFossilResources() {
        PlayerCountry country = PlayerCountry.getInstance();
        // Only the fossil types returned by getResButGold are checked.
        for (FossilBuildingType type : FossilBuildingType.getResButGold()) {
            int count = country.getFossilResources().getAmountByType(type).compareTo(BigDecimal.ONE);
            if (count >= 0) {
                return false;
            }
        }
        return true;
    }
}
