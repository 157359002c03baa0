/*
 * Adapts a list of resource type strings for a Spinner. The closed spinner is drawn from
 * currentTopic rather than from the position it is given, so the caller moves it with
 * setCurrentTopic. Each drop-down row shows the icon and name of one type, both looked up from the
 * type string.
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

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.List;

/**
 * Spinner of resources given by building type name, each row with the resource icon and name. The
 * closed spinner shows the item at currentTopic.
 */
public class MarqueeResourcesSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same list given to the ArrayAdapter superclass, read directly by both view methods.
     */
    private final List<String> mItems;
    private int currentTopic = 0;

    public MarqueeResourcesSpinnerAdapter(@NonNull Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.mItems = items;
    }

    /**
     * Must be a valid index into mItems, because getView reads the item at it;
     * notifyDataSetChanged makes the spinner redraw its header.
     */
    public void setCurrentTopic(int currentTopic) {
        this.currentTopic = currentTopic;
        notifyDataSetChanged();
    }

    public int getCurrentTopic() {
        return currentTopic;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // position and convertView are ignored, so each call inflates a fresh header showing the
        // currentTopic item.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_arrow_header, parent, false);
        String type = mItems.get(currentTopic);
        ImageView imageView = view.findViewById(R.id.headerImage);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(IconFactory.getResourceTrade(type));
        OpenSansTextView textView = view.findViewById(R.id.headerTitle);
        textView.setText(StringsFactory.getProduction(type));
        // Selection lets the title's marquee scroll a name too long for the header.
        textView.setSelected(true);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.spinner_resource_item, parent, false);
        String type = mItems.get(position);
        ImageView itemImage = view.findViewById(R.id.itemImage);
        itemImage.setImageResource(IconFactory.getResourceTrade(type));
        OpenSansTextView itemTitle = view.findViewById(R.id.itemTitle);
        itemTitle.setText(StringsFactory.getProduction(type));
        // The count field of the row layout is hidden because this spinner shows names only.
        view.findViewById(R.id.itemCount).setVisibility(View.GONE);
        // Only the last row hides its divider, for example position 3 of 4 items; both states are
        // set because convertView rows are reused.
        view.findViewById(R.id.itemDivider).setVisibility(position == mItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
