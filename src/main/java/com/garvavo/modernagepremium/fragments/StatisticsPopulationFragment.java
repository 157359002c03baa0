package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.StatisticsPopulationAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.StatisticsController;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.StatisticsPopulation;

import java.util.Date;

/**
 * Statistics tab of the population: daily growth, food surplus and shortage, and the attitude to
 * each tax. Refreshed on resume and on every day change.
 */
public class StatisticsPopulationFragment extends BaseFragment implements OnDayChanged {

    private StatisticsPopulationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView statisticsView = contentView.findViewById(R.id.emptyRecView);
        StatisticsPopulation statisticsPopulation = StatisticsController.getInstance().getPopulationStatistics();
        // The counts are the map sizes, so every surplus and shortage entry gets its row.
        adapter = new StatisticsPopulationAdapter(GameEngineController.getContext(), statisticsPopulation,
                statisticsPopulation.getFoodAmount().size(), statisticsPopulation.getFoodDeficit().size());
        statisticsView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        statisticsView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Ignored until onCreateView has set the adapter. The row list is rebuilt and rebound on the
     * UI thread.
     */
    public void refresh() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                StatisticsPopulation statisticsPopulation = StatisticsController.getInstance().getPopulationStatistics();
                adapter.updatePopulationData(statisticsPopulation.getFoodAmount().size(),
                        statisticsPopulation.getFoodDeficit().size(), statisticsPopulation);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDayChanged(Date currentDate) {
        refresh();
    }
}
