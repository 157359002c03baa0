/*
 * Offers to build an embassy in the country given in the arguments, either normally for a resource
 * price or instantly for gems. updateGoldAndDays fills a ResourceCostAdapter with the daily gold
 * cost, 100 sawmill units and 300 quarry units, and picks the build time from research state. The
 * gem price is derived from those build days. Both buttons first check that the country still
 * exists; if it does not, they show an info event and close. The normal path stores the embassy
 * with the chosen build days, while the instant path stores zero days and applies its rewards
 * straight away. Day changes and diplomacy research updates refresh the shown costs.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.NewsTextView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class DiplomacyEmbassyDialog extends BaseCloseableDialog implements OnDayChanged, BigResearchUpdated {
    private OpenSansButton buildButton;
    private ResourceCostAdapter adapter;
    private LinearLayout buildInstantLayout;
    private NewsTextView instantGems;
    private RecyclerView recyclerView;
    private OpenSansTextView embassyBuildTime;
    /**
     * Message text loaded in configureViewsWithType and reused by both buttons when the country no
     * longer exists.
     */
    private String embassyNoCountry = "";
    /**
     * Read by both click handlers, which run after onCreateView has set it.
     */
    int countryId;
    /**
     * Either 67 or 90, set only in updateGoldAndDays. It feeds the gem price and the days stored
     * by a normal build.
     */
    private int embassyBuildDays;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_diplomacy_embassy, true);
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        closeDialog.setVisibility(View.VISIBLE);

        countryId = BundleUtil.getCountyId(bundle);

        configureViewsWithType(countryId, view);

        return view;
    }

    /**
     * Called after the base view is inflated. The view lookups must come before updateGoldAndDays,
     * because that method writes to embassyBuildTime and attaches the adapter to recyclerView.
     */
    public void configureViewsWithType(int countryId, View view) {
        buildInstantLayout = view.findViewById(R.id.buildInstantLayout);
        instantGems = view.findViewById(R.id.instantGems);
        embassyNoCountry = GameEngineController.getString(R.string.diplomacy_embassy_dialog_no_country);
        buildButton = view.findViewById(R.id.buildButton);
        buildButton.setText(R.string.build);
        embassyBuildTime = view.findViewById(R.id.diplomacyEmbassy);
        recyclerView = view.findViewById(R.id.resourceRecView);

        // Created before updateGoldAndDays, which clears the adapter and refills it with the cost
        // rows.
        adapter = new ResourceCostAdapter(getContext(), 1);
        updateGoldAndDays();
        adapter.notifyDataSetChanged();

        // The gem price comes from the build days, 67 or 90. It is set here and
        // recalculated in bigResearchUpdated.
        instantGems.setText(adapter.getTextCostGems(new BigDecimal(embassyBuildDays)));

        buildInstantLayout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A country that no longer exists cannot host an embassy, so the player is told
                // and the dialog closes without buying anything.
                if (GameEngineController.getInstance().getCountriesController().getCountryById(countryId) == null) {
                    GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(embassyNoCountry).get());
                    dismiss();
                }
                else {
                    // The lambda holds the whole instant-build effect. It adds a budget bonus of
                    // 10, marks the embassy built with zero build days and saves it, and refreshes
                    // relations and mission progress. It then adds a news entry and refreshes the
                    // map movement and any open CountryInfoAllDialog.
                    GemsInstantController.getInstance().instantOnGems(adapter.getCostGems(new BigDecimal(embassyBuildDays)), () -> {
                        PlayerCountry.getInstance().getMainResources().addBudgetBonus(10);
                        DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                        asset.setHasEmbassy(1);
                        asset.setEmbassyBuildDays(0);
                        new DiplomacyRepository().update(asset);
                        UpdatesListener.update(RelationsUpdated.class);
                        MissionsController.getInstance().checkMissionForCompletion(MissionType.BUILD_EMBASSY, MissionType.BUILD_EMBASSY.toString(), 1);
                        AchievementController achievementController = GameEngineController.getInstance().getAchievementController();
                        int rating = achievementController.getLocalAchievements().getAmbassador();
                        // The AMBASSADOR achievement is applied only while its local value is
                        // still 0.
                        if (rating == 0) {
                            achievementController.applyAchievement(AchievementType.AMBASSADOR);
                        }
                        GameEngineController.getInstance().getNewsController().addNews(GameEngineController.getContext().getString(R.string.news_embassy_built, ResByName.stringById(asset.getCountryId())), 107);

                        CalendarController.getInstance().updateMovementOnMapDialog();
                        UpdatesListener.updateFrag(CountryInfoAllDialog.class);

                        dismiss();
                    });
                }
                // Runs on both branches, whether the country was missing or the purchase was
                // started.
                delayedReset();
            }
        });

        buildButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (GameEngineController.getInstance().getCountriesController().getCountryById(countryId) == null) {
                    GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(embassyNoCountry).get());
                    dismiss();
                }
                else {
                    // Hands over the adapter with its resource rows together with the country. The
                    // callback stores the current embassyBuildDays rather than the 0 the instant
                    // path stores, and applies none of the instant path's rewards.
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, countryId, 0, () -> {

                        KievanLog.user("DiplomacyEmbassyDialog -> building embassy with " + GameEngineController.getInstance().getCountriesController().getCountryById(countryId).getName());

                        DiplomacyController diplomacyController = DiplomacyController.getInstance();

                        DiplomacyAssets asset = diplomacyController.getDiplomacyAsset(countryId);
                        asset.setHasEmbassy(1);
                        asset.setEmbassyBuildDays(embassyBuildDays);
                        new DiplomacyRepository().update(asset);

                        UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                        dismiss();
                    });
                }
                delayedReset();
            }
        });
    }

    /**
     * Clears the adapter first, so repeated calls from bigResearchUpdated replace the rows instead
     * of stacking duplicates, and then reattaches it to the list.
     */
    private void updateGoldAndDays() {
        adapter.removeAllResources();
        adapter.addResource(OtherResourceType.GOLD_PER_DAY, DiplomacyController.getInstance().getEmbassyGoldCost());
        adapter.addResource(FossilBuildingType.SAWMILL, 100);
        adapter.addResource(FossilBuildingType.QUARRY, 300);
        adapter.setRecyclerView(recyclerView);

        // Finishing DIPLOMACY_ONE_GETTING_BUSINESS cuts the build time from 90 to 67 days. The
        // 90-day case is shown as a "3 months" text instead of a day count.
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_ONE_GETTING_BUSINESS)) {
            embassyBuildDays = 67;
            embassyBuildTime.setText(GameEngineController.getString(R.string.days, embassyBuildDays));
        } else {
            embassyBuildDays = 90;
            embassyBuildTime.setText(String.format("3 %s", GameEngineController.getString(R.string.diplomacy_embassy_dialog_message_construction_month)));
        }
    }
    
        @Override
        public void onDayChanged(Date date) {
                // Refreshes only while attached to an activity, and posts the redraw to the UI
                // thread because Android views may only be touched there.
                if ((getActivity() != null) && isAdded()) {
                        GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
                }
        }

    @Override
    public void bigResearchUpdated(BigResearchType type) {
        // Only these three research types trigger a refresh; any other type matches no case and
        // does nothing.
        switch (type) {
            case DIPLOMACY_ONE_GETTING_BUSINESS:
            case DIPLOMACY_TWO_BENEFITS_EMBASSY:
            case DIPLOMACY_THREE_FOREIGN_POLICY:
                // Rebuilds the cost rows, redraws them and recomputes the gem price from the
                // possibly changed build days, all on the UI thread.
                GameEngineController.runOnUiThread(() -> {
                    updateGoldAndDays();
                    adapter.notifyDataSetChanged();
                    instantGems.setText(adapter.getTextCostGems(new BigDecimal(embassyBuildDays)));
                });
                break;
        }
    }
}
