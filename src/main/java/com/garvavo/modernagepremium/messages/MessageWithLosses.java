/*
 * Builds a casualty table for a battle message. The table has a header with the side names and one
 * row for each army unit type present in the player's losses, and each row shows player, enemy and
 * sometimes allied counts. getLayout wraps everything in a new vertical container and sets the
 * header text from decision. When playerCasualties is set, it fills the container through
 * configureLossesWithAlly. It then appends the container to the view it was given and returns that
 * same view. configureLosses builds the same table without the allied column and names bandit
 * opponents by type.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.HashMap;

public class MessageWithLosses extends Message {

    /**
     * The keys present here decide which unit rows appear. The other two maps are only looked up
     * for those keys.
     */
    public HashMap<ArmyUnitType, BigInteger> playerCasualties;
    public HashMap<ArmyUnitType, BigInteger> alliedArmyCasualties;
    public HashMap<ArmyUnitType, BigInteger> countryCasualties;

    /**
     * Returns the view that was passed in, not the new container. Each call appends another loss
     * table to it.
     */
    public View getLayout(LinearLayout view, MessagesAdapter adapter) {
        Context context = GameEngineController.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout losses = new LinearLayout(context);
        losses.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, DisplayMetricsHelper.dpToPx(10), 0,
            DisplayMetricsHelper.dpToPx(10));
        losses.setLayoutParams(layoutParams);
        // Blocks focus from reaching the inner rows, so none of them can take focus inside the
        // message list.
        losses.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Inflated without a parent. A configure method adds it to losses first, above the rows.
        LinearLayout lossesHeader = (LinearLayout) inflater.inflate(R.layout.message_losses_header_large, null, false);

        OpenSansTextView myArmyDestroyed = lossesHeader.findViewById(R.id.infoText);
        // A DISAGREED decision means the player's army was attacked. Every other decision,
        // including null, shows the destroyed text.
        if (decision == DecisionType.DISAGREED) {
            myArmyDestroyed.setText(R.string.our_army_attacked);
        } else {
            if (myArmyDestroyed != null) {
                myArmyDestroyed.setText(R.string.our_army_destroyed);
            }
        }

        // With no player casualties the header is never added, so an empty container with only its
        // margins is appended.
        if (playerCasualties != null) {
            configureLossesWithAlly(context, inflater, losses, lossesHeader);
        }

        view.addView(losses);
        return view;
    }


    /**
     * Two-sided variant. The opponent title comes from countryId, and ids at or above
     * BANDITS_ID_INDICATOR are shown by bandit type name rather than as a country.
     * countryCasualties must be non-null whenever playerCasualties has entries.
     */
    void configureLosses(LayoutInflater inflater, LinearLayout losses, LinearLayout lossesHeader) {
        OpenSansTextView hostileCountryTitle = lossesHeader.findViewById(R.id.hostileCountryTitle);
        if (hostileCountryTitle != null) {
            if (countryId < BanditsController.BANDITS_ID_INDICATOR) {
                hostileCountryTitle.setText(ResByName.stringById(countryId));
            } else {
                hostileCountryTitle.setText(BanditsController.getInstance().getBanditsNameByType(banditsType));
            }
        }

        OpenSansTextView playerCountryTitle = lossesHeader.findViewById(R.id.playerCountryTitle);
        if (playerCountryTitle != null) {
            playerCountryTitle.setText(PlayerCountry.getInstance().getResByNameCountry());
        }
        losses.addView(lossesHeader);

        // Walks ArmyUnitType in declaration order, so rows appear in a fixed order regardless of
        // HashMap iteration. A unit missing from countryCasualties leaves the enemy cell as it was
        // inflated.
        for (ArmyUnitType armyUnitType : ArmyUnitType.values()) {
            if (playerCasualties.containsKey(armyUnitType)) {
                //Load separate row_wit_losses and fill it
                LinearLayout rowWithLosses = (LinearLayout) inflater.inflate(R.layout.message_losses_row, null, false);
                ImageView icon = rowWithLosses.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setImageResource(IconFactory.getResourceAttack(armyUnitType));
                }
                OpenSansTextView playerCountryCasualties = rowWithLosses.findViewById(R.id.playerCountryCasualties);
                if (playerCountryCasualties != null) {
                    if (playerCasualties.get(armyUnitType) != null) {
                        playerCountryCasualties.setText(String.valueOf(playerCasualties.get(armyUnitType)));
                    }
                }
                OpenSansTextView hostileCountryCasualties = rowWithLosses.findViewById(R.id.hostileCountryCasualties);
                if (hostileCountryCasualties != null) {
                    if (countryCasualties.get(armyUnitType) != null) {
                        hostileCountryCasualties.setText(String.valueOf(countryCasualties.get(armyUnitType)));
                    }
                }
                losses.addView(rowWithLosses);
            }
        }
    }

    /**
     * Three-sided variant. The opponent is named from targetCountryId rather than countryId. Both
     * countryCasualties and alliedArmyCasualties must be non-null whenever playerCasualties has
     * entries.
     */
    void configureLossesWithAlly(Context context, LayoutInflater inflater, LinearLayout losses, LinearLayout lossesHeader) {
        OpenSansTextView hostileCountryTitle = lossesHeader.findViewById(R.id.hostileCountryTitle);
        if (hostileCountryTitle != null) {
            hostileCountryTitle.setText(ResByName.stringById(targetCountryId));
        }


        OpenSansTextView playerCountryTitle = lossesHeader.findViewById(R.id.playerCountryTitle);
        if (playerCountryTitle != null) {
            playerCountryTitle.setText(PlayerCountry.getInstance().getResByNameCountry());
        }

        OpenSansTextView alliedCountryTitle = lossesHeader.findViewById(R.id.alliedCountryTitle);
        // allyCountryId keeps its -1 default when no single ally is set. The column then gets the
        // generic allies title.
        if (allyCountryId != -1) {
            alliedCountryTitle.setText(ResByName.stringById(allyCountryId));
        } else {
            alliedCountryTitle.setText(R.string.title_allies);
        }

        losses.addView(lossesHeader);

        for (ArmyUnitType armyUnitType : ArmyUnitType.values()) {
            if (playerCasualties.containsKey(armyUnitType)) {
                LinearLayout rowWithLosses = (LinearLayout) inflater.inflate(R.layout.message_losses_row_large, null, false);

                ImageView icon = rowWithLosses.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setImageResource(IconFactory.getResourceAttack(armyUnitType));
                }
                OpenSansTextView playerCountryCasualties = rowWithLosses.findViewById(R.id.playerCountryCasualties);
                if (playerCountryCasualties != null) {
                    // Presence is tested with containsKey here, so a key mapped to null prints the
                    // text null.
                    if (playerCasualties.containsKey(armyUnitType)) {
                        playerCountryCasualties.setText(String.valueOf(playerCasualties.get(armyUnitType)));
                    }
                }
                OpenSansTextView hostileCountryCasualties = rowWithLosses.findViewById(R.id.hostileCountryCasualties);
                if (hostileCountryCasualties != null) {
                    if (countryCasualties.containsKey(armyUnitType)) {
                        hostileCountryCasualties.setText(String.valueOf(countryCasualties.get(armyUnitType)));
                    }
                }
                OpenSansTextView alliedCountryCasualties = rowWithLosses.findViewById(R.id.alliedCountryCasualties);
                if (alliedCountryCasualties != null) {
                    if (alliedArmyCasualties.containsKey(armyUnitType)) {
                        alliedCountryCasualties.setText(String.valueOf(alliedArmyCasualties.get(armyUnitType)));
                    }
                }
                losses.addView(rowWithLosses);
            }
        }
        // Trailing spacer with 20 pixels of bottom padding. This value is raw pixels, unlike the
        // dpToPx margins in getLayout.
        FrameLayout empty = new FrameLayout(context);
        empty.setLayoutParams(
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        empty.setPadding(0, 0, 0, 20);
        losses.addView(empty);
    }
}
