/*
 * Backs a country spinner whose closed state always shows the country at currentTopic. Its
 * drop-down lists every territory, sorted by SortNamesHelper with NAME_DOWN. The count, the
 * drop-down rows and the header all read the sorted mItems rather than the list held by
 * ArrayAdapter. Callers change the shown country with setCurrentTopic and read it back through
 * getCurrentTopic or getCurrentId, which both index the sorted list.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.interfaces.Territory;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.SortNamesHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.List;

public class MarqueeCountriesSpinnerAdapter extends ArrayAdapter<Territory> {

    private List<? extends Territory> mItems;
    /**
     * Index into the sorted mItems, not into the list that was passed in. It has to lie within
     * mItems' range, since the header and getCurrentId both read that entry.
     */
    private int currentTopic = 0;
    private SortNamesHelper sortNamesHelper;

    public MarqueeCountriesSpinnerAdapter(@NonNull Context context, int resource, List<? extends Territory> items) {
        // The superclass gets the list as passed. The row count and the rows are read from mItems.
        super(context, resource, (List<Territory>) items);
        sortNamesHelper = new SortNamesHelper();
        this.mItems = sortNamesHelper.sortNames(items, SortCountyType.NAME_DOWN);
    }

    /**
     * Replaces only mItems, not the superclass list, and notifies observers.
     */
    public void setmItems(List<? extends Territory> mItems) {
        // currentTopic is not changed here, so after a new list it points at whatever entry now
        // sits at that index.
        this.mItems = sortNamesHelper.sortNames(mItems, SortCountyType.NAME_DOWN);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getItemView(position, parent, convertView);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Ignores position: the closed spinner always shows the entry at currentTopic, and each
        // call inflates a new header view.
        return getHeaderView(parent);
    }

    public void setCurrentTopic(int currentTopic) {
        this.currentTopic = currentTopic;
        notifyDataSetChanged();
    }

    public int getCurrentTopic() {
        return currentTopic;
    }

    public int getCurrentId() {
        return mItems.get(currentTopic).getId();
    }

    private View getHeaderView(ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returns an empty View when no inflater service is available.
        if (inflater == null) {
            return new View(getContext());
        }
        View view = inflater.inflate(R.layout.spinner_arrow_header, parent, false);
        ImageView imageView = view.findViewById(R.id.headerImage);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(ResByName.mipmapIdByCountryId(mItems.get(currentTopic).getId()));
        OpenSansTextView textView = view.findViewById(R.id.headerTitle);
        textView.setText(ResByName.stringByName(mItems.get(currentTopic).getNameTrans()));
        return view;
    }

    private View getItemView(int position, ViewGroup parent, View convertView) {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CountryViewHolder viewHolder;
        View view;
        // New rows store a CountryViewHolder as their tag and recycled rows read it back, so
        // convertView has to come from this method.
        if (convertView == null) {
            if (inflater == null) {
                return new View(getContext());
            }
            view = inflater.inflate(R.layout.spinner_country_item, parent, false);
            viewHolder = new CountryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CountryViewHolder)view.getTag();
        }
        Context mContext;
        mContext = GameEngineController.getContext();

        final int id = mItems.get(position).getId();
        viewHolder.itemTitle.setText(ResByName.stringByName(mItems.get(position).getNameTrans()));
        // The territory id is used directly as an index into CountryConstants.emblems.
        Glide.with(mContext).load(CountryConstants.emblems[id]).into(viewHolder.imageView);

        // The last row hides its divider with INVISIBLE, which keeps its space, so every row stays
        // the same height.
        if (position == mItems.size() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class CountryViewHolder {
        ImageView imageView;
        OpenSansTextView itemTitle;
        View divider;

        public CountryViewHolder(View view) {
            itemTitle = view.findViewById(R.id.itemTitle);
            imageView = view.findViewById(R.id.itemImage);
            divider = view.findViewById(R.id.itemDivider);
        }
    }

}
