/*
 * Shows another country's offer to sell the player an amount of a resource for gold, with the
 * total price fixed when the message is created. manageLayout fills in the resource name, amount,
 * price, icon and delivery date, and for an undecided offer it wires the two buttons. Rejecting
 * stores DISAGREED. Accepting hands the gold cost to GemsInstantController, and the callback it
 * receives records AGREED, starts the buy deal through the trade controller, keeps the returned
 * caravan id and saves the message. updateDate uses that caravan id and the decision to choose
 * what it shows, and does nothing until manageLayout has stored the date view.
 */
package com.garvavo.modernagepremium.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TradeOfferMessage extends Message {

    /**
     * Views are kept in fields so updateDate can reach the date view outside manageLayout; the
     * buttons are assigned only for undecided offers.
     */
    private ImageView yesButton;
    private ImageView noButton;
    private OpenSansTextView resourceDate;

    public TradeOfferMessage() {
    }

    /**
     * The total is the country's buy price for resType times amount, rounded to two decimals half
     * up: a price of 0.125 for 3 units gives 0.375, stored as 0.38.
     */
    public TradeOfferMessage(final Country country, final BigDecimal amount, final String resType) {
        final TradeRatesFactory factory = new TradeRatesFactory();
        BigDecimal cost = factory.getCountryBuyPriceForType(country, resType);
        cost = cost.multiply(amount).setScale(2, RoundingMode.HALF_UP);

        this.category = MessageCategory.COMMON;
        this.type = MessageType.TRADE_OFFER;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.amount = amount;
        this.cost = cost;
        this.resType = resType;
    }

    @Override
    public void manageLayout(final LinearLayout linearLayout, final MessagesAdapter adapter) {
        final MessagesRepository repository = new MessagesRepository();
        final OpenSansTextView resourceName = linearLayout.findViewById(R.id.resourceName);
        final OpenSansTextView resourceCount = linearLayout.findViewById(R.id.resourceCount);
        final OpenSansTextView resourcePrice = linearLayout.findViewById(R.id.resourcePrice);
        final ImageView resourceIcon = linearLayout.findViewById(R.id.resourceIcon);
        // Stored before updateDate runs, because updateDate returns early while this field is
        // null.
        resourceDate = linearLayout.findViewById(R.id.resourceDate);

        resourceName.setText(StringsFactory.getProduction(resType));
        resourceCount.setText(String.valueOf(amount));
        resourcePrice.setText(String.valueOf(cost));
        resourceIcon.setImageResource(IconFactory.getResourceTrade(resType));
        updateDate();

        if (decision == DecisionType.NONE) {
            noButton = linearLayout.findViewById(R.id.cancelButton);
            noButton.setVisibility(View.VISIBLE);

            final TradeOfferMessage tradeOfferMessage = this;
            noButton.setOnClickListener(view -> {
                if (decision != DecisionType.NONE) {
                    return;
                }

                decision = DecisionType.DISAGREED;
                KievanLog.user("TradeOfferMessage -> refused to buy " + amount + " of " + resType + " for " + cost + " from " + countryName);
                repository.update(tradeOfferMessage);
                adapter.notifyMessageUpdated(tradeOfferMessage);
            });

            yesButton = linearLayout.findViewById(R.id.okButton);
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setImageResource(R.drawable.bt_msg_ok);

            yesButton.setOnClickListener(view -> {
                // A listener can still fire after a decision was made, so a decided offer is never
                // bought or refused again.
                if (decision != DecisionType.NONE) {
                    return;
                }

                // The decision, the deal, the caravan id and the save all happen inside the
                // callback passed to buyResourceOnGems, so none of them occur unless that callback
                // runs.
                ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
                resourceCostAdapter.addResource(OtherResourceType.GOLD, cost);
                GemsInstantController gemsInstantController = GemsInstantController.getInstance();

                gemsInstantController.buyResourceOnGems(resourceCostAdapter, () -> {
                    decision = DecisionType.AGREED;

                    KievanLog.user("TradeOfferMessage -> agreed to buy " + amount + " of " + resType + " for " + cost + " from " + countryName);
                    // makeBuyDeal's result is kept as caravanId, which updateDate later looks up
                    // to show that caravan's remaining days.
                    caravanId = GameEngineController.getInstance().getTradeController()
                            .makeBuyDeal(countryId, resType, amount, cost);
                    repository.update(tradeOfferMessage);
                    adapter.notifyMessageUpdated(tradeOfferMessage);
                });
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
     * An undecided offer estimates arrival from the distance between the player's country and the
     * seller, divided by 3 with integer division (distance 10 gives 3 days). An accepted offer
     * uses the days left on its caravan. A rejected offer, or an accepted one whose caravan is no
     * longer found, shows a dash.
     */
    public void updateDate() {
        if (resourceDate == null) {
            return;
        }

        final CaravanController caravanController = CaravanController.getInstance();
        String deliveryDate;

        if (decision.equals(DecisionType.NONE)) {
            int daysBeforeArrive = CountryDistances.getDistance(PlayerCountry.getInstance().getId(), countryId) / 3;
            deliveryDate = caravanController.getArrivalDate(daysBeforeArrive);
        } else {
            if (decision.equals(DecisionType.AGREED)) {
                Caravan caravan = caravanController.getCaravanById(caravanId);
                if (caravan != null) {
                    deliveryDate = caravanController.getArrivalDate(caravan.getDaysLeft());
                } else {
                    deliveryDate = " - ";
                }
            } else {
                deliveryDate = " - ";
            }
        }

        resourceDate.setText(deliveryDate);
    }
}
