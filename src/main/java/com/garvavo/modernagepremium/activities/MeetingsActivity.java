/*
 * Shows the international meetings screen as two tabs, one for managing meetings and one for
 * votes, over a background image loaded with Glide. An info button raises a base info event, and
 * changeTitle replaces the header text by string resource id.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.MeetingsManageFragment;
import com.garvavo.modernagepremium.fragments.MeetingsVotesFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MeetingsActivity extends BaseTabActivity {

    private OpenSansTextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetings);

        Glide.with(this).load(R.drawable.ic_oon_background).into(backgroundView);

        // The tab host must be set up with the fragment manager and content container before
        // createTab adds tabs.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        createTab(mTabHost, R.drawable.ic_main_meeting, MeetingsManageFragment.class, getString(R.string.meetings_tabhost_tab_title_manage));
        createTab(mTabHost, R.drawable.ic_tab_meeting_suggestions_selected, MeetingsVotesFragment.class, getString(R.string.meetings_tabhost_tab_title_votes));

        // Tab alpha is applied once now and again after every tab change, each time with the
        // argument 2.
        updateTabAlpha(2);
        mTabHost.setOnTabChangedListener(s -> updateTabAlpha(2));

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(v -> GameEngineController.onEvent(EventType.BASE_INFO,
                new BundleUtil().mes(R.string.info_international_meetings).gravity().get()));

        headerTitle = findViewById(R.id.headerTitle);
    }

    /**
     * Takes a string resource id. It must run after onCreate, because headerTitle is null before
     * then.
     */
    public void changeTitle(int titleId) {
        headerTitle.setText(titleId);
    }

}
