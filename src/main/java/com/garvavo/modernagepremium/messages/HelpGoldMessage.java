/*
 * Specialises the resource request for gold. The parent keeps the layout, payment and reward,
 * while the overrides fix the resource, the text, the price and how the goods are handed over.
 */
package com.garvavo.modernagepremium.messages;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.Country;

import java.math.BigDecimal;

/**
 * Request from countryId for amount gold. Shown and answered like a resource request; gold counts
 * at a unit price of 1 for the relationship gain.
 */
public class HelpGoldMessage extends HelpResourcesMessage {

    public HelpGoldMessage() {
    }

    /**
     * Also stores GOLD in resType, though getResourceType below returns GOLD whatever resType
     * holds.
     */
    public HelpGoldMessage(Country country, BigDecimal amount) {
        this.category = MessageCategory.COMMON;
        this.type = MessageType.HELP_GOLD;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.resType = OtherResourceType.GOLD.name();
        this.amount = amount;
    }

    @Override
    protected String getResourceType() {
        return OtherResourceType.GOLD.name();
    }

    @Override
    protected String getRequestText(String country) {
        return GameEngineController.getString(R.string.message_help_gold_request, country);
    }

    /**
     * With a price of 1, the gain is amount / 750 rounded half up and at least 1: 1125 gold gives
     * 2 points, and 300 gold gives 1.
     */
    @Override
    protected BigDecimal getUnitPrice() {
        return BigDecimal.ONE;
    }

    /**
     * Uses the enum overload rather than the parent's call by resource name.
     */
    @Override
    protected void deliver(Country country) {
        country.addResourcesByType(OtherResourceType.GOLD, amount);
    }
}
