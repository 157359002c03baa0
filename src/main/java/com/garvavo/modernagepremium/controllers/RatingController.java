/*
 * Changes the player's rating once per game day. The change comes from the total tax load plus
 * research, domestic resource, culture spending and bandit modifiers. A warning message is posted
 * when the rating starts to fall. The instance is created on first use and receives day changes as
 * a GameControllerObserver, and reset drops it so the next getInstance builds a fresh one.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.WarningRatingMessage;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Taxes;
import com.garvavo.modernagepremium.observer.GameControllerObserver;

import java.util.Date;

public class RatingController implements GameControllerObserver{

    private static RatingController ourInstance = null;

    public static RatingController getInstance() {
        if (ourInstance == null) {
            ourInstance = new RatingController();
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * A positive dayRatingChange means the rating falls, because it is subtracted from the current
     * rating at the end.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {

        PlayerCountry player = PlayerCountry.getInstance();

        // All tax types are summed into one int, so the curve sees only the total load.
        int taxAmount = 0;
        Taxes taxes = PlayerCountry.getInstance().getTaxes();
        for (TaxesType type : TaxesType.values()) {
            taxAmount += taxes.getTaxByType(type);
        }
        // ratingFall is never negative; with no taxes it gives about 0.0071 per day.
        double dayRatingChange = ratingFall(taxAmount);

        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_FIVE_TOLL_TOLERANCE)) {
            dayRatingChange *= 0.9;
        }

        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_TWO_GOOD_RULER)) {
            dayRatingChange -= .01;
        }

        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_FIVE_TAKING_BEAST)) {
            dayRatingChange -= .01;
        }

        dayRatingChange += GameEngineController.getInstance().getDomesticResourcesController().ratingFall();

        // Culture spending offsets the fall by 1/29000 per gold, so spending 290 gold removes
        // 0.01.
        dayRatingChange -= MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.CULTURE) / 29000.;

        if (BanditsController.getInstance().isRobbersHaveInfluence()) {
            dayRatingChange += .005;
        }

        double newRating = player.getMainResources().getRating() - dayRatingChange;
        player.getMainResources().setRating(newRating);

        // warnedRating acts as a latch. The message is posted on the first falling day, and a day
        // without a fall clears the latch so a later fall warns again.
        if (dayRatingChange > 0 && player.getWarnedRating() == 0) {
            player.setWarnedRating(1);
            Message message = new WarningRatingMessage();
            message.category = MessageCategory.COMMON;
            message.type = MessageType.WARNING_RATING;
            message.date = CalendarController.getInstance().getCurrentDate().getTime();
            message.countryId = PlayerCountry.getInstance().getId();
            message.countryName = PlayerCountry.getInstance().getName();
            message.decision = DecisionType.NONE;
            GameEngineController.getInstance().getMessagesController().addMessage(message);
        } else if (dayRatingChange <= 0 && player.getWarnedRating() == 1) {
            player.setWarnedRating(0);
        }
    }

    /**
     * Absolute value of a cubic in the tax sum. At 0 it gives 0.00714. At 10 it gives -0.0002 +
     * 0.01057 - 0.03786 + 0.00714, about -0.0203, so the fall is 0.0203.
     */
    private double ratingFall(int taxSum) {
        return Math.abs(-2 * Math.pow(10, -7) * Math.pow(taxSum, 3) + .000105714 * Math.pow(taxSum, 2) - .00378571 * taxSum + .00714286);
    }
}
