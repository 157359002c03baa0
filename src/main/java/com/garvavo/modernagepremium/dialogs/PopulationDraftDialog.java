/*
 * Shows a hire dialog for a population segment, which it gets by mapping the bundle's type string
 * through IndustryType.getPopulation. configureViewsWithType hides the parts of the shared layout
 * that hiring does not use and shows the segment's icon and title. It also seeds a
 * ResourceCostAdapter with the per-unit gold cost. The quantity field pushes its value into that
 * adapter on every edit, and the max button fills the field from adapter.maxAmountCount().
 * Confirming a positive quantity buys the adapter's gold price through GemsInstantController; the
 * callback adds the units to PlayerCountry, broadcasts PopulationUpdated and advances a hiring
 * mission.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.PopulationFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class PopulationDraftDialog extends BaseCloseableDialog implements OnDayChanged {
    /**
     * Read by both click handlers and by onDayChanged; it stays null if onCreateView returned
     * early, which onDayChanged checks for.
     */
    private OpenSansEditText quantity;
    private ImageView typeBuildImage;

    private RecyclerView resourceRecView;
    private ResourceCostAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_draft_and_build, true);
        // If there is no view or no arguments, the dialog closes, and neither the views nor the
        // listeners are set up.
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.hire);

        PopulationSegmentType type = IndustryType.getPopulation(BundleUtil.getType(args));

        configureViewsWithType(type, view);

        return view;
    }

    private void configureViewsWithType(PopulationSegmentType type, View view) {
        // These views belong to the shared draft-and-build layout and do not apply to hiring, so
        // they are hidden rather than left empty.
        view.findViewById(R.id.desertionImage).setVisibility(View.GONE);
        view.findViewById(R.id.infoMessage).setVisibility(View.GONE);
        view.findViewById(R.id.layoutWithInstant).setVisibility(View.GONE);
        view.findViewById(R.id.timeNeeded).setVisibility(View.GONE);
        view.findViewById(R.id.unitPower).setVisibility(View.GONE);
        view.findViewById(R.id.desertionCost).setVisibility(View.GONE);

        // The negative top margin of one thirty-fifth of the screen height pulls the cost list up
        // into the space freed by the hidden rows; on a 1750-pixel screen that is 50 pixels.
        resourceRecView = view.findViewById(R.id.resourceRecView);
        ((ViewGroup.MarginLayoutParams)resourceRecView.getLayoutParams()).topMargin = - DisplayMetricsHelper.screenHeight / 35;

        adapter = new ResourceCostAdapter(getContext());

        typeBuildImage = view.findViewById(R.id.typeDraftImage);
        typeBuildImage.setImageResource(IconFactory.getStatisticPopulation(type));


        OpenSansTextView typeName = view.findViewById(R.id.typeName);
        typeName.setText(StringsFactory.getPopulationTitle(type));

        ImageButton maxQuantity = view.findViewById(R.id.maxQuantity);
        quantity = view.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);


        PopulationFactory populationFactory = new PopulationFactory();
        // Seeds the adapter with the cost of one unit; the quantity listener then sets the count
        // against this price.
        adapter.addResource(OtherResourceType.GOLD, populationFactory.getGoldCost(type).doubleValue());
        adapter.setRecyclerView(resourceRecView);

        adapter.notifyDataSetChanged();

        PlayerCountry playerCountry = PlayerCountry.getInstance();

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                BigDecimal textDecimal = quantity.getTextDecimal();
                // Only a positive quantity leads to a purchase; zero or a negative value just
                // closes the dialog.
                if (textDecimal.compareTo(BigDecimal.ZERO) > 0) {
                    // A separate adapter with a count of 1 carries the current total from
                    // adapter.getGoldPrice() as a single gold entry for the purchase.
                    ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
                    resourceCostAdapter.addResource(OtherResourceType.GOLD, adapter.getGoldPrice());

                    GemsInstantController.getInstance().buyResourceOnGems(resourceCostAdapter, () -> {
                        KievanLog.user("PopulationDraftDialog -> ordered " + textDecimal + " of " + type);

                        // The units added come from the adapter's count, which the text listener
                        // keeps in step with the field; the quantity logged is the one read at
                        // click time.
                        playerCountry.addResourcesByType(type, adapter.getCount());

                        UpdatesListener.update(PopulationUpdated.class);

                        // Every type other than SPIES advances HIRE_SABOTEURS. intValue() drops
                        // any fractional part of the entered quantity, so 2.7 counts as 2.
                        if (type.equals(PopulationSegmentType.SPIES)) {
                            MissionsController.getInstance().updateMission(
                               MissionType.HIRE_SPIES, MissionType.HIRE_SPIES.toString(), textDecimal.intValue());
                        } else {
                            MissionsController.getInstance().updateMission(
                               MissionType.HIRE_SABOTEURS, MissionType.HIRE_SABOTEURS.toString(), textDecimal.intValue());
                        }

                        dismiss();
                    });
                } else {
                    dismiss();
                }
                // Runs on both branches, right after the purchase is handed off or the dialog is
                // closed.
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the parsed value to the adapter, so the cost shown follows the
                // typed quantity.
                adapter.setCount(quantity.getTextDecimal());
                adapter.notifyDataSetChanged();
            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Setting the text fires the listener above, which updates the adapter count and
                // cost. The next line then moves the cursor to the end of the new value.
                quantity.setText(String.valueOf(adapter.maxAmountCount()));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });

        // Runs after the listener is attached, so if this changes the text, the adapter count
        // follows it.
        quantity.setDefaultTextOne();
    }

    @Override
    public void onDayChanged(Date currentDate) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        GameEngineController.runOnUiThread(() -> {
            // quantity is still null when onCreateView returned before configureViewsWithType ran.
            if (quantity == null) {
                return;
            }
            quantity.updateText();
        });
    }

}
