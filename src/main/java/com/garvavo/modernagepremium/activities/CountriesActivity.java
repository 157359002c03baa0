/*
 * Lists countries in a sortable RecyclerView. The "OrderCountryType" extra selects the mode:
 * FREE_COUNTRY uses CountriesFreeAdapter with an empty-state text and a tension-level column. Any
 * other mode uses CountriesSortAdapter and shows a header row for the player's own country.
 * sortCountyType is the shared state: click handlers flip it, updateCountriesList pushes it into
 * whichever adapter exists, and updateArrow redraws the column arrows. Deletion, annexation and
 * tension callbacks all route into updateCountriesList.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.CountriesFreeAdapter;
import com.garvavo.modernagepremium.adapters.CountriesSortAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.AnnexedCountryUpdated;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;

public class CountriesActivity extends BaseActivity implements CountryDeleted, AnnexedCountryUpdated {

    /**
     * onCreate sets exactly one of adapter and freeAdapter, chosen by orderType; the update
     * methods pick whichever one is non-null.
     */
    private CountriesSortAdapter adapter;
    private CountriesFreeAdapter freeAdapter;
    /**
     * Starts as NAME_DOWN in onCreate.
     */
    private SortCountyType sortCountyType;
    private OrderCountryType orderType;

    private OpenSansTextView noCountries;
    private RecyclerView countriesRecView;

    private ImageView arrowCountry;
    private ImageView arrowPotential;
    private ImageView myCountryImage;

    private OpenSansTextView textCountry;
    private OpenSansTextView textPotential;
    private OpenSansTextView myCountryName;
    private OpenSansTextView myStrengthArmy;

    @Override
    protected void onStart() {
        super.onStart();
        // Re-sorts and refreshes each time the screen becomes visible, so changes made elsewhere
        // appear.
        updateCountriesList();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        Glide.with(this)
                .load(R.drawable.ic_staff_background)
                .into(backgroundView);

        // A missing extra yields null, which is not FREE_COUNTRY, so the sortable mode with the
        // header row is used.
        orderType = (OrderCountryType) getIntent().getSerializableExtra("OrderCountryType");
        sortCountyType = SortCountyType.NAME_DOWN;

        if (orderType != OrderCountryType.FREE_COUNTRY) {

            final ViewStub attackStub = findViewById(R.id.fixedAttack);
            // A ViewStub can be inflated only once; this happens only in onCreate.
            View view = attackStub.inflate();
            view.setVisibility(View.VISIBLE);

            myCountryImage = view.findViewById(R.id.countryImage);
            myCountryName = view.findViewById(R.id.countryName);
            myStrengthArmy = view.findViewById(R.id.potentialValue);
            // The header reuses a list-row layout, so the row's send controls are hidden.
            view.findViewById(R.id.sendButton).setVisibility(View.GONE);
            view.findViewById(R.id.sendImage).setVisibility(View.GONE);

            PlayerCountry countryPlayer = PlayerCountry.getInstance();
            myCountryImage.setImageResource(ResByName.mipmapIdByCountryId(countryPlayer.getId()));
            myCountryName.setText(countryPlayer.getResByNameCountry());
            // Shows the total military potential divided by ten with integer division, e.g. 1234
            // becomes 123.
            NumberHelp.set(myStrengthArmy, PlayerCountry.getInstance().getMilitaryTotalPotential().divide(BigInteger.TEN));
        }

        noCountries = findViewById(R.id.noCountries);
        countriesRecView = findViewById(R.id.countriesRecView);
        arrowCountry = findViewById(R.id.arrowCountry);
        arrowPotential = findViewById(R.id.arrowPotential);
        textPotential = findViewById(R.id.textPotential);
        textCountry = findViewById(R.id.textCountry);

        // Stops a multi-finger touch from reaching two rows at once.
        countriesRecView.setMotionEventSplittingEnabled(false);

        // The text and the arrow of a column toggle the same pair of sort types.
        setOnClickSort(textPotential, SortCountyType.POWER_DOWN, SortCountyType.POWER_UP);
        setOnClickSort(arrowPotential, SortCountyType.POWER_DOWN, SortCountyType.POWER_UP);
        setOnClickSort(textCountry, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(arrowCountry, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);


        if (orderType == OrderCountryType.FREE_COUNTRY) {
            freeAdapter = new CountriesFreeAdapter(this);
            countriesRecView.setAdapter(freeAdapter);
            // The empty state is decided once here; afterwards only countryDeleted re-checks it.
            if (freeAdapter.getItemCount() == 0) {
                countriesRecView.setVisibility(View.GONE);
                noCountries.setVisibility(View.VISIBLE);
            }
            countriesRecView.setLayoutManager(new GridLayoutManager(this, 1));
            // In free mode the second column shows tension level instead of potential.
            textPotential.setText(R.string.title_tension_level);
        } else {
            // Refreshes army figures before the sort adapter reads them.
            CountriesController.getInstance().updateAllCountryArmy();
            adapter = new CountriesSortAdapter(this, orderType);
            countriesRecView.setAdapter(adapter);
            countriesRecView.setLayoutManager(new GridLayoutManager(this, 1));
        }

        updateArrow();
    }

    /**
     * If the current sort is typeDown it becomes typeUp; any other value, including the other
     * column's sort, becomes typeDown. Example: at NAME_DOWN, tapping power gives POWER_DOWN, and
     * tapping it again gives POWER_UP.
     */
    public void setOnClickSort(View view, final SortCountyType typeDown, final SortCountyType typeUp) {
        view.setOnClickListener(view1 -> {
            if (sortCountyType == typeDown) {
                sortCountyType = typeUp;
            } else {
                sortCountyType = typeDown;
            }
            updateCountriesList();
            updateArrow();
        });
    }


    public void updateCountriesList() {
        if (freeAdapter != null) {
            freeAdapter.setSortCountyType(sortCountyType);
            // The sort type is set on the calling thread and the rebuild is posted to the UI
            // thread, so callbacks from other threads can call this.
            runOnUiThread(() -> freeAdapter.updateAnnexedCountries());

        } else if (adapter != null) {
            adapter.setSortCountyType(sortCountyType);
            runOnUiThread(() -> adapter.updateCountries());
        }
    }

    public void updateArrow() {
        runOnUiThread(() -> {
            // NAME_UP flips the name arrow. The DOWN cases of power or relation show the upright
            // second-column arrow, and the UP cases flip it. Anything else, including NAME_DOWN,
            // shows the upright name arrow. INVISIBLE keeps the hidden arrow's layout space.
            switch (sortCountyType) {
                case NAME_UP:
                    arrowCountry.setVisibility(View.VISIBLE);
                    arrowCountry.setScaleY(-1f);
                    arrowPotential.setVisibility(View.INVISIBLE);
                    break;
                case POWER_DOWN:
                case RELATION_DOWN:
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowPotential.setVisibility(View.VISIBLE);
                    arrowPotential.setScaleY(1f);
                    break;
                case POWER_UP:
                case RELATION_UP:
                    arrowCountry.setVisibility(View.INVISIBLE);
                    arrowPotential.setVisibility(View.VISIBLE);
                    arrowPotential.setScaleY(-1f);
                    break;
                default:
                    arrowCountry.setVisibility(View.VISIBLE);
                    arrowCountry.setScaleY(1f);
                    arrowPotential.setVisibility(View.INVISIBLE);
                    break;
            }
        });
    }

    @Override
    public void countryDeleted(int countryId) {
        updateCountriesList();
        // A deletion can empty the list, so the empty state is recomputed.
        updateListVisibility();
    }

    @Override
    public void tensityChanged() {
        updateCountriesList();
    }

    @Override
    public void countryUpdated() {
        updateCountriesList();
    }

    /**
     * Only free mode has an empty state; in sort mode this does nothing.
     */
    private void updateListVisibility() {
        runOnUiThread(() -> {
            if (freeAdapter != null) {
                if (freeAdapter.getItemCount() == 0) {
                    countriesRecView.setVisibility(View.GONE);
                    noCountries.setVisibility(View.VISIBLE);
                } else {
                    countriesRecView.setVisibility(View.VISIBLE);
                    noCountries.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Redraws the sort adapter's rows without re-sorting.
     */
    public void updateCountriesSortAdapter() {
        if (adapter != null) {
            runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }
}
