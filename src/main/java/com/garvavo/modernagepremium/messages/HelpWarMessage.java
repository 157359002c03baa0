/*
 * Renders a war request as a row with the requester's name as a map link and, while undecided,
 * refuse and accept buttons. Refusing records DISAGREED at once. Accepting only opens the attack
 * dialog, passing this message's id, the requester and the offered gems, and leaves the outcome to
 * that dialog. Subclasses change the text and the gems through two protected hooks, as
 * BuyWarMessage does.
 */
package com.garvavo.modernagepremium.messages;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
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
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Request from countryId to attack targetCountryId. Accepting opens the attack dialog against the
 * target; AttackCountryDialog marks the message AGREED once the army has set off and rewards the
 * requester. Refusing marks it DISAGREED.
 */
public class HelpWarMessage extends Message implements ClickCountryMessage {

    public HelpWarMessage() {
    }

    /**
     * Both country names are stored along with the ids; the names appear in the log lines below.
     */
    public HelpWarMessage(Country country, Country targetCountry) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.HELP_WAR;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.targetCountryId = targetCountry.getId();
        this.targetCountryName = targetCountry.getName();
        this.decision = DecisionType.NONE;
    }

    /**
     * The request text; it must contain the requester's name, which becomes the link.
     */
    protected String getRequestText(String country, String target) {
        return GameEngineController.getString(R.string.message_help_war_request, country, target);
    }

    /**
     * Gems the requester pays for the attack; none for a plain request.
     */
    protected int getOfferedGems() {
        // -1 is the value passed on to the attack dialog for a request that pays nothing;
        // BuyWarMessage returns its gem cost instead.
        return -1;
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        // The names shown are looked up by id through ResByName rather than taken from the stored
        // name fields.
        String country = ResByName.stringById(countryId);
        String target = ResByName.stringById(targetCountryId);

        OpenSansTextView messageView = layout.findViewById(R.id.diplomacyEventMessage);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the requester's name becomes a link; the target appears as plain text.
        messageView.setText(ClickableCountryOnMessage.createClickableCountry(
                getRequestText(country, target), country, this));

        ImageView cancelButton = layout.findViewById(R.id.cancelButton);
        ImageView okButton = layout.findViewById(R.id.okButton);

        // The buttons work only while undecided; a decided request shows a divider and its label.
        if (decision == DecisionType.NONE) {
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setImageResource(R.drawable.bt_msg_ok);

            cancelButton.setOnClickListener(v -> {
                // The listener is not removed when the decision changes, so a tap after an answer
                // must do nothing.
                if (decision != DecisionType.NONE) {
                    return;
                }
                decision = DecisionType.DISAGREED;
                KievanLog.user(getClass().getSimpleName() + " -> refused to attack " + targetCountryName + " for " + countryName);
                // Saved first, then the adapter is told, so the redrawn row shows the DISAGREED
                // label.
                new MessagesRepository().update(HelpWarMessage.this);
                adapter.notifyMessageUpdated(HelpWarMessage.this);
            });

            // The decision stays NONE until the attack is really sent, so closing the attack
            // dialog leaves the request open.
            okButton.setOnClickListener(v -> {
                // Ignores taps once the decision has been set, for example by the attack dialog.
                if (decision != DecisionType.NONE) {
                    return;
                }
                KievanLog.user(getClass().getSimpleName() + " -> opens attack on " + targetCountryName + " for " + countryName);
                // messageId lets the attack dialog update this message when the army sets off, and
                // countryId names the requester it rewards.
                ShowDialogs.attackCountry(targetCountryId, messageId, countryId, getOfferedGems());
            });
        } else if (decision == DecisionType.AGREED) {
            layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.decisionAgreed).setVisibility(View.VISIBLE);
        } else if (decision == DecisionType.DISAGREED) {
            layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.decisionDisagreed).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void click() {
        // Opens the map on the requester, not on the target.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId).get());
    }
}
