/*
 * Lists the countries that have asked the player for a product and lets the player send that help,
 * with sortable name and relation headers. Requests come from DiplomacyController's diplomacy
 * assets and are filtered into currentHelpItems. relationsUpdated rebuilds that list on the UI
 * thread, re-sorts it through the adapter and switches between the list and an empty-state layout.
 * A row tap reaches helpClicked, which refuses while at war with that country; otherwise it sends
 * the requested amount under a product name and rebuilds. sortCountyType is the one sort state
 * shared by the header handlers, updateArrow and relationsUpdated.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DiplomacyHelpAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DiplomacyHelpFragment extends BaseFragment implements RelationsUpdated, DiplomacyHelpAdapter.OnClickListener {

    private OpenSansTextView textArrowCountryState;
    private ImageView arrowCountryState;
    private OpenSansTextView textArrowCountryVotes;
    private ImageView arrowCountryVotes;
    private RecyclerView diplomacyMenu;
    private DiplomacyController diplomacyController;
    private DiplomacyHelpAdapter adapter;
    private ArrayList<DiplomacyAssets> diplomacyAssetsList = new ArrayList<>();
    /**
     * This list is never reassigned. It is cleared and refilled in place on each rebuild and
     * handed to the adapter again each time.
     */
    private ArrayList<DiplomacyAssets> currentHelpItems = new ArrayList<>();
    /**
     * Written only in helpClicked, from the clicked request.
     */
    private BigDecimal requestedAmount;
    private int type;
    /**
     * Starts as NAME_DOWN to match the initial adapter sort in onCreateView.
     */
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;
    private LinearLayout diplomacyHelpNoCountries;
    private LinearLayout diplomacyHelpMenuContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diplomacy_help, container, false);
        diplomacyController = DiplomacyController.getInstance();
        diplomacyAssetsList = diplomacyController.getDiplomacyAssets();
        // Filled only when empty, so a recreated view keeps the existing items. This filter also
        // requires a non-zero requested amount, but relationsUpdated, called at the end of
        // onCreateView, rebuilds the list with its own filter that does not check the amount.
        if(currentHelpItems.size() == 0) {
            for (int i = 0; i < diplomacyAssetsList.size(); i++) {
                if(diplomacyAssetsList.get(i).getRequestedProductType() != 0
                        && diplomacyAssetsList.get(i).getRequestedProductAmount() != 0
                        && CountriesController.getInstance().getCountryById(diplomacyAssetsList.get(i).getCountryId()) != null) {
                    currentHelpItems.add(diplomacyAssetsList.get(i));
                }
            }
        }
        textArrowCountryState = v.findViewById(R.id.textArrowCountryState);
        arrowCountryState = v.findViewById(R.id.arrowCountryState);
        textArrowCountryVotes = v.findViewById(R.id.textArrowCountryVotes);
        arrowCountryVotes = v.findViewById(R.id.arrowCountryVotes);
        diplomacyMenu = v.findViewById(R.id.votesRecView);
        adapter = new DiplomacyHelpAdapter(getContext(), currentHelpItems, this);
        // Sorted once by NAME_DOWN, the same value sortCountyType starts with, so the arrow and
        // the order agree.
        adapter.setSortCountyTypeAndSort(currentHelpItems, SortCountyType.NAME_DOWN);
        // Multi-touch is not split among rows, so two rows cannot receive separate simultaneous
        // touches.
        diplomacyMenu.setMotionEventSplittingEnabled(false);
        diplomacyMenu.setAdapter(adapter);
        // A one-column grid with auto-measure turned off.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        manager.setAutoMeasureEnabled(false);
        diplomacyMenu.setLayoutManager(manager);
        diplomacyHelpNoCountries = v.findViewById(R.id.diplomacyHelpNoCountries);
        diplomacyHelpMenuContainer = v.findViewById(R.id.diplomacyHelpMenuContainer);
        // When no request passes the filter, the empty-state layout replaces the list container.
        if (currentHelpItems.size() == 0){
            diplomacyHelpNoCountries.setVisibility(View.VISIBLE);
            diplomacyHelpMenuContainer.setVisibility(View.GONE);
        } else {
            diplomacyHelpNoCountries.setVisibility(View.GONE);
            diplomacyHelpMenuContainer.setVisibility(View.VISIBLE);
        }

        // The text and the arrow of each header toggle the same pair of sort types, so tapping
        // either has the same effect.
        setOnClickSort(textArrowCountryState, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);
        setOnClickSort(arrowCountryState, SortCountyType.NAME_DOWN, SortCountyType.NAME_UP);

        setOnClickSort(textArrowCountryVotes, SortCountyType.RELATION_DOWN, SortCountyType.RELATION_UP);
        setOnClickSort(arrowCountryVotes, SortCountyType.RELATION_DOWN, SortCountyType.RELATION_UP);
        updateArrow();
        relationsUpdated();
        HighlightController.getInstance().uiLoaded((ViewGroup) v);
        return v;
    }

    public void setOnClickSort(View view, SortCountyType first, SortCountyType second) {
        view.setOnClickListener(v -> {
            // Tapping a header flips between its two values. From any other value it goes to the
            // first one. For example, tapping the name header while on RELATION_UP gives
            // NAME_DOWN, and tapping it again gives NAME_UP.
            if (sortCountyType == first) {
                sortCountyType = second;
            } else {
                sortCountyType = first;
            }
            int id = v.getId();
            // The votes header only re-sorts the adapter through productSort. Every other view
            // takes the default path, a full rebuild through relationsUpdated, which sorts with
            // the new sortCountyType.
            switch (id) {
                case R.id.arrowCountryVotes:
                case R.id.textArrowCountryVotes:
                    GameEngineController.runOnUiThread(() -> {
                        adapter.productSort(sortCountyType);
                    });
                    break;
                default:
                    relationsUpdated();
                    break;
            }
            updateArrow();
        });
    }

    public void updateArrow() {
        // Only one arrow is visible at a time, and the UP values flip it with scaleY -1. The
        // default branch covers NAME_DOWN and any value not listed, and its position before the
        // RELATION cases does not change which case matches.
        GameEngineController.runOnUiThread(() -> {
            switch (sortCountyType) {
                case NAME_UP:
                    arrowCountryState.setVisibility(View.VISIBLE);
                    arrowCountryState.setScaleY(-1f);
                    arrowCountryVotes.setVisibility(View.INVISIBLE);
                    break;
                default:
                    arrowCountryState.setVisibility(View.VISIBLE);
                    arrowCountryState.setScaleY(1f);
                    arrowCountryVotes.setVisibility(View.INVISIBLE);
                    break;
                case RELATION_DOWN:
                    arrowCountryVotes.setVisibility(View.VISIBLE);
                    arrowCountryVotes.setScaleY(1f);
                    arrowCountryState.setVisibility(View.INVISIBLE);
                    break;
                case RELATION_UP:
                    arrowCountryVotes.setVisibility(View.VISIBLE);
                    arrowCountryVotes.setScaleY(-1f);
                    arrowCountryState.setVisibility(View.INVISIBLE);
                    break;
            }
        });
    }

    @Override
    public void relationUpdated(int id, double scetch) {

    }

    @Override
    public void relationsUpdated() {
        // The rebuild is posted to the UI thread because it changes the adapter and view
        // visibility.
        GameEngineController.runOnUiThread(() -> {
            CountriesController controller = GameEngineController.getInstance().getCountriesController();
            // The assets list is fetched again from the controller on each rebuild, so requests
            // added or removed there since the last rebuild show up here.
            diplomacyAssetsList = GameEngineController.getInstance().getDiplomacyController().getDiplomacyAssets();
            currentHelpItems.clear();
            for (int i = 0; i < diplomacyAssetsList.size(); i++) {
                if(diplomacyAssetsList.get(i).getRequestedProductType() != 0
                        && controller.getCountryById(diplomacyAssetsList.get(i).getCountryId()) != null) {
                    currentHelpItems.add(diplomacyAssetsList.get(i));
                }
            }
            // The adapter and layouts are null-checked for calls made before onCreateView has
            // created them.
            if (adapter != null) {
                adapter.setSortCountyTypeAndSort(currentHelpItems, sortCountyType);
                adapter.notifyDataSetChanged();
            }
            if (diplomacyHelpNoCountries != null && diplomacyHelpMenuContainer != null) {
                if (currentHelpItems.size() == 0) {
                    diplomacyHelpNoCountries.setVisibility(View.VISIBLE);
                    diplomacyHelpMenuContainer.setVisibility(View.GONE);
                } else {
                    diplomacyHelpNoCountries.setVisibility(View.GONE);
                    diplomacyHelpMenuContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void relationsUpdated(int countryId) {

    }

    @Override
    public void helpClicked(DiplomacyAssets diplomacyAssets, int position) {
        // While at war with the requesting country, only an info dialog is shown; nothing is sent
        // and the list is unchanged.
        if(InvasionController.getInstance().isPlayerInWarWithCountry(diplomacyAssets.getCountryId())) {
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                    .res(R.drawable.bg_diplomat)
                    .mes(R.string.dialog_we_are_at_war).get());
        } else {
            String productName = "";
            requestedAmount = BigDecimal.valueOf(diplomacyAssets.getRequestedProductAmount());
            type = diplomacyAssets.getRequestedProductType();
            // Type 1 is a military product, 2 a fossil product and 3 a domestic product, and the
            // matching product's toString is the name passed to sendHelp. Any other type removes
            // the row and rebuilds without sending anything.
            switch (type) {
                case 1:
                    productName = diplomacyAssets.getRequestedMilitaryProduct().toString();
                    break;
                case 2:
                    productName = diplomacyAssets.getRequestedFossilProduct().toString();
                    break;
                case 3:
                    productName = diplomacyAssets.getRequestedDomesticProduct().toString();
                    break;
                default:
                    currentHelpItems.remove(diplomacyAssets);
                    relationsUpdated();
                    return;
            }
            KievanLog.user("DiplomacyHelpFragment -> send help to " + diplomacyAssets.getCountryId());
            DiplomacyController.getInstance().sendHelp(requestedAmount, diplomacyAssets.getCountryId(), productName);
            // The local removal is followed by a rebuild from the controller's assets, so whether
            // the row stays gone depends on what sendHelp changed in those assets.
            currentHelpItems.remove(diplomacyAssets);
            relationsUpdated();
        }
    }
}
