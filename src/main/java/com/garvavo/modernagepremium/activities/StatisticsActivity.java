/*
 * Sets up the statistics screen as a tab host with four fragments: money, production, trade and
 * population. Each has its own icon and localized title. An info button raises a base-info event
 * with the statistics help text. After setup it calls `approveAction` on the interactive
 * controller.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.StatisticsMoneyFragment;
import com.garvavo.modernagepremium.fragments.StatisticsPopulationFragment;
import com.garvavo.modernagepremium.fragments.StatisticsProductionFragment;
import com.garvavo.modernagepremium.fragments.StatisticsTradeFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;

public class StatisticsActivity extends BaseTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_tab_host);

        Glide.with(this).load(R.drawable.ic_statistics_background).into(backgroundView);

        mTabHost = findViewById(android.R.id.tabhost);
        // `setup` must come before any `createTab` call, because tabs are added to the fragment
        // manager and content container bound here.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        ImageView infoButton = findViewById(R.id.infoMainButton);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(view -> GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.statistics_info)
                .gravity()
                .get()));

        createTab(mTabHost, R.drawable.ic_tab_statistics_money_selected, StatisticsMoneyFragment.class, getString(R.string.in_app_shop_tab_title_money));
        createTab(mTabHost, R.drawable.ic_tab_statistics_production_selected, StatisticsProductionFragment.class, getString(R.string.main_menu_title_production));
        createTab(mTabHost, R.drawable.ic_tab_statistics_trade_selected, StatisticsTradeFragment.class, getString(R.string.main_menu_title_trade));
        createTab(mTabHost, R.drawable.ic_tab_statistics_population_selected, StatisticsPopulationFragment.class, getString(R.string.main_menu_title_population));

        // The argument 4 matches the number of tabs created above. It is applied once for the
        // initial tab and again on every tab change. A tab added or removed would need this count
        // changed in both calls.
        updateTabAlpha(4);
        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(4));

        // Runs at the end of `onCreate`, so the interactive step is approved only once the screen
        // and its tabs exist.
        InteractiveController.getInstance().approveAction();
    }
}
