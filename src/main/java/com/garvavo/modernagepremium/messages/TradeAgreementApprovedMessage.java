/*
 * Builds a common message saying a country accepted a trade agreement. It shows the text with the
 * country's name as a tappable link that opens that country's map dialog. The Country constructor
 * stamps the current calendar date and a NONE decision. manageLayout passes this object as the
 * link's click target, which ties the displayed text to click().
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class TradeAgreementApprovedMessage extends Message implements ClickCountryMessage {

    /**
     * Sets nothing itself, so fields keep whatever Message gives them.
     */
    public TradeAgreementApprovedMessage() {

    }

    /**
     * Copies the id and name from the country. manageLayout later looks up the displayed name by
     * the id, not by the stored name.
     */
    public TradeAgreementApprovedMessage(Country country) {
        category = MessageCategory.COMMON;
        type = MessageType.TRADE_AGREEMENT_APPROVE;
        date = CalendarController.getInstance().getCurrentDate().getTime();
        countryId = country.getId();
        countryName = country.getName();
        decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(LinearLayout rowContainer, MessagesAdapter messagesAdapter) {
        Context context = GameEngineController.getContext();

        OpenSansTextView infoMessage = rowContainer.findViewById(R.id.infoMessage);
        // LinkMovementMethod is needed for taps on the clickable span to reach click().
        infoMessage.setMovementMethod(new LinkMovementMethod());
        // The ResByName string both fills the template and becomes the clickable text. There is no
        // null check here, so the row must contain infoMessage.
        infoMessage.setText(ClickableCountryOnMessage.createClickableCountry(context.getString(R.string.dialog_trade_agreement_accept_message, ResByName.stringById(countryId)), ResByName.stringById(countryId), this));
    }

    @Override
    public void click() {
        // Sends only the country id with the map-dialog event.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId).get());
    }

}
