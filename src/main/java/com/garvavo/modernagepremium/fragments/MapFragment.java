/*
 * Hosts the libGDX map inside an Android fragment and connects it to the game engine in both
 * directions. onCreateView pulls the country and border maps from the controllers, builds a Bundle
 * through initParams holding the player id, the saved zoom and any launch arguments, and hands all
 * of it to a new GdxMap whose view it returns. Clicks, log lines, border changes and loading
 * progress come back from GdxMap through the OnMapActionListener callbacks and go on to engine
 * events, controllers, repositories or the activity listener. Game updates arrive through the
 * update interfaces only between onStart and onStop, and each reaches GdxMap only after its
 * countries have loaded.
 */
package com.garvavo.modernagepremium.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MapController;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MapFilterType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MovementType;
import com.garvavo.modernagepremium.interfaces.OnGdxFragmentAction;
import com.garvavo.modernagepremium.libgdx.core.GdxMap;
import com.garvavo.modernagepremium.libgdx.model.BorderOnMap;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.libgdx.model.FlagpoleOnMap;
import com.garvavo.modernagepremium.libgdx.model.MovementLineOnMap;
import com.garvavo.modernagepremium.libgdx.model.SpearOnMap;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.MapBordersRepository;
import com.garvavo.modernagepremium.updated.CountryAnnexed;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.updated.MovementUpdated;
import com.garvavo.modernagepremium.updated.PlayerCountryNameUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.HashMap;
import java.util.List;

