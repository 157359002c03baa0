/*
 * Lists industry research levels through ResearchAdapter and shows the player's experience in a
 * text view above the list. A research click sends a RESEARCH_DIALOG event with the industry's
 * enum name. The fragment registers as MissionsController's listener in onResume and clears it in
 * onPause, so mission callbacks arrive only between the two. Research, mission and day callbacks
 * all lead to researchLevelUpdated, which redraws the list and the experience text on the UI
 * thread.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResearchAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.interfaces.ResearchLevelUpdated;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MissionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Date;

/**
 * Industry research tab of the missions screen: the research levels of military, fossil and food
 * industry, each raised for experience through the research dialog.
 */
public class ProductionResearchFragment extends BaseFragment implements ResearchAdapter.OnClickListener,
        ResearchLevelUpdated, MissionsUpdated, OnDayChanged {

    private ResearchAdapter adapter;
    /**
     * Null until onCreateView, which is why showExperience checks it before writing.
     */
    private OpenSansTextView experience;

    public ProductionResearchFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_research, container, false);
        experience = view.findViewById(R.id.experience);
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        adapter = new ResearchAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        // Fills the experience text at creation, before the first onResume refreshes it again.
        showExperience();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Experience changes arrive through the missions controller while this tab is shown.
        MissionsController missionsController = MissionsController.getInstance();
        // getInstance may return null here. In that case nothing is registered, and mission
        // callbacks do not reach this tab.
        if (missionsController != null) {
            missionsController.setMissionsUpdatedListener(this);
        }
        // Redraws on resume so that changes made while the tab was paused show up.
        researchLevelUpdated();
    }

    @Override
    public void onPause() {
        super.onPause();
        MissionsController missionsController = MissionsController.getInstance();
        if (missionsController != null) {
            // Undoes the registration made in onResume, keeping the two calls paired.
            missionsController.resetMissionsUpdatedListener();
        }
    }

    @Override
    public void researchItemClicked(IndustryType type) {
        KievanLog.user("ProductionResearchFragment -> research clicked - " + type);
        GameEngineController.onEvent(EventType.RESEARCH_DIALOG, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void researchLevelUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showExperience();
        });
    }

    @Override
    public void updateExperience() {
        // A change to experience alone updates only the text and leaves the list as it is.
        GameEngineController.runOnUiThread(this::showExperience);
    }

    private void showExperience() {
        if (experience != null) {
            // Fills the experience amount into the string resource's format with the player's
            // current value.
            experience.setText(GameEngineController.getString(R.string.missions_title_experience_amount,
                    PlayerCountry.getInstance().getExperience()));
        }
    }

    @Override
    public void updateInterface(boolean isClicked) {
        // isClicked is not used; every mission update redraws both the list and the experience.
        researchLevelUpdated();
    }

    @Override
    public void onDayChanged(Date date) {
        researchLevelUpdated();
    }
}
