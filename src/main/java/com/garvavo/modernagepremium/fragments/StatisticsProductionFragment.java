/*
 * Shows production statistics in a two-column RecyclerView grid, built in onCreateView from the
 * StatisticsController singleton. The adapter gets the production statistics and the building
 * types that have a food deficit. refresh runs on resume and whenever the game reports a new day.
 * refresh replaces only the production data, so the deficit types stay as read when the view was
 * created. The data swap runs on the calling thread, while the change notification is posted
 * through the engine's UI-thread runner.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.StatisticsProductionAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.StatisticsController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StatisticsProductionFragment extends BaseFragment implements OnDayChanged {

    /**
     * Stays null until onCreateView runs; refresh does nothing while it is null.
     */
    private StatisticsProductionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        StatisticsController statisticsController = StatisticsController.getInstance();
        RecyclerView statisticsView = contentView.findViewById(R.id.emptyRecView);
        // The deficit list comes from the keys of the population statistics' food-deficit map and
        // is read only here.
        adapter = new StatisticsProductionAdapter(GameEngineController.getContext(), statisticsController.getProductionStatistics(),
                getDeficitTypes(statisticsController.getPopulationStatistics().getFoodDeficit()));
        statisticsView.setAdapter(adapter);

        GridLayoutManager manager = new GridLayoutManager(GameEngineController.getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 1, 11 and 24 fill both columns; every other item takes one. For
                // example, items 2 to 10 pair up, item 10 is left alone in its row, and position
                // 11 starts a new full-width row.
                if (position == 0 || position == 1 || position == 11 || position == 24) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        statisticsView.setLayoutManager(manager);
        return contentView;
    }

    private ArrayList<DomesticBuildingType> getDeficitTypes(HashMap<DomesticBuildingType, BigDecimal> foodDeficit) {
        // Only the map's keys are kept and the deficit amounts are dropped; an empty map gives an
        // empty list.
        return new ArrayList<>(foodDeficit.keySet());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            // Only production statistics are re-read here; the adapter keeps the deficit types it
            // was built with.
            adapter.setStatisticsProduction(StatisticsController.getInstance().getProductionStatistics());
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        refresh();
    }
}
