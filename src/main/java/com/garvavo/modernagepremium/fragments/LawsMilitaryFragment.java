/*
 * Lists the military laws in a three-column grid with a countdown label showing the days left
 * before the military law can change. A law tap raises LAW_SELECT only when changing is allowed
 * and the law differs from the current military law. An info tap raises EVENT_INFO with the key.
 * The label and the grid are refreshed when the view is created and whenever lawsUpdated is
 * called; there is no onStart refresh.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.LawAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.LawsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.LawMilitaryType;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class LawsMilitaryFragment extends BaseFragment implements LawAdapter.OnClickListener, LawsUpdated {

    private OpenSansTextView mTimeToChange;
    private LawAdapter adapter;
    private LawsController lawsController;

    /**
     * Read by the posted lambda when it executes, so the most recent value wins.
     */
    private int daysToChange;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_laws, container, false);
        mTimeToChange = view.findViewById(R.id.timeToLawChange);
        RecyclerView recyclerView = view.findViewById(R.id.lawsRecView);

        // Passes false to LawAdapter, where the economic fragment passes true.
        adapter = new LawAdapter(getContext(), false, this);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        lawsController = GameEngineController.getInstance().getLawsController();
        updateTimeToChangeLaw(lawsController.getDaysLeftForMilitaryLaw());

        return view;
    }

    @Override
    public void chooseLawClicked(Enum type) {
        // Re-reads the controller on each tap.
        lawsController = GameEngineController.getInstance().getLawsController();
        // Acts only when the military days-disabled count is exactly 0 and the tapped law is not
        // the current military law. The cast assumes the adapter reports LawMilitaryType values.
        if (lawsController.getLaws().getDaysMilitaryDisabled() == 0 && !lawsController.getLaws().getCurrentMilitaryLaw().equals(type)) {
            showLawDialog((LawMilitaryType) type);
        }
    }

    private void showLawDialog(LawMilitaryType lawMilitaryType) {
        // Sends the law's enum name as the type, and the LAW_SELECT handler resolves it from
        // there.
        GameEngineController.onEvent(EventType.LAW_SELECT,
                new BundleUtil()
                .type(lawMilitaryType.name())
                .get());
    }

    @Override
    public void infoClicked(String key) {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(key).get());
    }

    private void updateTimeToChangeLaw(int days) {
        daysToChange = days;

        // For example, days = 5 shows the law_days_to_law_change text followed by " 5". Any value
        // of 0 or less hides the label.
        if (daysToChange > 0) {
            if (adapter != null) {
                GameEngineController.runOnUiThread(() -> {
                    StringBuilder builder = new StringBuilder()
                            .append(GameEngineController.getString(R.string.law_days_to_law_change))
                            .append(" ")
                            .append(daysToChange);
                    mTimeToChange.setText(builder);
                    mTimeToChange.setVisibility(View.VISIBLE);
                });
            }
        } else if (mTimeToChange != null && mTimeToChange.getVisibility() == View.VISIBLE && adapter != null) {
            GameEngineController.runOnUiThread(() -> mTimeToChange.setVisibility(View.GONE));
        }
    }

    @Override
    public void lawsUpdated() {
        if (adapter != null) {
            // Posted so that notifyDataSetChanged runs on the main thread.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
        lawsController = GameEngineController.getInstance().getLawsController();
        updateTimeToChangeLaw(lawsController.getDaysLeftForMilitaryLaw());
    }
}
