/*
 * Hosts the trade screen as two tabs, sell then buy. Either tab can be pinned to a country passed
 * in the launching intent. The country id is read in `onCreate` and handed to each attached
 * fragment that implements `TradeActivitySetCountry`. When the interactive controller's step is
 * above zero, the screen opens on the buy tab. Fragments can change the header text through
 * `changeTitle`.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.fragments.TradeBuyFragment;
import com.garvavo.modernagepremium.fragments.TradeSellFragment;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class TradeActivity extends BaseTabActivity {
    /**
     * Zero means no country was supplied, whether the extra is missing or it was 0. In that case
     * fragments are not told any country.
     */
    private int countryId;
    private OpenSansTextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trade);

        Glide.with(this).load(R.drawable.ic_background_trade).into(backgroundView);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        createTab(mTabHost, R.drawable.ic_tab_trade_sell_selected, TradeSellFragment.class, getString(R.string.tabhost_tab_title_sell));
        createTab(mTabHost, R.drawable.ic_tab_trade_buy_selected, TradeBuyFragment.class, getString(R.string.tabhost_tab_title_buy));

        // The count 2 matches the two tabs created above and is re-applied on every tab change.
        updateTabAlpha(2);
        mTabHost.setOnTabChangedListener(tabId -> updateTabAlpha(2));

        if (getIntent().hasExtra("countryId")) {
            countryId = getIntent().getExtras().getInt("countryId");
        }

        headerTitle = findViewById(R.id.headerTitle);
        if (InteractiveController.getInstance().getStep() > 0) {
            // Index 1 is the buy tab, since it was created second.
            mTabHost.setCurrentTab(1);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof TradeActivitySetCountry) {
            TradeActivitySetCountry tradeActivitySetCountry = (TradeActivitySetCountry) fragment;
            if (countryId != 0) {
                tradeActivitySetCountry.setTradeCountry(countryId);
            }
        }
    }

    /**
     * Takes a string resource id, not text. It is only usable after `onCreate` has bound
     * `headerTitle`.
     */
    public void changeTitle(int title) {
        headerTitle.setText(title);
    }

    public interface TradeActivitySetCountry {
        void setTradeCountry(int countryId);
    }
}
