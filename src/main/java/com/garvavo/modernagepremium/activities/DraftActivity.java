/*
 * Army-draft screen with four fragment tabs: peasants, mercenaries, drill and build. Each tab
 * change dims the other headers and raises the static isClicked flag for 500 ms. The info button
 * shows a help event, or, when InteractiveController's step is not 0, approves the current
 * tutorial action and hands it the activity container. HighlightController receives the content
 * root once the layout is set.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TimerController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.fragments.DraftDrillFragment;
import com.garvavo.modernagepremium.fragments.DraftMercenariesFragment;
import com.garvavo.modernagepremium.fragments.DraftPeasantsFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

public class DraftActivity extends BaseTabActivity {

    /**
     * Static and public, so other classes can read it across instances. Each tab change schedules
     * its own clear, so changes 300 ms apart clear the flag 500 ms after the first one.
     */
    public static boolean isClicked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tab_host);

        Glide.with(this)
                .load(R.drawable.ic_staff_background)
                .into(backgroundView);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(android.R.id.tabs).getLayoutParams();
        // Fixes the tab strip height at 50 dp converted to pixels, editing the existing params
        // before layout.
        params.height = DisplayMetricsHelper.dpToPx(50);

        createTab(mTabHost, R.drawable.ic_tab_draft_peasants_selected, DraftPeasantsFragment.class, getString(R.string.population_title_peasants));
        createTab(mTabHost, R.drawable.ic_tab_draft_mercenaries_selected, DraftMercenariesFragment.class, getString(R.string.tabhost_tab_title_mercenaries));
        createTab(mTabHost, R.drawable.ic_tab_staff_orders, DraftDrillFragment.class, getString(R.string.tabhost_tab_title_drill));
        // Unlike the other tabs, the build tab uses a fixed tag rather than a localized title.
        createTab(mTabHost, R.drawable.ic_tab_draft_build_selected, DraftBuildFragment.class, "DraftBuild");
        // The count 4 must match the number of createTab calls above.
        updateTabAlpha(4);

        mTabHost.setOnTabChangedListener(tabId -> {
            updateTabAlpha(4);
            isClicked = true;
            itemDelayReset();
        });

        ImageView button = findViewById(R.id.infoMainButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            if (InteractiveController.getInstance().getStep() == 0) {
                // The help text joins two strings with a blank line between them.
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                        .mes(getString(R.string.info_army_building) + "\n\n" + getString(R.string.info_draft)).gravity().get());
            } else {
                InteractiveController.getInstance().approveAction();
                InteractiveController.getInstance().uiLoaded((ViewGroup) findViewById(R.id.activity_container));
            }
        });
        HighlightController.getInstance().uiLoaded((ViewGroup) findViewById(android.R.id.content));
    }

    private void setTabsEnabled(boolean isEnabled) {
        mTabHost.getTabWidget().setEnabled(isEnabled);
    }

    /**
     * Disables the whole tab widget and re-enables it after 500 ms.
     */
    public void tabDelayedReset() {
        setTabsEnabled(false);
        TimerController.postDelayed(() -> setTabsEnabled(true), 500);
    }

    public static void itemDelayReset() {
        TimerController.postDelayed(() -> isClicked = false, 500);
    }
}
