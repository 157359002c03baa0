/*
 * Shows the resource cost and build time of one military building type, which the dialog arguments
 * give as a string. onCreateView parses the type and builds the cost adapter first, because its
 * row count decides the dialog size. It then shows the build time and binds the cost list to its
 * RecyclerView. Each day change redraws the cost rows on the UI thread.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MilitaryResourcesController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.MilitaryBuildFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class MilitaryIndustryInfoDialog extends BaseCloseableDialog implements OnDayChanged {

    private MilitaryBuildingType type;
    private ResourceCostAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = MilitaryBuildingType.fromString(BundleUtil.getType(getArguments()));
        createAdapter();

        View view;
        // More than four cost rows need the taller LARGE_50 layout; four or fewer fit in LARGE_40.
        if (adapter.getItemCount() > 4) {
            view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_military_industry_info, true);
        } else {
            view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_military_industry_info, true);
        }

        if (view == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        configureResourcesView(view);
        return view;
    }

    /**
     * The value passed as days is 1 ÷ build time, rounded half-even to two decimals. A build time
     * of 4 gives 0.25, and 3 gives 0.33. A build time of zero makes BigDecimal.divide throw
     * ArithmeticException.
     */
    private void createAdapter() {
        BigDecimal turns = MilitaryResourcesController.getInstance().getBuildTime(type);
        BigDecimal days = BigDecimal.ONE.divide(turns, 2, RoundingMode.HALF_EVEN);

        adapter = new ResourceCostAdapter(getContext(), days);
        adapter.addResource(MilitaryBuildFactory.costBuild(type));
    }

    private void configureResourcesView(View view) {
        // The build time is shown in BigDecimal's string form, so its scale is kept, for example
        // 2.50 rather than 2.5.
        BigDecimal buildTime = MilitaryResourcesController.getInstance().getBuildTime(type);
        OpenSansTextView upgradeView = view.findViewById(R.id.buildTime);
        upgradeView.setText(String.valueOf(buildTime));

        adapter.setRecyclerView((RecyclerView) view.findViewById(R.id.resourceRecView));
        adapter.notifyDataSetChanged();
    }

    /**
     * Each new day redraws the cost rows on the UI thread, without rebuilding the adapter.
     */
    @Override
    public void onDayChanged(Date date) {
        GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
    }
}