public class MapFragment extends AndroidFragmentApplication
        implements GdxMap.OnMapActionListener, CountryAnnexed, CountryMapUpdate,
        MovementUpdated, PlayerCountryNameUpdated, RelationsUpdated {

    /**
     * Assigned in both onCreateView and initParams from the same private preferences file; it is
     * read for the saved zoom and the pending-update flag.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Usually the host activity, but it stays null if the host does not implement
     * OnGdxFragmentAction; isActionListenerNotNull then tries the engine context instead.
     */
    private OnGdxFragmentAction actionListener;
    /**
     * These three maps are fetched from the controllers in onCreateView and passed straight into
     * the GdxMap constructor.
     */
    private HashMap<String, CountryOnMap> countriesOnMap;
    private HashMap<String, BorderOnMap> bordersOnMap;
    private HashMap<String, BorderOnMap> bordersOutsideOnMap;

    /**
     * Null until onCreateView. Every update callback checks it and its countriesLoaded flag, so
     * updates that arrive before the map has finished loading are dropped, not queued.
     */
    private GdxMap gdxMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not an OnGdxFragmentAction leaves the listener null, and loadingProgress
        // and dataLoaded then fall back through isActionListenerNotNull.
        if (activity instanceof OnGdxFragmentAction) {
            actionListener = (OnGdxFragmentAction) activity;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        countriesOnMap = countriesController.getCountriesOnMap();
        MapController mapController = GameEngineController.getInstance().getMapController();
        bordersOnMap = mapController.getBordersOnMap();
        bordersOutsideOnMap = mapController.getBordersOutsideOnMap();
        KievanLog.main("MapFragment onCreateView -> movement data fetch finish");

        Context context = GameEngineController.getContext().getApplicationContext();
        sharedPreferences = context.getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);

        // initParams must run before GdxMap is built, because it may also call
        // MapController.updateAll; any pending update therefore runs before the map is
        // constructed.
        Bundle bundle = initParams();
        gdxMap = new GdxMap(countriesOnMap, bordersOnMap, bordersOutsideOnMap, this, bundle);
        // Reports 10 to the activity before the map view exists; later values come through this
        // same loadingProgress callback.
        loadingProgress(10);
        return initializeForView(gdxMap);
    }

    /**
     * Initialize parameters to pass to the map
     *
     * @return bundle
     */
    private Bundle initParams() {
        Bundle bundle = new Bundle();
        // GdxMap receives these keys through its bundle. Zoom defaults to 1 when none was saved.
        bundle.putInt("PlayerCountryId", PlayerCountry.getInstance().getId());

        Context context = GameEngineController.getContext().getApplicationContext();
        sharedPreferences = context.getSharedPreferences("SharedPrefs2", Context.MODE_PRIVATE);
        bundle.putFloat("Zoom", sharedPreferences.getFloat("Zoom", 1f));

        // One-shot flag: when it is set, MapController.updateAll runs once and the flag is cleared
        // with apply(), so the next view creation skips this step.
        if (sharedPreferences.getBoolean("CountriesOnMapUpdate", false)) {
            MapController.getInstance().updateAll();
            sharedPreferences.edit().putBoolean("CountriesOnMapUpdate", false).apply();
        }
        // Only these four keys are copied from the fragment arguments; a key that is absent stays
        // absent in the map bundle instead of getting a default.
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("banditsType")) {
                bundle.putString("banditsType", arg.getString("banditsType"));
            }
            if (arg.containsKey("isBanditsInfluence")) {
                bundle.putBoolean("isBanditsInfluence", arg.getBoolean("isBanditsInfluence"));
            }
            if (arg.containsKey("mission")) {
                bundle.putString("mission", arg.getString("mission"));
            }
            if (arg.containsKey("countryId")) {
                bundle.putInt("countryId", arg.getInt("countryId"));
            }
        }
        return bundle;
    }

    /**
     * Action when clicking on a country
     *
     * @param id country id
     */
    @Override
    public void onCountryClicked(int id) {
        // Turns the click into a COUNTRY_ON_MAP engine event that carries only the id; the event
        // handler decides what opens in response.
        GameEngineController.onEvent(EventType.COUNTRY_ON_MAP, new BundleUtil()
                .id(id)
                .get()
        );
    }

    @Override
    public void onBanditsClicked(int countryId, BanditType banditsType) {
        // The bandit type travels as its enum name() string, next to the country id.
        GameEngineController.onEvent(EventType.BANDITS_ON_MAP, new BundleUtil()
                .id(countryId)
                .type(banditsType.name())
                .get()
        );
    }

    @Override
    public void onLog(int type, String text) {
        // Maps GdxMap's numeric levels to KievanLog: 1 is error, 2 is main and 0 is the plain log.
        // Any other value is dropped without logging.
        switch (type) {
            case 1:
                KievanLog.error(text);
                break;
            case 2:
                KievanLog.main(text);
                break;
            case 0:
                KievanLog.log(text);
                break;
        }
    }

    @Override
    public void bordersOnMapInitialized(List<BorderOnMap> borders) {
        // Stores the borders in the controller first, then persists the whole list through a new
        // MapBordersRepository.
        GameEngineController.getInstance().getMapController().setBordersOnMap(borders);

        MapBordersRepository bordersRepository = new MapBordersRepository();
        bordersRepository.saveAll(borders);
    }

    @Override
    public void borderOnMapUpdated(BorderOnMap border) {
        // The same two steps for one changed border: update the controller, then write the border
        // through DatabaseRepositoryImpl.update.
        GameEngineController.getInstance().getMapController().setBorderOnMap(border);

        DatabaseRepositoryImpl repository = new DatabaseRepositoryImpl();
        repository.update(border);
    }

    @Override
    public void countryAnnexed(List<CountryOnMap> countries) {
        // Unlike the other update callbacks, annexation is posted with runOnUiThread before it
        // reaches GdxMap; the rest call GdxMap on the calling thread.
        if (gdxMap != null && gdxMap.countriesLoaded) {
            GameEngineController.runOnUiThread(() -> gdxMap.annexCountry(countries));
        }
    }

    @Override
    public void countryMapUpdate(CountryOnMap country) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.restoreCountry(country);
        }
    }

    @Override
    public void addBanditsOnMap(int countryCode) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.addBanditsOnMap(countryCode);
        }
    }

    @Override
    public void deleteBanditsFromMap(int countryCode) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.deleteBanditsFromMap(countryCode);
        }
    }

    @Override
    public void changeBanditsStatus(int countryCode, int status) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.changeBanditsStatus(countryCode, status);
        }
    }

    @Override
    public void findPirates() {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.findPirates();
        }
    }

    @Override
    public void updateCamera(BanditType banditType) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.updateCamera(banditType);
        }
    }

    /**
     * The method is called in the process of changing the map filter
     *
     * @param mapFilterType filter type
     */
    public void filterChanged(MapFilterType mapFilterType) {
        // Not an interface callback: callers call it on the fragment directly. A filter change
        // requested before the countries load is ignored, not remembered.
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.changeFilter(mapFilterType);
        }
    }

    /**
     * Empty; the map only reacts to the per-country value delivered by relationUpdated.
     */
    @Override
    public void relationsUpdated() {
    }

    @Override
    public void relationsUpdated(int countryId) {
    }

    /**
     * Called when the relations of the player's country have changed
     *
     * @param countryId country id
     * @param relation relation with player country
     */
    @Override
    public void relationUpdated(int countryId, double relation) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            // The id is passed as a string with a leading "0", e.g. countryId 7 becomes "07" and
            // 12 becomes "012".
            gdxMap.updateRelation("0" + countryId, relation);
        }
    }

    @Override
    public void loadingProgress(int position) {
        KievanLog.main("GdxMap -> create() -> MapFragment -> loadingProgress()");
        // Going through isActionListenerNotNull lets progress still reach a listener after
        // onDestroyView has cleared the field, as long as the engine context implements
        // OnGdxFragmentAction.
        if (isActionListenerNotNull()) {
            actionListener.loadingProgress(position);
        }
    }

    @Override
    public void dataLoaded() {
        KievanLog.main("GdxMap -> create() -> MapFragment -> dataLoaded()");
        if (isActionListenerNotNull()) {
            actionListener.dataLoaded();
        }
    }

    /**
     * Display movement between countries
     *
     * @param flagpoleOnMap flagpole
     * @param spearOnMap spear
     * @param movementLineOnMap movement line
     */
    @Override
    public void displayMovement(
            FlagpoleOnMap flagpoleOnMap,
            SpearOnMap spearOnMap,
            MovementLineOnMap movementLineOnMap
    ) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.displayMovement(flagpoleOnMap, spearOnMap, movementLineOnMap);
        }
    }

    /**
     * Delete a flagpole
     *
     * @param movementType movement type
     * @param actionType military action type, not used here
     * @param fromProvinceId province id
     */
    @Override
    public void deleteFlagpole(
            MovementType movementType,
            MilitaryActionType actionType,
            int fromProvinceId
    ) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            // actionType is accepted for the interface but not forwarded; GdxMap identifies the
            // flagpole by movement type and source province alone.
            gdxMap.deleteFlagpole(movementType, fromProvinceId);
        }
    }

    /**
     * Delete a spear
     *
     * @param movementType movement type
     * @param fromProvinceId province id
     */
    @Override
    public void deleteSpear(MovementType movementType, int fromProvinceId) {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.deleteSpear(movementType, fromProvinceId);
        }
    }

    /**
     * Player country name changed
     */
    @Override
    public void playerCountryNameUpdated() {
        if (gdxMap != null && gdxMap.countriesLoaded) {
            gdxMap.playerChangeName();
        }
    }

    /**
     * Lazy fallback: when no listener is set, it adopts the engine context if that context
     * implements OnGdxFragmentAction, then reports whether a listener is now available.
     */
    boolean isActionListenerNotNull() {
        if (actionListener == null) {
            if (GameEngineController.getContext() instanceof OnGdxFragmentAction) {
                actionListener = (OnGdxFragmentAction) GameEngineController.getContext();
            }
        }
        return !(actionListener == null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference together with the view; isActionListenerNotNull can pick up
        // a listener again from the engine context.
        actionListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so update callbacks reach it only
        // between onStart and onStop.
        UpdatesListener.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must pair with the add in onStart, or UpdatesListener would go on calling this fragment
        // after it stops.
        UpdatesListener.remove(this);
    }
}
