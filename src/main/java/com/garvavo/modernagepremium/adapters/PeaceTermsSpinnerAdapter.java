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

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of peace-treaty terms. The closed spinner shows the term at currentTopic, the drop-down
 * one row per term.
 */
public class PeaceTermsSpinnerAdapter extends ArrayAdapter<String> {

    private final List<String> mItems = new ArrayList<>();
    private final int resource;
    private int currentTopic = 0;

    public PeaceTermsSpinnerAdapter(@NonNull Context context, int resource, List<String> items) {
        super(context, resource);
        this.resource = resource;
        setItems(items);
    }

    /**
     * Replaces the terms; the caller notifies the change.
     */
    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        setNotifyOnChange(false);
        clear();
        addAll(items);
        if (currentTopic >= mItems.size()) {
            currentTopic = 0;
        }
    }

    public int getItemsCount() {
        return mItems.size();
    }

    /**
     * currentTopic is a position in the terms; an out-of-range one is ignored.
     */
    public void setCurrentTopic(int currentTopic) {
        if (currentTopic < 0 || currentTopic >= mItems.size()) {
            return;
        }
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
        textView.setText(mItems.isEmpty() ? "" : mItems.get(currentTopic));
        // Marquee scrolls only a selected view.
        textView.setSelected(true);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        OpenSansTextView itemTitle = view.findViewById(R.id.itemTitle);
        itemTitle.setText(mItems.get(position));
        // Only the last row hides its divider; both states are set because rows are recycled.
        view.findViewById(R.id.itemDivider).setVisibility(position == mItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
