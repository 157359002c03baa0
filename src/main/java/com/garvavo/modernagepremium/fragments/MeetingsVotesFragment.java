/*
 * Shows a sortable votes table, with the player's own flag, name and vote count in a header.
 * onCreateView binds the header from PlayerCountry, attaches a MeetingsVotesAdapter and makes both
 * the arrow and the label of each of two columns toggle the shared sortCountyType. A tap re-sorts
 * the adapter, redraws the list and points the arrows. Resumes and research updates only redraw, a
 * deleted country triggers a re-sort with the current order, and a player rename rebinds the
 * header.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MeetingsActivity;
import com.garvavo.modernagepremium.adapters.MeetingsVotesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.PlayerCountryNameUpdated;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MeetingsVotesFragment extends BaseFragment implements
        PlayerCountryNameUpdated, CountryDeleted, BigResearchUpdated {

    private MeetingsVotesAdapter adapter;
    /**
     * The current sort, shared by both columns; it starts as NAME_UP and is reused when a deleted
     * country forces a re-sort.
     */
    private SortCountyType sortCountyType = SortCountyType.NAME_UP;
    private RecyclerView votesView;
    private ImageView myCountryImage;
    private OpenSansTextView myCountryName;
    /**
     * Shows the player's vote count from getVotes.
     */
    private OpenSansTextView myStrenghtArmy;

    private ImageView arrowVotesState;
    private OpenSansTextView textVotesState;

    private ImageView arrowVotes;
    private OpenSansTextView textVotes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meetings_votes, container, false);

        votesView = view.findViewById(R.id.votesRecView);
        adapter = new MeetingsVotesAdapter(getActivity());
        votesView.setAdapter(adapter);

        arrowVotesState = view.findViewById(R.id.arrowVotesState);
        textVotesState = view.findViewById(R.id.textVotesState);

        arrowVotes = view.findViewById(R.id.arrowVotes);
        textVotes = view.findViewById(R.id.textVotes);

        myCountryImage = view.findViewById(R.id.countryImage);
        myCountryName = view.findViewById(R.id.countryName);
        myStrenghtArmy = view.findViewById(R.id.totalPotentialValue);

        PlayerCountry playerCountry = PlayerCountry.getInstance();

        myCountryImage.setImageResource(ResByName.mipmapIdByCountryId(playerCountry.getId()));
        myCountryName.setText(playerCountry.getResByNameCountry());

        myStrenghtArmy.setText(String.valueOf(PlayerCountry.getInstance().getVotes()));

        LinearLayoutManager lm1 = new LinearLayoutManager(getActivity());
        lm1.setAutoMeasureEnabled(false);
        votesView.setLayoutManager(lm1);

        if (getContext() instanceof MeetingsActivity) {
            ((MeetingsActivity) getContext()).changeTitle(R.string.meetings_tabhost_tab_title_votes);
        }
        HighlightController.getInstance().uiLoaded((ViewGroup) view);

        // The arrow and the label share one toggle per column, so tapping either one flips the
        // same sort.
        setOnClickSort(arrowVotesState, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(textVotesState, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);

        setOnClickSort(arrowVotes, SortCountyType.VOTES_DOWN, SortCountyType.VOTES_UP);
        setOnClickSort(textVotes, SortCountyType.VOTES_DOWN, SortCountyType.VOTES_UP);

        return view;
    }

    /**
     * Toggles between the two orders of one column: if the current sort equals down it becomes up,
     * otherwise it becomes down. E.g. from NAME_UP, a tap on the name column gives NAME_DOWN and a
     * second tap gives NAME_UP; a tap on the votes column from NAME_UP gives VOTES_DOWN.
     */
    public void setOnClickSort(View view, SortCountyType down, SortCountyType up) {
        view.setOnClickListener(v -> {
            if (sortCountyType == down) {
                sortCountyType = up;
            } else {
                sortCountyType = down;
            }
            GameEngineController.runOnUiThread(() -> adapter.updateCountryAfterSort(sortCountyType));
            adapter.notifyDataSetChanged();
            updateArrow();
        });
    }

    /**
     * Only one column's arrow is visible at a time; scaleY -1 flips it for the UP orders and 1
     * leaves it unflipped otherwise.
     */
    private void updateArrow() {
        GameEngineController.runOnUiThread(() -> {
            switch (sortCountyType) {
                case NAME_UP:
                    arrowVotesState.setVisibility(View.VISIBLE);
                    arrowVotesState.setScaleY(-1f);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    break;
                // default sits in the middle of the switch, but Java still matches VOTES_UP and
                // VOTES_DOWN by their labels, so default covers NAME_DOWN and any other sort type.
                default:
                    arrowVotesState.setVisibility(View.VISIBLE);
                    arrowVotesState.setScaleY(1f);
                    arrowVotes.setVisibility(View.INVISIBLE);
                    break;
                case VOTES_UP:
                    arrowVotes.setVisibility(View.VISIBLE);
                    arrowVotes.setScaleY(-1f);
                    arrowVotesState.setVisibility(View.INVISIBLE);
                    break;
                case VOTES_DOWN:
                    arrowVotes.setVisibility(View.VISIBLE);
                    arrowVotes.setScaleY(1f);
                    arrowVotesState.setVisibility(View.INVISIBLE);
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Only notifies the adapter; it does not call updateCountryAfterSort.
     */
    public void refresh() {
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void bigResearchUpdated(BigResearchType bigResearchType) {
        refresh();
    }

    @Override
    public void playerCountryNameUpdated() {
        // Rebinds all three header views from PlayerCountry, the same way onCreateView binds them.
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        myCountryImage.setImageResource(
                ResByName.mipmapIdByCountryId(playerCountry.getId()));
        myCountryName.setText(playerCountry.getResByNameCountry());

        myStrenghtArmy.setText(String.valueOf(PlayerCountry.getInstance().getVotes()));
    }

    @Override
    public void countryDeleted(int id) {
        // Re-sorts with the current order before redrawing, both inside one UI-thread runnable.
        GameEngineController.runOnUiThread(() -> {
            adapter.updateCountryAfterSort(sortCountyType);
            adapter.notifyDataSetChanged();
        });
    }
}
