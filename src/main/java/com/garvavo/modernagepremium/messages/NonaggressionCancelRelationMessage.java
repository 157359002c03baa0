/*
 * Builds the military message shown when a non-aggression relation with a country is broken. The
 * constructor records the current game date and the country's id and name, with no decision.
 * manageLayout fills the info text with a formatted sentence whose country name is a link, and
 * tapping it calls click, which opens the map dialog for that country id.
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

public class NonaggressionCancelRelationMessage extends Message
        implements ClickCountryMessage {

    public NonaggressionCancelRelationMessage() {
    }

    /**
     * Same setup as the other non-aggression messages; only the message type differs.
     */
    public NonaggressionCancelRelationMessage(Country country) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.NONAGGRESSION_CANCEL_RELATION;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        Context context = GameEngineController.getContext();
        OpenSansTextView messageToUser = layout.findViewById(R.id.infoMessage);
        // A new LinkMovementMethod is created here, where the other messages use the shared
        // getInstance(). Either way, it makes the country span clickable.
        messageToUser.setMovementMethod(new LinkMovementMethod());
        // The name is put into the formatted string and also passed as the span target, so
        // createClickableCountry finds that same text inside the sentence.
        messageToUser.setText(ClickableCountryOnMessage.createClickableCountry(
                context.getString(R.string.diplomacy_info_dialog_message_treaty_broken, ResByName.stringById(countryId)),
                ResByName.stringById(countryId),
                this)
        );
    }

    @Override
    public void click() {
        // The event bundle holds only the country id read from the message.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId)
                .get());
    }
}
