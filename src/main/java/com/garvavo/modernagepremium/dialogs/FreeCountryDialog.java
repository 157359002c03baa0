/*
 * Asks the player to confirm releasing a country and pauses the game calendar while the dialog
 * exists. Before showing, it compares the fossil resources the player can reach with all their
 * countries against those reachable without the target country. Any difference is listed as
 * resources that would be lost. Confirming passes the country id to AnnexationController to free
 * it, and the extra button raises a TROPHY event for the same id instead. The calendar stopped in
 * onCreateView is resumed in onDestroy, so the two calls must stay paired.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.EnumMap;
import java.util.List;

public class FreeCountryDialog extends BaseDialog {

    /**
     * Filled from getLostFossilResources in onCreateView; when it is empty, the lost-resources
     * text view is left as the layout defines it.
     */
    private List<FossilBuildingType> lostFossilResources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();

        final View v = super.onCreateView(inflater,
                DialogImageType.LARGE_40,
                R.drawable.bg_military, R.layout.dialog_free_country, true);
        // Without a view or arguments there is no country id to act on, so the dialog closes
        // itself and returns no view.
        if (v == null || arguments == null) {
            this.dismiss();
            return null;
        }

        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        // Paused here and resumed in onDestroy, so the game clock does not advance while the
        // player decides.
        CalendarController.getInstance().stopGame();

        final int countryId = BundleUtil.getCountyId(arguments);

        final OpenSansTextView tvLostResources = v.findViewById(R.id.freeCountryLostResources);

        CountriesController countriesController = CountriesController.getInstance();
        //get list of available resources
        int countryIdPlayer = PlayerCountry.getInstance().getId();
        EnumMap<FossilBuildingType, Boolean> availableResourcesAll = countriesController.getAvailableFossilResources(countryIdPlayer, false);
        // Same query with the target country left out; the entries that differ between the two
        // maps are what freeing would cost.
        EnumMap<FossilBuildingType, Boolean> availableResources = countriesController.getAvailableFossilResourcesWithoutCountry(countryIdPlayer, countryId, false);
        //check which resources were lost
        lostFossilResources = countriesController.getLostFossilResources(availableResourcesAll, availableResources);

        if (!lostFossilResources.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (FossilBuildingType resources : lostFossilResources) {
                stringBuilder.append(GameEngineController
                        .getContext()
                        .getString(StringsFactory.getProduction(String.valueOf(resources))))
                        .append(", ");
            }

            // Cuts the ", " appended after the last name, e.g. "A, B, " becomes "A, B". The
            // non-empty check above ensures there are at least two characters to remove.
            String resourceNames = stringBuilder.substring(0, stringBuilder.length() - 2);

            tvLostResources.setText(GameEngineController.getContext().getString(R.string.resources_will_lost_resources, resourceNames));
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AnnexationController.getInstance().freeCountry(countryId, false);
                FreeCountryDialog.this.dismiss();
            }
        });

        OpenSansButton firstButton = v.findViewById(R.id.firstButton);
        firstButton.setText(R.string.war_end_dialog_btn_title_casualties);
        firstButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The bundle carries the country id plus "free" = true for whatever handles the
                // TROPHY event.
                Bundle bundle = new BundleUtil().id(countryId).get();
                bundle.putBoolean("free", true);
                GameEngineController.onEvent(EventType.TROPHY, bundle);
                delayedReset();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // Resumes the calendar paused in onCreateView before the fragment is torn down.
        CalendarController.getInstance().resumeGame();
        super.onDestroy();
    }
}
