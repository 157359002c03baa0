/*
 * Lists six party types from a static list shared by all instances, with icons and names taken
 * from PartyFactory. On each bind, PartyController is asked how many days each party has left.
 * While that is above zero, the row shows the end date and an instant button. That button fires an
 * INSTANT_BUILD event with the type's name and then rebinds every row. Tapping the icon or the
 * round background reports the type to the listener.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.PartyController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class PartyAdapter extends RecyclerView.Adapter<PartyAdapter.ViewHolder> {

    /**
     * Filled once when the class loads. Its order fixes the row positions.
     */
    private static final ArrayList<PartyType> menuItemTypes;

    static {
        menuItemTypes = new ArrayList<>();
        menuItemTypes.add(PartyType.FEAST);
        menuItemTypes.add(PartyType.FAIR);
        menuItemTypes.add(PartyType.CARNIVAL);
        menuItemTypes.add(PartyType.TOURNAMENT);
        menuItemTypes.add(PartyType.THEATER);
        menuItemTypes.add(PartyType.WORSHIP);
    }

    private LayoutInflater mInflater;
    private OnClickListener mListener;

    public PartyAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_build_round, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final PartyType type = menuItemTypes.get(position);
        holder.buildTypeIcon.setImageResource(PartyFactory.getIcon(type));
        holder.storageTitle.setText(PartyFactory.getName(type));
        // Zero or negative days left both count as no active party, so the date and button are
        // hidden.
        if (PartyController.getInstance().getDaysLeft(type) > 0) {
            holder.buildCount.setText(PartyController.getInstance().getEndDate(type));
            holder.buildCount.setVisibility(View.VISIBLE);
            holder.buildInstantButton.setVisibility(View.VISIBLE);
        } else {
            holder.buildCount.setVisibility(View.GONE);
            holder.buildInstantButton.setVisibility(View.GONE);
        }
        // Installed even when the button is hidden, so a rebind that shows the button needs no
        // extra setup.
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GameEngineController.onEvent(
                        EventType.INSTANT_BUILD,
                        new BundleUtil().type(type.name()).get()
                );
                delayedReset();
                // Rebinds every row after the event so each one re-reads days left and the end
                // date from PartyController.
                notifyDataSetChanged();
            }
        });
        // A single listener shared by the icon and the round background, so both areas behave the
        // same.
        OnOneClickListener onClickListener = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.partyItemClicked(type);
                delayedReset();
            }
        };
        holder.buildTypeIcon.setOnClickListener(onClickListener);
        holder.buildRound.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView buildTypeIcon;
        OpenSansTextView buildCount;
        OpenSansTextView storageTitle;
        ImageView buildInstantButton;
        ImageView buildRound;

        /**
         * The layout is the shared build-round row. The title is shown and the info button hidden
         * once here because binding never changes either.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            buildTypeIcon = itemView.findViewById(R.id.buildTypeIcon);
            buildCount = itemView.findViewById(R.id.buildCount);
            storageTitle = itemView.findViewById(R.id.storageTitle);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            buildRound = itemView.findViewById(R.id.buildRound);
            storageTitle.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.infoButton).setVisibility(View.GONE);
        }
    }

    public interface OnClickListener {
        void partyItemClicked(PartyType type);
    }
}
