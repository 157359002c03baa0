/*
 * Shows military building types in a three-column grid through MilitaryIndustryAdapter, with this
 * fragment as its click listener. Unlike the other production tabs, an info click opens
 * MilitaryIndustryInfoDialog directly instead of sending a game event, and passes the type's enum
 * name as the dialog arguments. Day changes redraw the grid on the UI thread once the adapter
 * exists.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MilitaryIndustryAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.dialogs.MilitaryIndustryInfoDialog;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.Date;

/**
 * Military production tab: the six military goods in a three-column grid, each started or paused
 * in place, with the stock refreshed every day.
 */
public class ProductionMilitaryFragment extends BaseFragment implements MilitaryIndustryAdapter.OnClickListener, OnDayChanged {

    private MilitaryIndustryAdapter adapter;

    public ProductionMilitaryFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        // Three columns per row, so the items wrap into rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(GameEngineController.getContext(), 3));
        adapter = new MilitaryIndustryAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void infoClicked(MilitaryBuildingType type) {
        KievanLog.user("ProductionMilitaryFragment -> info clicked - " + type);
        // Only one info dialog at a time.
        if (getParentFragmentManager().findFragmentByTag("MilitaryIndustryInfoDialog") != null) {
            return;
        }
        MilitaryIndustryInfoDialog dialog = new MilitaryIndustryInfoDialog();
        dialog.setArguments(new BundleUtil().type(type.name()).get());
        dialog.show(getParentFragmentManager(), "MilitaryIndustryInfoDialog");
    }

    @Override
    public void onDayChanged(Date date) {
        if (adapter != null) {
            // Posted to the UI thread because the grid may only be redrawn on the main thread. The
            // null check skips day changes that arrive before onCreateView.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
