/*
 * Shows another country's proposal for a trade agreement and lets the player accept or reject it
 * once. The constructor stamps the message with the current calendar date and an undecided state.
 * manageLayout binds it to a row view, and its click handlers move decision from NONE to AGREED or
 * DISAGREED, store the message through MessagesRepository and ask the adapter to redraw it.
 * Accepting records the agreement on the country's DiplomacyAssets only when the embassy check
 * passes; otherwise it opens the embassy dialog and leaves the message undecided. Tapping the
 * country name in the text reaches click, which opens the map for that country.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class TradeAgreementMessage extends Message implements ClickCountryMessage {

    /**
     * Leaves the inherited fields at their defaults, so whoever uses it must set decision and
     * countryId before manageLayout reads them.
     */
    public TradeAgreementMessage() {
    }

    /**
     * The id and name are copied at creation; the text shown later is looked up from countryId,
     * not from the stored name.
     */
    public TradeAgreementMessage(Country otherCountry) {
        this.category = MessageCategory.COMMON;
        this.type = MessageType.TRADE_AGREEMENT;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = otherCountry.getId();
        this.countryName = otherCountry.getName();
        this.decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(final LinearLayout linearLayout, final MessagesAdapter adapter) {
        final Context context = GameEngineController.getContext();
        final OpenSansTextView countryView = linearLayout.findViewById(R.id.diplomacyEventMessage);
        final OpenSansTextView resourceCount = linearLayout.findViewById(R.id.diplomacyEventResource);
        final ImageView noButton = linearLayout.findViewById(R.id.cancelButton);
        final ImageView yesButton = linearLayout.findViewById(R.id.okButton);

        // LinkMovementMethod makes the clickable span in the text respond to taps; without it the
        // country name would render but never reach click.
        countryView.setMovementMethod(new LinkMovementMethod());
        // The localized country name is passed twice: once to fill the title format string and
        // once as the part to make clickable, with this message as the click receiver.
        countryView.setText(
                ClickableCountryOnMessage.createClickableCountry(
                        context.getString(R.string.diplomacy_event_dialog_title_trade_agreement, ResByName.stringById(countryId)),
                        ResByName.stringById(countryId), this));

        // This message carries no resource amount, so the counter is hidden; the null check lets
        // the code run on a row layout that lacks that view.
        if (resourceCount != null) {
            resourceCount.setVisibility(View.GONE);
        }

        // Only an undecided message gets live buttons; a decided one shows the top divider plus
        // the agreed or rejected marker instead.
        if (decision == DecisionType.NONE) {
            noButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setImageResource(R.drawable.bt_msg_deal);

            final TradeAgreementMessage tradeAgreementMessage = this;
            noButton.setOnClickListener(view -> {
                // A listener can still fire after a decision was made, so the rejection is stored
                // at most once.
                if (decision != DecisionType.NONE) {
                    return;
                }

                decision = DecisionType.DISAGREED;
                KievanLog.user("TradeAgreementMessage -> rejected trade agreement proposal with " + countryName);
                new MessagesRepository().update(tradeAgreementMessage);
                adapter.notifyMessageUpdated(tradeAgreementMessage);
            });

            yesButton.setOnClickListener(view -> {
                if (decision != DecisionType.NONE) {
                    return;
                }

                // decision is set to AGREED up front and put back to NONE below if the embassy
                // check fails.
                decision = DecisionType.AGREED;
                KievanLog.user("TradeAgreementMessage -> accepted trade agreement with " + countryName);

                final DiplomacyController dipController = DiplomacyController.getInstance();
                final DiplomacyAssets diplomacyAsset = dipController.getDiplomacyAsset(countryId);

                // A trade agreement needs a finished embassy
                final boolean showDialog;
                // hasEmbassy is an int flag: 0 always needs the dialog, 1 needs it only while
                // embassyBuildDays is above zero (3 days left still opens the dialog, 0 does not),
                // and any other value lets the deal go through.
                if (diplomacyAsset.getHasEmbassy() == 0) {
                    showDialog = true;
                } else if (diplomacyAsset.getHasEmbassy() == 1) {
                    showDialog = diplomacyAsset.getEmbassyBuildDays() > 0;
                } else {
                    showDialog = false;
                }

                if (showDialog) {
                    // Nothing is saved and decision returns to NONE, so the buttons keep working
                    // once the embassy is finished.
                    ShowDialogs.firstBuildEmbassy(countryId);
                    decision = DecisionType.NONE;
                } else {
                    // The agreement is written to the country's diplomacy record first, then the
                    // message is persisted with decision AGREED.
                    diplomacyAsset.setHasTradeAgreement(1);
                    new DiplomacyRepository().update(diplomacyAsset);

                    final AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
                    // MERCHANT is applied only while its local counter is still 0, so later
                    // agreements don't grant it again.
                    if (achievementController.getLocalAchievements().getMerchant() == 0) {
                        achievementController.applyAchievement(AchievementType.MERCHANT);
                    }

                    new MessagesRepository().update(tradeAgreementMessage);
                    adapter.notifyMessageUpdated(tradeAgreementMessage);
                }
            });
        } else if (decision == DecisionType.AGREED) {
            linearLayout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.decisionAgreed).setVisibility(View.VISIBLE);
        } else if (decision == DecisionType.DISAGREED) {
            linearLayout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            linearLayout.findViewById(R.id.decisionDisagreed).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached through ClickCountryMessage when the country name is tapped; countryId travels in
     * the Bundle so the map dialog knows which country to show.
     */
    @Override
    public void click() {
        final BundleUtil util = new BundleUtil();
        final Bundle bundle = util.id(countryId).get();
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, bundle);
    }
}
