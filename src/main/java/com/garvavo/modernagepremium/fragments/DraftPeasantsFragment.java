/*
 * Lists the peasant units that can be drafted; a tap remembers the unit type and opens a shared
 * popup. The popup then reports the chosen action back through one of four callbacks with the row
 * position, which the adapter maps back to a unit type. Each callback sends its own event carrying
 * the type's name. When army units change, the rows are redrawn and the open popup is told whether
 * a draft of the remembered type is still queued.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DraftPeasantsAdapter;
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.PopupController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.PopupType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.updated.BuildCancelClicked;
import com.garvavo.modernagepremium.updated.BuildClicked;
import com.garvavo.modernagepremium.updated.BuildDismissClicked;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Draft tab of the peasants: a tap on a unit opens the draft popup (draft, instant draft, cancel,
 * dismiss); the popup's choice comes back as the row position.
 */
public class DraftPeasantsFragment extends BaseFragment implements DraftPeasantsAdapter.OnClickListener,
        ArmyUnitUpdated, BuildClicked, BuildInstantClicked, BuildCancelClicked, BuildDismissClicked {

    private DraftPeasantsAdapter adapter;
    /**
     * The last tapped unit type, kept so that armyUnitUpdated can refresh the popup for it; while
     * null, no draft counts as in process.
     */
    private ArmyUnitType type;

    public DraftPeasantsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        adapter = new DraftPeasantsAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The row position equals the unit type's ordinal. During the tutorial the draft dialog opens
     * at once.
     */
    @Override
    public void buildUnitClicked(ArmyUnitType armyUnitType) {
        type = armyUnitType;
        // A tutorial step above zero skips the popup and goes straight to the draft dialog.
        if (InteractiveController.getInstance().getStep() > 0) {
            showDraftDialog(armyUnitType);
            return;
        }
        // The last two arguments are whether the type has units queued and whether the player
        // holds at least one unit of it.
        PopupController.getInstance().showPopupDialog(PopupType.DRAFT, armyUnitType.ordinal(),
                isDraftInProcess(), hasUnits(armyUnitType));
    }

    private boolean isDraftInProcess() {
        // True only for a queue count above zero; for example, a queue of 0 gives false, and so
        // does a type that was never tapped.
        return type != null && DraftController.getInstance().getArmyUnitsInQueue(type).compareTo(BigInteger.ZERO) > 0;
    }

    private boolean hasUnits(ArmyUnitType armyUnitType) {
        // Requires at least one whole unit: for example, 0.5 gives false and 1 gives true.
        return PlayerCountry.getInstance().getArmyByTypeWithoutInv(armyUnitType).compareTo(BigDecimal.ONE) >= 0;
    }

    private void showDraftDialog(ArmyUnitType armyUnitType) {
        KievanLog.user("DraftPeasantsFragment -> draft clicked - " + armyUnitType);
        GameEngineController.onEvent(EventType.DRAFT_PEASANTS, new BundleUtil().type(armyUnitType.name()).get());
    }

    @Override
    public void onBuildClicked(int position) {
        if (adapter != null) {
            // Maps the popup's position back to a unit type through the adapter rather than using
            // the stored type.
            showDraftDialog(adapter.getArmyUnitType(position));
        }
    }

    @Override
    public void onBuildInstantClicked(int position) {
        // The popup's actions are ignored until the adapter exists.
        if (adapter == null) return;
        ArmyUnitType armyUnitType = adapter.getArmyUnitType(position);
        KievanLog.user("DraftPeasantsFragment -> instant draft clicked - " + armyUnitType);
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(armyUnitType.name()).get());
    }

    @Override
    public void onBuildCancelClicked(int position) {
        if (adapter == null) return;
        ArmyUnitType armyUnitType = adapter.getArmyUnitType(position);
        KievanLog.user("DraftPeasantsFragment -> cancel draft clicked - " + armyUnitType);
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil().type(armyUnitType.name()).get());
    }

    @Override
    public void onBuildDismissClicked(int position) {
        if (adapter == null) return;
        ArmyUnitType armyUnitType = adapter.getArmyUnitType(position);
        KievanLog.user("DraftPeasantsFragment -> dismiss clicked - " + armyUnitType);
        // Sends the dismiss event for the unit type at the popup's position.
        GameEngineController.onEvent(EventType.DISMISS_ARMY, new BundleUtil().type(armyUnitType.name()).get());
    }

    @Override
    public void armyUnitUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Runs even without an adapter, so an open popup still learns whether the remembered
            // type is in the queue.
            PopupController.getInstance().updatePopupDialog(isDraftInProcess());
        });
    }
}
