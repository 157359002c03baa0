/*
 * Shows one icon per element of a list of drawable resource ids, each bound into the single
 * ImageView of its row, in list order.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;

import java.util.ArrayList;

public class WariningFoodAdapter extends RecyclerView.Adapter<WariningFoodAdapter.VHItem> {

    /**
     * Each element goes straight to setImageResource, so it must be a drawable resource id; the
     * list is held without copying.
     */
    private ArrayList<Integer> foodList;

    private android.view.LayoutInflater mInflater;

    public WariningFoodAdapter(Context context, ArrayList<Integer> foodList) {
        this.foodList = foodList;
        this.mInflater = android.view.LayoutInflater.from(context);
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_view_food_item, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        holder.icon.setImageResource(foodList.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return foodList.size();
    }

    public class VHItem extends RecyclerView.ViewHolder {
        public ImageView icon;

        public VHItem(View view) {
            super(view);
            icon = view.findViewById(R.id.foodIcon);
        }
    }
}
