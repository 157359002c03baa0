/*
 * Map screen for a big-research view. It reads the saved speed and the research type from the
 * intent extras, then builds the libGDX fragment through initMap whenever it starts with no load
 * in progress.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.dialogs.InstantBuildDialog;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.fragments.BigResearchFragment;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.Date;

public class BigResearchActivity extends BaseGdxActivity {

    public BigResearchGdxType gdxType;

    @Override
    public void onDayChanged(Date updatedTime) {
        super.onDayChanged(updatedTime);
        // After the base day handling, refreshes any open BigResearchFragment.
        UpdatesListener.updateFrag(BigResearchFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_research);
        onCloseEdgeButton();
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // When the extra is missing, the default is the pause button's view id.
            lastSpeed = bundle.getInt("LastSpeed", R.id.pauseButton);
            gdxType = (BigResearchGdxType) bundle.getSerializable("BigResearchGdxType");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a load is running, no second fragment is created. Once loading clears, each later
        // start builds and swaps in a new fragment.
        if (!loading) {
            BigResearchFragment bigResearchFragment = new BigResearchFragment();
            bigResearchFragment.setGdxType(gdxType);
            bigResearchFragment.setArguments(getIntent().getExtras());
            initMap(bigResearchFragment);
        }
        // Closes InstantBuildDialog if it is open.
        UpdatesListener.close(InstantBuildDialog.class);
    }
}
