/*
 * Reports the outcome of a separatism war, with both sides' casualties shown side by side. The
 * constructor captures the country, both sides' casualty maps per unit type and the current game
 * date. getLayout builds a vertical block under the given parent: a result line whose country name
 * is clickable, the player and separatist titles, and one row for each unit type present in the
 * player's casualty map. Tapping the name routes to click, which asks the game engine to open a
 * map dialog for targetCountryId. lostFossilResources is public and not set by the constructor;
 * when it is non-empty it adds a lost-resources sentence.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.ClickCountryMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ClickableCountryOnMessage;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

public class SeparatismMessage extends MessageWithLosses implements ClickCountryMessage {

    /**
     * Fossil production buildings lost to the separatists; null and empty both mean no resource
     * sentence is shown.
     */
    public List<FossilBuildingType> lostFossilResources;

    /**
     * hostileCasualties is stored as countryCasualties; rows are driven by the player map's keys,
     * so the hostile map is only read for those keys.
     */
    public SeparatismMessage(Country country, HashMap<ArmyUnitType, BigInteger> playerCasualties,
                             HashMap<ArmyUnitType, BigInteger> hostileCasualties) {
        this.type = MessageType.SEPARATISM;
        this.category = MessageCategory.MILITARY;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
        this.playerCasualties = playerCasualties;
        this.countryCasualties = hostileCasualties;
    }

    public SeparatismMessage() {
    }

    @Override
    public View getLayout(LinearLayout main, MessagesAdapter adapter) {
        Context context = GameEngineController.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout linearLayoutMain = new LinearLayout(context);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds 10 dp above and below, converted to pixels for the device density.
        layoutParams.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        linearLayoutMain.setLayoutParams(layoutParams);

        // The resolved display name is written back into the field, so the result texts and the
        // hostile title below all use it.
        countryName = ResByName.stringByName(countryName);
        inflater.inflate(R.layout.message_losses_header, linearLayoutMain, true);

        OpenSansTextView resultTextView = linearLayoutMain.findViewById(R.id.infoText);
        // LinkMovementMethod lets the clickable span around the country name react to taps.
        resultTextView.setMovementMethod(new LinkMovementMethod());

        // AGREED selects the win text; any other decision, including the constructor's NONE,
        // selects the lose text, which takes the name twice.
        resultTextView.setText(ClickableCountryOnMessage.createClickableCountry(
                decision == DecisionType.AGREED
                        ? GameEngineController.getString(R.string.war_end_dialog_separatism_win, countryName)
                        : GameEngineController.getString(R.string.war_end_dialog_separatism_lose, countryName, countryName),
                countryName,
                this
        ));
        // Replaces the text set above with the same result sentence followed by the list of lost
        // resources.
        if (lostFossilResources != null && !lostFossilResources.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (FossilBuildingType lostFossilResource : lostFossilResources) {
                stringBuilder.append(GameEngineController.getString(StringsFactory.getProduction(String.valueOf(lostFossilResource)))).append(", ");
            }
            // substring drops the trailing separator: two resources build "A, B, " and are shown
            // as "A, B".
            resultTextView.setText(ClickableCountryOnMessage.createClickableCountry(
                    (decision == DecisionType.AGREED
                            ? context.getString(R.string.war_end_dialog_separatism_win, countryName)
                            : context.getString(R.string.war_end_dialog_separatism_lose, countryName, countryName)) + GameEngineController.getString(R.string.resources_have_been_lost, stringBuilder.substring(0, stringBuilder.length() - 2)),
                    countryName,
                    this
            ));
        }

        OpenSansTextView hostileCountryTitleTV = linearLayoutMain.findViewById(R.id.hostileCountryTitle);
        if (hostileCountryTitleTV != null) {
            hostileCountryTitleTV.setText(countryName);
        }

        OpenSansTextView playerCountryTitleTextView = linearLayoutMain.findViewById(R.id.playerCountryTitle);
        if (playerCountryTitleTextView != null) {
            playerCountryTitleTextView.setText(PlayerCountry.getInstance().getResByNameCountry());
        }

        // Iterating the enum rather than the map keeps the rows in declaration order, whatever
        // order the HashMap holds its keys in.
        for (ArmyUnitType armyUnitType : ArmyUnitType.values()) {
            if (!playerCasualties.containsKey(armyUnitType)) {
                continue;
            }
            // Inflated with no parent, then appended to the block once its views are filled.
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.message_losses_row, null, false);

            ((ImageView) row.findViewById(R.id.icon))
                    .setImageResource(IconFactory.getResourceAttack(armyUnitType));

            OpenSansTextView attack = row.findViewById(R.id.playerCountryCasualties);
            if (attack != null) {
                attack.setText(String.valueOf(playerCasualties.get(armyUnitType)));
            }

            OpenSansTextView defense = row.findViewById(R.id.hostileCountryCasualties);
            if (defense != null) {
                defense.setText(String.valueOf(countryCasualties.get(armyUnitType)));
            }

            linearLayoutMain.addView(row);
        }

        // The new block is appended to main, and main itself is returned rather than the block.
        main.addView(linearLayoutMain);
        return main;
    }

    @Override
    public void click() {
        // Sends the target id, packed into a Bundle by BundleUtil, to the engine's event handler.
        GameEngineController.onEvent(EventType.OPEN_MAP_OF_DIALOG, new BundleUtil().id(targetCountryId).get());
    }
}
