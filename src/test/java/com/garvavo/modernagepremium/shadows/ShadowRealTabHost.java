package com.garvavo.modernagepremium.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ShadowTabHost keeps tabs in a list and adds each indicator to the host instead
 * of its TabWidget, so TabWidget.getChildTabViewAt() finds no tab and FragmentTabHost never swaps
 * fragments on setCurrentTab(). This shadow (with its TabSpec companion) replaces it and implements
 * nothing, so the real TabHost and TabSpec code runs, as on a device.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Lets the real TabSpec keep its indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
