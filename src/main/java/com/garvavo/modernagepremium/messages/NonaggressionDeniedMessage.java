/*
 * Builds the military message shown when a country refuses a non-aggression treaty. The
 * constructor records the game date and the country's id and name, with no decision. manageLayout
 * writes the fail text with the country name made clickable, and click opens the map dialog for
 * that country id.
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

public class NonaggressionDeniedMessage extends Message
        implements ClickCountryMessage {

    public NonaggressionDeniedMessage() {
    }

    public NonaggressionDeniedMessage(Country country) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.NONAGGRESSION_DENY;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        OpenSansTextView infoMessage = layout.findViewById(R.id.infoMessage);
        // The null check makes the method do nothing when the inflated layout has no infoMessage
        // view.
        if (infoMessage != null) {
            // The name is looked up once and used both inside the formatted fail message and as
            // the link target, so the two always match.
            String name = ResByName.stringById(countryId);
            infoMessage.setMovementMethod(new LinkMovementMethod());
            infoMessage.setText(ClickableCountryOnMessage.createClickableCountry(
                    GameEngineController.getString(R.string.diplomacy_treaty_result_dialog_fail_message, name),
                    name, this));
        }
    }

    @Override
    public void click() {
        // Triggered through the clickable country name set above.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId)
                .get());
    }
}
