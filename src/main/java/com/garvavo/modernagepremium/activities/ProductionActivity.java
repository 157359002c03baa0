/*
 * Shows a three-tab production screen for military, domestic and fossil output, opening on the
 * domestic tab when the interactive controller's step is above zero.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.fragments.ProductionMilitaryFragment;

public class ProductionActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_tab_host);

        mTabHost = findViewById(android.R.id.tabhost);
        // Setup has to happen before createTab, which adds tabs to this host.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        Glide.with(this)
                .load(R.drawable.ic_production_background)
                .into(backgroundView);

        createTab(mTabHost, R.drawable.ic_tab_production_military_selected, ProductionMilitaryFragment.class, getString(R.string.production_industry_military));
        createTab(mTabHost, R.drawable.ic_tab_production_domestic_selected, ProductionDomesticFragment.class, getString(R.string.production_industry_food));
        createTab(mTabHost, R.drawable.ic_tab_report_resources_selected, ProductionFossilFragment.class, getString(R.string.production_type_fossil));

        // Three matches the tabs created above; the listener reapplies it on every tab change.
        updateTabAlpha(3);
        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(3));

        // Any step above zero, for example 1, switches to index 1, the domestic tab, instead of
        // the default first tab.
        if (InteractiveController.getInstance().getStep() > 0) {
            mTabHost.setCurrentTab(1);
        }
    }
}
