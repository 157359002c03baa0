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
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Spinner of plain texts. The closed spinner shows the item at currentTopic, the drop-down one row
 * per text.
 */
public class MarqueeSpinnerAdapter extends ArrayAdapter<String> {

    private final String[] mItems;
    private final int resource;
    private int currentTopic = 0;

    public MarqueeSpinnerAdapter(@NonNull Context context, int resource, String[] items) {
        super(context, resource, items);
        this.resource = resource;
        this.mItems = items;
    }

    /**
     * currentTopic is a position in the items and must be in range.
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_arrow_header, parent, false);
        ImageView imageView = view.findViewById(R.id.headerImage);
        imageView.setVisibility(View.GONE);
        OpenSansTextView textView = view.findViewById(R.id.headerTitle);
        textView.setText(mItems[currentTopic]);
        // Marquee scrolls only a selected view.
        textView.setSelected(true);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        OpenSansTextView itemTitle = view.findViewById(R.id.itemTitle);
        itemTitle.setText(mItems[position]);
        // Only the last row hides its divider; both states are set because rows are recycled.
        view.findViewById(R.id.itemDivider).setVisibility(position == mItems.length - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
