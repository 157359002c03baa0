/*
 * A LinearLayoutManager, vertical by default, that lays out a fixed number of extra pixels beyond
 * the visible area while that amount is positive.
 */
package com.garvavo.modernagepremium.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {

    private int extraLayoutSpace;

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void resetExtraSpace() {
        // Any value of zero or below, including this -1, makes getExtraLayoutSpace fall back to
        // the default.
        this.extraLayoutSpace = -1;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) return extraLayoutSpace;
        return super.getExtraLayoutSpace(state);
    }
}
