/*
 * Presents a non-aggression offer from another country that the player can accept or reject, and
 * records the answer. The constructor stores the offered amount with the country and a NONE
 * decision. manageLayout handles three cases: it turns an undecided offer from a vanished country
 * into an obsolete row, gives an undecided offer deal and cancel buttons, and shows a decided
 * offer's stored outcome. Accepting writes the amount as the treaty term on the country's
 * DiplomacyAssets, saves the message and refreshes its row. This happens only once an embassy
 * exists and is finished.
 */
package com.garvavo.modernagepremium.messages;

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
import com.garvavo.modernagepremium.widgets.NewsTextView;

import java.math.BigDecimal;

public class NonaggressionOfferMessage extends Message
        implements ClickCountryMessage {

    /**
     * amount arrives as an int but is stored as a BigDecimal. manageLayout converts it back with
     * intValue, and that number both fills the title and becomes the treaty term on acceptance.
     */
    public NonaggressionOfferMessage(Country country, int amount) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.NONAGGRESSION_OFFER;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.amount = new BigDecimal(amount);
    }

    public NonaggressionOfferMessage() {
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        GameEngineController.getContext();

        int amount1 = amount.intValue();

        NewsTextView infoMessage = layout.findViewById(R.id.diplomacyEventMessage);
        ImageView cancelButton = layout.findViewById(R.id.cancelButton);
        ImageView okButton = layout.findViewById(R.id.okButton);

        // An undecided offer from a country that no longer exists is marked obsolete, saved, and
        // its row rebuilt with the obsolete layout. A decided offer still renders normally even if
        // the country is gone.
        if (GameEngineController.getInstance().getCountriesController().getCountryById(this.countryId) == null &&
                this.decision.equals(DecisionType.NONE)) {
            this.obsolete = true;
            new MessagesRepository().update(this);
            layout.removeAllViews();
            manageObsoleteLayout(layout);
        } else {
            infoMessage.setMovementMethod(new LinkMovementMethod());
            // The formatted title takes the country name and the amount, then gets an ic_timer
            // image tag appended before the country name is made clickable.
            infoMessage.setText(ClickableCountryOnMessage.createClickableCountry(String.format("%s[img src=ic_timer/]",
                            GameEngineController.getString(R.string.diplomacy_event_dialog_title_peace_treaty,
                                    ResByName.stringById(countryId), amount1)),
                    ResByName.stringById(countryId),
                    this));

            // Only an undecided offer shows the deal and cancel buttons; a decided one shows its
            // stored outcome instead.
            if (decision == DecisionType.NONE) {

                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.setImageResource(R.drawable.bt_msg_deal);

                cancelButton.setOnClickListener(view -> {
                    // Both listeners return early once a decision exists, so a second tap cannot
                    // flip or repeat the outcome.
                    if (NonaggressionOfferMessage.this.decision != DecisionType.NONE) return;
                    // Rejecting only records DISAGREED, saves the message and asks the adapter to
                    // refresh this row; the diplomacy asset is untouched.
                    NonaggressionOfferMessage.this.decision = DecisionType.DISAGREED;
                    KievanLog.user("NonaggressionOfferMessage -> rejected peace treaty proposal with " + countryName);
                    new MessagesRepository().update(NonaggressionOfferMessage.this);
                    adapter.notifyMessageUpdated(NonaggressionOfferMessage.this);
                });

                okButton.setOnClickListener(view -> {
                    if (NonaggressionOfferMessage.this.decision != DecisionType.NONE) return;
                    NonaggressionOfferMessage.this.decision = DecisionType.AGREED;
                    KievanLog.user("NonaggressionOfferMessage -> accepted peace treaty with " + countryName);
                    // The decision is already AGREED at this point, so the embassy check below
                    // must undo it when it fails.
                    DiplomacyAssets diplomacyAsset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                    if (diplomacyAsset.getHasEmbassy() == 0 || (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
                        ShowDialogs.firstBuildEmbassy(countryId);
                        // Reverting to NONE without saving keeps the offer open, so the player can
                        // accept again once the embassy is ready.
                        decision = DecisionType.NONE;
                    } else {
                        // The offered amount becomes the treaty term on the country's asset. The
                        // asset is written to DiplomacyRepository before the message is saved as
                        // AGREED.
                        diplomacyAsset.setPeaceTreatyTerm(amount1);
                        new DiplomacyRepository().update(diplomacyAsset);
                        AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
                        // The achievement is applied only while its local counter is zero, so
                        // later treaties do not grant it again.
                        if (achievementController.getLocalAchievements().getNonagression() == 0) {
                            achievementController.applyAchievement(AchievementType.NONAGRESSION);
                        }
                        new MessagesRepository().update(NonaggressionOfferMessage.this);
                        adapter.notifyMessageUpdated(NonaggressionOfferMessage.this);
                    }
                });
            } else {
                // Both outcomes reveal the top divider plus the matching label. Any other decision
                // value leaves only the text.
                if (decision == DecisionType.AGREED) {
                    layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.decisionAgreed).setVisibility(View.VISIBLE);
                } else if (decision == DecisionType.DISAGREED) {
                    layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.decisionDisagreed).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void click() {
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId)
                .get());
    }
}
