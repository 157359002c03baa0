/*
 * Shows the player's missions in one RecyclerView, fed by three lists from MissionsController:
 * complete missions, challenge missions and the standard missions currently shown. While the
 * fragment is resumed it is the controller's update listener. updateInterface then either redraws
 * everything with the slide-in animation or refreshes only the rows whose adapter positions it
 * computes for the standard missions. Go-to clicks map a mission's item string to a game enum and
 * open the matching map, activity, research screen or resource view. Reward clicks are passed
 * straight back to the controller.
 */
package com.garvavo.modernagepremium.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.activities.CountriesActivity;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.activities.LawsActivity;
import com.garvavo.modernagepremium.activities.MinistryActivity;
import com.garvavo.modernagepremium.adapters.MissionsAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.updated.MissionsUpdated;
import com.garvavo.modernagepremium.utils.PreCachingLayoutManager;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MissionsFragment extends BaseFragment implements
        MissionsAdapter.MissionClickListener, MissionsUpdated {

    private RecyclerView rvMissions;
    private MissionsAdapter adapter;
    /**
     * The three lists are kept so that getUpdateItemsPositions can count rows using the same lists
     * the adapter was built with.
     */
    private List<Mission> completeMissions;
    private List<Mission> challengeMissions;
    private List<Mission> standardMissions;

    public MissionsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);

        MissionsController missionsController = MissionsController.getInstance();

        completeMissions = missionsController.getCompleteMissions();
        challengeMissions = missionsController.getChallengeMissions();
        standardMissions = missionsController.getStandardMissionsShown();

        rvMissions = view.findViewById(R.id.emptyRecView);
        adapter = new MissionsAdapter(GameEngineController.getContext(),
                this, completeMissions, challengeMissions, standardMissions);

        rvMissions.setAdapter(adapter);
        rvMissions.setHasFixedSize(true);

        // Reads the screen height in pixels. This requires GameEngineController.getContext() to be
        // an AppCompatActivity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) GameEngineController.getContext()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // The layout manager is created with the screen height. After 500 ms, its resetExtraSpace
        // is called through a Handler on the current thread's looper.
        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(
                GameEngineController.getContext(), height);

        rvMissions.setLayoutManager(layoutManager);

        new Handler().postDelayed(layoutManager::resetExtraSpace, 500);

        // The slide-from-bottom animation plays on the first layout and is replayed by
        // scheduleLayoutAnimation on each full refresh.
        LayoutAnimationController slideDown = AnimationUtils.loadLayoutAnimation(
                GameEngineController.getContext(), R.anim.layout_animation_slide_from_bottom);
        rvMissions.setLayoutAnimation(slideDown);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the fragment is resumed and cleared in onPause, so update
        // callbacks reach this fragment only while it is on screen.
        MissionsController.getInstance().setMissionsUpdatedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MissionsController.getInstance().resetMissionsUpdatedListener();
    }

    @Override
    public void onGoToClick(MissionType missionType, String itemType) {
        Enum type;

        // The item string is first classified into an IndustryType category. The switch then
        // resolves the concrete enum for that category, and unlisted categories fall back to
        // MissionType.fromString.
        IndustryType industryType = IndustryType.getInd(itemType);

        switch (industryType) {
            case GOLD:
                // The GOLD category opens the gold mine building itself.
                type = FossilBuildingType.GOLD_MINE;
                break;
            case FOSSIL:
                type = IndustryType.getFossil(itemType);
                // A fossil item that resolves to GOLD_MINE is redirected to the GOLD_FOR_MINE
                // income type instead. So the same building is reached differently depending on
                // the category.
                if (type.equals(FossilBuildingType.GOLD_MINE)) {
                    type = IncomeGoldType.GOLD_FOR_MINE;
                }
                break;
            case MILITARY:
                type = IndustryType.getMilitary(itemType);
                break;
            case POPULATION:
                type = IndustryType.getPopulation(itemType);
                break;
            case FOOD:
                type = IndustryType.getFood(itemType);
                break;
            case ARMY_BUILDING:
                type = IndustryType.getArmyBuild(itemType);
                break;
            case ARMY_UNIT:
                type = IndustryType.getArmyUnit(itemType);
                break;
            case PARTY:
                type = IndustryType.getParty(itemType);
                break;
            default:
                type = MissionType.fromString(itemType);
                break;
        }

        // A PRODUCE mission for a power plant becomes BUILD. BUILD has no case below, so it falls
        // to default and calls onResourceClicked(POWER_PLANT, false) instead of passing true.
        if (missionType.equals(MissionType.PRODUCE)) {
            if (type.equals(FossilBuildingType.POWER_PLANT)) {
                missionType = MissionType.BUILD;
            }
        }

        switch (missionType) {
            // Both bandit missions open the map with the bandit type, false, the mission type and
            // -1.
            case DESTROY_PIRATES:
                ((BaseActivity) GameEngineController.getContext()).openMap(BanditType.PIRATES_NEAR,
                        false, missionType, -1);
                break;
            case DESTROY_ROBBERS:
                ((BaseActivity) GameEngineController.getContext()).openMap(BanditType.ROBBERS,
                        false, missionType, -1);
                break;
            // These four mission types open the countries screen; startIntent adds the matching
            // OrderCountryType extra.
            case PERFORM_ESPIONAGE:
            case PERFORM_SABOTAGE:
            case ANNEX_COUNTRY:
            case FREE_COUNTRY:
                startIntent(CountriesActivity.class, missionType);
                break;
            case CHANGE_LAW:
                startIntent(LawsActivity.class, missionType);
                break;
            case DOUBLE_UP_ARMY:
                startIntent(DraftActivity.class, missionType);
                break;
            case INCREASE_MINISTRY_INFRASTRUCTURE:
            case INCREASE_MINISTRY_DEFENCE:
            case INCREASE_NATIONAL_GUARD:
            case INCREASE_POLICE:
            case INCREASE_SECURITY_SERVICE:
            case INCREASE_MINISTRY_SCIENCE:
            case INCREASE_MINISTRY_EDUCATION:
            case INCREASE_MINISTRY_FOREIGN:
            case INCREASE_MINISTRY_CULTURE:
            case INCREASE_MINISTRY_HEALTH:
            case INCREASE_MINISTRY_SPORT:
            case INCREASE_MINISTRY_ENVIRONMENT:
                startIntent(MinistryActivity.class, missionType);
                break;
            case RESEARCH:
                // Research missions parse the raw item string as a BigResearchType rather than
                // using the enum resolved above.
                BigResearchType bigResearchType = BigResearchType.fromString(itemType);
                ((BaseActivity) GameEngineController.getContext())
                        .openBigResearch(BigResearchFactory.getResearchGdx(bigResearchType), bigResearchType);
                break;
            case PRODUCE:
                // Only PRODUCE passes true. Every other type without its own case passes false.
                UpdatesListener.onResourceClicked(type, true);
                break;
            default:
                UpdatesListener.onResourceClicked(type, false);
                break;
        }
    }

    private void startIntent(Class<?> activityToGo, MissionType missionType) {
        Intent intentGoToCountriesActivity = new Intent(GameEngineController.getContext(), activityToGo);
        // With NO_HISTORY, the launched activity is not kept in the back stack once the user
        // leaves it.
        intentGoToCountriesActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        if (missionType.equals(MissionType.PERFORM_ESPIONAGE)) {
            intentGoToCountriesActivity.putExtra("OrderCountryType", OrderCountryType.ESPIONAGE);
        } else if (missionType.equals(MissionType.PERFORM_SABOTAGE)) {
            intentGoToCountriesActivity.putExtra("OrderCountryType", OrderCountryType.SABOTAGE);
        } else if (missionType.equals(MissionType.ANNEX_COUNTRY)) {
            intentGoToCountriesActivity.putExtra("OrderCountryType", OrderCountryType.ATTACK_COUNTRY);
        } else if (missionType.equals(MissionType.FREE_COUNTRY)) {
            intentGoToCountriesActivity.putExtra("OrderCountryType", OrderCountryType.FREE_COUNTRY);
        } else if (missionType.toString().contains("INCREASE_")) {
            Enum ministry = MissionsController.getInstance().getMinistryTypeByMission(missionType);
            intentGoToCountriesActivity.putExtra("ministriesType", ministry.toString());
        } else if (!missionType.equals(MissionType.HELP_COUNTRY)) {
            intentGoToCountriesActivity.putExtra("mission", "mission");
        }
        startActivity(intentGoToCountriesActivity);
    }

    @Override
    public void pickUpReward(MissionType missionType, String reward) {
        MissionsController.getInstance().pickUpReward(missionType, reward);
    }

    @Override
    public void updateInterface(boolean isFullRefresh) {
        // Positions are computed on the calling thread before posting. For a full refresh the
        // result is null, but it is only read in the partial branch.
        Set<Integer> updateItems = getUpdateItemsPositions(isFullRefresh);
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> {
                if (isFullRefresh) {
                    adapter.notifyDataSetChanged();
                    rvMissions.scheduleLayoutAnimation();
                } else {
                    for (int position : updateItems) {
                        adapter.updateDiff(position, 0);
                    }
                }
            });

        }
    }

    /**
     * Returns the adapter positions of the standard missions. Complete missions add their count
     * plus one only when there are any, challenge missions always add their count plus two, and
     * each standard row adds one more. Example: 3 complete, 2 challenge and 3 standard give 4 + 4
     * = 8, so positions 9, 10 and 11 are returned.
     */
    private Set<Integer> getUpdateItemsPositions(boolean isFullRefresh) {
        if (isFullRefresh) {
            return null;
        }

        int amountOfAllMissions = 0;
        if (completeMissions.size() > 0) {
            amountOfAllMissions += completeMissions.size() + 1;
        }

        amountOfAllMissions += challengeMissions.size() + 2;

        Set<Integer> updateItems = new HashSet<>();
        for (int i = 0; i < standardMissions.size(); i++) {
            updateItems.add(amountOfAllMissions + i + 1);
        }

        return updateItems;
    }

    @Override
    public void updateExperience() {
        if (adapter != null) {
            // Experience changes refresh only row 0.
            adapter.notifyItemChanged(0);
        }
    }
}
