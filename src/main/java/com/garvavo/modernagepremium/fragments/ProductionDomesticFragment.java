/*
 * Lists domestic building types through FoodIndustryAdapter, with this fragment as the adapter's
 * click listener. Build, instant build, cancel and error clicks each become a game event
 * (BUILD_CONSTRUCTION, INSTANT_BUILD, CANCEL_BUILD, MEETING_PROD_RESTRICTED) that carries the
 * type's enum name in a bundle, so opening any dialog is left to the event handling. Resource
 * updates and day changes redraw the whole list on the UI thread, but only once the adapter
 * exists.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.FoodIndustryAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.interfaces.DomesticResourcesUpdated;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.util.Date;

/**
 * Domestic production tab: one row per domestic building type with its buildings, queue and stock.
 * Build, instant build and cancel open their dialogs through game events.
 */
public class ProductionDomesticFragment extends BaseFragment implements FoodIndustryAdapter.OnClickListener,
        DomesticResourcesUpdated, OnDayChanged {

    /**
     * Set in onCreateView. While it is still null, the update callbacks skip the redraw.
     */
    private FoodIndustryAdapter adapter;

    public ProductionDomesticFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        // Rows follow DomesticBuildingType order, which the highlight of a type relies on.
        RecyclerView recyclerView = view.findViewById(R.id.emptyRecView);
        recyclerView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        adapter = new FoodIndustryAdapter(GameEngineController.getContext(), this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void buildButtonClicked(DomesticBuildingType type) {
        KievanLog.user("ProductionDomesticFragment -> build clicked - " + type);
        // The type travels in the bundle as its enum name string, not as the enum itself.
        GameEngineController.onEvent(EventType.BUILD_CONSTRUCTION, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void instantBuildButtonClicked(DomesticBuildingType type) {
        KievanLog.user("ProductionDomesticFragment -> instant build clicked - " + type);
        GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void cancelBuildButtonClicked(DomesticBuildingType type) {
        KievanLog.user("ProductionDomesticFragment -> cancel build clicked - " + type);
        GameEngineController.onEvent(EventType.CANCEL_BUILD, new BundleUtil().type(type.name()).get());
    }

    /**
     * Only a meeting's production restriction is reported per type; the electricity shortage is
     * handled by the adapter.
     */
    @Override
    public void errorBuildButtonClicked(DomesticBuildingType type) {
        // Unlike the other three clicks this one is not logged, and it always reports the meeting
        // restriction without checking anything first.
        GameEngineController.onEvent(EventType.MEETING_PROD_RESTRICTED, new BundleUtil().type(type.name()).get());
    }

    @Override
    public void domesticResourcesUpdated() {
        if (adapter != null) {
            // Every row is redrawn because the callback does not say which building type changed.
            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // A new day reuses the resource redraw, so daily changes to buildings and stock show
        // without a separate path.
        domesticResourcesUpdated();
    }
}
