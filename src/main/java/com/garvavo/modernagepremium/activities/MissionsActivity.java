/*
 * Shows a three-tab screen of tasks, industry research and achievements over the population
 * background, with the missions button hidden. The tab strip is set to 50dp, and updateTabAlpha(3)
 * runs at creation and on every tab change.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.fragments.AchievementsFragment;
import com.garvavo.modernagepremium.fragments.MissionsFragment;
import com.garvavo.modernagepremium.fragments.ProductionResearchFragment;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

public class MissionsActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_tab_host);

		Glide.with(this)
				.load(R.drawable.ic_population_background)
				.into(backgroundView);
		hideMissionsButton();
		mTabHost = findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(android.R.id.tabs).getLayoutParams();
		// Changes the existing params object in place before the first layout pass, so the 50dp
		// height applies when the strip is first measured.
		params.height = DisplayMetricsHelper.dpToPx(50);
		// The tag here is a literal string, unlike the resource titles used for the other two
		// tabs.
		createTab(mTabHost, R.drawable.ic_tab_missions, MissionsFragment.class, "Tasks");
		createTab(mTabHost, R.drawable.ic_tab_production_research_selected, ProductionResearchFragment.class,
				getString(R.string.research_title_industries));
		createTab(mTabHost, R.drawable.ic_tab_achievement, AchievementsFragment.class,
				getString(R.string.achievements_titile));
		updateTabAlpha(3);
		// The 3 matches the number of tabs created above.
		mTabHost.setOnTabChangedListener(tab -> updateTabAlpha(3));
	}
}
