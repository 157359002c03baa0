/*
 * Shows gold income and expenses by source as one list and keeps the figures current. onCreateView
 * sets up the list with a first adapter. onResume and each new game day call refresh, which posts
 * to the UI thread and swaps in a newly built adapter, since only a new adapter picks up new
 * figures.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.IncomeGoldStatisticAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;

import java.util.Date;

/**
 * Statistics tab of the gold balance: income and expenses per source. The adapter computes its
 * figures when built, so a refresh builds a new one.
 */
public class StatisticsMoneyFragment extends BaseFragment implements OnDayChanged {

    private RecyclerView statisticsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        statisticsView = contentView.findViewById(R.id.emptyRecView);
        statisticsView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        statisticsView.setAdapter(new IncomeGoldStatisticAdapter(GameEngineController.getContext()));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Ignored until onCreateView has set the list.
     */
    public void refresh() {
        GameEngineController.runOnUiThread(() -> {
            // The check runs inside the posted task, so a view that is gone or a fragment that was
            // detached before the task ran is skipped rather than touched.
            if (statisticsView != null && isAdded()) {
                statisticsView.setAdapter(new IncomeGoldStatisticAdapter(GameEngineController.getContext()));
            }
        });
    }

    @Override
    public void onDayChanged(Date currentDate) {
        refresh();
    }
}
