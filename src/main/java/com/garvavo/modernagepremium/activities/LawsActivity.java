/*
 * Shows the laws in two tabs, military and economic, over a faded law background image. An info
 * button posts a BASE_INFO event carrying the laws help text.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.LawsEconomicFragment;
import com.garvavo.modernagepremium.fragments.LawsMilitaryFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;

public class LawsActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tab_host);

        // The background is drawn at 80% opacity and anchored to the end of its view, with margins
        // applied just below.
        backgroundView.setAlpha(0.8f);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_END);

        // Ten density-independent pixels are converted to pixels so that the margin keeps the same
        // visual size on every screen density.
        int m = DisplayMetricsHelper.dpToPx(10);
        ((ConstraintLayout.LayoutParams) backgroundView.getLayoutParams()).setMargins(m, m, m, m);

        backgroundView.setImageResource(R.drawable.ic_law_background);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup( this, getSupportFragmentManager(), android.R.id.tabcontent);

        createTab(mTabHost, R.drawable.ic_main_recruting,
                LawsMilitaryFragment.class, getString(R.string.population_title_military));
        createTab(mTabHost, R.drawable.ic_tab_statistics_money_selected,
                LawsEconomicFragment.class, getString(R.string.tabhost_tab_title_economic_laws));

        // The argument 2 matches the two tabs created above, and the listener below repeats the
        // call on each tab change.
        updateTabAlpha(2);

        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(2));

        ImageView infoMainButton = findViewById(R.id.infoMainButton);
        infoMainButton.setVisibility(View.VISIBLE);
        infoMainButton.setOnClickListener(view -> {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.info_laws).gravity().get());
        });

    }

}
