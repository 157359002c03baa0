/*
 * Shows every country in a list whose order the player picks by tapping the name or relation
 * header, or the arrow beside it. One field, sortCountyType, drives both the adapter's order and
 * which header arrow shows and which way it points. Relation callbacks either move one country's
 * row or re-sort the whole list, always on the UI thread. The list is swapped for a placeholder
 * when the adapter holds no countries.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.CountriesSortAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * The diplomacy tab of the foreign ministry: every country with its relation to the player,
 * sorted by name or by relation; a row's button opens the country's diplomatic actions.
 */
public class DiplomacyManageFragment extends BaseFragment implements RelationsUpdated {

    /**
     * Created in onCreateView; the relation callbacks skip their work while it is still null.
     */
    private CountriesSortAdapter adapter;
    private RecyclerView countriesRecView;
    private View noCountries;
    private ImageView arrowCountry;
    private ImageView arrowRelation;
    /**
     * Starts at NAME_DOWN, so the first tap on the name column flips it to NAME_UP, while the
     * first tap on the relation column picks RELATION_DOWN.
     */
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before updateListVisibility reads its item count, and the arrows
        // must be found before updateArrow uses them.
        View view = inflater.inflate(R.layout.fragment_diplomacy_manage, container, false);
        countriesRecView = view.findViewById(R.id.countriesRecView);
        noCountries = view.findViewById(R.id.noCountries);
        arrowCountry = view.findViewById(R.id.arrowCountry);
        arrowRelation = view.findViewById(R.id.arrowRelation);
        OpenSansTextView textCountry = view.findViewById(R.id.textCountry);
        OpenSansTextView textRelation = view.findViewById(R.id.textRelation);

        // A single gesture must not press two rows.
        countriesRecView.setMotionEventSplittingEnabled(false);
        adapter = new CountriesSortAdapter(getContext(), OrderCountryType.DIPLOMACY);
        countriesRecView.setAdapter(adapter);
        countriesRecView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        setOnClickSort(textCountry, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(arrowCountry, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(textRelation, SortCountyType.RELATION_DOWN, SortCountyType.RELATION_UP);
        setOnClickSort(arrowRelation, SortCountyType.RELATION_DOWN, SortCountyType.RELATION_UP);
        updateArrow();
        updateListVisibility();
        return view;
    }

    /**
     * The first tap on a column sorts by its down order, further taps switch between down and up.
     */
    private void setOnClickSort(View view, SortCountyType typeDown, SortCountyType typeUp) {
        view.setOnClickListener(v -> {
            // Example: from NAME_DOWN, a tap on relation gives RELATION_DOWN, the next gives
            // RELATION_UP, and a third gives RELATION_DOWN again.
            sortCountyType = sortCountyType == typeDown ? typeUp : typeDown;
            // The re-sort is posted to the UI thread, while the arrow changes at once.
            updateCountries();
            updateArrow();
        });
    }

    private void updateCountries() {
        // Shared with relationsUpdated(), so the adapter and list views are touched only from the
        // UI thread.
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                adapter.setSortCountyType(sortCountyType);
                adapter.updateCountries();
                updateListVisibility();
            }
        });
    }

    /**
     * Only the arrow of the sorting column shows, upside down for the up orders.
     */
    private void updateArrow() {
        // Example: RELATION_UP gives byName false and up true, so arrowRelation shows flipped and
        // arrowCountry is hidden.
        boolean byName = sortCountyType == SortCountyType.NAME_DOWN || sortCountyType == SortCountyType.NAME_UP;
        boolean up = sortCountyType == SortCountyType.NAME_UP || sortCountyType == SortCountyType.RELATION_UP;
        ImageView shown = byName ? arrowCountry : arrowRelation;
        ImageView hidden = byName ? arrowRelation : arrowCountry;
        shown.setVisibility(View.VISIBLE);
        shown.setScaleY(up ? -1f : 1f);
        // INVISIBLE rather than GONE keeps the arrow's space, so the headers do not shift when the
        // sort column changes.
        hidden.setVisibility(View.INVISIBLE);
    }

    private void updateListVisibility() {
        // An empty adapter hides the list and shows the noCountries view instead.
        boolean empty = adapter.getItemCount() == 0;
        countriesRecView.setVisibility(empty ? View.GONE : View.VISIBLE);
        noCountries.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void relationsUpdated(int id) {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null) {
                // Moves only this country's row instead of re-sorting the whole list.
                adapter.updateCountryPosition(id);
            }
        });
    }

    @Override
    public void relationsUpdated() {
        // A change to many relations at once re-sorts and refreshes the whole list.
        updateCountries();
    }

    @Override
    public void relationUpdated(int id, double amountChanged) {
        // The size of the change is not used; the country's row is moved just as for any single
        // update.
        relationsUpdated(id);
    }
}
