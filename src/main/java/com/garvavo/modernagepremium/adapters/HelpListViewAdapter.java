/*
 * Serves a fixed list of help topics to an ExpandableListView from two parallel arrays of string
 * resource ids: each group is a title and has exactly one child, its description. Strings are
 * resolved through the context on each call, and group and child rows reuse convertView when one
 * is given.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Help topics for HelpActivity. Each group is a topic title and holds one item, the topic's
 * description.
 */
public class HelpListViewAdapter extends BaseExpandableListAdapter {

    /** Topic titles; TOPIC_DESCRIPTIONS holds the text of each at the same index. */
    private static final int[] TOPIC_TITLES = {
            R.string.help_title_gold,
            R.string.help_title_gems,
            R.string.help_title_population,
            R.string.help_title_relations,
            R.string.help_title_meetings
    };

    /**
     * Must keep the same length and order as TOPIC_TITLES, because getChild indexes it by the
     * group position.
     */
    private static final int[] TOPIC_DESCRIPTIONS = {
            R.string.help_description_gold,
            R.string.help_description_gems,
            R.string.help_description_population,
            R.string.help_description_relations,
            R.string.help_description_meetings
    };

    /**
     * Used only to resolve the title and description string ids.
     */
    private Context context;
    private LayoutInflater mInflater;

    public HelpListViewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return TOPIC_TITLES.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every topic has a single description row.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return context.getString(TOPIC_TITLES[groupPosition]);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has only one child.
        return context.getString(TOPIC_DESCRIPTIONS[groupPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions, which stay stable because the topic arrays are fixed; that is why
        // hasStableIds can return true.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, the only child position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A reused row already has the group layout, so only its text is replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_help_group, parent, false);
        }
        OpenSansTextView title = convertView.findViewById(R.id.helpGroupTitle);
        title.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same reuse as getGroupView, with the description layout.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_help_item, parent, false);
        }
        OpenSansTextView description = convertView.findViewById(R.id.helpItemText);
        description.setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Description rows only display text and do not react to clicks.
        return false;
    }
}
