/*
 * Holds the player's current military and economic law and turns it into BigDecimal multipliers
 * for production speed, production amount, trade prices, building and diplomacy. One shared
 * instance loads the law state from LawsRepository on first use. When nothing is stored, it
 * creates and saves a default with no laws and no cooldown. Every coefficient getter reads the
 * same Laws object at call time, so a change made through setLaws applies from the next call. Each
 * game day both cooldown counters count down, and listeners are told when either one reaches zero.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.models.Laws;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.LawsRepository;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.util.Date;

public class LawsController implements GameControllerObserver {

    /**
     * Shared instance. It is null before the first getInstance call and again after reset, so the
     * next getInstance reloads state from the repository.
     */
    private static LawsController ourInstance;

    /**
     * Law state read by every coefficient getter. setLaws replaces it, and dayChangedEvent changes
     * its cooldown counters in place.
     */
    private Laws laws;

    public static LawsController getInstance() {
        if (ourInstance == null) {
            ourInstance = new LawsController();
        }
        return ourInstance;
    }

    /**
     * A missing saved record is replaced by a default with both laws cleared and both cooldowns at
     * zero. That default is saved at once so the next load finds it.
     */
    private LawsController() {
        laws = new LawsRepository().load();
        if (laws == null) {
            laws = new Laws();
            laws.setNoMilitaryLaw();
            laws.setNoEconomicLaw();
            laws.setDaysMilitaryDisabled(0);
            laws.setDaysEconomicDisabled(0);
            new LawsRepository().save(laws);
        }
    }

    /**
     * Only clears the shared reference. The next getInstance builds a fresh controller from
     * whatever the repository holds.
     */
    public void reset() {
        ourInstance = null;
    }

    public Laws getLaws() {
        return laws;
    }

    /**
     * Stores the given object as the current law state, then grants the LAWMAKER achievement and
     * runs the CHANGE_LAW and PRODUCE mission checks. This method makes no repository call.
     */
    public void setLaws(Laws laws) {
        this.laws = laws;
        AchievementController.getInstance().applyAchievement(AchievementType.LAWMAKER);
        MissionsController.getInstance().checkMissionForCompletion(MissionType.CHANGE_LAW,
                MissionType.CHANGE_LAW.toString(), 2);
        MissionsController.getInstance().checkMissionForCompletion(MissionType.PRODUCE,
                FossilBuildingType.POWER_PLANT.toString(), 1);
    }

    public int getDaysLeftForMilitaryLaw() {
        return laws.getDaysMilitaryDisabled();
    }

    public int getDaysLeftForEconomicLaw() {
        return laws.getDaysEconomicDisabled();
    }

    /**
     * Military speed is 1 with no military law and rises with the law level, from 1.05 at level
     * one to 1.5 at level six. Any law not matched by the switch also keeps 1.
     */
    public BigDecimal getMilitaryProductionSpeedCoeff() {
        BigDecimal militaryResCoeff = BigDecimal.ONE;
        if (!laws.getCurrentMilitaryLaw().equals(LawMilitaryType.NO_LAW)) {
            switch (laws.getCurrentMilitaryLaw()) {
                case IMPROVED_MILITARY_PRODUCTION_ONE:
                    militaryResCoeff = BigDecimal.valueOf(1.05);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_TWO:
                    militaryResCoeff = BigDecimal.valueOf(1.15);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_THREE:
                    militaryResCoeff = BigDecimal.valueOf(1.25);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_FOUR:
                    militaryResCoeff = BigDecimal.valueOf(1.35);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_FIVE:
                    militaryResCoeff = BigDecimal.valueOf(1.45);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_SIX:
                    militaryResCoeff = BigDecimal.valueOf(1.5);
                    break;
            }
        }
        return militaryResCoeff;
    }

    /**
     * Civilian speed falls as the military law rises, from 0.95 at level one to 0.4 at level six.
     * The economic law is read only when no military law is active, so with both set the military
     * penalty applies and the 1.3 goods bonus is ignored.
     */
    public BigDecimal getCivilianProductionSpeedCoeff() {
        BigDecimal civilianResCoeff = BigDecimal.ONE;
        if (!laws.getCurrentMilitaryLaw().equals(LawMilitaryType.NO_LAW)) {
            switch (laws.getCurrentMilitaryLaw()) {
                case IMPROVED_MILITARY_PRODUCTION_ONE:
                    civilianResCoeff = BigDecimal.valueOf(0.95);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_TWO:
                    civilianResCoeff = BigDecimal.valueOf(0.8);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_THREE:
                    civilianResCoeff = BigDecimal.valueOf(0.7);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_FOUR:
                    civilianResCoeff = BigDecimal.valueOf(0.6);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_FIVE:
                    civilianResCoeff = BigDecimal.valueOf(0.5);
                    break;
                case IMPROVED_MILITARY_PRODUCTION_SIX:
                    civilianResCoeff = BigDecimal.valueOf(0.4);
                    break;
            }
        } else if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            // Only IMPROVED_GOODS_PRODUCTION changes civilian speed. Any other economic law leaves
            // it at 1.
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_GOODS_PRODUCTION:
                    civilianResCoeff = BigDecimal.valueOf(1.3);
                    break;
            }
        }
        return civilianResCoeff;
    }

    /**
     * Each listed economic law lowers military output: goods production gives 0.6, building 0.7
     * and general production 0.8. Other laws and no law give 1.
     */
    public BigDecimal getMilitaryProductionAmountCoeff() {
        BigDecimal militaryProductionAmountCoeff = BigDecimal.ONE;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_GOODS_PRODUCTION:
                    militaryProductionAmountCoeff = BigDecimal.valueOf(0.6);
                    break;
                case IMPROVED_PRODUCTION:
                    militaryProductionAmountCoeff = BigDecimal.valueOf(0.8);
                    break;
                case IMPROVED_BUILDING:
                    militaryProductionAmountCoeff = BigDecimal.valueOf(0.7);
                    break;
            }
        }
        return militaryProductionAmountCoeff;
    }

    /**
     * Only IMPROVED_PRODUCTION raises the civilian amount, to 1.15. Every other state gives 1.
     */
    public BigDecimal getCivilianProductionAmountCoeff() {
        BigDecimal civilianProductionAmountCoeff = BigDecimal.ONE;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_PRODUCTION:
                    civilianProductionAmountCoeff = BigDecimal.valueOf(1.15);
                    break;
            }
        }
        return civilianProductionAmountCoeff;
    }

    /**
     * The export law gives 1.2, the import law 0.8, and anything else 1. The sell-side getter
     * below returns the same values.
     */
    public BigDecimal getBasePriceBuyCoeff() {
        BigDecimal basePriceCoeff = BigDecimal.ONE;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_EXPORT:
                    basePriceCoeff = BigDecimal.valueOf(1.2);
                    break;
                case IMPROVED_IMPORT:
                    basePriceCoeff = BigDecimal.valueOf(0.8);
                    break;
            }
        }
        return basePriceCoeff;
    }

    public BigDecimal getBasePriceSellCoeff() {
        BigDecimal basePriceCoeff = BigDecimal.ONE;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_EXPORT:
                    basePriceCoeff = BigDecimal.valueOf(1.2);
                    break;
                case IMPROVED_IMPORT:
                    basePriceCoeff = BigDecimal.valueOf(0.8);
                    break;
            }
        }
        return basePriceCoeff;
    }


    /**
     * Only IMPROVED_BUILDING changes this, to 1.15.
     */
    public BigDecimal getFactoriesMinesBuildCoeff() {
        BigDecimal buildCoeff = BigDecimal.ONE;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_BUILDING:
                    buildCoeff = BigDecimal.valueOf(1.15);
                    break;
            }
        }
        return buildCoeff;
    }

    /**
     * Starts from zero rather than one, so the result is 0 without a diplomacy law and 0.02 with
     * IMPROVED_DIPLOMACY.
     */
    public BigDecimal getRelationsDayGrowthCoeff() {
        BigDecimal dayChangingCoeff = BigDecimal.ZERO;
        if (!laws.getCurrentEconomicLaw().equals(LawEconomicType.NO_LAW)) {
            switch (laws.getCurrentEconomicLaw()) {
                case IMPROVED_DIPLOMACY:
                    dayChangingCoeff = BigDecimal.valueOf(0.02);
                    break;
            }
        }
        return dayChangingCoeff;
    }

    /**
     * Runs once per game day. Each positive cooldown drops by one, and a counter already at zero
     * stays there, so neither goes negative.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        int keepUpdate = 0;
        int daysMilitaryDisabled = laws.getDaysMilitaryDisabled();
        int daysEconomicDisabled = laws.getDaysEconomicDisabled();

        if (daysMilitaryDisabled > 0) {
            laws.setDaysMilitaryDisabled(daysMilitaryDisabled - 1);
            if (laws.getDaysMilitaryDisabled() == 0) {
                keepUpdate = 1;
            }
        }

        if (daysEconomicDisabled > 0) {
            laws.setDaysEconomicDisabled(daysEconomicDisabled - 1);
            if (laws.getDaysEconomicDisabled() == 0) {
                keepUpdate = 1;
            }
        }

        // Fires only on the day a counter reaches zero, for example when 1 becomes 0. Days where a
        // counter goes from 3 to 2, or stays at 0, send nothing.
        if (keepUpdate != 0) {
            MissionsController.getInstance().updateChallengeAvailability(MissionType.CHANGE_LAW.toString());
            UpdatesListener.update(LawsUpdated.class);
        }
    }
}
