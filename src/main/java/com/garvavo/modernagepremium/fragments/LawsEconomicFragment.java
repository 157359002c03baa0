/*
 * Lists the economic laws in a three-column grid and shows how many days remain before the
 * economic law can change. A tap on a law raises a LAW_SELECT event only if changing is currently
 * allowed and the tapped law differs from the current one. An info tap raises EVENT_INFO with the
 * law's key. The countdown label and the grid are refreshed in three cases: once in onCreateView,
 * again at every onStart, and whenever lawsUpdated is called, each time reading fresh values from
 * the engine's LawsController.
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
import com.garvavo.modernagepremium.enums.LawEconomicType;
import com.garvavo.modernagepremium.updated.LawsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class LawsEconomicFragment extends BaseFragment implements LawAdapter.OnClickListener, LawsUpdated {
    private OpenSansTextView mTimeToChange;
    private LawAdapter adapter;
    private LawsController lawsController;

    /**
     * Read inside the posted UI lambda when it runs rather than when it is posted, so a later
     * update made before the post runs shows the later value.
     */
    private int daysToChange;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_laws, container, false);
        mTimeToChange = view.findViewById(R.id.timeToLawChange);
        RecyclerView recyclerView = view.findViewById(R.id.lawsRecView);

        // The true flag is passed here, while LawsMilitaryFragment passes false to the same
        // adapter.
        adapter = new LawAdapter(getContext(), true, this);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Auto-measure is on, so the grid sizes itself to its rows inside the law layout.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        lawsController = GameEngineController.getInstance().getLawsController();
        updateTimeToChangeLaw(lawsController.getDaysLeftForEconomicLaw());

        return view;
    }

    @Override
    public void chooseLawClicked(Enum type) {
        // The controller is fetched again on each tap instead of trusting the cached field.
        lawsController = GameEngineController.getInstance().getLawsController();
        // A tap acts only when the economic days-disabled count is exactly 0 and the tapped law is
        // not the current one. Tapping the current law, or tapping during the disabled days, does
        // nothing. The cast below assumes the adapter passes LawEconomicType values here.
        if (lawsController.getLaws().getDaysEconomicDisabled() == 0 && !lawsController.getLaws().getCurrentEconomicLaw().equals(type)) {
            showLawDialog((LawEconomicType) type);
        }
    }

    private void showLawDialog(LawEconomicType lawEconomicType) {
        // Only the enum's name is sent, so whatever handles LAW_SELECT has to map the name back to
        // the law.
        GameEngineController.onEvent(EventType.LAW_SELECT,
                new BundleUtil()
                .type(lawEconomicType.name())
                .get());
    }

    @Override
    public void infoClicked(String key) {
        GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(key).get());
    }

    private void updateTimeToChangeLaw(int days) {
        daysToChange = days;

        // For example, days = 3 sets the text to the law_days_to_law_change string, then a space,
        // then 3, and makes the label visible. At 0 or less the label is hidden.
        if (daysToChange > 0) {
            // In practice this checks that onCreateView has run, because the adapter and
            // mTimeToChange are assigned there together.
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
        } else if (mTimeToChange != null && mTimeToChange.getVisibility() == View.VISIBLE) {
            GameEngineController.runOnUiThread(() -> mTimeToChange.setVisibility(View.GONE));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the grid and the countdown each time the fragment starts, so values changed
        // while it was stopped are shown.
        lawsUpdated();
    }

    @Override
    public void lawsUpdated() {
        if (adapter != null) {
            // Redraws all law cells on the main thread, whichever thread reports the update.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
        lawsController = GameEngineController.getInstance().getLawsController();
        updateTimeToChangeLaw(lawsController.getDaysLeftForEconomicLaw());
    }
}
