/*
 * Adds every subclass fragment to UpdatesListener in onStart and removes it in onStop, so it is
 * registered only while started.
 */
package com.garvavo.modernagepremium.fragments;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.utils.UpdatesListener;

public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        UpdatesListener.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        UpdatesListener.remove(this);
    }
}
