/*
 * Lists fossil building types through FossilIndustryAdapter, which is handed an EnumMap from
 * building type to availability that the countries controller computes for the player's country.
 * Build, instant build and cancel clicks become game events carrying the type name. Error clicks
 * choose one of three explanations. Resource updates and day changes fetch a fresh availability
 * map and redraw inside a single UI-thread task, so the new map is in place before any row
 * rebinds.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.FossilIndustryAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.interfaces.FossilResourcesUpdated;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.Date;
import java.util.EnumMap;

/**
 * Fossil production tab: one row per fossil building type. Types whose resource the country has no
 * access to are shown dimmed, and tapping their marker explains why.
 */
public class ProductionFossilFragment extends BaseFragment implements FossilIndustryAdapter.OnClickListener,
        FossilResourcesUpdated, OnDayChanged {

    /**
     * Null before onCreateView, so fossilResourcesUpdated does nothing until the view exists.
     */
    private FossilIndustryAdapter adapter;

    public ProductionFossilFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        // Rows follow FossilBuildingType order, which the highlight of a type relies on.
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        // Availability is read once here. After this the adapter only gets a new map through
        // fossilResourcesUpdated.
        adapter = new FossilIndustryAdapter(GameEngineController.getContext(), this, getAvailableFossilResources());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Queried afresh on every call for the player's country id, with the flag passed through
     * unchanged to the countries controller.
     */
    private EnumMap<FossilBuildingType, Boolean> getAvailableFossilResources() {
        return GameEngineController.getInstance()
                .getCountriesController()
                .getAvailableFossilResources(PlayerCountry.getInstance().getId(), true);
    }

    @Override
    public void buildButtonClicked(FossilBuildingType type) {
        KievanLog.user("ProductionFossilFragment -> build clicked - " + type);
        GameEngineController.onEvent(EventType.BUILD_CONSTRUCTION, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void instantBuildButtonClicked(FossilBuildingType type) {
        KievanLog.user("ProductionFossilFragment -> instant build clicked - " + type);
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void cancelBuildButtonClicked(FossilBuildingType type) {
        KievanLog.user("ProductionFossilFragment -> cancel build clicked - " + type);
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil().type(type.name()).get());
    }

    /**
     * An electricity shortage shows the power plant tip; otherwise a meeting's restriction or the
     * missing resource is explained.
     */
    @Override
    public void errorBuildButtonClicked(FossilBuildingType type, boolean electricity) {
        // Checks run in order: electricity shortage first, then meeting restriction, then missing
        // resource. For example, a type that is both restricted by a meeting and short of
        // electricity gets the power plant tip. The electricity case sends POWER_PLANT with the
        // bool flag set, not the clicked type.
        if (electricity) {
            GameEngineController.onEvent(EventType.UNAVAILABLE_RESOURCE,
                    new BundleUtil().type(FossilBuildingType.POWER_PLANT.name()).bool(true).get());
        } else if (GameEngineController.getInstance().getMeetingsController().getProductionRestricted(type.name())) {
            // The restriction is looked up by the type's enum name, the same string that is sent
            // in the bundle.
            GameEngineController.onEvent(EventType.MEETING_PROD_RESTRICTED, new BundleUtil().type(type.name()).get());
        } else {
            // This is the fallback when neither case above holds. It sends the clicked type
            // without the bool flag, which tells it apart from the electricity case that uses the
            // same event.
            GameEngineController.onEvent(EventType.UNAVAILABLE_RESOURCE, new BundleUtil().type(type.name()).get());
        }
    }

    @Override
    public void fossilResourcesUpdated() {
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> {
                // The map is replaced before notifying, so the rebinds that follow read the new
                // availability.
                adapter.setAvailableFossilResources(getAvailableFossilResources());
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // A new day takes the same path as a resource update, so availability is fetched again
        // every day.
        fossilResourcesUpdated();
    }
}
