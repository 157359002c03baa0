/*
 * Shows every good the player can put into a toolbar cell, with the amount the player holds. The
 * list is built once, in the constructor, as domestic goods, then fossil resources, then military
 * goods, and a row's position is its index in that list. Binding reads each amount from the
 * PlayerCountry singleton, so a notify shows the current stock. A tap turns the row's position
 * back into its enum and passes it to the activity.
 */
package com.garvavo.modernagepremium.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resources a cell of the additional toolbar can show: food goods, fossil resources except gold
 * and electricity, and military goods, each with the amount held. A tap hands the resource to
 * BaseActivity.recyclerViewClicked, which puts it in the selected cell.
 */
public class RecyclerItemPopupAdapter extends RecyclerView.Adapter<RecyclerItemPopupAdapter.ViewHolder> {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Mixes three enum types in one list, in a fixed order. Example: if DomesticBuildingType has
     * 12 values, positions 0 to 11 are domestic goods and position 12 is the first fossil
     * resource.
     */
    private final List<Enum> resources;

    public RecyclerItemPopupAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = new ArrayList<>();
        resources.addAll(Arrays.asList(DomesticBuildingType.values()));
        resources.addAll(Arrays.asList(FossilBuildingType.getResButGold()));
        resources.addAll(Arrays.asList(MilitaryBuildingType.values()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rv_item_popup_resource, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The resource is looked up at tap time, so the click follows rebinding.
        view.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The position can be NO_POSITION (-1) while the row is being removed or a layout
                // is pending; the check keeps resources.get(-1) from throwing.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    activity.recyclerViewClicked(resources.get(position));
                }
                // Runs whether or not a position was found, so every tap ends with it.
                delayedReset();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Enum resource = resources.get(position);
        // Only the enum's name string reaches the factories, so the enum's type plays no part in
        // the lookup.
        holder.resourceIcon.setImageResource(IconFactory.getResourceTrade(resource.name()));
        holder.resourceName.setText(StringsFactory.getProduction(resource.name()));
        // HALF_DOWN rounds an exact half toward zero and other values to the nearest: 2.5 becomes
        // 2 and 2.6 becomes 3.
        NumberHelp.set(holder.resourceCount, PlayerCountry.getInstance().getResourcesByType(resource), 0, RoundingMode.HALF_DOWN);
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView resourceIcon;
        OpenSansTextView resourceName;
        OpenSansTextView resourceCount;

        /**
         * Finds the three child views once per inflated row, so binding does not search the view
         * tree again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            resourceIcon = itemView.findViewById(R.id.resourceIcon);
            resourceName = itemView.findViewById(R.id.resourceName);
            resourceCount = itemView.findViewById(R.id.resourceCount);
        }
    }
}
