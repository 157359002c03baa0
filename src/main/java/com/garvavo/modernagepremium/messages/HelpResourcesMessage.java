/*
 * Renders a resource request as a row with the requester link, the resource icon and amount, and
 * answer buttons while undecided. Refusing only records DISAGREED. Sending looks the requester up
 * and runs a gem purchase for the goods; in its success callback it delivers them, raises
 * relations and rating, then records AGREED. Subclasses change the resource, text, price and
 * delivery through the four protected hooks that manageLayout calls. Each answer is saved through
 * MessagesRepository and then pushed to the adapter, so the row redraws in its decided state.
 */
package com.garvavo.modernagepremium.messages;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Request from countryId for amount of resType. Sending it pays the goods (with gems for what is
 * missing), hands them to the country, and raises relations and the rating, once.
 */
public class HelpResourcesMessage extends Message implements ClickCountryMessage {

    public HelpResourcesMessage() {
    }

    /**
     * Starts undecided in the common category, dated with the game calendar.
     */
    public HelpResourcesMessage(Country country, String resType, BigDecimal amount) {
        this.category = MessageCategory.COMMON;
        this.type = MessageType.HELP_RESOURCES;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.resType = resType;
        this.amount = amount;
    }

    /**
     * Name of the requested resource, as ResourceCostAdapter and IconFactory take it.
     */
    protected String getResourceType() {
        return resType;
    }

    /**
     * The country name passed in is what manageLayout turns into the map link.
     */
    protected String getRequestText(String country) {
        return GameEngineController.getString(R.string.message_help_resources_request, country);
    }

    /**
     * Unit price used to weigh the help: a gain of price × amount / 750 relationship, at least 1.
     */
    protected BigDecimal getUnitPrice() {
        return new TradeRatesFactory().getBuyPriceForType(getResourceType());
    }

    /**
     * Hands the paid goods to the requesting country.
     */
    protected void deliver(Country country) {
        country.addResourcesByType(getResourceType(), amount);
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        String country = ResByName.stringById(countryId);

        OpenSansTextView messageView = layout.findViewById(R.id.diplomacyEventMessage);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(ClickableCountryOnMessage.createClickableCountry(getRequestText(country), country, this));

        ((ImageView) layout.findViewById(R.id.resourceIcon)).setImageResource(IconFactory.getResourceTrade(getResourceType()));
        ((OpenSansTextView) layout.findViewById(R.id.resourceCount)).setText(NumberHelp.get(amount));

        ImageView cancelButton = layout.findViewById(R.id.cancelButton);
        ImageView okButton = layout.findViewById(R.id.okButton);

        // Only an undecided request gets working buttons. AGREED and DISAGREED show a divider and
        // their label instead.
        if (decision == DecisionType.NONE) {
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setImageResource(R.drawable.bt_msg_ok);

            cancelButton.setOnClickListener(v -> {
                // The listener is not removed when the decision changes, so this guard keeps an
                // answered request from being answered again.
                if (decision != DecisionType.NONE) {
                    return;
                }
                decision = DecisionType.DISAGREED;
                KievanLog.user(getClass().getSimpleName() + " -> refused to send " + amount + " of " + getResourceType() + " to " + countryName);
                // Saved before the adapter is notified, so the redrawn row reads the new decision.
                new MessagesRepository().update(HelpResourcesMessage.this);
                adapter.notifyMessageUpdated(HelpResourcesMessage.this);
            });

            okButton.setOnClickListener(v -> {
                if (decision != DecisionType.NONE) {
                    return;
                }
                // The requester is looked up at tap time, since it may no longer exist when the
                // player answers.
                final Country receiver = CountriesController.getInstance().getCountryById(countryId);
                // The country is gone: the request can no longer be answered.
                if (receiver == null) {
                    // Marked obsolete but left undecided, then saved and redrawn so the row
                    // reflects it.
                    obsolete = true;
                    new MessagesRepository().update(HelpResourcesMessage.this);
                    adapter.notifyMessageUpdated(HelpResourcesMessage.this);
                    return;
                }
                // Cost of the requested goods, handed to the gem purchase.
                ResourceCostAdapter cost = new ResourceCostAdapter(1);
                cost.addResource(getResourceType(), amount);
                // The decision changes only once the goods are paid, so a cancelled purchase
                // leaves the request open.
                GemsInstantController.getInstance().buyResourceOnGems(cost, () -> {
                    // Checked again inside the callback, because it runs after the purchase and
                    // must not deliver twice if the request was answered meanwhile.
                    if (decision != DecisionType.NONE) {
                        return;
                    }
                    deliver(receiver);

                    // The gain is price × amount / 750, rounded half up to a whole number: price 3
                    // and amount 500 give 1500 / 750 = 2.
                    BigDecimal gain = getUnitPrice().multiply(amount).divide(new BigDecimal(750), 0, RoundingMode.HALF_UP);
                    // Small help still counts: a result of 0 is raised to 1.
                    if (gain.compareTo(BigDecimal.ONE) < 0) {
                        gain = BigDecimal.ONE;
                    }
                    receiver.setRelationship(receiver.getRelationship() + gain.intValue());
                    // Only the relationship string is written back to the country store.
                    new CountryRepository().update(receiver.getUpdateRelationshipString());

                    // Rating rises by 0.1 to 0.5.
                    double rating = PlayerCountry.getInstance().getMainResources().getRating();
                    PlayerCountry.getInstance().getMainResources().setRating(rating + RandomHelper.randomBetween(1, 5) / 10.0d);

                    // AGREED is set last, after every effect has been applied, and then saved and
                    // redrawn.
                    decision = DecisionType.AGREED;
                    KievanLog.user(getClass().getSimpleName() + " -> sent " + amount + " of " + getResourceType() + " to " + countryName);
                    new MessagesRepository().update(HelpResourcesMessage.this);
                    adapter.notifyMessageUpdated(HelpResourcesMessage.this);
                });
            });
        } else if (decision == DecisionType.AGREED) {
            layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.decisionAgreed).setVisibility(View.VISIBLE);
        } else if (decision == DecisionType.DISAGREED) {
            layout.findViewById(R.id.dividerTop).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.decisionDisagreed).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the map on the requester, whose name is the link in the text.
     */
    @Override
    public void click() {
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(countryId).get());
    }
}
