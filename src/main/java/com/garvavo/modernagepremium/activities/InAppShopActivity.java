/*
 * Hosts the in-app shop as four tabs (money, gems, premium and sale) in a fragment tab host inside
 * a scroll view. The scroll view is kept in a static field, so setScrollUp can jump it to the top
 * without a reference to this activity, and onDestroy clears it. A refresh-purchases button is
 * visible only while the premium tab is selected. When the network is available, the button asks
 * the shop controller to refresh non-consumable purchases; otherwise it posts a no-internet info
 * event.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTabHost;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.fragments.InAppShopGemsFragment;
import com.garvavo.modernagepremium.fragments.InAppShopMoneyFragment;
import com.garvavo.modernagepremium.fragments.InAppShopPremiumFragment;
import com.garvavo.modernagepremium.fragments.InAppShopSellFragment;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class InAppShopActivity extends BaseTabActivity {

    /**
     * Static, so it always refers to the view of the most recently created shop activity, until
     * onDestroy clears it.
     */
    public static NestedScrollView nestedScroll;

    /**
     * Does nothing when no shop activity currently holds the scroll view.
     */
    public static void setScrollUp(){
        if (nestedScroll != null) {
            nestedScroll.setScrollY(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_shop);

        nestedScroll = (NestedScrollView) findViewById(R.id.nestedScroll);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host must be set up before any createTab call adds a tab to it.
        mTabHost.setup( this, getSupportFragmentManager(), android.R.id.tabcontent);

        final OpenSansButton refreshPurchases = (OpenSansButton) findViewById(R.id.refreshPurchases);
        // Starts hidden because the first tab added, money, is the one selected when the screen
        // opens.
        refreshPurchases.setVisibility(View.GONE);
        refreshPurchases.setOnClickListener(v -> {
            KievanLog.user("InAppShopActivity -> refresh purchases clicked");

            if (!isNetworkAvailable()) {
                KievanLog.main("InAppShopActivity -> RefreshPurchases -> no Internet");
                GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(R.string.in_app_shop_error_no_internet).get());

            } else {
                GameEngineController.getInstance().getInAppShopController().refreshNonConsumablePurchases(false);
            }
        });

        createTab(mTabHost, R.drawable.ic_tab_statistics_money_selected,
                InAppShopMoneyFragment.class, getString(R.string.in_app_shop_tab_title_money));
        createTab(mTabHost, R.drawable.ic_tab_shop_gems_selected,
                InAppShopGemsFragment.class, getString(R.string.gems));
        createTab(mTabHost, R.drawable.ic_tab_shop_pack_selected,
                InAppShopPremiumFragment.class, getString(R.string.in_app_shop_tab_title_premium));
        createTab(mTabHost, R.drawable.ic_tab_shop_sale_selected,
                InAppShopSellFragment.class, getString(R.string.sell_out_title));

        // The argument 4 matches the number of tabs created above. The same call is repeated on
        // every tab change.
        updateTabAlpha(4);

        mTabHost.setOnTabChangedListener(tabId -> {
            updateTabAlpha(4);

            // Tabs are matched by comparing tabId with the premium title string that was passed to
            // createTab, so renaming that string keeps the two in step.
            if (tabId.equals(getString(R.string.in_app_shop_tab_title_premium))) {
                refreshPurchases.setVisibility(View.VISIBLE);
            } else {
                refreshPurchases.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        nestedScroll = null;
        super.onDestroy();
    }
}
