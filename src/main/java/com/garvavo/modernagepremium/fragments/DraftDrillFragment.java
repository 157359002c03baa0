package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DraftDrillAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

/**
 * Draft tab of the drill levels: a tap on an idle unit opens the drill dialog for its next level.
 */
public class DraftDrillFragment extends BaseFragment implements DraftDrillAdapter.DrillMenuOnClickListener {

    private DraftDrillAdapter adapter;

    public DraftDrillFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        adapter = new DraftDrillAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        // A pending unit-level mission highlight is finished on this tab.
        HighlightController.getInstance().uiLoaded((ViewGroup) view);
        return view;
    }

    /**
     * Fleet units are drilled only with sea access, as the dimmed row shows.
     */
    @Override
    public void onUnitClicked(ArmyUnitType armyUnitType) {
        if ((armyUnitType == ArmyUnitType.WARSHIP || armyUnitType == ArmyUnitType.SIEGE_WEAPON)
                && !PlayerCountry.getInstance().isSeaAccess()) {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.countries_sea_access).get());
            return;
        }
        KievanLog.user("DraftDrillFragment -> drill clicked - " + armyUnitType);
        GameEngineController.onEvent(EventType.DRILL, new BundleUtil().type(armyUnitType.name()).get());
    }

    @Override
    public void onInfoClicked(ArmyUnitType armyUnitType) {
        GameEngineController.onEvent(EventType.DRAFT_INFO, new BundleUtil().type(armyUnitType.name()).get());
    }

    /**
     * Called through UpdatesListener when a drill is ordered or finished.
     */
    public void armyUnitLevelUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
