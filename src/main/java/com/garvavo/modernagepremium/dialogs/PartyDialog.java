/*
 * Shows a dialog for starting a party whose type comes from the argument bundle, with its
 * duration, name, ring icon and gold price. The price sits in a ResourceCostAdapter that
 * onCreateView seeds with a one-gold row and then hands to updatePartyCost for the real figure.
 * onDayChanged reruns that calculation on the UI thread each game day, so the price follows
 * population changes while the dialog is open. The confirm button passes the adapter to
 * GemsInstantController, and the callback given to it starts the party, refreshes PartyFragment
 * and closes the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.fragments.PartyFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.Date;

public class PartyDialog extends BaseCloseableDialog implements OnDayChanged {

    private PartyType type;
    private BigInteger cost;

    private ResourceCostAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_party, true);
        // If the base dialog could not build its view, or no arguments were passed, the dialog
        // closes itself and returns no view, so nothing below runs.
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // The bundle's type string must exactly match a PartyType constant name, or valueOf
        // throws.
        type = PartyType.valueOf(BundleUtil.getType(args));

        setTextButton(R.string.law_dialog_btn_title_select);

        ((OpenSansTextView) view.findViewById(R.id.timeNeeded)).setText(String.valueOf(PartyFactory.getDays(type)));
        ((OpenSansTextView) view.findViewById(R.id.typeName)).setText(PartyFactory.getName(type));
        ((ImageView) view.findViewById(R.id.typeDraftImage)).setImageResource(PartyFactory.getIconRing(type));

        // The one-gold row is only a placeholder, and it already has a RecyclerView attached;
        // updatePartyCost at the end of onCreateView replaces it with the computed price.
        adapter = new ResourceCostAdapter(getContext(), 1);
        adapter.addResource(OtherResourceType.GOLD, 1);
        adapter.setRecyclerView((RecyclerView) view.findViewById(R.id.resourceRecView));

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The adapter is passed as it stands when clicked, so the purchase uses the price
                // from the latest updatePartyCost call.
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    KievanLog.user("PartyDialog -> starting " + type);

                    GameEngineController.getInstance().getPartyController().startParty(type);

                    UpdatesListener.updateFrag(PartyFragment.class);

                    dismiss();
                });
                // Runs right after the purchase is handed off and does not wait for the callback.
                delayedReset();
            }
        });
        // Must come after the adapter is created, because updatePartyCost clears and refills it.
        updatePartyCost();
        return view;
    }

    /**
     * FEAST, FAIR and CARNIVAL scale with population: BigInteger division of population by the
     * type's divider drops any remainder, and the type's minimum price is the floor. For example,
     * population 50,000 with divider 100 gives 500, which beats a minimum of 200; population
     * 10,000 gives 100, so 200 is used. Every other type pays its minimum price.
     */
    public void updatePartyCost() {
        if (type == PartyType.FEAST || type == PartyType.FAIR || type == PartyType.CARNIVAL) {
            cost = BigInteger.valueOf(
               Math.max(
                  PartyFactory.getMinPrice(type),
                  PlayerCountry.getInstance().getMainResources().getPopulation().divide(BigInteger.valueOf(PartyFactory.getDivider(type))).intValue()
               )
            );
        } else {
            cost = BigInteger.valueOf(PartyFactory.getMinPrice(type));
        }
        // Clears the old row first, so repeated daily recalculations replace the gold entry
        // instead of stacking new ones.
        adapter.removeAllResources();
        adapter.addResource(OtherResourceType.GOLD, cost.intValue());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Day events can arrive after the dialog has been detached; in that case there is no view
        // to update.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Posted to the UI thread because updatePartyCost changes the adapter and notifies its
        // RecyclerView.
        GameEngineController.runOnUiThread(this::updatePartyCost);
    }

}
