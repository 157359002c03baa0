/*
 * Shows a two-tab population screen, statistics first and draft second, over a dimmed background,
 * with an info button that opens the population help text.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.PopulationDraftFragment;
import com.garvavo.modernagepremium.fragments.PopulationStatisticsFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;

public class PopulationActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_tab_host);

        Glide.with(this)
                .load(R.drawable.ic_statistics_background)
                .into(backgroundView);
        // Set after the Glide request, dimming the background to 75% opacity.
        backgroundView.setAlpha(0.75f);

        mTabHost = findViewById(android.R.id.tabhost);
        // The tab host must be set up with the fragment manager and content container before
        // createTab adds tabs to it.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        createTab(mTabHost, R.drawable.ic_main_statistics, PopulationStatisticsFragment.class, getString(R.string.main_menu_title_statistics));
        createTab(mTabHost, R.drawable.ic_tab_population_draft_selected, PopulationDraftFragment.class, getString(R.string.tabhost_tab_title_draft));

        // The argument matches the two tabs created above, and the same call is repeated on every
        // tab change.
        updateTabAlpha(2);
        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(2));

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        // Sends the help text as a BASE_INFO engine event instead of opening a dialog directly.
        infoButton.setOnClickListener(v -> GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.help_description_population)
                .gravity()
                .get()
        ));
    }
}
