/*
 * Binds one row per statistic item with icon, name and value, and shows sport department values in
 * a place format. The row count follows items, while values may be shorter; a missing value falls
 * back to the item's own rate. types is also read by position, so it must hold at least as many
 * entries as items.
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
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.models.SportItem;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.List;

/**
 * The rows of a ministry's statistic tab: icon and name of each item with its current value (a
 * sport's value is a place in a world ranking). The three lists run in the same order; values is
 * the live list that the fragment refills before notifying.
 */
public class MinistryStatisticAdapter extends RecyclerView.Adapter<MinistryStatisticAdapter.ViewHolder> {

    private final List<Enum> types;
    /**
     * Held by reference, so refilling it in place and notifying is enough; nothing here replaces
     * it.
     */
    private final List<BigInteger> values;
    private final List<SportItem> items;
    private final LayoutInflater mInflater;

    public MinistryStatisticAdapter(List<Enum> types, List<BigInteger> values, List<SportItem> items, Context context) {
        this.types = types;
        this.values = values;
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_ministry_statistic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SportItem item = items.get(position);
        // For example, with three items and only two values, row 2 shows its item's rate.
        BigInteger value = position < values.size() ? values.get(position) : item.getRate();
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getNameRes());
        // Only Sport.Departments types use the place string, with the formatted number as its
        // argument; all others show the bare number.
        if (types.get(position) instanceof MinistriesType.Sport.Departments) {
            holder.value.setText(holder.itemView.getContext().getString(R.string.ministry_statistic_place, NumberHelp.get(value)));
        } else {
            holder.value.setText(NumberHelp.get(value));
        }
        // Both states are set because holders are recycled; with a single item, its divider is
        // hidden.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView name;
        OpenSansTextView value;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivStatisticIcon);
            name = itemView.findViewById(R.id.tvStatisticName);
            value = itemView.findViewById(R.id.tvStatisticValue);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
