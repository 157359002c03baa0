/*
 * Shows the game map in a fragment and forwards map updates to it. Fragments that implement the
 * movement or country-update interfaces are remembered as they attach; every interface call on the
 * activity is passed to them and dropped while none is attached. Three filter tabs switch between
 * relations, resources and landscape views. Unless loading is under way, onStart builds a new map
 * fragment with landscape selected. The pirate map button is rechecked on every start and whenever
 * bandits are added, removed or change status.
 */
package com.garvavo.modernagepremium.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.dialogs.InstantBuildDialog;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.fragments.MapFragment;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.updated.MovementUpdated;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class MapActivity extends BaseGdxActivity implements CountryMapUpdate, MovementUpdated {

    private ImageView mapButton, tabRelations, tabResources, tabLandscape;

    private MapFilterType currentFilter;

    /**
     * Both are set in onAttachFragment and stay null until a matching fragment attaches; until
     * then every forwarding method does nothing.
     */
    private MovementUpdated mapMovementFragment;
    private CountryMapUpdate countryMapUpdateFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // One fragment can fill both roles, and a later attach replaces the earlier reference.
        if (fragment instanceof MovementUpdated) mapMovementFragment = (MovementUpdated) fragment;
        if (fragment instanceof CountryMapUpdate) countryMapUpdateFragment = (CountryMapUpdate) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("LastSpeed")) {
                // A LastSpeed extra overrides lastSpeed. If the key holds a non-int value, the
                // pause button id is used instead.
                lastSpeed = extras.getInt("LastSpeed", R.id.pauseButton);
            }
        }

        mapButton = findViewById(R.id.mapButton);

        tabRelations = findViewById(R.id.mapTabRelations);
        tabRelations.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each tab toggles. Tapping the active filter calls reset(); tapping another
                // switches the filter, refreshes tabs and fragment, then calls delayedReset(). The
                // other two tabs follow the same pattern.
                if (currentFilter == MapFilterType.RELATIONS) {
                    reset();
                } else {
                    currentFilter = MapFilterType.RELATIONS;
                    updateMapTabs();
                    delayedReset();
                }
            }
        });

        tabResources = findViewById(R.id.mapTabResources);
        tabResources.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (currentFilter == MapFilterType.RESOURCES) {
                    reset();
                } else {
                    currentFilter = MapFilterType.RESOURCES;
                    updateMapTabs();
                    delayedReset();
                }
            }
        });

        tabLandscape = findViewById(R.id.mapTabLandscape);
        tabLandscape.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (currentFilter == MapFilterType.LANDSCAPE) {
                    reset();
                } else {
                    currentFilter = MapFilterType.LANDSCAPE;
                    updateMapTabs();
                    delayedReset();
                }
            }
        });
    }

    /**
     * Sends the filter to MapFragment through UpdatesListener, dims all three tabs to 0.7 alpha,
     * then restores full opacity on the tab matching the filter. Any other filter value leaves all
     * three dimmed.
     */
    private void updateMapTabs() {
        UpdatesListener.updateFrag(MapFragment.class, currentFilter);

        tabRelations.setAlpha(0.7f);
        tabResources.setAlpha(0.7f);
        tabLandscape.setAlpha(0.7f);

        switch (currentFilter) {
            case RELATIONS:
                tabRelations.setAlpha(1f);
                break;
            case RESOURCES:
                tabResources.setAlpha(1f);
                break;
            case LANDSCAPE:
                tabLandscape.setAlpha(1f);
                break;
            default:
                break;
        }
    }

    @Override
    public void displayMovement(FlagpoleOnMap flagpoleOnMap, SpearOnMap spearOnMap, MovementLineOnMap movementLineOnMap) {
        if (mapMovementFragment != null) mapMovementFragment.displayMovement(flagpoleOnMap, spearOnMap, movementLineOnMap);
    }

    @Override
    public void deleteFlagpole(MovementType movementType, MilitaryActionType actionType, int countryIndex) {
        if (mapMovementFragment != null) {
            mapMovementFragment.deleteFlagpole(movementType, actionType, countryIndex);
        }
    }

    @Override
    public void deleteSpear(MovementType movementType, int countryIndex) {
        if (mapMovementFragment != null) {
            mapMovementFragment.deleteSpear(movementType, countryIndex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While loading is set, the filter is left as it is and no new fragment is made. Otherwise
        // a fresh MapFragment gets this intent's extras and is passed to initMap with landscape
        // selected.
        if (!loading) {
            currentFilter = MapFilterType.LANDSCAPE;
            updateMapTabs();

            MapFragment mapFragment = new MapFragment();
            mapFragment.setArguments(getIntent().getExtras());
            initMap(mapFragment);
        }
        configureMapButton();

        UpdatesListener.close(InstantBuildDialog.class);
    }

    private void configureMapButton() {
        // With active pirates, the button shows the pirate icon and a tap finds them on the map.
        // Otherwise it is made invisible, which keeps its layout space.
        if (BanditsController.getInstance().isActivePiratesAmountNotNull()) {
            runOnUiThread(() -> {
                mapButton.setVisibility(View.VISIBLE);
                mapButton.setImageResource(R.drawable.bt_map_pirate);
                mapButton.setOnClickListener(v -> {
                    findPirates();
                });
            });
        } else {
            runOnUiThread(() -> mapButton.setVisibility(View.INVISIBLE));
        }
    }

    @Override
    public void countryMapUpdate(CountryOnMap countryOnMap) {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.countryMapUpdate(countryOnMap);
    }

    @Override
    public void addBanditsOnMap(int countryIndex) {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.addBanditsOnMap(countryIndex);
        // Each bandit change rechecks the pirate button after forwarding, so the button follows
        // the current pirate count.
        configureMapButton();
    }

    @Override
    public void deleteBanditsFromMap(int countryIndex) {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.deleteBanditsFromMap(countryIndex);
        configureMapButton();
    }

    @Override
    public void changeBanditsStatus(int countryIndex, int banditsAvailableForCombat) {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.changeBanditsStatus(countryIndex, banditsAvailableForCombat);
        configureMapButton();
    }

    @Override
    public void findPirates() {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.findPirates();
    }

    @Override
    protected void onDestroy() {
        // Clears the movements held by the engine's map controller before the base teardown.
        GameEngineController.getInstance().getMapController().clearMovements();
        super.onDestroy();
    }

    @Override
    public void updateCamera(BanditType banditType) {
        if (countryMapUpdateFragment != null) countryMapUpdateFragment.updateCamera(banditType);
    }
}
