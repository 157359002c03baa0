/*
 * Backs the country filter spinner: the first entry is the by-state title, followed by each
 * distinct country name from the campaign list in sorted order. The closed spinner shows
 * currentTopic, and the dropdown lists every entry. setCountriesList rebuilds the entries and
 * falls back to the title when the selected country is gone, while setCurrentTopic selects by
 * position in the same order.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MilitaryCampaignsCountryAdapter extends BaseAdapter {

    /**
     * Insertion-ordered set: the title stays first, names follow in sorted order, and repeated
     * names collapse to one entry, so positions match the dropdown.
     */
    private Set<String> countries = new LinkedHashSet<>();
    private final LayoutInflater inflater;
    private String currentTopic;

    public MilitaryCampaignsCountryAdapter() {
        inflater = (LayoutInflater) GameEngineController.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentTopic = GameEngineController.getContext().getString(R.string.campaign_title_by_state);
        // Starts with only the title, which is also the initial selection.
        countries.add(GameEngineController.getContext().getString(R.string.campaign_title_by_state));
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        ViewHolderItem holder;
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_main_item, viewGroup, false);
            holder = new ViewHolderItem(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolderItem) view.getTag();
        }
        // Positions index the set's iteration order, copied to an array on each call.
        String title = (String) countries.toArray()[position];
        holder.itemTitle.setText(title);
        // The last entry gets no divider.
        if (position == countries.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return countries.toArray()[i];
    }

    @Override
    public long getItemId(int i) {
        // Entries are identified by position only; every id is 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderHeader holder;

        if (view == null) {
            view = inflater.inflate(R.layout.spinner_arrow_rectangle_header, viewGroup, false);
            holder = new ViewHolderHeader(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolderHeader) view.getTag();
        }
        // The closed spinner shows the selected name whatever position i is.
        holder.headerTitle.setText(currentTopic);
        return view;
    }

    public String getCurrentTopic() {
        return currentTopic;
    }

    /**
     * The index must lie within the current entries; 0 selects the title.
     */
    public void setCurrentTopic(int currentTopic) {
        this.currentTopic = (String) countries.toArray()[currentTopic];
    }

    /**
     * Example: actions for B, A and B give [title, A, B]. If the selected name is not among the
     * rebuilt entries, the selection reverts to the title.
     */
    public void setCountriesList(List<MilitaryAction> countriesList) {
        List<String> countryNames = new ArrayList<>();
        for (MilitaryAction action : countriesList) {
            countryNames.add(action.getCountryName());
        }
        Collections.sort(countryNames);
        countries.clear();
        countries.add(GameEngineController.getContext().getString(R.string.campaign_title_by_state));
        countries.addAll(countryNames);
        boolean counrtyStillExists = false;
        for (Object o : countries.toArray()) {
            if (((String)o).equals(currentTopic)) {
                counrtyStillExists = true;
                break;
            }
        }
        if (!counrtyStillExists) {
            currentTopic = GameEngineController.getContext().getString(R.string.campaign_title_by_state);
        }
    }

    private class ViewHolderItem {
        OpenSansTextView itemTitle;
        View divider;

        ViewHolderItem(View view) {
            itemTitle = view.findViewById(R.id.itemTitle);
            divider = view.findViewById(R.id.itemDivider);
        }
    }

    private class ViewHolderHeader {
        OpenSansTextView headerTitle;

        ViewHolderHeader(View view) {
            headerTitle = view.findViewById(R.id.headerTitle);
        }
    }
}
