/*
 * Shows the help screen by filling the expandable list in activity_help with a
 * HelpListViewAdapter, which takes this activity as its context.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.HelpListViewAdapter;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ExpandableListView helpListView = findViewById(R.id.helpListView);

        helpListView.setAdapter(new HelpListViewAdapter(this));
    }

}
