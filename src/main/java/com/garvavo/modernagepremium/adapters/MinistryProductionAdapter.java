/*
 * Binds one item per building type of a ministry: icon, title, count owned and, while a queue
 * exists, the queued amount, end date and instant-build button. Counts come from the player's
 * country and queue sizes from the production controller at bind time. End dates come from the
 * cached endDates list, so updateEndDate has to run before a change is notified, or the dates lag
 * behind. Taps go to the listener: the item asks to build, the info button passes the type, and
 * the instant button passes the adapter position.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.MinistryProductionController;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.models.MinistryBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * One round item per building of a ministry: how many the country has and, while some are being
 * built, how many more and when they are done, with a button to finish them at once. A tap on the
 * item asks to build, the info button for the building's effect.
 */
public class MinistryProductionAdapter extends RecyclerView.Adapter<MinistryProductionAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final OnClickListener mListener;
    /**
     * Held by reference, not copied, so if the caller changes it, endDates must be rebuilt or its
     * positions no longer match.
     */
    private final List<Enum> buildings;
    /**
     * End dates by position, worked out by updateEndDate rather than on every bind.
     */
    private final List<String> endDates = new ArrayList<>();

    public MinistryProductionAdapter(Context context, OnClickListener listener, List<Enum> buildings) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.buildings = buildings;
        updateEndDate();
    }

    /**
     * The building shown at the position.
     */
    public Enum getMinistryType(int position) {
        return buildings.get(position);
    }

    /**
     * Reads the end dates of the queued buildings anew; call it before notifying a change.
     */
    public void updateEndDate() {
        // Rebuilt in the order of buildings, so endDates.get(i) belongs to buildings.get(i).
        endDates.clear();
        for (Enum type : buildings) {
            endDates.add(MinistryProductionController.getInstance().getEndDate(type));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_build_round, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Enum type = buildings.get(position);
        Context context = holder.itemView.getContext();

        holder.buildTypeIcon.setImageResource(MinistryResourcesFactory.getProductionMinistry(type, true));
        holder.storageTitle.setText(MinistryResourcesFactory.getProductionMinistry(type, false));
        MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(type);
        // A building type the country has none of comes back null here and is shown as 0.
        NumberHelp.set(holder.buildCount, building == null ? 0 : building.getAmount());

        BigInteger queueSize = MinistryProductionController.getInstance().getQueueSize(type);
        // An empty queue hides the three queue views and the other branch shows them again; both
        // are needed because holders are recycled.
        if (queueSize.signum() == 0) {
            holder.buildCountTwo.setVisibility(View.GONE);
            holder.buildTime.setVisibility(View.GONE);
            holder.buildInstantButton.setVisibility(View.GONE);
        } else {
            holder.buildCountTwo.setVisibility(View.VISIBLE);
            holder.buildCountTwo.setText("+" + NumberHelp.get(queueSize));
            holder.buildTime.setVisibility(View.VISIBLE);
            // When endDates is shorter than the list, for example after buildings grew without
            // updateEndDate, the time is left blank instead of throwing.
            holder.buildTime.setText(position < endDates.size() ? endDates.get(position) : "");
            holder.buildTime.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_textview_build_time));
            holder.buildInstantButton.setVisibility(View.VISIBLE);
        }

        // A sea port needs sea access; without it the item is dimmed (the fragment explains why on
        // a tap).
        boolean blocked = type == MinistriesType.Infrastructure.Build.SEA_PORT && !PlayerCountry.getInstance().isSeaAccess();
        // Blocking only dims the item; the click listeners below are still set, so taps still
        // reach the listener.
        holder.itemView.setAlpha(blocked ? 0.5f : 1f);

        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The position is read at click time, so it follows the item if the list changed
                // since bind; it can be RecyclerView.NO_POSITION.
                mListener.instantButtonClicked(holder.getAdapterPosition());
                delayedReset();
            }
        });
        holder.infoButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The type was captured at bind, unlike the positions read on click.
                mListener.infoButtonClicked(type);
                delayedReset();
            }
        });
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.buildButtonClicked(type, holder.getAdapterPosition());
                delayedReset();
            }
        });
    }

    @Override
    public int getItemCount() {
        return buildings.size();
    }

    public interface OnClickListener {
        void infoButtonClicked(Enum type);

        void buildButtonClicked(Enum type, int position);

        void instantButtonClicked(int position);

        void cancelButtonClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView buildTypeIcon, buildInstantButton, infoButton;
        OpenSansTextView buildCount, buildCountTwo, buildTime, storageTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            buildTypeIcon = itemView.findViewById(R.id.buildTypeIcon);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            infoButton = itemView.findViewById(R.id.infoButton);
            buildCount = itemView.findViewById(R.id.buildCount);
            buildCountTwo = itemView.findViewById(R.id.buildCountTwo);
            buildTime = itemView.findViewById(R.id.buildTime);
            storageTitle = itemView.findViewById(R.id.storageTitle);
            // Set visible once here, since no bind ever hides these two views.
            buildCount.setVisibility(View.VISIBLE);
            storageTitle.setVisibility(View.VISIBLE);
        }
    }
}
