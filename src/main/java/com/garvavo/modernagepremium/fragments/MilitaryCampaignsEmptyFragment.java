/*
 * Fragment for the empty state of military campaigns; it only inflates a fixed layout and has no
 * state or logic.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;

public class MilitaryCampaignsEmptyFragment extends Fragment {

    /**
     * Public no-argument constructor lets the framework re-create the fragment from saved state.
     */
    public MilitaryCampaignsEmptyFragment() {
        //Do nothing
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_military_campaigns_empty, container, false);
    }
}
