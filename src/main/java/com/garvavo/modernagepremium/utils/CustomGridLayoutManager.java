package com.garvavo.modernagepremium.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid whose scrolling can be switched off, for example while its list is rebuilt.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean canScroll;

    public CustomGridLayoutManager(Context context, int spanCount, boolean canScroll) {
        super(context, spanCount);
        this.canScroll = canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }
}
