/*
 * Computes military potential as a BigInteger from army units, nuclear weapons and army buildings.
 * Units add amount × strength, and a bandit type can limit which unit types count. A nuclear
 * program at status 10 adds a fixed bonus plus an amount per MBR. The total is then scaled: the
 * player by a defence-ministry funding bonus, other countries below BANDITS_ID_INDICATOR by 1 +
 * defenceMinistryRatio[id], and bandits not at all. Invasion and building totals reuse the unit
 * calculation and then apply their own additions.
 */
package com.garvavo.modernagepremium.utils;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.ArmyBuilding;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.NuclearProgram;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CountryPotentialCalculator {

    /**
     * The fraction is dropped only at the end, through toBigInteger, so intermediate products keep
     * their decimals.
     */
    public BigInteger getMilitaryPotential(List<ArmyUnit> armyUnits, NuclearProgram nuclearProgram, boolean isPlayer, int countryId, BanditType banditType) {
        BigDecimal totalPotential = BigDecimal.ZERO;

        // A null unit list returns 0 and skips the nuclear bonus.
        if (armyUnits == null) {
            return totalPotential.toBigInteger();
        }

        for (int i = 0; i < armyUnits.size(); i++) {
            ArmyUnit unit = armyUnits.get(i);

            // Null counts every unit. ROBBERS counts everything except warships and siege weapons,
            // and every other bandit type counts only those two types.
            if (banditType != null) {
                if (banditType.equals(BanditType.ROBBERS) && (unit.getType().equals(ArmyUnitType.WARSHIP) || unit.getType().equals(ArmyUnitType.SIEGE_WEAPON))) {
                    continue;
                }
                if (!banditType.equals(BanditType.ROBBERS) && !unit.getType().equals(ArmyUnitType.WARSHIP) && !unit.getType().equals(ArmyUnitType.SIEGE_WEAPON)) {
                    continue;
                }
            }

            BigDecimal amount = new BigDecimal(unit.getAmount());
            BigDecimal strength = BigDecimal.valueOf(unit.getStrengthWithLevel());

            if (isPlayer) {
                // For the player, the officer-adjusted strength replaces the level-only value.
                strength = unit.getStrengthWithLevelAndOfficers();
            }

            BigDecimal unitPotential = amount.multiply(strength);

            totalPotential = totalPotential.add(unitPotential);
        }

        // BigDecimal.equals also compares scale, so only a status of exactly 10 matches (10.0 does
        // not). Example: mbr 3 adds 1,000,000 + 15,000 = 1,015,000.
        if (nuclearProgram != null && nuclearProgram.getNuclearProgramStatus().equals(BigDecimal.TEN)) {
            totalPotential = totalPotential.add(BigDecimal.valueOf(1000000L)).add(nuclearProgram.getMbr().multiply(BigDecimal.valueOf(5000L)));
        }

        if (isPlayer) {
            // Example: a bonus of 2.00 doubles a 5,000 total to 10,000.
            totalPotential = totalPotential.multiply(getMinistryBonus());
            return totalPotential.toBigInteger();
        }

        if (countryId < BanditsController.BANDITS_ID_INDICATOR) {
            // Example: a ratio of 0.25 scales 8,000 to 10,000.
            totalPotential = totalPotential.multiply((new BigDecimal(CountryConstants.defenceMinistryRatio[countryId]).add(BigDecimal.ONE)));
            return totalPotential.toBigInteger();
        }
        
        // Bandit ids (at or above BANDITS_ID_INDICATOR) are returned unscaled.
        return totalPotential.toBigInteger();
    }

    public BigInteger getMilitaryPotentialInvasion(Invasion invasion) {
        List<ArmyUnit> armyUnits = new ArrayList<>();
        // For the player, units come from PlayerCountry, so their levels and officers count. Other
        // invaders get new units with the default strength for each type.
        if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {
        for (ArmyUnit unit : PlayerCountry.getInstance().getArmyUnits()) {
            BigInteger byType = invasion.getAmountByType(unit.getType());
            if (byType.compareTo(BigInteger.ZERO) > 0) {
                // The invasion amount is set on the clone() result, not on the unit in the
                // player's own list. Types with no troops in the invasion are skipped.
                ArmyUnit unitCopy = unit.clone();
                unitCopy.setAmount(byType.toString());
                armyUnits.add(unitCopy);
            }

        }
        // A null nuclear program means invasions never get the nuclear bonus.
        return getMilitaryPotential(armyUnits, null, true, invasion.getInvaderCountryId(), null);
        } else {
            for (ArmyUnitType unitType : ArmyUnitType.values()) {
                BigInteger byType = invasion.getAmountByType(unitType);
                if (byType.compareTo(BigInteger.ZERO) > 0) {
                    ArmyUnit unit = new ArmyUnit(invasion.getInvaderCountryId(), unitType, byType.toString(), ArmyUnitFactory.getDefaultStrengthForType(unitType));
                    armyUnits.add(unit);
                }

            }
            return getMilitaryPotential(armyUnits,null, false, invasion.getInvaderCountryId(), null);
        }
    }

    public BigInteger getMilitaryTotalPotential(List<ArmyUnit> unitsList, List<ArmyBuilding> buildingsList,
                                                NuclearProgram nuclearProgram, boolean isPlayer, int countryId) {

        // Base value from units and nuclear program, with no bandit filter.
        BigInteger totalPotential = getMilitaryPotential(unitsList, nuclearProgram, isPlayer, countryId, null);

        // If either list is null, only the base is returned; a null unit list therefore gives 0
        // even when buildings exist.
        if (unitsList == null || buildingsList == null) {
            return totalPotential;
        }

        for (int i = 0; i < buildingsList.size(); i++) {
            ArmyBuilding building  = buildingsList.get(i);

            BigInteger singleBuildingIncrease = BigInteger.ZERO;

            // Fixed value per building of each listed type; any other type adds 0.
            switch (building.getType()) {
                case SHIPYARD:
                    singleBuildingIncrease = BigInteger.valueOf(350L);break;
                case BARRACKS:
                    singleBuildingIncrease = BigInteger.valueOf(100L);break;
                case STABLE:
                    singleBuildingIncrease = BigInteger.valueOf(250L);break;
                case WORKSHOP:
                    singleBuildingIncrease = BigInteger.valueOf(400L);break;
                case FORGE:
                    singleBuildingIncrease = BigInteger.valueOf(2500L);break;
                case AERODROME:
                    singleBuildingIncrease = BigInteger.valueOf(300L);break;
                default:
                    break;
            }

            // Example: 3 forges give 2,500 × 3 = 7,500.
            BigInteger buildingIncrease = singleBuildingIncrease.multiply(BigInteger.valueOf(building.getAmount()));

            if (isPlayer) {
                // Example: 7,500 × a bonus of 1.63 = 12,225; any fraction is truncated for each
                // building group separately.
                buildingIncrease = (new BigDecimal(buildingIncrease)).multiply(getMinistryBonus()).toBigInteger();
            }else {
                // Unlike getMilitaryPotential, every non-player id is scaled here, so countryId
                // must be a valid index into defenceMinistryRatio.
                buildingIncrease = (new BigDecimal(buildingIncrease)).multiply((new BigDecimal(CountryConstants.defenceMinistryRatio[countryId]).add(BigDecimal.ONE))).toBigInteger();
            }
            totalPotential = totalPotential.add(buildingIncrease);
        }

        return totalPotential;
    }

    /**
     * Returns 1 plus the defence ministry's gold spending divided by 15750.
     */
    private BigDecimal getMinistryBonus() {
        BigDecimal fundingStatus = new BigDecimal(MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.DEFENCE));

        // Rounded to 2 decimals, HALF_DOWN. Example: 10,000 / 15,750 = 0.6349… → 0.63, so the
        // bonus is 1.63. Zero spending gives exactly 1.
        fundingStatus = fundingStatus.divide(new BigDecimal(15750), 2, RoundingMode.HALF_DOWN);

        return BigDecimal.ONE.add(fundingStatus);
    }

}
