/*
 * Renders a disaster message as three lines (injured, dead and liquidation cost), each built as a
 * styled span that ends with an icon, and offers a pay button. Paying goes through
 * GemsInstantController with cost as a gold requirement. The completion callback raises the
 * player's rating, hides the button, sets decision to AGREED and writes the message back through
 * MessagesRepository. On the next render, a message already AGREED is therefore shown without the
 * button.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MessageDisaster extends Message{

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        super.manageLayout(view, adapter);
        Context context = GameEngineController.getContext();

        // Clears view before inflating, so any children left from an earlier render are dropped
        // before the disaster layout is added.
        view.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(GameEngineController.getContext());
        inflater.inflate(R.layout.message_disaster, view, true);

        // Missing counts default to zero and are stored back into the fields. They therefore also
        // save as '0' rather than as an empty string in getUpdateString.
        if(dead == null) {
            dead = BigInteger.valueOf(0);
        }

        if(saved == null){
            saved = BigInteger.valueOf(0);
        }

        SpannableStringBuilder deadBuilder = new SpannableStringBuilder(context.getString(R.string.number_deceased,
            NumberHelp.get(BigDecimal.valueOf(dead.longValue()))));
        SpannableStringBuilder injuredBuilder = new SpannableStringBuilder(context.getString(R.string.number_injured,
            NumberHelp.get(BigDecimal.valueOf(saved.longValue()))));
        // cost gets no zero default here, so it must be set before the row is drawn. The same
        // value is later charged as gold.
        SpannableStringBuilder costBuilder = new SpannableStringBuilder(context.getString(R.string.liquidation_costs,
            NumberHelp.get(BigDecimal.valueOf(cost.longValue()))));

        ImageSpan spanDead = new ImageSpan(GameEngineController.getContext(), R.drawable.ic_skull, ImageSpan.ALIGN_BASELINE);
        ImageSpan spanInjured = new ImageSpan(GameEngineController.getContext(), R.drawable.ic_small_population, ImageSpan.ALIGN_BASELINE);
        ImageSpan spanCost = new ImageSpan(GameEngineController.getContext(), R.drawable.ic_money, ImageSpan.ALIGN_BASELINE);

        StyleSpan spanNormalText = new StyleSpan(Typeface.NORMAL);
        StyleSpan spanBoldText = new StyleSpan(Typeface.BOLD);


        //INJURED
        int start = injuredBuilder.toString().indexOf(NumberHelp.get(BigDecimal.valueOf(saved.longValue())));
        // start is where the formatted number first appears in the localized sentence. The text
        // before it is bold, the number itself is normal weight, and any text after it is bold
        // again. For example, if the sentence is 10 characters and the number starts at 8 and is 2
        // long, 0 to 8 is bold and 8 to 10 is normal.
        injuredBuilder.setSpan(spanBoldText, 0, start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        injuredBuilder.setSpan(spanNormalText, start, start + NumberHelp.get(BigDecimal.valueOf(saved.longValue())).length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds the trailing bold span only when text follows the number. In the 10-character
        // example, 8 + 2 is not below 10, so no span is added.
        if ((start + NumberHelp.get(BigDecimal.valueOf(saved.longValue())).length()) < injuredBuilder.length()) {
            injuredBuilder.setSpan(new StyleSpan(Typeface.BOLD), start + NumberHelp.get(BigDecimal.valueOf(saved.longValue())).length(),
                injuredBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The appended $ is a placeholder character. The ImageSpan on the last position draws the
        // population icon in its place.
        injuredBuilder.append(" $");
        injuredBuilder.setSpan(spanInjured, injuredBuilder.length() - 1, injuredBuilder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The injured sentence goes to the disaster_injured view.
        OpenSansTextView deadView = view.findViewById(R.id.disaster_injured);
        deadView.setText(injuredBuilder, TextView.BufferType.SPANNABLE);


        //DEAD
        start = deadBuilder.toString().indexOf(NumberHelp.get(BigDecimal.valueOf(dead.longValue())));
        // Uses the same bold, normal, bold pattern as the injured line, applied to the dead count.
        // This text goes to the disaster_dead view and ends with the skull icon.
        deadBuilder.setSpan(spanBoldText, 0, start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        deadBuilder.setSpan(spanNormalText, start, start + NumberHelp.get(BigDecimal.valueOf(dead.longValue())).length(),
           0);
        if ((start + NumberHelp.get(BigDecimal.valueOf(dead.longValue())).length()) < deadBuilder.length()) {
            deadBuilder.setSpan(new StyleSpan(Typeface.BOLD), start + NumberHelp.get(BigDecimal.valueOf(dead.longValue())).length(),
                deadBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        deadBuilder.append(" $");
        deadBuilder.setSpan(spanDead, deadBuilder.length() - 1, deadBuilder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        OpenSansTextView injuredView = view.findViewById(R.id.disaster_dead);
        injuredView.setText(deadBuilder, TextView.BufferType.SPANNABLE);


        //COST
        start = costBuilder.toString().indexOf(NumberHelp.get(BigDecimal.valueOf(cost.longValue())));
        // The cost line follows the same pattern. It ends with the money icon and is shown in
        // disaster_price.
        costBuilder.setSpan(spanBoldText, 0, start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        costBuilder.setSpan(spanNormalText, start, start + NumberHelp.get(BigDecimal.valueOf(cost.longValue())).length(),
            0);
        if ((start + NumberHelp.get(BigDecimal.valueOf(cost.longValue())).length()) < costBuilder.length()) {
            costBuilder.setSpan(new StyleSpan(Typeface.BOLD), start + NumberHelp.get(BigDecimal.valueOf(cost.longValue())).length(),
                costBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        costBuilder.append(" $");
        costBuilder.setSpan(spanCost, costBuilder.length() - 1, costBuilder.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        OpenSansTextView personLose = view.findViewById(R.id.disaster_price);
        personLose.setText(costBuilder, TextView.BufferType.SPANNABLE);

        Button payButton = view.findViewById(R.id.disaster_pay_button);
        // An already paid message hides the button. The listener below is still attached, but a
        // GONE view receives no clicks.
        if (decision == DecisionType.AGREED) {
            payButton.setVisibility(View.GONE);
        }


        payButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A new one-entry cost adapter holding only the gold cost is built on every click,
                // so the price uses cost as it is at click time.
                final ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                adapter.addResource(OtherResourceType.GOLD, cost);

                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    // Rating rises by cost divided by 5000; for example, a cost of 10000 adds 2.0.
                    // This runs only when the purchase callback fires.
                    PlayerCountry.getInstance().getMainResources().setRating(PlayerCountry.getInstance().getMainResources().getRating() + (cost.doubleValue() / 5000));
                    payButton.setVisibility(View.GONE);
                    decision = DecisionType.AGREED;

                    // Persists the AGREED decision, so the button stays hidden after the list is
                    // rebuilt.
                    new MessagesRepository().update(MessageDisaster.this);
                });

                // Called right after the purchase request, not from its callback.
                delayedReset();
            }
                });
    }
}
