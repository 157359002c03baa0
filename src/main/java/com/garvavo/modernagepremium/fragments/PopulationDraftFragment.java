/*
 * Shows a fixed list of three population segments, each with its icon, title, current count and
 * gold cost per hire. A nested adapter reads the counts from PlayerCountry and the costs from a
 * PopulationFactory each time a row is bound. The rows are redrawn on resume and on every
 * population change, so each refresh simply rebinds all three rows. Each row's buttons send an
 * event that carries the segment type's name.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.PopulationFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

/**
 * Draft tab of the population: warriors, spies and saboteurs hired for gold. The row order is the
 * one HighlightController points at (spies 1, saboteurs 2). The hire button opens the hire
 * dialog, the info icon the segment's description.
 */
public class PopulationDraftFragment extends BaseFragment implements PopulationUpdated {

    /**
     * Its order fixes the row order, which the highlight positions rely on.
     */
    private static final PopulationSegmentType[] DRAFT_TYPES = {
            PopulationSegmentType.WARRIORS,
            PopulationSegmentType.SPIES,
            PopulationSegmentType.SABOTEURS
    };

    /**
     * Created in onCreateView; populationChanged does nothing while it is null.
     */
    private DraftAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        // Receives the fragment's inflater to build its rows.
        adapter = new DraftAdapter(inflater);
        recyclerView.setAdapter(adapter);
        // A pending hire-mission highlight points at a row of this list.
        HighlightController.getInstance().uiLoaded((ViewGroup) contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the counts each time the tab comes back.
        populationChanged();
    }

    @Override
    public void populationChanged() {
        // Posted to the UI thread, since it touches the list's views.
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private static class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {

        private final LayoutInflater mInflater;
        /**
         * Gives the gold cost of a segment; it is asked again for each bound row.
         */
        private final PopulationFactory populationFactory = new PopulationFactory();

        DraftAdapter(LayoutInflater inflater) {
            this.mInflater = inflater;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.rv_item_population_draft, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each position indexes DRAFT_TYPES, and getItemCount keeps it within 0 to 2.
            final PopulationSegmentType type = DRAFT_TYPES[position];

            holder.icon.setImageResource(IconFactory.getStatisticPopulation(type));
            holder.segmentTitle.setText(StringsFactory.getPopulationTitle(type));
            NumberHelp.set(holder.segmentCount, PlayerCountry.getInstance().getResourcesByType(type));
            // The cost is wrapped in a BigDecimal so that getRound can format it.
            holder.goldCost.setText(NumberHelp.getRound(BigDecimal.valueOf(populationFactory.getGoldCost(type))));

            // The listeners are set again on every bind, so a recycled row fires for the type it
            // now shows, captured as final.
            holder.buildRound.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    KievanLog.user("PopulationDraftFragment -> hire clicked - " + type);
                    GameEngineController.onEvent(EventType.POPULATION_DRAFT, new BundleUtil().type(type.name()).get());
                    delayedReset();
                }
            });
            holder.infoButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    GameEngineController.onEvent(EventType.POPULATION_DRAFT_INFO, new BundleUtil().type(type.name()).get());
                    delayedReset();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always three rows, one per entry of DRAFT_TYPES.
            return DRAFT_TYPES.length;
        }

        /**
         * The row's views are looked up once, when it is inflated, not on every bind.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon, infoButton;
            View buildRound;
            OpenSansTextView segmentTitle, segmentCount, goldCost;

            ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                infoButton = itemView.findViewById(R.id.infoButton);
                buildRound = itemView.findViewById(R.id.buildRound);
                segmentTitle = itemView.findViewById(R.id.segmentTitle);
                segmentCount = itemView.findViewById(R.id.segmentCount);
                goldCost = itemView.findViewById(R.id.goldCost);
            }
        }
    }
}
