/*
 * Shows the player's achievements in a RecyclerView and sends each "go to" tap to the screen or
 * resource dialog where that achievement can be advanced. The active and done lists come from the
 * MissionsController singleton and are passed to MissionsAdapter. While the fragment is resumed,
 * it is that controller's missions listener, so updateInterface and updateExperience can refresh
 * the adapter. onPause clears the listener again. Claiming a reward is handed back to
 * MissionsController. BaseFragment's start and stop hooks also register the fragment with
 * UpdatesListener.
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
import com.garvavo.modernagepremium.activities.CountriesActivity;
import com.garvavo.modernagepremium.activities.LawsActivity;
import com.garvavo.modernagepremium.activities.ReligionActivity;
import com.garvavo.modernagepremium.adapters.MissionsAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MissionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.PreCachingLayoutManager;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.List;

public class AchievementsFragment extends BaseFragment implements MissionsAdapter.MissionClickListener, MissionsUpdated {

    private List<Mission> achievementsActive;
    private List<Mission> achievementsDone;
    private RecyclerView rvMissions;
    private MissionsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        MissionsController controller = MissionsController.getInstance();
        // Both lists are the controller's current ones at view creation; later reordering is done
        // by the adapter through sortAchievement rather than by reloading them here.
        achievementsActive = controller.getAchievementsActive();
        achievementsDone = controller.getAchievementsDone();

        rvMissions = v.findViewById(R.id.emptyRecView);
        adapter = new MissionsAdapter(GameEngineController.getContext(), this, achievementsDone, achievementsActive, null);
        rvMissions.setAdapter(adapter);
        rvMissions.setHasFixedSize(true);

        // The engine context is cast to AppCompatActivity to read the display size, so this throws
        // a ClassCastException if that context is any other kind of Context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity)GameEngineController.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceHeight = displayMetrics.heightPixels;

        // The full screen height in pixels is given to the layout manager when it is built.
        PreCachingLayoutManager mLayoutManager = new PreCachingLayoutManager(GameEngineController.getContext(), deviceHeight);
        rvMissions.setLayoutManager(mLayoutManager);
        // The Handler is created on the thread running onCreateView, so resetExtraSpace runs on
        // that thread's looper 500 ms after the view is built.
        new Handler().postDelayed(mLayoutManager::resetExtraSpace, 500);

        // The slide-from-bottom animation plays on the first layout and replays only when
        // updateInterface is called with showAnim true.
        LayoutAnimationController controller2 = AnimationUtils.loadLayoutAnimation(GameEngineController.getContext(), R.anim.layout_animation_slide_from_bottom);
        rvMissions.setLayoutAnimation(controller2);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and resetting in onPause means controller callbacks only reach this
        // fragment between resume and pause.
        MissionsController.getInstance().setMissionsUpdatedListener(this);
    }

    @Override
    public void onGoToClick(MissionType type, String typeName) {
        // valueOf runs before the switch for every tap and throws IllegalArgumentException if
        // typeName names no MissionType constant, even though the parsed value is only used in the
        // default branch.
        MissionType mission = MissionType.valueOf(typeName);
        switch (type) {
            case MILITARY_FIRST_WIN:
            case MILITARY_ANNEX_1:
            case MILITARY_ANNEX_2:
            case MILITARY_ANNEX_3:
            case MILITARY_RANK_1:
            case MILITARY_RANK_2:
            case MILITARY_RANK_3:
            case MILITARY_RANK_4:
            case MILITARY_WINS_1:
            case MILITARY_WINS_2:
            case MILITARY_WINS_3:
            case MILITARY_WINS_4:
                // Every military win, annex, rank and wins mission opens the country list in
                // attack mode.
                startIntent(CountriesActivity.class, "OrderCountryType", OrderCountryType.ATTACK_COUNTRY);
                break;
            case MILITARY_INDEPENDENCE:
                // Independence needs at least one country annexed by the player; with none, a
                // dialog is shown and nothing is opened.
                if (GameEngineController.getInstance().getAnnexationController()
                        .getAnnexedByCountryId(PlayerCountry.getInstance().getId()).size() == 0) {
                    showNoAnnexedCountriesDialog();
                    return;
                }
                startIntent(CountriesActivity.class, "OrderCountryType", OrderCountryType.FREE_COUNTRY);
                break;
            case GOLD_INCOME_1:
            case GOLD_INCOME_2:
            case GOLD_INCOME_3:
            case GOLD_AMOUNT_1:
            case GOLD_AMOUNT_2:
            case GOLD_AMOUNT_3:
                // All gold income and gold amount missions open the same gold resource view, keyed
                // by GOLD_FOR_MINE.
                UpdatesListener.onResourceClicked(IncomeGoldType.GOLD_FOR_MINE, false);
                break;
            case RELIGION:
                startIntent(ReligionActivity.class, null, null);
                break;
            case LAWMAKER:
                startIntent(LawsActivity.class, null, null);
                break;
            case DIPLOMAT:
                // DIPLOMAT and HELP are passed on as the other mission types MEETING_OFFER and
                // HELP_COUNTRY.
                UpdatesListener.onResourceClicked(MissionType.MEETING_OFFER, false);
                break;
            case HELP:
                UpdatesListener.onResourceClicked(MissionType.HELP_COUNTRY, false);
                break;
            default:
                // Any other mission uses the type parsed from typeName, not the type argument.
                UpdatesListener.onResourceClicked(mission, false);
                break;
        }
    }

    /**
     * With FLAG_ACTIVITY_NO_HISTORY, the opened activity is not kept on the back stack once the
     * user leaves it. The extra is added only when a name is given, and an Enum goes in through
     * the Serializable overload of putExtra.
     */
    private void startIntent(Class activity, String name, Enum type) {
        Intent incomeIntent = new Intent(GameEngineController.getContext(), activity);
        incomeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (name != null) {
            incomeIntent.putExtra(name, type);
        }
        startActivity(incomeIntent);
    }

    private void showNoAnnexedCountriesDialog() {
        // The message is shown as a BASE_INFO engine event rather than as a dialog built here.
        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                .mes(R.string.staff_orders_no_annexed_countries).get());
    }

    @Override
    public void pickUpReward(MissionType missionClicked, String missionName) {
        MissionsController.getInstance().pickUpAchievementReward(missionClicked);
    }

    @Override
    public void updateInterface(boolean showAnim) {
        // The adapter is null until onCreateView has run, so callbacks that arrive earlier are
        // dropped. The work is posted to the UI thread because it touches the adapter and the
        // RecyclerView.
        if (adapter != null) {
            GameEngineController.runOnUiThread(() -> {
                // Sorting happens before notifyDataSetChanged, so the redraw already shows the new
                // order.
                adapter.sortAchievement();
                adapter.notifyDataSetChanged();
                if (showAnim) {
                    rvMissions.scheduleLayoutAnimation();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MissionsController.getInstance().resetMissionsUpdatedListener();
    }

    @Override
    public void updateExperience() {
        if (adapter != null) {
            // Only the row at position 0 is rebound, not the whole list.
            adapter.notifyItemChanged(0);
        }
    }
}
