/*
 * Builds a tabbed screen for one ministry, chosen by the "ministriesType" intent extra. The
 * ministry decides which fragments become tabs, how many tabs are counted and which background
 * image Glide loads. Each tab change rebuilds the info bundle that the info button sends with a
 * BASE_INFO event. While an interactive step is running, the button advances that step instead.
 * Build, instant, cancel and statistic callbacks go to the fragment attached under the current tab
 * tag, and only when that fragment has the matching type.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MainMenuItemType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.fragments.DiplomacyHelpFragment;
import com.garvavo.modernagepremium.fragments.DiplomacyManageFragment;
import com.garvavo.modernagepremium.fragments.MinistryFragment;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.fragments.MinistryStatisticFragment;
import com.garvavo.modernagepremium.fragments.OfficersFragment;
import com.garvavo.modernagepremium.fragments.PartyFragment;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildDismissClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;

public class MinistryActivity extends BaseTabActivity
		implements BuildDismissClicked, BuildCancelClicked, BuildInstantClicked, BuildClicked, MinistriesController.MinistryStatisticsUpdated {

	/**
	 * FragmentTabHost attaches each tab's fragment under the tab's tag, so the callbacks below can
	 * find the current fragment with findFragmentByTag using these same strings.
	 */
	private static final String statisticTag = "statistic";
	private static final String productionTag = "production";
	private MinistriesType.Ministries ministry;
	private boolean isMission;
	private String type = "";
	private String ministryTitle;
	/**
	 * Carries the messageInt and gravityMes keys sent with BASE_INFO events, and updateInfoTitle
	 * refills it on every tab change.
	 */
	private Bundle infoBundle;
	/**
	 * Counts the tabs created below and is handed to updateTabAlpha on each tab change.
	 */
	private Integer tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_tab_host);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = getIntent().getExtras().getString("ministriesType", "");
			// Only the presence of the key matters, so any value, even false, turns mission mode
			// on.
			if (bundle.containsKey("mission")) {
				isMission = true;
			}
		} else {
			// Fragments still receive a bundle, even an empty one, when the intent has no extras.
			bundle = new Bundle();
		}
		ministry = MinistriesType.Ministries.valueOf(type);
		mTabHost = findViewById(android.R.id.tabhost);
		// Must run before any createTab call, because the tab host needs the fragment manager and
		// the content container.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		ministryTitle = getString(MinistryResourcesFactory.getDepartmentRes(ministry, false));
		ImageView infoIcon = findViewById(R.id.infoMainButton);
		infoIcon.setVisibility(View.VISIBLE);
		infoIcon.setOnClickListener(v -> {
			// A step above 0 means an interactive sequence is active, so the click confirms it and
			// reloads that sequence over activity_container instead of showing info.
			if (InteractiveController.getInstance().getStep() > 0) {
				InteractiveController.getInstance().approveAction();
				InteractiveController.getInstance().uiLoaded((ViewGroup) findViewById(R.id.activity_container));
			} else {
				GameEngineController.onEvent(EventType.BASE_INFO, infoBundle);
			}
		});
		tabs = 0;
		// Each case creates its tabs and adds the same number to tabs. For example, FOREIGN
		// creates main, manage and help tabs, giving tabs = 3.
		switch (ministry) {
			case NATIONAL_GUARD:
			case SECURITY:
				// MainMenuItemType.valueOf needs a constant with the same name as the ministry, or
				// it throws.
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				tabs ++;
				// With only one tab the tab strip is hidden, so the screen shows that fragment
				// alone.
				findViewById(android.R.id.tabs).setVisibility(View.GONE);
				if (ministry == MinistriesType.Ministries.NATIONAL_GUARD) {
					Glide.with(this).load(R.drawable.ic_staff_background).into(backgroundView);
				} else {
					Glide.with(this).load(R.drawable.ic_security_background).into(backgroundView);
				}
				break;
			case HOUSE_COMMUNAL:
				// HOUSE_COMMUNAL gets only the production tab, tagged "production", so the build
				// callbacks below reach it directly.
				createTab(mTabHost, R.drawable.ic_tab_draft_build_selected, MinistryProductionFragment.class,
						productionTag, bundle);
				tabs ++;
				findViewById(android.R.id.tabs).setVisibility(View.GONE);
				Glide.with(this).load(R.drawable.ic_communal_background).into(backgroundView);
				break;
			case FOREIGN:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				createTab(mTabHost, R.drawable.ic_tab_diplomacy_manage_selected, DiplomacyManageFragment.class,
						getString(R.string.tabhost_tab_title_manage_diplomacy));
				createTab(mTabHost, R.drawable.ic_tab_diplomacy_help_selected, DiplomacyHelpFragment.class,
						getString(R.string.tabhost_tab_title_help_diplomacy));
				tabs += 3;
				Glide.with(this).load(R.drawable.ic_ministry_foreign_background).into(backgroundView);
				break;
			case ENVIRONMENT:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				// The second tab reuses MinistryFragment for DISASTERS through its own bundle, and
				// its tag is the enum name.
				Bundle disastersBundle = new Bundle();
				disastersBundle.putString("ministriesType", MinistriesType.Ministries.DISASTERS.name());
				createTab(mTabHost, R.drawable.ic_tab_cataclysm, MinistryFragment.class,
						MinistriesType.Ministries.DISASTERS.name(), disastersBundle);
				createTab(mTabHost, R.drawable.ic_main_statistics, MinistryStatisticFragment.class,
						statisticTag, bundle);
				tabs += 3;
				Glide.with(this).load(R.drawable.ic_ecology_background).into(backgroundView);
				break;
			case CULTURE:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				// This tag is the events title string, which updateInfoTitle matches to choose
				// party_info.
				createTab(mTabHost, R.drawable.ic_main_party, PartyFragment.class,
						getString(R.string.in_app_shop_tab_title_events));
				Glide.with(this).load(R.drawable.ic_culture_background).into(backgroundView);
				tabs += 2;
				break;
			case EDUCATION:
			case INFRASTRUCTURE:
			case SCIENCE:
			case HEALTH:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				createTab(mTabHost, R.drawable.ic_tab_draft_build_selected, MinistryProductionFragment.class,
						productionTag, bundle);
				tabs += 2;
				if (ministry == MinistriesType.Ministries.SCIENCE) {
					Glide.with(this).load(R.drawable.ic_science_background).into(backgroundView);
				} else if (ministry == MinistriesType.Ministries.INFRASTRUCTURE) {
					Glide.with(this).load(R.drawable.ic_infrastructure_background).into(backgroundView);
				} else if (ministry == MinistriesType.Ministries.EDUCATION) {
					Glide.with(this).load(R.drawable.ic_education_background).into(backgroundView);
				} else {
					Glide.with(this).load(R.drawable.ic_medicine_background).into(backgroundView);
				}
				break;
			case SPORT:
			case POLICE:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				createTab(mTabHost, R.drawable.ic_tab_draft_build_selected, MinistryProductionFragment.class,
						productionTag, bundle);
				createTab(mTabHost, R.drawable.ic_main_statistics, MinistryStatisticFragment.class,
						statisticTag, bundle);
				tabs += 3;
				if (ministry == MinistriesType.Ministries.POLICE) {
					Glide.with(this).load(R.drawable.ic_policy_background).into(backgroundView);
				} else {
					Glide.with(this).load(R.drawable.ic_sport_background).into(backgroundView);
				}
				break;
			case DEFENCE:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.OFFICERS), OfficersFragment.class,
						getString(R.string.main_menu_title_officers));
				tabs += 2;
				Glide.with(this).load(R.drawable.ic_staff_background).into(backgroundView);
				break;
			// Other ministries get one tab with the strip left visible and no background load, and
			// tabs stays 0.
			default:
				createTab(mTabHost, IconFactory.getResourceIconForType(MainMenuItemType.valueOf(ministry.toString())),
						MinistryFragment.class, ministryTitle, bundle);
				break;
		}
		infoBundle = new Bundle();
		// The listener is attached after the tabs exist, so the initial tab never fires it, and
		// the next line calls updateInfoTitle by hand.
		mTabHost.setOnTabChangedListener(this::updateInfoTitle);
		updateInfoTitle(mTabHost.getCurrentTabTag());
	}

	private void updateInfoTitle(String tab) {

		// getCurrentTabTag returns null when no tab exists, and nothing is updated then.
		if (tab == null) return;
		updateTabAlpha(tabs);
		DraftActivity.itemDelayReset();
		// SPORT hides the info button and returns before writing the bundle, so infoBundle stays
		// empty.
		if (ministry == MinistriesType.Ministries.SPORT) {
			findViewById(R.id.infoMainButton).setVisibility(View.GONE);
			return;
		}
		// The ministry's own info text is the default, and the tags below override it. On DEFENCE,
		// switching to the officers tab, whose tag equals the officers title, gives info_officers,
		// while the "production" and "statistic" tags keep the default.
		infoBundle.putInt("messageInt", MinistryResourcesFactory.getInfoString(ministry));

		if (tab.equals(getString(R.string.main_menu_title_officers))) {
			infoBundle.putInt("messageInt", R.string.info_officers);
		} else if (tab.equals(getString(R.string.tabhost_tab_title_help_diplomacy))) {
			infoBundle.putInt("messageInt", R.string.diplomacy_help_info_message);
		} else if (tab.equals(getString(R.string.in_app_shop_tab_title_events))) {
			infoBundle.putInt("messageInt", R.string.party_info);
		} else if (tab.equals(getString(R.string.tabhost_tab_title_manage_diplomacy))) {
			infoBundle.putInt("messageInt", R.string.info_diplomacy);
		}
		infoBundle.putInt("gravityMes", Gravity.START | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Gives the ministry only while the first tab is selected and null on any other tab, such as
	 * production or statistic.
	 */
	public MinistriesType.Ministries getMinistry() {
		if (mTabHost.getCurrentTab() == 0)
			return ministry;
		else
			return null;
	}

	@Override
	public void statisticUpdated(MinistriesType.Ministries ministry) {
		// The callback can arrive before onCreate has assigned mTabHost, and it is dropped then.
		if (mTabHost == null) {
			return;
		}
		String currentTag = mTabHost.getCurrentTabTag();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(currentTag);
		// Only a current fragment that implements the listener receives the update, so other tabs
		// ignore it.
		if (fragment instanceof MinistriesController.MinistryStatisticsUpdated) {
			((MinistriesController.MinistryStatisticsUpdated) fragment).statisticUpdated(ministry);
		}
	}

	public boolean isMission() {
		return isMission;
	}

	public void setMission(boolean mission) {
		isMission = mission;
	}

	@Override
	public void onBuildClicked(int quantity) {
		String currentTag = mTabHost.getCurrentTabTag();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(currentTag);
		// The click reaches the fragment only when the current tab is a production tab, and is
		// dropped on any other tab.
		if (fragment instanceof MinistryProductionFragment) {
			((MinistryProductionFragment) fragment).onBuildClicked(quantity);
		}
	}

	/**
	 * Dismiss clicks are accepted but have no effect here.
	 */
	@Override
	public void onBuildDismissClicked(int quantity) {

	}

	@Override
	public void onBuildInstantClicked(int quantity) {
		String currentTag = mTabHost.getCurrentTabTag();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(currentTag);
		// The click is forwarded as an instant build, again only when the production tab is
		// current.
		if (fragment instanceof MinistryProductionFragment) {
			((MinistryProductionFragment) fragment).instantButtonClicked(quantity);
		}
	}

	@Override
	public void onBuildCancelClicked(int quantity) {
		String currentTag = mTabHost.getCurrentTabTag();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(currentTag);
		// The click is forwarded as a cancel, only when the production tab is current.
		if (fragment instanceof MinistryProductionFragment) {
			((MinistryProductionFragment) fragment).cancelButtonClicked(quantity);
		}
	}
}
