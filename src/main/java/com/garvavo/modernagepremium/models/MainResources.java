/*
 * Holds a country's budget, the parts its daily growth is built from, its population and its
 * rating, and turns them into SQL UPDATE text for MAIN_RESOURCES. Net growth is computed each time
 * it is read: base growth plus budgetMinus plus the gold mine, less a 10% cut when bandits have
 * influence. Setters compare countryId with PlayerCountry's id, and for the player they also
 * trigger achievement checks, view refreshes and a low-rating event. addBudgetBonus is the only
 * method that saves itself, through the repository.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigInteger;

public class MainResources implements Savable {

    private int countryId;
    private Double budget;
    private Double budgetGrowth;
    private int budgetMinus;
    private Double budgetGoldMine;
    private BigInteger population;
    private double rating;
    private int budgetBonus;

    /**
     * Starts every boxed amount at zero because getTotalBudgetGrowth and setBudget unbox them, and
     * unboxing a null throws NullPointerException.
     */
    public MainResources() {
        budget = 0d;
        budgetGrowth = 0d;
        budgetGoldMine = 0d;
        population = BigInteger.ZERO;
    }

    /**
     * Copies only the id, budget, growth and population. The gold mine starts at zero and the other
     * fields are left unset.
     */
    public MainResources(MainResourcesDecoder data) {
        budgetGoldMine = 0d;
        countryId = data.getCountryId();
        budget = data.getBudget();
        budgetGrowth = data.getBudgetGrowth();
        population = data.getPopulation();
    }

    public Double getBudget() {
        return budget;
    }

    public void setBudget(Double budget) {
        setBudget(budget, true);
    }

    public void setBudget(Double budget, boolean updateView) {
        AchievementController achievementController = AchievementController.getController();
        // The achievement check runs only for the player's country and only when the budget rises,
        // and it sees the raw value before clamping: going from 100 to 150 reports 150.
        if (countryId == PlayerCountry.getInstance().getId() && achievementController != null &&
                budget > this.budget) {
            achievementController.checkAchievementsGoldAmount(budget);
        }
        // Negative budgets are clamped, so setting -20 stores 0.0.
        if (budget < 0) {
            this.budget = 0.0;
        } else {
            this.budget = budget;
        }
        // The one-argument setBudget passes true here, while callers of the two-argument form can
        // skip the refresh; either way, only the player's country triggers it.
        if (updateView && countryId == PlayerCountry.getInstance().getId()) {
            UpdatesListener.baseBudgetUpdated();
        }
    }

    public Double getBudgetGrowth() {
        // Example: base growth 80, minus 10 and gold mine 10 give a total of 100; with bandit
        // influence the cut is 10, so this returns 90.
        return getTotalBudgetGrowth() - getRobbersBudgetMinus();
    }

    private double getTotalBudgetGrowth() {
        return budgetGrowth + budgetMinus + budgetGoldMine;
    }

    public double getRobbersBudgetMinus() {
        double percent = BanditsController.getInstance().isRobbersHaveInfluence() ? 0.1 : 0.0;
        // Uses the absolute total, so a negative total of -50 loses another 5 and reads as -55
        // rather than moving toward zero.
        return Math.abs(getTotalBudgetGrowth()) * percent;
    }

    public Double getOnlyBudgetGrowth() {

        return budgetGrowth;
    }


    public void setBudgetGrowth(Double budgetGrowth) {
        this.budgetGrowth = budgetGrowth;
        AchievementController achievementController = AchievementController.getController();
        if (achievementController != null) {
            // The check is skipped while a restart is running, and it sees the total growth before
            // the robber cut.
            if (!GameEngineController.getInstance().isRestartInProcess()) {
                double growth = getTotalBudgetGrowth();
                achievementController.checkAchievementsGoldIncome(growth);
            }
        }
    }

    public Double getBudgetGoldMine() {

        return budgetGoldMine;
    }


    public void setBudgetGoldMine(Double budgetGoldMine) {
        this.budgetGoldMine = budgetGoldMine;
        AchievementController achievementController = AchievementController.getController();
        if (achievementController != null) {
            if (!GameEngineController.getInstance().isRestartInProcess()) {
                double growth = getTotalBudgetGrowth();
                achievementController.checkAchievementsGoldIncome(growth);
            }
        }
    }

    public int getBudgetMinus() {

        return budgetMinus;
    }


    public void setBudgetMinus(int budgetMinus) {
        this.budgetMinus = budgetMinus;
        if (countryId == PlayerCountry.getInstance().getId()) {
            UpdatesListener.baseBudgetUpdated();
        }
    }

    public int getBudgetBonus() {
        return budgetBonus;
    }

    public void setBudgetBonus(int budgetBonus) {
        this.budgetBonus = budgetBonus;
    }

    /**
     * Unlike the other setters, this saves the whole row at once through a new
     * MainResourcesRepository.
     */
    public void addBudgetBonus(int bonus) {
        budgetBonus += bonus;
        MainResourcesRepository repository = new MainResourcesRepository();
        repository.update(this);
    }

    public BigInteger getPopulation() {

        return population;
    }


    public void setPopulation(BigInteger population) {
        this.population = population;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        // Fires only for the player's country, when the rating drops from above 10 to below 10.
        // The raw new value is compared before clamping, and a value of exactly 10 on either side
        // does not fire.
        if (countryId == PlayerCountry.getInstance().getId() && rating < 10 && this.rating > 10) {
            GameEngineController.onEvent(EventType.BASE_INFO,
                    new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.game_over_dialog_message_rating).get());
        }
        // Clamps to 0..100, so 130 stores 100 and -4 stores 0; a NaN matches no branch and leaves
        // the rating unchanged.
        if (rating >= 0 && rating <= 100) {
            this.rating = rating;
        } else if (rating > 100) {
            this.rating = 100;
        } else if (rating < 0) {
            this.rating = 0;
        }
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * A winner gains randomBetween(1, 10) tenths and a loser loses randomBetween(5, 20) tenths. A
     * draw of 7 adds 0.7, a draw of 12 subtracts 1.2, and setRating then clamps the sum.
     */
    public void setRatingAfterWar(boolean isWinner) {
        double result;
        if (isWinner) {
            double random = RandomHelper.randomBetween(1, 10);
            result = random / 10.0f;
        } else {
            double random = RandomHelper.randomBetween(5, 20);
            result = 0 - random / 10.0f;
        }

        setRating(getRating() + result);
    }

    @java.lang.Override
    public java.lang.String getUpdateString() {
        // Writes the stored base growth, not the net figure from getBudgetGrowth. Doubles use six
        // decimals in US format, and population is written as quoted text.
        return java.lang.String.format(java.util.Locale.US, "UPDATE MAIN_RESOURCES SET  BUDGET = %f, BUDGET_GROWTH = %f, BUDGET_GOLD_MINE = %f, BUDGET_MINUS = %d," +
                " BUDGET_BONUS = %d, POPULATION = '%s', RATING = %f WHERE COUNTRY_ID = %d", budget, budgetGrowth, budgetGoldMine, budgetMinus, budgetBonus, population, rating, countryId);
    }

    /**
     * Writes only budget and population, leaving the growth, bonus and rating columns unchanged.
     */
    public java.lang.String getUpdateStringForCountry() {
        return java.lang.String.format(java.util.Locale.US, "UPDATE MAIN_RESOURCES SET  BUDGET = %f, POPULATION = '%s' WHERE COUNTRY_ID = %d", budget, population, countryId);
    }
}
