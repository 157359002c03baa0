/*
 * Describes a successful sabotage action against a country. The constructor records the country,
 * the unit type hit and the number killed, stamped with the current game date. manageLayout writes
 * that loss into an already-inflated view as a negative whole number beside the unit's draft
 * title.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class SaboteursSucceedMessage extends Message {

    public SaboteursSucceedMessage(){}

    /**
     * Fills the inherited fields; decision is NONE, so the message carries no choice to answer.
     */
    public SaboteursSucceedMessage(Country country, BigDecimal dead, ArmyUnitType armyUnitType) {
        this.category = MessageCategory.ACTION;
        this.type = MessageType.SABOTEURS_SUCCEED;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.amount = dead;
        this.armyUnitType = armyUnitType;
    }

    @Override
    public void manageLayout(LinearLayout main, MessagesAdapter adapter) {
        // toBigInteger drops any fraction, so 12.7 dead shows as -12; amount must be non-null by
        // the time this runs.
        String shortDead = amount.toBigInteger().toString();
        OpenSansTextView warriorsTextView = main.findViewById(R.id.warriors);
        // Each view is looked up by id and skipped when absent, so a layout without that id still
        // renders.
        if (warriorsTextView != null) {
            warriorsTextView.setText(new StringBuilder("-" + shortDead));
        }

        OpenSansTextView warriorTypeTextView = main.findViewById(R.id.warriorsType);
        if (warriorTypeTextView != null) {
            warriorTypeTextView.setText(StringsFactory.getDraftTitle(armyUnitType));
        }
    }
}
