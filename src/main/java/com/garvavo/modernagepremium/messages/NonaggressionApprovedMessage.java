/*
 * Builds the military message shown when a country accepts a non-aggression treaty. The
 * constructor stamps it with the current game date and the country's id and name, with no
 * decision. manageLayout renders a sentence whose country name is a tappable link, and click,
 * reached through that link, fires the event that opens the map dialog for the same country id.
 */
package com.garvavo.modernagepremium.messages;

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

public class NonaggressionApprovedMessage extends Message
        implements ClickCountryMessage {

    /**
     * Leaves every field unset; the fields are filled only by the Country constructor below.
     */
    public NonaggressionApprovedMessage() {
    }

    public NonaggressionApprovedMessage(Country country) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.NONAGGRESSION_APPROVE;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(final LinearLayout layout, MessagesAdapter adapter) {
        // The text is the success string plus a space plus the name looked up from countryId, so
        // the country name always ends the sentence.
        String string = GameEngineController.getContext().getText(R.string.diplomacy_treaty_result_dialog_success_message) + " " + ResByName.stringById(countryId);

        OpenSansTextView messageToUser = layout.findViewById(R.id.infoMessage);
        // Without a link movement method, the clickable span on the country name would not respond
        // to taps.
        messageToUser.setMovementMethod(LinkMovementMethod.getInstance());
        messageToUser.setText(ClickableCountryOnMessage.createClickableCountry(string, ResByName.stringById(countryId), this));
    }

    @Override
    public void click() {
        // Runs when the country link is tapped and passes only the stored countryId to the map
        // dialog event.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId)
                .get());
    }
}
