package com.garvavo.modernagepremium.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.OfficersAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InAppShopController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.dialogs.OfficersRankSelectionDialog;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

/**
 * The officers tab of the defence ministry: one row per kind of officer; a row opens the rank
 * dialog. Ranks 1 to 3 are paid for daily from the budget, rank 4 is bought in the shop once.
 */
public class OfficersFragment extends BaseFragment {

    /**
     * The rank bought in the shop.
     */
    private static final int PURCHASED_RANK = 4;

    private OfficersAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new OfficersAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * A rank chosen in the rank dialog (the dialog has checked the budget). The same officer twice
     * means the current rank was chosen: the dialog just closes. Rank 4 goes to the shop unless
     * it was bought before.
     */
    public void officerRankClicked(Officer previous, Officer chosen) {
        if (previous == chosen || chosen == null) {
            UpdatesListener.close(OfficersRankSelectionDialog.class);
            return;
        }
        OfficerType type = chosen.getOfficerType();
        if (chosen.getOfficerRank() == PURCHASED_RANK && !isPurchased(type)) {
            Context context = getActivity();
            if (context instanceof BaseActivity) {
                KievanLog.user("OfficersFragment -> buying rank 4 of " + type);
                ((BaseActivity) context).buyInAppShopProduct(InAppPurchaseType.valueOf(type.name()), null);
            }
            return;
        }
        applyRank(type, chosen.getOfficerRank());
    }

    /**
     * Rank 4 of the officer has been bought in the shop.
     */
    public void officerPurchased(OfficerType type) {
        applyRank(type, PURCHASED_RANK);
    }

    /**
     * Swaps the upkeep of the officer's old rank for that of the new one, saves the rank and
     * closes the rank dialog.
     */
    private void applyRank(OfficerType type, int rank) {
        OfficersController controller = OfficersController.getInstance();
        Officer current = controller.getOfficer(type);
        if (current.getOfficerRank() != rank) {
            KievanLog.user("OfficersFragment -> " + type + " rank " + current.getOfficerRank() + " -> " + rank);
            controller.removeOfficerMaintainCost(type, current.getOfficerRank());
            controller.addOfficerMaintainCost(type, rank);
            controller.setOfficerRank(type, rank);
        }
        UpdatesListener.close(OfficersRankSelectionDialog.class);
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private boolean isPurchased(OfficerType type) {
        InAppShopController shop = InAppShopController.getInstance();
        switch (type) {
            case NAVY_OFFICER:
                return shop.getNavyOfficerEnabled();
            case MILITARY_OFFICER:
                return shop.getMilitaryOfficerEnabled();
            case GENERAL_OFFICER:
                return shop.getGeneralOfficerEnabled();
            case TRIBUTE_OFFICER:
                return shop.getTributeOfficerEnabled();
            case BUILDING_OFFICER:
                return shop.getBuildingOfficerEnabled();
            default:
                return false;
        }
    }
}
