/*
 * Shows a military message about a non-aggression term, with a treaty button that is either hidden
 * or routes the player to the next diplomatic step for that country. manageLayout reads the
 * country's DiplomacyAssets once, and the click listener closes over that same asset object
 * instead of fetching it again on tap. Which event fires depends on the embassy state, then on
 * pending request days, then on the remaining term.
 */
package com.garvavo.modernagepremium.messages;

import android.view.View;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class NonaggressionCancelTermMessage extends Message {

    public NonaggressionCancelTermMessage() {
    }

    public NonaggressionCancelTermMessage(Country country) {
        this.category = MessageCategory.MILITARY;
        this.type = MessageType.NONAGGRESSION_CANCEL_TERM;
        this.date = CalendarController.getInstance().getCurrentDate().getTime();
        this.countryId = country.getId();
        this.countryName = country.getName();
        this.decision = DecisionType.NONE;
    }

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        OpenSansButton contractButton = layout.findViewById(R.id.treaty);
        final DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
        // The button is hidden only when a term is running and no request is pending. For example,
        // term 30 with request days 0 hides it, while term 30 with request days 5 keeps it
        // visible.
        if (asset.getPeaceTreatyTerm() > 0 && asset.getPeaceTreatyRequestDays() == 0) {
            contractButton.setVisibility(View.GONE);
        } else {
            contractButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // No embassy, or one still being built, sends the player to the embassy dialog
                    // first. hasEmbassy 1 with build days 0 counts as a finished embassy.
                    if (asset.getHasEmbassy() == 0 || (asset.getHasEmbassy() == 1 && asset.getEmbassyBuildDays() > 0)) {
                        ShowDialogs.firstBuildEmbassy(countryId);
                    } else {
                        // A pending request takes precedence, so the tap asks for an instant build
                        // of the diplomacy asset instead of proposing a treaty.
                        if (asset.getPeaceTreatyRequestDays() > 0) {
                            GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil()
                                    .type(MilitaryActionType.DIPLOMACY_ASSET.name())
                                    .id(countryId)
                                    .get());
                        } else if (asset.getPeaceTreatyTerm() == 0) {
                            // Reached only when no request is pending and the term is zero. It
                            // opens the treaty flow for this country.
                            GameEngineController.onEvent(EventType.DIPLOMACY_TREATY, new BundleUtil()
                                    .id(countryId)
                                    .get());
                        }
                    }
                    // delayedReset from OnOneClickListener is called after every branch, including
                    // the embassy dialog path.
                    delayedReset();
                }
            });
        }
    }
}
