/*
 * Produces, consumes and judges the player's domestic resources once per game day. A production
 * bonus is rebuilt from population, research, laws, religion, ministries and ideology. Each
 * building's daily output is scaled by that bonus and cut back when electricity runs short, then
 * added to the stocks. Population growth is decided by comparing those stocks with what the
 * population needs, and only then is the daily need taken out. The same comparison drives the
 * deficit news, the one-time food warning and the rating change.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.ResourcesCountry;
import com.garvavo.modernagepremium.messages.WarningFoodMessage;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.observer.GameControllerObserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DomesticResourcesController implements GameControllerObserver {

    private static DomesticResourcesController ourInstance;
    /**
     * Additive production bonus as a fraction, rounded to 2 decimals: 0.15 means +15%.
     */
    private BigDecimal bonus = BigDecimal.ZERO;
    /**
     * Multiplicative factor from ministries and ideology. It starts at zero and is set by
     * recalculateBonus, which the constructor calls.
     */
    private BigDecimal coef = BigDecimal.ZERO;

    private DomesticResourcesController() {
        recalculateBonus();
    }

    public static DomesticResourcesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new DomesticResourcesController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    @Override
    public synchronized void dayChangedEvent(Date currentDate) {
        recalculateBonus();
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        List<DomesticBuilding> domesticBuildings = playerCountry.getDomesticBuildings();
        // Fetched once for the whole loop and only during a shortage. It stays null when
        // electricity is enough, and getBuildingProductionPerDay ignores it in that case.
        BigDecimal electricityRate = null;
        if (!FossilResourcesController.getInstance().isElectricityEnough()) {
            electricityRate = FossilResourcesController.getInstance().getElectricityPercent();
        }
        DomesticResources domesticResources = playerCountry.getDomesticResources();
        for (int i = domesticBuildings.size() - 1; i >= 0; i--) {
            DomesticBuilding domesticBuilding = domesticBuildings.get(i);
            // Buildings whose production is restricted by a meeting add nothing that day, but the
            // population still consumes.
            if (!MeetingsController.getInstance().getProductionRestricted(String.valueOf(domesticBuilding.getType()))) {
                BigDecimal productionPerDay = getBuildingProductionPerDay(domesticBuilding, electricityRate);
                domesticResources.addAmountByType(domesticBuilding.getType(), productionPerDay);
            }
        }
        // Growth is judged on stocks that already include today's production and not yet today's
        // consumption. Swapping these two calls would count every type one day's need lower.
        playerCountry.setPopulationGrowth(calculatePopulationGrowth());
        consumeResources(playerCountry);
    }

    public BigDecimal getBuildingProductionPerDay(DomesticBuilding domesticBuilding, BigDecimal electricityRate) {
        // Example: output 200, bonus 0.15 and coef 1.2 give 200 × 1.15 × 1.2 = 276.00. An
        // electricity rate of 0.5 halves that to 138.00.
        BigDecimal production = BigDecimal.valueOf(Math.abs(domesticBuilding.createProduct()))
                .multiply(calculateBonus());
        if (!FossilResourcesController.getInstance().isElectricityEnough()) {
            if (electricityRate == null) {
                electricityRate = FossilResourcesController.getInstance().getElectricityPercent();
            }
            production = production.multiply(electricityRate);
        }
        return production.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal calculateBonus() {
        // Combined multiplier (1 + bonus) × coef.
        return bonus.add(BigDecimal.ONE).multiply(coef);
    }

    public void recalculateBonus() {

        //per 100 000 peasants add 1%
        bonus = BigDecimal.valueOf(PlayerCountry.getInstance().getSegmentByType(PopulationSegmentType.PEASANTS).getCount().toBigInteger().divide(new BigInteger("100000")).doubleValue());
        // The integer division drops partial units. Example: 350,000 peasants gives 3, and 3 / 100
        // gives 0.03.
        bonus = bonus.divide(BigDecimal.valueOf(100), 5, RoundingMode.HALF_UP);

        //add bonus from research tech tree
        bonus = bonus.add(ResearchController.getInstance().getFoodCoeff().subtract(BigDecimal.ONE));

        //add bonus from laws
        bonus = bonus.add(LawsController.getInstance().getCivilianProductionAmountCoeff().subtract(BigDecimal.ONE))
                .add(LawsController.getInstance().getCivilianProductionSpeedCoeff().subtract(BigDecimal.ONE));

        //add bonus from religion
        bonus = bonus.add(ReligionController.getInstance().getProductionSpeedCoeff())
                .add(ReligionController.getInstance().getFoodAndResourcesSpeed());

        // Education spending adds 1% per 121 gold, so 1210 gold adds 0.1. Science below uses a
        // divisor of 120.
        double coefE = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.EDUCATION) / 121d / 100;
        bonus = bonus.add(new BigDecimal(coefE));

        double coefS = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.SCIENCE) / 120d / 100;
        bonus = bonus.add(new BigDecimal(coefS));

        bonus = bonus.setScale(2, RoundingMode.HALF_UP);

        double ministryBonus = MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.EDUCATION)
                * MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.SCIENCE)
                * IdeologyController.getInstance().getProductionCof();
        // Built from the double, so the factor keeps the double's full binary expansion and is not
        // rounded.
        coef = new BigDecimal(ministryBonus);
    }

    /**
     * Each type adds +0.0003 when stocks exceed the need and −0.0025 otherwise, with an exact
     * match counted as a deficit. Example: four surpluses and one deficit give 4 × 0.0003 − 0.0025
     * = −0.0013.
     */
    public double calculatePopulationGrowth() {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal population = BigDecimal.valueOf(playerCountry.getMainResources().getPopulation().doubleValue());
        DomesticResources domesticResources = playerCountry.getDomesticResources();

        double populationGrowth = 0;
        int compare;
        List<DomesticBuildingType> products = new ArrayList<>();
        // Types are visited in reverse declaration order, so the news and the deficit list name
        // them in that order.
        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            DomesticBuildingType type = DomesticBuildingType.values()[i];
            compare = compareAmounts(population, DomesticBuildFactory.getPerManPerDay(type), domesticResources.getAmountByType(type));
            populationGrowth += getCoefficient(compare);
            if (compare < 1) {
                products.add(type);
            }
        }
        if (products.size() > 0) {
            String news = GameEngineController.getString(R.string.news_domestic_resource_deficit,
                    GameEngineController.getString(StringsFactory.getProduction(String.valueOf(products.get(0)))));
            for (int i = 1; i < products.size(); i++) {
                news = String.format("%s, %s", news, GameEngineController.getString(StringsFactory.getProduction(String.valueOf(products.get(i)))));
            }
            GameEngineController.getInstance().getNewsController().addNews(news, 20);
        }
        StatisticsController.getInstance().setProductsDeficit(new ArrayList<>(products));

        // The warned flag makes the food message appear once per shortage. It is only cleared
        // after a day with non-negative growth.
        if (populationGrowth < 0 && playerCountry.getWarnedFood() == 0) {
            playerCountry.setWarnedFood(1);
            StringBuilder foodResources = new StringBuilder();
            for (int i = 0; i < products.size(); i++) {
                // Enum names are joined with a trailing underscore, for example "A_B_" for two
                // types.
                foodResources.append(products.get(i).name()).append("_");
            }
            GameEngineController.getInstance().getMessagesController().addMessage(new WarningFoodMessage(foodResources.toString()));
        } else if (populationGrowth >= 0 && playerCountry.getWarnedFood() == 1) {
            playerCountry.setWarnedFood(0);
        }
        return new BigDecimal(populationGrowth).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns BigDecimal.compareTo: 1 when stock exceeds population × per-person need, 0 when
     * equal, −1 when short.
     */
    private int compareAmounts(BigDecimal population, double requiredAmountPerMan, BigDecimal amount) {
        BigDecimal requiredAmount = population.multiply(BigDecimal.valueOf(requiredAmountPerMan));
        return amount.compareTo(requiredAmount);
    }

    /**
     * Each surplus adds −0.01 and each shortfall or exact match adds +0.005. Example: four
     * surpluses and one deficit give −0.035.
     */
    public double ratingFall() {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal population = BigDecimal.valueOf(playerCountry.getMainResources().getPopulation().doubleValue());
        DomesticResources domesticResources = playerCountry.getDomesticResources();

        double ratingFall = 0;
        int compare;
        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            DomesticBuildingType type = DomesticBuildingType.values()[i];
            compare = compareAmounts(population, DomesticBuildFactory.getPerManPerDay(type), domesticResources.getAmountByType(type));
            ratingFall += getFallCoefficient(compare);
        }
        return ratingFall;
    }

    /**
     * Need is counted from the given country's population, but the stocks reduced are always those
     * of PlayerCountry.
     */
    public void consumeResources(ResourcesCountry country) {
        BigDecimal unitsCount = new BigDecimal(country.getMainResources().getPopulation());
        for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
            DomesticBuildingType type = DomesticBuildingType.values()[i];
            PlayerCountry.getInstance().decResourcesByType(type, unitsCount.multiply(new BigDecimal(DomesticBuildFactory.getPerManPerDay(type))));
        }
    }

    public BigDecimal getDomesticResourceDailyProduction(DomesticBuildingType type) {
        // Unlike getBuildingProductionPerDay, this uses the raw product rather than its absolute
        // value, applies no electricity cut and does no rounding.
        return new BigDecimal(PlayerCountry.getInstance().getDomesticBuildingByType(type).createProduct()).multiply(calculateBonus());
    }

    /**
     * Counts people as the sum of the population segments rather than the main population figure
     * that consumeResources uses, and rounds half-even to 2 decimals.
     */
    public BigDecimal getDomesticResourceDailyConsumption(DomesticBuildingType type) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigDecimal count = BigDecimal.ZERO;
        List<PopulationSegment> segments = playerCountry.getPopulationSegments();
        for (int i = 0; i < segments.size(); i++) {
            count = count.add(segments.get(i).getCount());
        }
        return new BigDecimal(DomesticBuildFactory.getPerManPerDay(type)).multiply(count)
                .setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    private double getCoefficient(int compare) {
        if (compare == 1) {
            return 0.0003;
        }
        return -0.0025;
    }

    private double getFallCoefficient(int compare) {
        if (compare == 1) {
            return -0.01;
        }
        return 0.005;
    }

}
