/*
 * Base for tabbed screens that build icon-only tab headers for a FragmentTabHost and dim the tabs
 * that are not selected. Subclasses assign mTabHost, add tabs with createTab, then call
 * updateTabAlpha after setup and on every tab change.
 */
package com.garvavo.modernagepremium.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;

import com.garvavo.modernagepremium.R;

public class BaseTabActivity extends BaseActivity {

    protected FragmentTabHost mTabHost;

    /**
     * Create tab item
     */
    public void createTab(FragmentTabHost tabHost, Integer imageResId, Class<?> cls, String tag) {
        // Same as the five-argument form, with no fragment arguments.
        createTab(tabHost, imageResId, cls, tag, null);
    }

    /**
     * Create tab item
     */
    public void createTab(FragmentTabHost tabHost, Integer imageResId, Class<?> cls, String tag, Bundle args) {
        // A null tab host is silently ignored.
        if (tabHost == null) return;

        View tabView = createTabView(tabHost.getContext(), imageResId);
        // The tag identifies the tab and is what a tab-change listener receives.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView), cls, args);
    }

    /**
     * Create view item for tab
     */
    public static View createTabView(Context context, int imageResId) {
        // Inflated without a parent, so the layout root's params are not applied; the tab host
        // attaches the view itself.
        @SuppressLint("InflateParams") View
                view = LayoutInflater.from(context).inflate(R.layout.tab_header_icon, null);
        ((ImageView) view.findViewById(R.id.typeIcon)).setImageResource(imageResId);
        return view;
    }

    /**
     * numberTabs must not exceed the number of tabs added. Every tab is dimmed to 0.7 first, then
     * the current tab is set back to full opacity.
     */
    public void updateTabAlpha(int numberTabs) {
        if (mTabHost != null) {
            for (int i = 0; i < numberTabs; i++) {
                mTabHost.getTabWidget().getChildTabViewAt(i).setAlpha(0.7f);
            }
            mTabHost.getTabWidget().getChildTabViewAt(mTabHost.getCurrentTab()).setAlpha(1f);
        }
    }

}
