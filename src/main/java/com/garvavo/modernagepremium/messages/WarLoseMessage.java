/*
 * Builds the message row for a lost battle from the casualty maps held by MessageWithLosses. The
 * constructor stores the player's and the opponent's losses under type WAR_LOSE. getLayout creates
 * a vertical container, picks a casualty header and sets its text from the message type. It then
 * lets configureLosses or configureLossesWithAlly fill that header and appends the container to
 * the row it was given.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.HashMap;

public class WarLoseMessage extends MessageWithLosses {

    public WarLoseMessage() {
    }

    public WarLoseMessage(int countryId, String countryName,
                          HashMap<ArmyUnitType, BigInteger> playerCasualties,
                          HashMap<ArmyUnitType, BigInteger> countryCasualties) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.WAR_LOSE;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = countryId;
        this.countryName = countryName;
        this.decision = DecisionType.NONE;

        this.playerCasualties = playerCasualties;
        this.countryCasualties = countryCasualties;
        // A lost battle starts with caravanId -1 rather than the id of a caravan.
        caravanId = -1;
    }

    @Override
    public View getLayout(LinearLayout linearLayout, MessagesAdapter adapter) {
        Context context = GameEngineController.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Each call builds and appends a fresh container, with 10 dp top and bottom margins
        // separating it from whatever the row already holds.
        LinearLayout viewTree = new LinearLayout(context);
        viewTree.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        viewTree.setLayoutParams(layoutParams);

        LinearLayout viewResultWar;

        // The large header is used only when alliedArmyCasualties has at least one entry, the same
        // test that later picks configureLossesWithAlly, so the header and the code that fills it
        // always match.
        if (alliedArmyCasualties != null && alliedArmyCasualties.size() > 0) {
            viewResultWar = (LinearLayout) layoutInflater.inflate(R.layout.message_losses_header_large, null, false);
        } else {
            viewResultWar = (LinearLayout) layoutInflater.inflate(R.layout.message_losses_header, null, false);
        }

        OpenSansTextView messageText = viewResultWar.findViewById(R.id.infoText);
        // Three loss types have their own text: a battle against the AI, a defeated defence and a
        // plunder. Any other type hides the text, and a header without an infoText view is left as
        // it is.
        if (type.equals(MessageType.WAR_LOSE) && messageText != null) {
            messageText.setText(R.string.war_against_ai_defeat);
        } else if (type.equals(MessageType.WAR_LOSE_DEFENCE) && messageText != null) {
            messageText.setText(R.string.war_against_player_end_defeated);
        } else if (type.equals(MessageType.WAR_LOSE_PLUNDER) && messageText != null) {
            messageText.setText(R.string.war_against_player_end_plunder);
        } else if (messageText != null) {
            messageText.setVisibility(View.GONE);
        }

        if (alliedArmyCasualties != null && alliedArmyCasualties.size() > 0) {
            configureLossesWithAlly(context, layoutInflater, viewTree, viewResultWar);
        } else {
            configureLosses(layoutInflater, viewTree, viewResultWar);
        }

        // Returns the row it was given, not the new container.
        linearLayout.addView(viewTree);
        return linearLayout;
    }
}
