package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DraftBuildMenuAdapter;
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.PopupType;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigInteger;

/**
 * Draft tab of the army buildings: a tap on a building opens the build popup (build, instant
 * build, cancel); the popup's choice comes back as the row position.
 */
public class DraftBuildFragment extends BaseFragment implements DraftBuildMenuAdapter.OnClickListener,
        BuildClicked, BuildInstantClicked, BuildCancelClicked {

    private DraftBuildMenuAdapter adapter;
    private ArmyBuildType type;

    public DraftBuildFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        // Two rows of three buildings, then the maintenance row over the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(GameEngineController.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 6 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DraftBuildMenuAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        // A pending highlight of a building (a unit limit reached) points at a row of this list.
        HighlightController.getInstance().uiLoaded((ViewGroup) view);
        return view;
    }

    /**
     * During the tutorial the construction dialog opens at once; otherwise the popup offers build,
     * and instant build or cancel while the type is in the queue.
     */
    @Override
    public void buildButtonClicked(ArmyBuildType armyBuildType, int position) {
        type = armyBuildType;
        if (InteractiveController.getInstance().getStep() > 0) {
            showBuildDialog(armyBuildType);
            return;
        }
        PopupController.getInstance().showPopupDialog(PopupType.ARMY_BUILD, position, isBuildInProcess(), true);
    }

    private boolean isBuildInProcess() {
        return type != null && ArmyBuildingController.getInstance().getQueueSize(type).compareTo(BigInteger.ZERO) > 0;
    }

    private void showBuildDialog(ArmyBuildType armyBuildType) {
        KievanLog.user("DraftBuildFragment -> build clicked - " + armyBuildType);
        GameEngineController.onEvent(EventType.ARMY_BUILD_CONSTRUCTION, new BundleUtil().type(armyBuildType.name()).get());
    }

    @Override
    public void onBuildClicked(int position) {
        if (adapter != null) {
            showBuildDialog(adapter.getBuildingType(position));
        }
    }

    @Override
    public void onBuildInstantClicked(int position) {
        if (adapter == null) return;
        ArmyBuildType armyBuildType = adapter.getBuildingType(position);
        KievanLog.user("DraftBuildFragment -> instant build clicked - " + armyBuildType);
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(armyBuildType.name()).get());
    }

    @Override
    public void onBuildCancelClicked(int position) {
        if (adapter == null) return;
        ArmyBuildType armyBuildType = adapter.getBuildingType(position);
        KievanLog.user("DraftBuildFragment -> cancel build clicked - " + armyBuildType);
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil().type(armyBuildType.name()).get());
    }

    /**
     * Called through UpdatesListener when the army building queue or amounts change.
     */
    public void draftBuildUpdate() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            PopupController.getInstance().updatePopupDialog(isBuildInProcess());
        });
    }
}
