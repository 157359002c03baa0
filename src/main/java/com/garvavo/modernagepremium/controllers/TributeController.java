/*
 * Works out the player's daily budget growth from the country's fixed income, the in-app daily
 * income and the tax income, and stores it in the player's main resources. The value is first
 * computed when the singleton is built and then again on every day change. Each tax's daily yield
 * is a base times a rate coefficient, the tax rate, a money-gain multiplier and the religion tax
 * profit, divided by 50. The base is the building count or the tax-paying population. Annexed
 * countries that do not pay tribute are taken out of both the building counts and the population
 * base. Which coefficient table applies depends on the player's restart flags.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.OldCountryConstants;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.LastRestartType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TributeController implements GameControllerObserver {

    private static TributeController ourInstance = null;

    public static TributeController getInstance() {
        if (ourInstance == null) {
            ourInstance = new TributeController();
        }
        return ourInstance;
    }

    /**
     * Building the controller computes budget growth at once, so PlayerCountry and the controllers
     * it reads must already be usable.
     */
    public TributeController() {
        updateBudgetGrowth();
    }

    public void reset() {
        ourInstance = null;
    }

    @Override
    public synchronized void dayChangedEvent(Date currDate) {
        updateBudgetGrowth();
    }

    /**
     * Returns the daily yield rounded half-up to four decimals. ECO is based on fossil buildings.
     * VALUE_ADDED under the FIX_TAXES flag is based on fossil plus domestic buildings. Every other
     * case is based on peasants plus artisans.
     */
    public BigDecimal calculateTaxPerDay(TaxesType taxesType, int taxValue) {
        ReligionController religionController = ReligionController.getInstance();
        BigDecimal peasantsCount = getPayingSegmentAmount(PopulationSegmentType.PEASANTS,
                PlayerCountry.getInstance().getSegmentByType(PopulationSegmentType.PEASANTS).getCount());
        BigDecimal artisansCount = getPayingSegmentAmount(PopulationSegmentType.ARTISANS,
                PlayerCountry.getInstance().getSegmentByType(PopulationSegmentType.ARTISANS).getCount());

        BigDecimal peoplePayingTaxes = peasantsCount.add(artisansCount);
        BigDecimal taxCoefficient = new BigDecimal(getTaxCoefficient(taxesType));
        BigDecimal taxMoneyGain = OfficersController.getInstance().geTributeIncomeCoeff().multiply(BigDecimal.valueOf(IdeologyController.getInstance().getTributeCoef()));
        // Only the highest finished economy research applies, because the checks are exclusive:
        // 1.3, else 1.2, else 1.1.
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_MINT)) {
            taxMoneyGain = taxMoneyGain.multiply(new BigDecimal(1.3));
        } else if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_COMBATTING_CORRUPTION)) {
            taxMoneyGain = taxMoneyGain.multiply(new BigDecimal(1.2));
        } else if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_ONE_TREASURY)) {
            taxMoneyGain = taxMoneyGain.multiply(new BigDecimal(1.1));
        }
        if (taxesType == TaxesType.ECO) {
            // For example, 20 fossil buildings times 0.15 times a rate of 10, with gain and profit
            // of 1, divided by 50 gives 0.6000.
            return BigDecimal.valueOf(getFossilBuildingsCount())
                    .multiply(taxCoefficient)
                    .multiply(BigDecimal.valueOf(taxValue))
                    .multiply(taxMoneyGain)
                    .multiply(religionController.getTaxProfit())
                    .divide(BigDecimal.valueOf(50), 4, RoundingMode.HALF_UP);
        } else {
            if (taxesType == TaxesType.VALUE_ADDED
                    && PlayerCountry.getInstance().isRestartType(LastRestartType.FIX_TAXES)) {
                return BigDecimal.valueOf(getFossilBuildingsCount() + getDomesticBuildingsCount())
                        .multiply(taxCoefficient)
                        .multiply(BigDecimal.valueOf(taxValue))
                        .multiply(taxMoneyGain)
                        .multiply(religionController.getTaxProfit())
                        .divide(BigDecimal.valueOf(50), 4, RoundingMode.HALF_UP);
            }
            return peoplePayingTaxes
                    .multiply(taxCoefficient)
                    .multiply(BigDecimal.valueOf(taxValue))
                    .multiply(taxMoneyGain)
                    .multiply(religionController.getTaxProfit())
                    .divide(BigDecimal.valueOf(50), 4, RoundingMode.HALF_UP);
        }
    }

    /**
     * Takes 70% of each non-tributary annexed country's population away from peasants and 30% away
     * from artisans. For example, 1000 peasants with an annexed population of 200 leaves 860.
     * Other segment types are returned unchanged.
     */
    private BigDecimal getPayingSegmentAmount(PopulationSegmentType populationType, BigDecimal count) {
        List<AnnexedCountry> countries = AnnexationController.getInstance().getAnnexedCountries();

        for (AnnexedCountry country : countries) {

            if (!country.isPayingTribute()) {
                BigDecimal countryPopulation = AnnexationController.getInstance()
                        .getCountryPopulationById(country.getCountryId());

                switch (populationType) {
                    case PEASANTS:
                        count = count.subtract(countryPopulation.multiply(new BigDecimal(0.7)));
                        break;
                    case ARTISANS:
                        count = count.subtract(countryPopulation.multiply(new BigDecimal(0.3)));
                        break;
                }
            }
        }

        return count;
    }

    public double getTaxCoefficient(TaxesType tax) {
        // There are two coefficient tables, chosen by the FIX_TAXES restart flag. Their default
        // branch covers every tax type not listed, VALUE_ADDED among them.
        if (PlayerCountry.getInstance().isRestartType(LastRestartType.FIX_TAXES)) {
            switch (tax) {
                case CORPORATE:
                    return 0.00000097;
                case INCOME:
                    return 0.0000018;
                case EXCISE:
                    return 0.0000008;
                case ECO:
                    return 0.75;
                default:
                    return 0.35;
            }
        } else {
            switch (tax) {
                case CORPORATE:
                    return 0.00000375;
                case INCOME:
                    return 0.000008125;
                case EXCISE:
                    return 0.000005;
                case ECO:
                    return 0.150;
                default:
                    return 0.000015;
            }
        }
    }

    /**
     * Sums the amount of every fossil building the player owns, then subtracts the entries of
     * non-tributary annexed countries.
     */
    private int getFossilBuildingsCount() {
        int count = 0;
        for (FossilBuilding building : PlayerCountry.getInstance().getFossilBuildings()) {
            count += building.getAmount();
        }

        // With FIX_TAXES_NDS set but not FIX_CHANGE_POWER_PLANT, a per-country correction indexed
        // by the player's id is also subtracted.
        if (PlayerCountry.getInstance().isRestartType(LastRestartType.FIX_TAXES_NDS)
                && !PlayerCountry.getInstance().isRestartType(LastRestartType.FIX_CHANGE_POWER_PLANT)) {
            count -= OldCountryConstants.difPowerPlantsToPrevVers[PlayerCountry.getInstance().getId()];
        }

        List<AnnexedCountry> countries = AnnexationController.getInstance().getAnnexedCountries();
        for (AnnexedCountry country : countries) {
            if (!country.isPayingTribute()) {
                Map<FossilBuildingType, Integer> annexedBuildings = country.getFossilBuildings();
                for (Map.Entry<FossilBuildingType, Integer> entry : annexedBuildings.entrySet()) {
                    // Only positive counts are subtracted, so zero or negative map entries leave
                    // the total unchanged.
                    if (entry.getValue() > 0) {
                        count -= entry.getValue();
                    }
                }
            }
        }

        return count;
    }

    /**
     * Works like getFossilBuildingsCount but for domestic buildings, with no restart-flag
     * correction.
     */
    private int getDomesticBuildingsCount() {
        int count = 0;
        for (DomesticBuilding building : PlayerCountry.getInstance().getDomesticBuildings()) {
            count += building.getAmount();
        }

        List<AnnexedCountry> countries = AnnexationController.getInstance().getAnnexedCountries();
        for (AnnexedCountry country : countries) {
            if (!country.isPayingTribute()) {
                Map<DomesticBuildingType, Integer> annexedBuildings = country.getDomesticBuildings();
                for (Map.Entry<DomesticBuildingType, Integer> entry : annexedBuildings.entrySet()) {
                    if (entry.getValue() > 0) {
                        count -= entry.getValue();
                    }
                }
            }
        }

        return count;
    }

    public Double calculateBudgetGrowth() {
        // The in-app income is converted through its string form into a BigDecimal. The sum is
        // rounded half-up to whole units, e.g. 500 + 20 + 13.4 gives 533.
        return new BigDecimal(CountryConstants.incomes[PlayerCountry.getInstance().getId()]).
                add(new BigDecimal(GameEngineController.getInstance().getInAppShopController().getDailyIncome().toString())).
                add(calculateTaxesIncome())
                .setScale(0, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Adds calculateTaxPerDay for every entry in the player's tax map, passing each tax's current
     * rate as the tax value.
     */
    public BigDecimal calculateTaxesIncome() {
        BigDecimal income = BigDecimal.ZERO;
        Map<TaxesType, Integer> map = PlayerCountry.getInstance().getTaxes().getTaxesByType();
        for (Map.Entry<TaxesType, Integer> entry : map.entrySet()) {
            income = income.add(calculateTaxPerDay(entry.getKey(), entry.getValue()));
        }
        return income;
    }

    /**
     * The only place in this file that writes the stored growth; it runs from the constructor and
     * from dayChangedEvent.
     */
    public void updateBudgetGrowth() {
        Double growth = calculateBudgetGrowth();
        PlayerCountry.getInstance().getMainResources().setBudgetGrowth(growth);
    }

    /**
     * Maps the current rate of a tax to an opinion penalty: 0 up to 10, 1 from 11 to 20, and 2
     * from 21 to 50.
     */
    public Integer calculateTaxesOpinion(TaxesType type) {
        int tax = PlayerCountry.getInstance().getTaxes().getTaxByType(type);
        int negativeModifier = 0;
        if (tax > 10) {
            if (tax <= 20) {
                negativeModifier = 1;
            } else if (tax <= 50) {
                negativeModifier = 2;
            }
        }
        return negativeModifier;
    }

}
