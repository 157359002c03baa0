/*
 * Shows the player's population segments in a list whose adapter reads PlayerCountry's singleton
 * on every count and bind instead of holding a copy, so a plain redraw always shows current
 * numbers. The fragment redraws on resume, on each day change and on each population change. Every
 * redraw is posted through GameEngineController to the UI thread and does nothing until
 * onCreateView has built the adapter. A tap on a row sends a POPULATION_DRAFT_INFO event that
 * carries the segment type's name.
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
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Population tab with one row per segment of the player's population: its size and its share of
 * the whole population. A tap on a row explains the segment.
 */
public class PopulationStatisticsFragment extends BaseFragment implements OnDayChanged, PopulationUpdated {

    /**
     * Created in onCreateView and null before it, which is why refresh checks it.
     */
    private SegmentsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        adapter = new SegmentsAdapter(inflater);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return to the screen, so segment changes made while the fragment was paused
        // show up.
        refresh();
    }

    public void refresh() {
        // Posted to the UI thread because notifyDataSetChanged has to run on the main thread. The
        // null check covers callbacks that arrive before onCreateView.
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDayChanged(Date currentDate) {
        refresh();
    }

    @Override
    public void populationChanged() {
        refresh();
    }

    /**
     * Reads the segments live from PlayerCountry on every bind.
     */
    private static class SegmentsAdapter extends RecyclerView.Adapter<SegmentsAdapter.ViewHolder> {

        private final LayoutInflater mInflater;

        SegmentsAdapter(LayoutInflater inflater) {
            this.mInflater = inflater;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.rv_item_population_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PlayerCountry country = PlayerCountry.getInstance();
            // Position runs from zero up to the size getItemCount reads from this same list, so
            // row order follows the list order.
            PopulationSegment segment = country.getPopulationSegments().get(position);
            // The whole population comes from the POPULATION resource, not from summing the
            // segments. The shares below therefore add up to 100 % only when the two agree.
            BigDecimal total = country.getResourcesByType(OtherResourceType.POPULATION);

            holder.icon.setImageResource(IconFactory.getStatisticPopulation(segment.getType()));
            holder.segmentTitle.setText(StringsFactory.getPopulationTitle(segment.getType()));
            NumberHelp.set(holder.segmentCount, segment.getCount());
            // Share in percent with one decimal, e.g. 300 of 1000 gives 30.0 %. An empty
            // population shows 0 %.
            BigDecimal share = total.compareTo(BigDecimal.ZERO) > 0
                    ? segment.getCount().multiply(BigDecimal.valueOf(100)).divide(total, 1, RoundingMode.HALF_UP)
                    : BigDecimal.ZERO;
            // The share is already rounded to one decimal by the division above, and the same
            // scale and HALF_UP rounding are passed again for display before " %" is appended.
            holder.segmentShare.setText(NumberHelp.get(share, 1, RoundingMode.HALF_UP).concat(" %"));

            // A new listener is set on each bind, so a recycled row sends the type of the segment
            // it now shows, not the one it was first bound to.
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    GameEngineController.onEvent(EventType.POPULATION_DRAFT_INFO,
                            new BundleUtil().type(segment.getType().name()).get());
                    delayedReset();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counted live on each call, so the row count follows the segment list without the
            // adapter keeping any state.
            return PlayerCountry.getInstance().getPopulationSegments().size();
        }

        /**
         * Holds the four views found once per inflated row, so binding does not repeat
         * findViewById.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            OpenSansTextView segmentTitle, segmentCount, segmentShare;

            ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                segmentTitle = itemView.findViewById(R.id.segmentTitle);
                segmentCount = itemView.findViewById(R.id.segmentCount);
                segmentShare = itemView.findViewById(R.id.segmentShare);
            }
        }
    }
}
