/*
 * Lists the units that can be hired and, on a tap, sends the hiring event for the unit type with
 * its name in a bundle. Unit updates redraw every row on the UI thread.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DraftMercenariesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

/**
 * Draft tab of the mercenaries: a tap on a unit opens the hiring dialog. Mercenaries join at
 * once, so there is no queue to speed up or cancel.
 */
public class DraftMercenariesFragment extends BaseFragment implements DraftMercenariesAdapter.OnClickListener,
        ArmyUnitUpdated {

    /**
     * Set in onCreateView; armyUnitUpdated does nothing while it is null.
     */
    private DraftMercenariesAdapter adapter;

    public DraftMercenariesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        // Passes this fragment as the adapter's click listener, so buildUnitClicked receives the
        // tapped unit type.
        adapter = new DraftMercenariesAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void buildUnitClicked(ArmyUnitType type) {
        KievanLog.user("DraftMercenariesFragment -> hire clicked - " + type);
        // The type travels by name, so the receiver reads it back as a string.
        GameEngineController.onEvent(EventType.DRAFT_MERCENARIES, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void armyUnitUpdated() {
        // Redraws on the UI thread because the adapter's views may only be changed there.
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
