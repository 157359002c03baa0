/*
 * Shows one icon per fossil resource, with an optional name under it. The list is held by
 * reference, so getResources returns the same object the adapter reads. onBindViewHolder wraps the
 * position by the list size, which lets getItemCount report an unbounded count when allItemVisible
 * is false. getItemCount returns 0 for a null or empty list, which also keeps the modulo in
 * onBindViewHolder from dividing by zero. setResources notifies the adapter, but setAllItemVisible
 * does not.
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
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.List;

/**
 * The fossil resources a country can mine, as a strip of icons. While every item is visible it
 * holds each resource once; otherwise it repeats them without end (position modulo the count), so
 * the country dialogs can scroll it round.
 */
public class CountryResourcesAdapter extends RecyclerView.Adapter<CountryResourcesAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports no items, so onBindViewHolder is never reached.
     */
    private List<FossilBuildingType> resources;
    /**
     * Shows the resource's name under its icon.
     */
    private final boolean showTitle;
    /**
     * True by default, so a new adapter shows each resource once.
     */
    private boolean allItemVisible = true;

    public CountryResourcesAdapter(Context context, List<FossilBuildingType> resources, boolean showTitle) {
        this.context = context;
        this.resources = resources;
        this.showTitle = showTitle;
    }

    public List<FossilBuildingType> getResources() {
        return resources;
    }

    public void setResources(List<FossilBuildingType> resources) {
        this.resources = resources;
        notifyDataSetChanged();
    }

    /**
     * Changes the count from the list size to Integer.MAX_VALUE or back, without notifying the
     * adapter.
     */
    public void setAllItemVisible(boolean allItemVisible) {
        this.allItemVisible = allItemVisible;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_country_resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With three resources, position 7 gives 7 % 3 = 1, the second resource.
        FossilBuildingType type = resources.get(position % resources.size());
        holder.icon.setImageResource(IconFactory.getResourceReport(type));
        // Visibility is set in both branches because recycled rows keep their earlier state.
        if (showTitle) {
            holder.title.setVisibility(View.VISIBLE);
            // The title is looked up by the enum constant's name.
            holder.title.setText(StringsFactory.getProduction(type.name()));
        } else {
            holder.title.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (resources == null || resources.isEmpty()) {
            return 0;
        }
        // Integer.MAX_VALUE stands in for endless scrolling over the wrapped positions.
        return allItemVisible ? resources.size() : Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final OpenSansTextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivResource);
            title = itemView.findViewById(R.id.tvResource);
        }
    }
}
