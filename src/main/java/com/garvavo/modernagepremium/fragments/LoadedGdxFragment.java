/*
 * Embeds a libGDX scene in a fragment. onCreateView creates a new GdxLoaded from the fragment's
 * context and returns the view that AndroidFragmentApplication.initializeForView builds around it.
 * The getter returns the current instance. The setter only replaces the field and does not rebuild
 * the view, so the scene being rendered stays the one passed to initializeForView.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garvavo.modernagepremium.libgdx.core.GdxLoaded;

public class LoadedGdxFragment extends AndroidFragmentApplication {
    private GdxLoaded gdxLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new instance is made each time the view is created, replacing any instance set earlier
        // through setGdxLoaded.
        gdxLoaded = new GdxLoaded(getContext());

        return initializeForView(gdxLoaded);
    }

    public GdxLoaded getGdxLoaded() {
        return gdxLoaded;
    }

    public void setGdxLoaded(GdxLoaded gdxLoaded) {
        this.gdxLoaded = gdxLoaded;
    }
}
