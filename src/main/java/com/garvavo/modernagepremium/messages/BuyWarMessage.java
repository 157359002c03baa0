/*
 * Builds the paid variant of the war request. It reuses the parent's layout and accept flow, and
 * changes only the request text and the gems handed to the attack dialog.
 */
package com.garvavo.modernagepremium.messages;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.models.Country;

import java.math.BigDecimal;

/**
 * Paid request: countryId offers cost gems if the player attacks targetCountryId. The gems are
 * credited by AttackCountryDialog when the army sets off.
 */
public class BuyWarMessage extends HelpWarMessage {

    public BuyWarMessage() {
    }

    /**
     * Dated with the game calendar and left undecided, so the row shows its answer buttons.
     */
    public BuyWarMessage(Country country, Country targetCountry, BigDecimal gems) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.BUY_WAR;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.targetCountryId = targetCountry.getId();
        this.targetCountryName = targetCountry.getName();
        this.decision = DecisionType.NONE;
        this.cost = gems;
    }

    /**
     * The offered gems fill the third placeholder of the request string.
     */
    @Override
    protected String getRequestText(String country, String target) {
        return GameEngineController.getString(R.string.message_buy_war_request, country, target,
                String.valueOf(getOfferedGems()));
    }

    /**
     * A null cost counts as 0 gems, and intValue drops any fraction, so 12.7 gems offers 12.
     */
    @Override
    protected int getOfferedGems() {
        return cost == null ? 0 : cost.intValue();
    }
}
