/*
 * Military notice that a war target has already been destroyed; its layout only writes the
 * target's localized name into the info text.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class WarAlreadyAnnexedMessage extends Message {

    public WarAlreadyAnnexedMessage() {
    }

    /**
     * Takes the id and name directly rather than a Country, and starts with decision NONE although
     * the layout offers no choice.
     */
    public WarAlreadyAnnexedMessage(int otherCountryId, String otherCountryName) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.WAR_ALREADY_ANNEXED;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = otherCountryId;
        this.countryName = otherCountryName;
        this.decision = DecisionType.NONE;
    }

    /**
     * The text is built from countryId through ResByName, so the stored countryName has no effect
     * on what is shown.
     */
    @Override
    public void manageLayout(LinearLayout linearLayout, MessagesAdapter adapter) {
        final OpenSansTextView infoMessage = linearLayout.findViewById(R.id.infoMessage);
        infoMessage.setText(GameEngineController.getString(R.string.attack_info_country_destroyed, ResByName.stringById(countryId)));
    }
}
