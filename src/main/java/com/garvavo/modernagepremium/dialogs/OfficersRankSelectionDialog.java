/*
 * Lists the ranks for one officer type, named in the arguments bundle, and handles the rank the
 * player picks. Picking the current rank refreshes the officers fragment with the same officer as
 * old and new. A different rank builds a new Officer and passes old and new to that fragment,
 * unless its upkeep exceeds the country's budget growth. In that case an info event reports the
 * shortfall instead. Rank 4 skips the budget check.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.OfficersRanksAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.factories.OfficersFactory;
import com.garvavo.modernagepremium.fragments.OfficersFragment;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class OfficersRankSelectionDialog extends BaseCloseableDialog implements OfficersRanksAdapter.OnClickListener {

    private OfficersRanksAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View v = super.onCreateView(layoutInflater, DialogImageType.LARGE_50,
            R.layout.fragment_empty_recycler_view, true);
        if (v == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // valueOf throws if the bundle's type string is not the name of an OfficerType constant.
        OfficerType officerType = OfficerType.valueOf(BundleUtil.getType(bundle));
        configureViewsWithRanks(officerType, v);
        return v;
    }

    public void configureViewsWithRanks(OfficerType officerType, View view){
        RecyclerView rankList = view.findViewById(R.id.emptyRecView);
        mAdapter = new OfficersRanksAdapter(getContext(), officerType, this);
        rankList.setAdapter(mAdapter);
        // A one-column grid lays the ranks out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setAutoMeasureEnabled(false);
        rankList.setLayoutManager(layoutManager);
    }

    @Override
    public void chooseOfficerRankClicked(OfficerType officerType, int currentRank) {
        OfficersController controller = OfficersController.getInstance();
        MainResources main = PlayerCountry.getInstance().getMainResources();
        // Upkeep of the chosen rank, compared below with budget growth as a double.
        int newMaintainCost = OfficersFactory.getOfficerMaintainCost(officerType, currentRank);
        Officer previous = controller.getOfficer(officerType);
        // previous is dereferenced without a null check, so the controller has to return an
        // officer for this type.
        if (currentRank == previous.getOfficerRank()) { //not new rank
            UpdatesListener.updateFrag(OfficersFragment.class, previous, previous);
        } else {
            // The non-short-circuit | evaluates both sides; for example, an upkeep of 500 against
            // a budget growth of 300 is refused unless the rank is 4.
            if (currentRank == 4 | newMaintainCost <= main.getBudgetGrowth().doubleValue()) {
                Officer newOfficer = new Officer();
                newOfficer.setOfficerRank(currentRank);
                newOfficer.setOfficerType(officerType);
                // Only the officers fragment is told about the change here; this method does not
                // update the controller.
                UpdatesListener.updateFrag(OfficersFragment.class, previous, newOfficer);
            } else {
                GameEngineController.onEvent(EventType.EVENT_INFO,
                        new BundleUtil().mes(R.string.dialog_negative_budget_growth).get());
            }
        }
    }
}
