/*
 * Turns the player's fossil buildings into periodic resource output and works out the country's
 * electricity balance. A singleton observer keeps the previous date. When a day event's formatted
 * date differs from the previous one, it recalculates the shared bonus and coefficient, sets the
 * gold mine budget, and adds every unrestricted, non-power-plant building's output to stored
 * resources. When supply does not exceed demand, output is scaled by the electricity percent.
 * Demand is the sum of four controllers' consumption; supply is the power plants' output times
 * their bonus.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.utils.DateFormatHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class FossilResourcesController implements GameControllerObserver {

    /**
     * Null until the first day event, so that event only records the date and produces nothing.
     */
    private Date currentDate;
    /**
     * Additive part of every production multiplier, added to 1 in calculateBonus; recalculateBonus
     * rebuilds it.
     */
    private BigDecimal bonus = BigDecimal.ZERO;
    /**
     * Final multiplier for all production; it stays zero until recalculateBonus runs, which the
     * constructor does.
     */
    private BigDecimal coef = BigDecimal.ZERO;

    private static FossilResourcesController ourInstance;

    private FossilResourcesController() {
        recalculateBonus();
    }

    public static FossilResourcesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new FossilResourcesController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    @Override
    public synchronized void dayChangedEvent(Date newDate) {
        if (currentDate != null) {
            // The code treats differing formatted dates as the start of a new month.
            boolean newMonth = !DateFormatHelper.formatDate(currentDate).equals(DateFormatHelper.formatDate(newDate));
            if (newMonth) {
                recalculateBonus();

                PlayerCountry playerCountry = PlayerCountry.getInstance();
                List<FossilBuilding> fossilBuildings = playerCountry.getFossilBuildings();
                // Excludes the country's constant gold mines and stores the result as the gold
                // mine budget.
                BigDecimal goldProduction = calculateGoldMinesIncome(false);

                // The electricity percent is computed once and shared by every building this
                // period, rather than recomputed per building.
                BigDecimal resourcePercent = BigDecimal.ONE;
                if (!isElectricityEnough()) {
                    resourcePercent = getElectricityPercent();
                }
                playerCountry.getMainResources().setBudgetGoldMine(goldProduction.doubleValue());

                FossilResources fossilResources = playerCountry.getFossilResources();

                for (int i = fossilBuildings.size() - 1; i >= 0; i--) {
                    FossilBuilding fossilBuilding = fossilBuildings.get(i);
                    // Types whose production is restricted add nothing this period.
                    if (MeetingsController.getInstance().getProductionRestricted(String.valueOf(fossilBuilding.getType()))) {
                        continue;
                    }
                    if (fossilBuilding.getType().equals(FossilBuildingType.POWER_PLANT)) {
                        // power plant output is not added to stored resources
                        continue;
                    }
                   fossilResources.addAmountByType(fossilBuilding.getType(), getBuildingProductionPerDay(fossilBuilding, resourcePercent));
                }

                // Adds a warning that shows how many percent of electricity are missing.
                if (!isElectricityEnough()) {
                    Context context = GameEngineController.getContext();
                    String text = context.getString(R.string.production_low_electricity_warning_little, getElectricityPercentLess());
                    NewsController.getInstance().addNews(text, 150);
                }

            }
        }
        currentDate = newDate;
    }

    /**
     * The multiplier is (1 + artisans bonus + bonus), times 1.05 when the research for the
     * building's group is finished, times coef. For example, artisans 0.1 and bonus 0.2 give 1.3;
     * a sawmill with research gives 1.365, and coef 0.9 gives about 1.23.
     */
    public BigDecimal calculateBonus(FossilBuildingType type) {
        BigDecimal extraBonus = PlayerCountry.getInstance().getArtisansBonus(type.equals(FossilBuildingType.POWER_PLANT));
        BigDecimal resultBonus = extraBonus.add(BigDecimal.ONE).add(bonus);

        switch (type) {
            case SAWMILL:
            case QUARRY:
                if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_ONE_FOCUS_PRODUCT)) {
                    resultBonus = resultBonus.multiply(new BigDecimal(1.05));
                }
                break;
            case COPPER_MINE:
            case IRON_MINE:
            case ALUMINUM_MINE:
            case PLUMBUM_MINE:
                if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_ADVANCED_METAL)) {
                    resultBonus = resultBonus.multiply(new BigDecimal(1.05));
                }
                break;
            case GOLD_MINE:
                if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_GOLD_REFINING)) {
                    resultBonus = resultBonus.multiply(new BigDecimal(1.05));
                }
                break;
        }

        return resultBonus.multiply(coef);
    }

    /**
     * Research and laws coefficients add their excess over 1, religion values are added as they
     * are, and ministry gold spending is added after dividing by 121 or 120 and then by 100. coef
     * is the product of the education and science ministry coefficients and the ideology
     * coefficient.
     */
    public void recalculateBonus() {
        bonus = ResearchController.getInstance().getFossilCoeff();
        bonus = bonus.subtract(BigDecimal.ONE);

        LawsController lawsController = LawsController.getInstance();
        bonus = bonus.add(lawsController.getCivilianProductionAmountCoeff().subtract(BigDecimal.ONE));
        bonus = bonus.add(lawsController.getCivilianProductionSpeedCoeff().subtract(BigDecimal.ONE));

        ReligionController religionController = ReligionController.getInstance();
        bonus = bonus.add(religionController.getProductionSpeedCoeff()).add(religionController.getFoodAndResourcesSpeed());

        double percentMinistry = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.EDUCATION) / 121.0 / 100.0;
        bonus = bonus.add(new BigDecimal(percentMinistry));

        percentMinistry = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.SCIENCE) / 120.0 / 100.0;
        bonus = bonus.add(new BigDecimal(percentMinistry));

        double percentMinistryProduction = MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.EDUCATION) * 1.0;
        percentMinistryProduction = percentMinistryProduction * MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.SCIENCE);
        percentMinistryProduction = percentMinistryProduction * IdeologyController.getInstance().getProductionCof();
        coef = new BigDecimal(percentMinistryProduction);
    }

    public BigDecimal getFossilResourceDailyProduction(FossilBuildingType type) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        FossilBuilding fossilBuilding = playerCountry.getFossilBuildingByType(type);
        // Passing null lets getBuildingProductionPerDay compute the electricity percent itself
        // when power is short.
        return getBuildingProductionPerDay(fossilBuilding, null);
    }

    /**
     * Returns zero without a gold mine. With includeConstantProduction false, the country's entry
     * from the CountryConstants table is subtracted from the mine count: 5 per day with 7 mines
     * and an entry of 2 gives 25 before bonus. The result is rounded half even to 2 decimals.
     */
    public BigDecimal calculateGoldMinesIncome(boolean includeConstantProduction) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        FossilBuilding goldMine = playerCountry.getFossilBuildingByType(FossilBuildingType.GOLD_MINE);
        if (goldMine == null) {
            return BigDecimal.ZERO;
        }

        BigDecimal goldProduction;

        if (includeConstantProduction) {
            goldProduction = new BigDecimal(FossilBuildFactory.costBuild(FossilBuildingType.GOLD_MINE).getPerDay() * (goldMine.getAmount()));
        } else {
            goldProduction = new BigDecimal(FossilBuildFactory.costBuild(FossilBuildingType.GOLD_MINE).getPerDay() * (goldMine.getAmount() - CountryConstants.fossilBuildings[playerCountry.getId()][3]));
        }

        goldProduction = goldProduction.multiply(calculateBonus(goldMine.getType()));

        if (!isElectricityEnough()) {
            goldProduction = goldProduction.multiply(getElectricityPercent());
        }

        return goldProduction.setScale(2, RoundingMode.HALF_EVEN);
    }

    public BigDecimal getBuildingProductionPerDay(FossilBuilding building, BigDecimal electricityPercent) {
        // The absolute value of the building's product times its bonus; power plants are never
        // scaled by the electricity percent. The result is rounded half up to 2 decimals.
        BigDecimal production = BigDecimal.valueOf(Math.abs(building.createProduct()));
        production = production.multiply(calculateBonus(building.getType()));

        if (!isElectricityEnough() && !building.getType().equals(FossilBuildingType.POWER_PLANT)) {
            if (electricityPercent == null) {
                electricityPercent = getElectricityPercent();
            }
            production = production.multiply(electricityPercent);
        }

        return production.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getElectricityConsumption() {
        double consumption = 0;
        consumption += FossilBuildingController.getInstance().getElectricityConsumption();
        consumption += ArmyBuildingController.getInstance().getElectricityConsumption();
        consumption += DomesticBuildingController.getInstance().getElectricityConsumption();
        consumption += MinistryProductionController.getInstance().getElectricityConsumption();

        // The combined consumption is rounded up to 2 decimals.
        return new BigDecimal(consumption).setScale(2, BigDecimal.ROUND_UP);
    }

    public BigDecimal getElectricityProduction() {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        FossilBuilding electrics = playerCountry.getFossilBuildingByType(FossilBuildingType.POWER_PLANT);
        // Expects the country to hold a power plant building; the bonus is applied without
        // electricity scaling.
        return BigDecimal.valueOf(Math.abs(electrics.createProduct())).multiply(calculateBonus(FossilBuildingType.POWER_PLANT));
    }

    public BigDecimal getElectricityDifference() {
        return getElectricityProduction().subtract(getElectricityConsumption());
    }

    /**
     * Strictly greater than zero, so an exact balance counts as a shortage.
     */
    public boolean isElectricityEnough() {
        return getElectricityDifference().compareTo(BigDecimal.ZERO) > 0;
    }

    public BigDecimal getElectricityPercent() {
        BigDecimal bigDecimal;
        BigDecimal minValue = new BigDecimal(0.01).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal maxValue = new BigDecimal(0.99).setScale(2, BigDecimal.ROUND_HALF_UP);

        // Production over consumption, clamped to 0.01 to 0.99: 30 produced against 40 consumed
        // gives 0.75.
        bigDecimal = getElectricityProduction().divide(getElectricityConsumption(), 2, BigDecimal.ROUND_HALF_UP);
        if (bigDecimal.compareTo(minValue) < 0) {
            bigDecimal = minValue;
        }
        if (bigDecimal.compareTo(maxValue) > 0) {
            bigDecimal = maxValue;
        }

        return bigDecimal;
    }

    public int getElectricityPercentLess() {
        BigDecimal percent = new BigDecimal(100);
        // A percent of 0.75 gives 100 - 75 = 25.
        BigDecimal result = percent.subtract(getElectricityPercent().multiply(percent).setScale(0, RoundingMode.HALF_UP));
        return result.intValue();
    }

    public int getPowerPlantsNeeded() {
        BigDecimal two = new BigDecimal(2);
        BigDecimal powerPlantDiff = getElectricityDifference();
        BigDecimal bonus = calculateBonus(FossilBuildingType.POWER_PLANT).multiply(two);
        // The difference is divided by twice the power plant bonus, with rounding mode 0
        // (ROUND_UP), and the sign is dropped. A difference of -9 with bonus 1.5 gives 3.
        int powerPlantsNeeded = powerPlantDiff.divide(bonus, 0, 0).abs().intValue();
        return powerPlantsNeeded;
    }

    /**
     * Same computation as the overload above, but with the caller's difference instead of the
     * current one.
     */
    public int getPowerPlantsNeeded(BigDecimal powerPlantDiff) {
        BigDecimal two = new BigDecimal(2);
        BigDecimal bonus = calculateBonus(FossilBuildingType.POWER_PLANT).multiply(two);
        int powerPlantsNeeded = powerPlantDiff.divide(bonus, 0, 0).abs().intValue();
        return powerPlantsNeeded;
    }

}
