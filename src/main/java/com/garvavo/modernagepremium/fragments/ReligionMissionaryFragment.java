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

/**
 * The missionaries tab of the religion screen: every country with its religion, sorted by name or
 * by how common its religion is; a row's button sends missionaries there, or offers to finish a
 * campaign under way.
 */
public class ReligionMissionaryFragment extends BaseFragment {

    private CountriesSortAdapter adapter;
    private ImageView arrowCountry;
    private ImageView arrowReligion;
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_religion_missionary, container, false);
        RecyclerView countriesRecView = view.findViewById(R.id.countriesRecView);
        arrowCountry = view.findViewById(R.id.arrowCountry);
        arrowReligion = view.findViewById(R.id.arrowReligion);

        // A single gesture must not press two rows.
        countriesRecView.setMotionEventSplittingEnabled(false);
        adapter = new CountriesSortAdapter(getContext(), OrderCountryType.RELIGION);
        countriesRecView.setAdapter(adapter);
        countriesRecView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        setOnClickSort(view.findViewById(R.id.textCountry), SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(arrowCountry, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(view.findViewById(R.id.textReligion), SortCountyType.POWER_DOWN, SortCountyType.POWER_UP);
        setOnClickSort(arrowReligion, SortCountyType.POWER_DOWN, SortCountyType.POWER_UP);
        updateArrow();
        return view;
    }

    /**
     * The first tap on a column sorts by its down order, further taps switch between down and up.
     */
    private void setOnClickSort(View view, SortCountyType typeDown, SortCountyType typeUp) {
        view.setOnClickListener(v -> {
            sortCountyType = sortCountyType == typeDown ? typeUp : typeDown;
            adapter.setSortCountyType(sortCountyType);
            adapter.updateCountries();
            updateArrow();
        });
    }

    /**
     * Only the arrow of the sorting column shows, upside down for the up orders.
     */
    private void updateArrow() {
        boolean byName = sortCountyType == SortCountyType.NAME_DOWN || sortCountyType == SortCountyType.NAME_UP;
        boolean up = sortCountyType == SortCountyType.NAME_UP || sortCountyType == SortCountyType.POWER_UP;
        ImageView shown = byName ? arrowCountry : arrowReligion;
        ImageView hidden = byName ? arrowReligion : arrowCountry;
        shown.setVisibility(View.VISIBLE);
        shown.setScaleY(up ? -1f : 1f);
        hidden.setVisibility(View.INVISIBLE);
    }

    /**
     * A missionary campaign ended: a country may have taken the player's religion.
     */
    public void religionUpdated() {
        GameEngineController.runOnUiThread(() -> {
            if (adapter != null && isAdded()) {
                adapter.updateCountries();
            }
        });
    }
}
