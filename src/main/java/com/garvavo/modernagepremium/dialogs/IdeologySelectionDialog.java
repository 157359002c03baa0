/*
 * Shows one ideology for the player to pick, with its title, icon, bonus text and a gold cost
 * list. onCreateView reads the ideology name from the arguments and hands it to
 * configureViewsWithType, which fills the views and wires the select button. Pressing select asks
 * GemsInstantController to charge the costs held in the shared adapter; its callback logs the
 * choice, publishes an IdeologyChosen update carrying the type and closes the dialog. On each game
 * day the same adapter is redrawn so the cost rows reflect current state.
 */
package com.garvavo.modernagepremium.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.IdeologyFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.updated.IdeologyChosen;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class IdeologySelectionDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Holds the cost rows shown in the list; the select button passes it to the purchase call and
     * onDayChanged redraws it.
     */
    private ResourceCostAdapter adapter;

    private BigDecimal ideologyChangeCost;

    @Override
    @SuppressLint({"ResourceAsColor", "DefaultLocale"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_religion_selection, true);

        if (v == null || args == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.law_dialog_btn_title_select);

        // Enum.valueOf throws IllegalArgumentException if the stored type string matches no
        // IdeologyType constant.
        final IdeologyType type = IdeologyType.valueOf(BundleUtil.getType(args));

        configureViewsWithType(type, v);

        return v;
    }

    @SuppressLint("DefaultLocale")
    public void configureViewsWithType(final IdeologyType type, View v) {

        // The cost is wrapped as BigDecimal but only its intValue is used below, so any fractional
        // part is dropped.
        ideologyChangeCost = BigDecimal.valueOf(IdeologyFactory.getIdeologyCost(type));

        OpenSansTextView name = v.findViewById(R.id.typeName);
        name.setText(StringsFactory.getIdeologyTitle(type));

        ImageView image = v.findViewById(R.id.typeDraftImage);
        image.setImageResource(IconFactory.getIdeology(type));

        adapter = new ResourceCostAdapter(getContext(), 1);
        // A gold row is added only for a positive cost, so a cost of 0 leaves the list empty and
        // the purchase has nothing to charge.
        if (ideologyChangeCost.intValue() > 0) {
            adapter.addResource(OtherResourceType.GOLD, ideologyChangeCost.intValue());
        }
        adapter.setRecyclerView(v.findViewById(R.id.resourceRecView));

        OpenSansTextView helpText = v.findViewById(R.id.helpText);
        helpText.setText(StringsFactory.getIdeologyBonus(type, getContext()));

        // Ideologies with no bonus text hide the help view entirely instead of leaving an empty
        // gap.
        if (helpText.getText().length() == 0) {
            helpText.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The lambda runs only when the purchase call invokes it; logging, the
                // IdeologyChosen update and dismissal all depend on it.
                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    KievanLog.user("ReligionSelectionDialog -> chosen " + type);
                    UpdatesListener.update(IdeologyChosen.class, type);
                    dismiss();
                });
                // Called right after the purchase request, without waiting for the callback to
                // run.
                delayedReset();
            }
        });
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Skips the refresh when the dialog is detached, since the adapter's views may be gone;
        // the redraw is posted to the UI thread.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
