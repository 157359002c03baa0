/*
 * Shows a two-tab religion screen, management and missionary list, and refreshes the management
 * tab each time the game day changes.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.fragments.ReligionManageFragment;
import com.garvavo.modernagepremium.fragments.ReligionMissionaryFragment;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.Date;

public class ReligionActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_religion);

        Glide.with(this)
                .load(R.drawable.ic_religion_background)
                .into(backgroundView);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        createTab(mTabHost, R.drawable.ic_tab_religion, ReligionManageFragment.class, "manage");
        // Tags "manage" and "list" are plain strings rather than resource titles.
        createTab(mTabHost, R.drawable.ic_tab_diplomacy_manage_selected, ReligionMissionaryFragment.class, "list");

        updateTabAlpha(2);
        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(2));
    }

    /**
     * Base day handling runs first, then UpdatesListener is asked to refresh the management
     * fragment so its day-based values stay current.
     */
    @Override
    public void onDayChanged(Date currentDateTime) {
        super.onDayChanged(currentDateTime);
        UpdatesListener.updateFrag(ReligionManageFragment.class);
    }
}
