/*
 * Builds the message row for a won battle: an optional casualty block followed by a reward block
 * read from the caravan that caravanId points to. The casualty block appears only when
 * playerCasualties has entries, and the reward block only when that caravan exists. The layout of
 * the reward block depends on isBattleAgainstBandits and isAnnexation. getUpdateWarWin turns the
 * bandit, annexation and population fields into an SQL update keyed by messageId. onDestroy
 * releases a caravan that is still bound to this message.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.adapters.TrophyAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WarWinMessage extends MessageWithLosses {
    /**
     * The constructor leaves these fields at their defaults. isBattleAgainstBandits, isAnnexation
     * and populationAmount choose and fill the reward block in getLayout and are the values
     * written by getUpdateWarWin.
     */
    public boolean isBattleAgainstBandits;
    public String goldReward;
    public int gemsReward;
    public boolean isAnnexation;
    public DomesticResources domesticResources;
    public MilitaryResources militaryResources;
    public int populationAmount;

    public WarWinMessage() {
    }

    public WarWinMessage(int countryId, String countryName,
                         HashMap<ArmyUnitType, BigInteger> playerCasualties,
                         HashMap<ArmyUnitType, BigInteger> countryCasualties) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.WAR_WIN;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = countryId;
        this.countryName = countryName;
        this.decision = DecisionType.NONE;

        this.playerCasualties = playerCasualties;
        this.countryCasualties = countryCasualties;
        // caravanId starts at -1; getLayout and onDestroy look it up in CaravanController, so any
        // reward display depends on it later being set to an existing caravan.
        caravanId = -1;
    }

    @Override
    public View getLayout(final LinearLayout linearLayout, MessagesAdapter adapter) {
        Context context = GameEngineController.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The caravan is looked up once; a null result skips the whole reward block below.
        Caravan caravan = CaravanController.getInstance().getCaravanById(caravanId);

        LinearLayout viewTree = new LinearLayout(context);
        viewTree.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        viewTree.setLayoutParams(layoutParams);
        // Blocking descendant focus keeps the nested RecyclerViews and their items from taking
        // focus inside the message list.
        viewTree.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Casualties are drawn only when the player's loss map has entries, so a win with no
        // recorded losses shows just the rewards.
        if (playerCasualties != null && playerCasualties.size() > 0) {
            LinearLayout header;
            if (alliedArmyCasualties != null && alliedArmyCasualties.size() > 0) {
                header = (LinearLayout) layoutInflater.inflate(R.layout.message_losses_header_large, null, false);
            } else {
                header = (LinearLayout) layoutInflater.inflate(R.layout.message_losses_header, null, false);
            }

            OpenSansTextView messageText = header.findViewById(R.id.infoText);

            // Only a won defence gets header text; every other type, plain WAR_WIN included, hides
            // it.
            if (type.equals(MessageType.WAR_WIN_DEFENCE) && messageText != null) {
                messageText.setText(R.string.war_against_player_end_won);
            } else if (messageText != null) {
                messageText.setVisibility(View.GONE);
            }

            if (alliedArmyCasualties != null && alliedArmyCasualties.size() > 0) {
                configureLossesWithAlly(context, layoutInflater, viewTree, header);
            } else {
                configureLosses(layoutInflater, viewTree, header);
            }

            // An empty FrameLayout with 20 px bottom padding separates the casualty block from the
            // reward block that may follow.
            FrameLayout paddingView = new FrameLayout(context);
            paddingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            paddingView.setPadding(0, 0, 0, 20);
            viewTree.addView(paddingView);
        }

        // A bandit win lists the caravan contents and adds gold and gems only when each is above
        // zero; a caravan with 150 gold and 0 gems adds just the gold item.
        if (isBattleAgainstBandits && caravan != null) {
            LinearLayout viewReward = (LinearLayout) layoutInflater.inflate(R.layout.message_pirate_reward_header, null, false);
            viewTree.addView(viewReward);

            ArrayList<TrophyAdapter.TrophyItem> acquisition = TrophyAdapter.getCaravan(caravan);
            BigDecimal gold = new BigDecimal(caravan.getGoldResources());
            if (gold.compareTo(BigDecimal.ZERO) > 0) {
                acquisition.add(new TrophyAdapter.TrophyItem(OtherResourceType.GOLD, new BigDecimal(caravan.getGoldResources())));
            }

            BigDecimal gems = new BigDecimal(caravan.getGems());
            if (gems.compareTo(BigDecimal.ZERO) > 0) {
                acquisition.add(new TrophyAdapter.TrophyItem(IndustryType.GEMS, new BigDecimal(caravan.getGems())));
            }

            RecyclerView recyclerView = viewReward.findViewById(R.id.rewardRecycler);
            TrophyAdapter trophyAdapter = new TrophyAdapter(context, acquisition);

            // A one-column grid places each trophy on its own row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
            recyclerView.setAdapter(trophyAdapter);
        } else if (caravan != null) {
            LinearLayout messageView = (LinearLayout) layoutInflater.inflate(R.layout.dialog_trophy, null, false);
            RecyclerView recyclerView = messageView.findViewById(R.id.trophiesView);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

            // The trophy dialog layout is reused inline here, so its days-left line is hidden.
            OpenSansTextView daysLeft = messageView.findViewById(R.id.daysLeft);
            daysLeft.setVisibility(View.GONE);

            TrophyAdapter trophyAdapter;
            // An annexation adds gold and population when each is positive, passes true to
            // TrophyAdapter and retitles the block for factories; other wins show only the caravan
            // contents.
            if (isAnnexation) {
                ArrayList<TrophyAdapter.TrophyItem> acquisition = TrophyAdapter.getCaravan(caravan);

                BigDecimal gold = new BigDecimal(caravan.getGoldResources());
                if (gold.compareTo(BigDecimal.ZERO) > 0) {
                    acquisition.add(new TrophyAdapter.TrophyItem(OtherResourceType.GOLD, gold));
                }
                if (populationAmount > 0) {
                    acquisition.add(new TrophyAdapter.TrophyItem(OtherResourceType.POPULATION, new BigDecimal(populationAmount)));
                }

                trophyAdapter = new TrophyAdapter(context, acquisition, true);

                OpenSansTextView title = messageView.findViewById(R.id.titleView);
                title.setText(R.string.trophy_dialog_title_factories);
            } else {
                trophyAdapter = new TrophyAdapter(context, TrophyAdapter.getCaravan(caravan));
            }

            recyclerView.setAdapter(trophyAdapter);
            viewTree.addView(messageView);
        }

        linearLayout.addView(viewTree);
        return linearLayout;
    }

    /**
     * Booleans become 1 or 0, and Locale.US keeps %d in ASCII digits whatever the device locale.
     * With bandits false, annexation true, population 500 and messageId 7, the statement ends
     * "BATTLE_WITH_BANDITS = 0, IS_ANNEXATION = 1, POPULATION_AMOUNT = 500 WHERE MESSAGE_ID = 7".
     */
    public String getUpdateWarWin() {
        return String.format(
                Locale.US, "UPDATE MESSAGE_WAR_REWARD SET " +
                        "BATTLE_WITH_BANDITS = %d, " +
                        "IS_ANNEXATION = %d, " +
                        "POPULATION_AMOUNT = %d " +
                        "WHERE " +
                        "MESSAGE_ID = %d",

                isBattleAgainstBandits ? 1 : 0,
                isAnnexation ? 1 : 0,
                populationAmount,
                messageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After the base cleanup, a caravan still bound to this message is told that the message
        // was deleted; a missing or unbound caravan is left alone.
        Caravan caravan = CaravanController.getInstance().getCaravanById(caravanId);
        if (caravan != null && caravan.isBindToMessage()) {
            CaravanController.getInstance().boundedMessageDeleted(caravanId);
        }
    }
}
