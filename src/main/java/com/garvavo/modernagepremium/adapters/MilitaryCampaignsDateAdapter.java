/*
 * Backs the date-order spinner with three fixed entries: the by-date title, nearest and latest.
 * currentTopic is an index into them, starting at 0 so the title shows until a choice is made. The
 * closed spinner shows that entry, and the dropdown lists all three.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class MilitaryCampaignsDateAdapter extends BaseAdapter {

    /**
     * Insertion order fixes the positions: 0 is the title, 1 nearest, 2 latest.
     */
    private Set<String> dates = new LinkedHashSet<>();
    private final LayoutInflater inflater;
    private int currentTopic = 0;

    public MilitaryCampaignsDateAdapter() {
        inflater = (LayoutInflater) GameEngineController.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dates.add(GameEngineController.getContext().getString(R.string.campaign_title_by_date));
        dates.add(GameEngineController.getContext().getString(R.string.campaign_title_nearest));
        dates.add(GameEngineController.getContext().getString(R.string.campaign_title_latest));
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
        String title = (String) dates.toArray()[position];
        holder.itemTitle.setText(title);
        // The last entry gets no divider.
        if (position == dates.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int i) {
        return dates.toArray()[i];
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
        // Shows the selected entry whatever position i is.
        holder.headerTitle.setText((String) dates.toArray()[currentTopic]);
        return view;
    }

    public String getCurrentTopic() {
        return (String) dates.toArray()[currentTopic];
    }

    /**
     * Stores the index unchecked; it must be 0 to 2, since getView and getCurrentTopic index the
     * entries with it.
     */
    public void setCurrentTopic(int currentTopic) {
        this.currentTopic = currentTopic;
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
