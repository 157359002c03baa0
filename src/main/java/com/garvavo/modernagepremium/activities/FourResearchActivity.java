/*
 * Shows the big research options in a two-column grid and keeps that grid redrawn while research
 * moves on. A tapped item goes to the inherited openBigResearch with a null second argument.
 * Research updates, each resume and day changes during an active research all redraw the whole
 * adapter on the UI thread.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.FourResearchAdapter;
import com.garvavo.modernagepremium.enums.BigResearchGdxType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.models.PlayerCountry;

import java.util.Date;

public class FourResearchActivity extends BaseActivity implements FourResearchAdapter.OnClickListener {

    private FourResearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_empty_recycler_view);

        Glide.with(this).load(R.drawable.ic_four_research_background).into(backgroundView);

        RecyclerView view = findViewById(R.id.emptyRecView);

        // The activity is passed twice: once as the context and once as the listener whose
        // partyItemClicked receives the tapped type.
        adapter = new FourResearchAdapter(this, this);
        view.setAdapter(adapter);
        view.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    public void partyItemClicked(BigResearchGdxType type) {
        openBigResearch(type, null);
    }

    @Override
    public void bigResearchUpdated(BigResearchType researchType) {
        super.bigResearchUpdated(researchType);

        // The null check skips the redraw when this base-class callback runs before onCreate has
        // created the adapter.
        if (adapter != null) {
            runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // No null check is needed here, because onResume always follows onCreate in the Android
        // lifecycle.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void onDayChanged(Date date) {
        super.onDayChanged(date);

        // A new day redraws the grid only while a research is in progress. With RESEARCH_NOTHING
        // the grid is left unchanged.
        if (adapter != null && PlayerCountry.getInstance().getCurrentResearch() != BigResearchType.RESEARCH_NOTHING) {
            runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

}
