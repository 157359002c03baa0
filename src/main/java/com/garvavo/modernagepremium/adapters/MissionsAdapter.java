/*
 * Feeds a RecyclerView with one scrolling list built from three mission lists. Position 0 is an
 * experience row, followed by a header and the completed missions, then a header and the challenge
 * missions, and in mission mode a header and the standard missions. Passing null for the standard
 * list switches to achievement mode, which uses the achievement row layout, drops the third
 * section and shows challengeMissions under an "available" header. Positions are mapped to a row
 * kind and a mission by the header-position helpers, which must agree with getItemCount. An empty
 * list section still takes one placeholder row. Button taps go to MissionClickListener, and
 * updateDiff refreshes only a row's progress text.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.MissionsFactory;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Completed missions shown after the first header; sortAchievement sorts this list in place
     * and synchronizes on it.
     */
    private final List<Mission> completeMissions;
    /**
     * Standard missions for the last section; in achievement mode an empty list replaces null so
     * its size checks still work.
     */
    private List<Mission> standardMissions;
    /**
     * Challenge missions for the second section; in achievement mode these are the rows under the
     * available header.
     */
    private List<Mission> challengeMissions;
    private LayoutInflater layoutInflater;
    private MissionClickListener mListener;
    /**
     * Set once in the constructor from whether standardMissions was null; it picks the item
     * layout, header icons and titles, the number of sections and which reward views are used.
     */
    private boolean isAchievements;
    private Context context;

    /**
     * A null standardMissions selects achievement mode and sorts the completed list at once, so
     * active achievements come first from the first bind.
     */
    public MissionsAdapter(Context context,
                           MissionClickListener mListener,
                           List<Mission> completeMissions,
                           List<Mission> challengeMissions,
                           List<Mission> standardMissions) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.mListener = mListener;
        this.completeMissions = completeMissions;
        this.challengeMissions = challengeMissions;

        if (standardMissions == null) {
            this.standardMissions = new ArrayList<>();
            isAchievements = true;
            sortAchievement();
        } else {
            this.standardMissions = standardMissions;
            isAchievements = false;
        }
    }

    /**
     * Moves active missions ahead of inactive ones: the comparator compares b to a, so true sorts
     * first, and Collections.sort is stable, so order within each group is kept. Holding the
     * list's monitor keeps other code that synchronizes on the same list from seeing it half
     * sorted.
     */
    public void sortAchievement() {
        synchronized (completeMissions) {
            Collections.sort(completeMissions, (a, b) -> Boolean.compare(b.isActive(), a.isActive()));
        }
    }

    /**
     * Position of the header after the completed missions: the experience row, the first header
     * and the completed rows come before it. With 2 completed missions it is 1 + 2 + 1 = 4.
     */
    private int getHeaderSecondPosition() {
        return 1 + completeMissions.size() + 1;
    }

    /**
     * Position of the standard-missions header; the challenge section counts at least one row, for
     * its placeholder. With 2 completed and 0 challenge missions it is 1 + 2 + 1 + 1 + 1 = 6. In
     * achievement mode this equals getItemCount, so it lies past the last row and is never bound.
     */
    private int getHeaderThirdPosition() {
        return 1 + completeMissions.size() + Math.max(challengeMissions.size(), 1) + 1 + 1;
    }

    /**
     * Type 0 is the experience row, 1 a section header, 2 a mission row or the placeholder of an
     * empty section; onCreateViewHolder relies on these same three numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1 ||
                position == getHeaderSecondPosition() ||
                position == getHeaderThirdPosition()) {

            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.rv_item_icon_and_text, parent, false);
            return new VHExperience(view);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.rv_item_missions_divider, parent, false);
            return new VHHeader(view);
        } else {
            // Achievement and mission rows use different layouts but the same VHItem holder, so
            // configureVHItemHolder checks isAchievements before touching container, tvNoMissions
            // or the two reward containers.
            View view = isAchievements ? layoutInflater.inflate(R.layout.rv_item_achievement, parent, false) : layoutInflater.inflate(R.layout.rv_item_mission, parent, false);
            return new VHItem(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than position, so every type-2 row, placeholders
        // included, goes through configureVHItemHolder.
        if (holder instanceof VHItem) {
            configureVHItemHolder((VHItem) holder, position);
        } else if (holder instanceof VHHeader) {
            configureVHHeaderHolder((VHHeader) holder, position);
        } else {
            configureVHExperienceHolder((VHExperience) holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list falls back to the full bind through the superclass; any payload,
        // such as the one sent by updateDiff, only rewrites the progress text and leaves the rest
        // of the row as it was.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Mission mission = getMissionByPosition(position);
            // A null mission means a placeholder row, and a task amount of zero or less leaves
            // nothing to count; both keep the old text. The cast assumes the position holds a
            // mission row.
            if (mission != null && mission.getTaskAmount() > 0) {
                VHItem vhItem = (VHItem)holder;
                vhItem.tvDiff.setText(getDiff(mission));
            }
        }
    }

    /**
     * Binds one mission row: the frame images, button look and click action come from the mission
     * status, then the title, icon, experience or description, and the rewards. Rows are recycled,
     * so visibility and alpha set for one status must be set again by the other statuses that use
     * those views.
     */
    private void configureVHItemHolder(VHItem holder, int position) {
        final Mission mission = getMissionByPosition(position);

        // A null mission comes from getMissionByPosition for the placeholder of an empty list. Up
        // to the second header, and in achievement mode, the row is left untouched; otherwise the
        // mission body is hidden and the no-missions text shown.
        if (mission == null) {
            if (position <= getHeaderSecondPosition() || isAchievements) {
                return;
            }
            holder.container.setVisibility(View.GONE);
            holder.tvNoMissions.setVisibility(View.VISIBLE);
            return;
        } else {
            // A recycled placeholder row may still have its body hidden, so a real mission makes
            // it visible again.
            if (!isAchievements) {
                holder.container.setVisibility(View.VISIBLE);
                holder.tvNoMissions.setVisibility(View.GONE);
            }
        }

        // Completed missions show progress only for the types isDiff accepts and turn the button
        // into a gold pick-up that calls pickUpReward.
        if (mission.getStatus() == MissionsController.MISSION_COMPLETE) {
            if (isDiff(mission)) {
                holder.tvDiff.setText(getDiff(mission));
                holder.ivDiffBackground.setVisibility(View.VISIBLE);
            } else {
                holder.tvDiff.setText(null);
                holder.ivDiffBackground.setVisibility(View.GONE);
            }
            holder.backgroundFrame.setImageResource(R.drawable.ic_mission_background_frame_complete);
            holder.circleBackgroundFrame.setImageResource(R.drawable.ic_missions_circle_frame_complete);
            holder.btnAction.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gradient_gold));
            holder.btnAction.setText(R.string.missions_title_pick_up);
            holder.btnAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    delayedReset();
                    mListener.pickUpReward(mission.getMissionType(), mission.getObjectType());
                }
            });
        } else if (mission.getStatus() == MissionsController.MISSION_CHALLENGE) {
            // Challenge rows never show progress; the brown button opens the mission through
            // onGoToClick.
            holder.tvDiff.setText(null);
            holder.ivDiffBackground.setVisibility(View.GONE);
            holder.backgroundFrame.setImageResource(R.drawable.ic_mission_background_frame_challenge);
            holder.circleBackgroundFrame.setImageResource(R.drawable.ic_missions_circle_frame_challenge);
            holder.btnAction.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gradient_brown));
            holder.btnAction.setText(R.string.countries_go);
            holder.btnAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    delayedReset();
                    mListener.onGoToClick(mission.getMissionType(), mission.getObjectType());
                }
            });
        } else if (mission.getStatus() == MissionsController.MISSION_STANDARD) {
            // Standard rows show progress like completed rows, with a silver start button that
            // also calls onGoToClick.
            if (isDiff(mission)) {
                holder.tvDiff.setText(getDiff(mission));
                holder.ivDiffBackground.setVisibility(View.VISIBLE);
            } else {
                holder.tvDiff.setText(null);
                holder.ivDiffBackground.setVisibility(View.GONE);
            }
            holder.backgroundFrame.setImageResource(R.drawable.ic_mission_background_frame_available);
            holder.circleBackgroundFrame.setImageResource(R.drawable.ic_missions_circle_frame_available);
            holder.btnAction.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gradient_silver));
            holder.btnAction.setText(R.string.party_start);
            holder.btnAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    delayedReset();
                    mListener.onGoToClick(mission.getMissionType(), mission.getObjectType());
                }
            });
        } else if (mission.getStatus() == MissionsController.ACHIEVEMENTS_DONE) {
            holder.backgroundFrame.setImageResource(R.drawable.ic_mission_background_frame_complete);
            holder.circleBackgroundFrame.setImageResource(R.drawable.ic_missions_circle_frame_complete);
            holder.btnAction.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gradient_gold));
            holder.btnAction.setText(R.string.missions_title_pick_up);

            // An active done achievement keeps full opacity and a visible pick-up button; an
            // inactive one is dimmed to 0.8 with the button hidden but still taking its space.
            if (mission.isActive()) {
                holder.btnAction.setVisibility(View.VISIBLE);
                holder.itemView.setAlpha(1.0f);
            } else {
                holder.btnAction.setVisibility(View.INVISIBLE);
                holder.itemView.setAlpha(0.8f);
            }

            holder.btnAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    delayedReset();
                    mListener.pickUpReward(mission.getMissionType(), mission.getObjectType());
                    // The row is dimmed at once; sortAchievement and notifyDataSetChanged then
                    // reorder and rebind the list by isActive, so the final place and look depend
                    // on the mission's isActive value at that moment.
                    holder.btnAction.setVisibility(View.INVISIBLE);
                    holder.itemView.setAlpha(0.8f);
                    sortAchievement();
                    notifyDataSetChanged();
                }
            });
        } else if (mission.getStatus() == MissionsController.ACHIEVEMENTS_ACTIVE) {
            holder.backgroundFrame.setImageResource(R.drawable.ic_mission_background_frame_available);
            holder.circleBackgroundFrame.setImageResource(R.drawable.ic_missions_circle_frame_available);
            // Alpha and button visibility are set again because this holder may earlier have shown
            // a dimmed, inactive achievement.
            holder.itemView.setAlpha(1.0f);
            holder.btnAction.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gradient_silver));
            holder.btnAction.setText(R.string.party_start);
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View view) {
                    delayedReset();
                    mListener.onGoToClick(mission.getMissionType(), mission.getObjectType());
                }
            });
        }
        holder.tvTitle.setText(getTitle(mission));
        holder.ivMissionIcon.setImageResource(MissionsFactory.getTaskIcon(mission.getMissionType(), mission.getObjectType(), isAchievements));

        if (!isAchievements) {
            // Mission rows show the experience that MissionsController gives for the mission type,
            // formatted into a string resource; achievement rows show a description instead.
            String taskExperience = GameEngineController.getContext().getString(R.string.missions_title_experience, MissionsController.getInstance().getExperienceForMission(mission.getMissionType()));
            holder.tvExperience.setText(taskExperience);
        } else {
            holder.tvDescription.setText(getDescription(mission));
            // Long descriptions push the button below the rewards
            holder.tvDescription.post(() -> {
                // Line count and view heights are known only after layout, hence the post; with
                // fewer than four lines the layout params stay as they are.
                if (holder.tvDescription.getLineCount() >= 4) {
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)holder.rewardsContainer.getLayoutParams());
                    layoutParams.bottomMargin = 0;
                    holder.rewardsContainer.setLayoutParams(layoutParams);
                    layoutParams = ((RelativeLayout.LayoutParams)holder.buttonContainer.getLayoutParams());
                    // Nine tenths of the background height by integer division, e.g. 200 - 200 /
                    // 10 = 180 px; passing 0 to addRule removes the bottom alignment, so the
                    // button is placed by this margin instead.
                    layoutParams.topMargin = holder.background.getHeight() - holder.background.getHeight() / 10;
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    holder.buttonContainer.setLayoutParams(layoutParams);
                }
            });
        }


        // Rewards are set last, for every status and in both modes.
        configureRewardViews(holder, mission);
    }

    /**
     * Headers are recycled too, so visibility is reset first. Branches are checked in order:
     * position 1 is the completed header, the third position is the standard header in mission
     * mode, the second position is the available header in achievement mode, and any other header,
     * which is the second one in mission mode, is the challenge header.
     */
    private void configureVHHeaderHolder(VHHeader holder, int position) {
        setDividerVisibility(holder, View.VISIBLE);

        if (position == 1) {
            // With no completed missions the first header still occupies its row, but its lines,
            // icon and title are hidden.
            if (completeMissions.size() > 0) {
                holder.leftLine.setImageResource(R.drawable.ic_missions_divider_complete_line);
                if (isAchievements) {
                    holder.icon.setImageResource(R.drawable.ic_achievement_divider_complete);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_missions_divider_complete);
                }
                holder.rightLine.setImageResource(R.drawable.ic_missions_divider_complete_line);
                holder.title.setText(R.string.missions_title_tasks_performed);
            } else {
                setDividerVisibility(holder, View.GONE);
            }
        } else if (position == getHeaderThirdPosition() && !isAchievements) {
            holder.leftLine.setImageResource(R.drawable.ic_missions_divider_standard_line);
            holder.icon.setImageResource(R.drawable.ic_missions_divider_standard);
            holder.rightLine.setImageResource(R.drawable.ic_missions_divider_standard_line);
            holder.title.setText(R.string.missions_title_available);
        } else if (position == getHeaderSecondPosition() && isAchievements) {
            holder.leftLine.setImageResource(R.drawable.ic_missions_divider_standard_line);
            holder.icon.setImageResource(R.drawable.ic_achievement_divider_standard);
            holder.rightLine.setImageResource(R.drawable.ic_missions_divider_standard_line);
            holder.title.setText(R.string.missions_title_available);
        } else {
            holder.leftLine.setImageResource(R.drawable.ic_missions_divider_challenge_line);
            holder.icon.setImageResource(R.drawable.ic_missions_divider_challenge);
            holder.rightLine.setImageResource(R.drawable.ic_missions_divider_challenge_line);
            holder.title.setText(R.string.missions_title_challenge);
        }
    }

    /**
     * Applies one visibility to all four header views at once.
     */
    private void setDividerVisibility(VHHeader holder, int visibility) {
        holder.leftLine.setVisibility(visibility);
        holder.icon.setVisibility(visibility);
        holder.rightLine.setVisibility(visibility);
        holder.title.setVisibility(visibility);
    }

    /**
     * Shows the player's total experience, formatted into a string resource.
     */
    private void configureVHExperienceHolder(VHExperience holder) {
        String text = GameEngineController.getContext().getString(R.string.missions_title_experience_amount, PlayerCountry.getInstance().getExperience());
        holder.text.setText(text);
    }

    @Override
    public int getItemCount() {
        // Counts the experience row, the first header, the completed rows, the second header and
        // the challenge rows, plus in mission mode a third header and the standard rows; each list
        // section counts at least one row for its placeholder. Example: 2 completed, 0 challenge
        // and 3 standard missions give 1 + 2 + 1 + (3 + 1) + 1 + 1 = 10 rows, with the standard
        // rows at positions 7 to 9.
        return 1 + completeMissions.size() + 1 + (isAchievements ? 0 : Math.max(standardMissions.size(), 1) + 1) + 1 + Math.max(challengeMissions.size(), 1);
    }

    /**
     * Fills up to three reward slots, left, center and right, from the mission's rewards in the
     * map's iteration order. Only entries with a value above zero take a slot, and once three are
     * filled each later entry is skipped. Achievement rows have two reward containers, so a third
     * reward's text and icon are set but never made visible.
     */
    private void configureRewardViews(VHItem holder, Mission mission) {
        // All slots are hidden first so a recycled row shows no rewards left over from its earlier
        // mission.
        makeRewardViewsInvisible(holder);
        int i = 0;
        boolean tvYellow = false;

        for (Iterator<Map.Entry<String, Integer>> iterator = mission.getRewards().entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() > 0) {
                if (i == 0) {
                    // Flags a gold reward of 10000 or more, five digits or longer, when it lands
                    // in the first slot.
                    if (entry.getKey().equals(IndustryType.GOLD.toString()) &&
                            entry.getValue() > 9999) {

                        tvYellow = true;
                    }
                    NumberHelp.set(holder.tvAmountLeft, entry.getValue());
                    holder.ivCoinLeft.setImageResource(getResourceImage(entry.getKey()));
                    if (isAchievements) {
                        holder.rewardContainerOne.setVisibility(View.VISIBLE);
                    } else {
                        makeRewardViewVisible(holder, i);
                    }
                } else if (i == 1) {
                    NumberHelp.set(holder.tvAmountCenter, entry.getValue());
                    holder.ivCoinCenter.setImageResource(getResourceImage(entry.getKey()));
                    if (isAchievements) {
                        holder.rewardContainerTwo.setVisibility(View.VISIBLE);
                    } else {
                        makeRewardViewVisible(holder, i);
                    }
                } else if (i == 2) {
                    NumberHelp.set(holder.tvAmountRight, entry.getValue());
                    holder.ivCoinRight.setImageResource(getResourceImage(entry.getKey()));
                    if (!isAchievements) {
                        makeRewardViewVisible(holder, i);
                    }
                } else {
                    continue;
                }
                i++;
            }
        }

        // The large left text background is used only when exactly two rewards are shown and the
        // first is such gold. Example: gold 15000 and gems 5 give i = 2 with the flag set; gold
        // 15000 alone gives i = 1 and the normal background.
        if (i == 2 && tvYellow) {
            holder.ivLeftTextContainer.setImageResource(R.drawable.ic_mission_background_text_large);
        } else {
            holder.ivLeftTextContainer.setImageResource(R.drawable.ic_mission_background_text);
        }
    }

    /**
     * Achievement rows hide their two reward containers; mission rows hide the icon, text
     * background and amount of all three slots.
     */
    private void makeRewardViewsInvisible(VHItem holder) {
        if (isAchievements) {
            holder.rewardContainerOne.setVisibility(View.GONE);
            holder.rewardContainerTwo.setVisibility(View.GONE);
        } else {
            holder.ivCoinLeft.setVisibility(View.GONE);
            holder.ivCoinCenter.setVisibility(View.GONE);
            holder.ivCoinRight.setVisibility(View.GONE);
            holder.ivLeftTextContainer.setVisibility(View.GONE);
            holder.ivCenterTextContainer.setVisibility(View.GONE);
            holder.ivRightTextContainer.setVisibility(View.GONE);
            holder.tvAmountLeft.setVisibility(View.GONE);
            holder.tvAmountCenter.setVisibility(View.GONE);
            holder.tvAmountRight.setVisibility(View.GONE);
        }
    }

    /**
     * Index 1 shows the center slot, 2 the right slot, and any other index, in practice 0, the
     * left slot.
     */
    private void makeRewardViewVisible(VHItem holder, int index) {
        if (index == 1) {
            holder.ivCoinCenter.setVisibility(View.VISIBLE);
            holder.ivCenterTextContainer.setVisibility(View.VISIBLE);
            holder.tvAmountCenter.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            holder.ivCoinRight.setVisibility(View.VISIBLE);
            holder.ivRightTextContainer.setVisibility(View.VISIBLE);
            holder.tvAmountRight.setVisibility(View.VISIBLE);
        } else {
            holder.ivCoinLeft.setVisibility(View.VISIBLE);
            holder.ivLeftTextContainer.setVisibility(View.VISIBLE);
            holder.tvAmountLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverts the row layout of getItemCount: completed rows start at position 2, so their index
     * is position - 2; challenge rows start just after the second header; standard rows start just
     * after the third header. Returns null for placeholder rows of an empty list. Example: with 2
     * completed and 0 challenge missions, position 7 gives standard index 7 - (1 + 2 + 1 + 1 + 1 +
     * 1) = 0.
     */
    private Mission getMissionByPosition(int position) {
        if (position > 0 && position < getHeaderSecondPosition()) {
            return completeMissions.get(position - 1 - 1);
        } else if (position > getHeaderSecondPosition() &&
                position < getHeaderThirdPosition()) {

            // An empty challenge list still has one row, its placeholder, which maps to null here.
            if (challengeMissions.size() > 0) {
                return challengeMissions.get(position - (1 + completeMissions.size() + 1 + 1));
            }
        } else if (position > getHeaderThirdPosition()) {
            if (standardMissions.size() > 0) {
                return standardMissions.get(position - (1 + completeMissions.size() + Math.max(challengeMissions.size(), 1) + 1 + 1 + 1));
            }
        }
        return null;
    }

    private String getTitle(Mission mission) {
        return MissionsFactory.getTaskTitle(mission.getMissionType(), mission.getObjectType(), isAchievements);
    }

    /**
     * True for the five types with counted progress: BUILD, PRODUCE, GET_WARSHIPS, HIRE_SABOTEURS
     * and HIRE_SPIES. It must match the type check at the top of getDiff, which returns null for
     * any other type.
     */
    private boolean isDiff(Mission mission) {
        if (mission.getMissionType().equals(MissionType.BUILD)) {
            return true;
        } else if (mission.getMissionType().equals(MissionType.PRODUCE)) {
            return true;
        } else if (mission.getMissionType().equals(MissionType.GET_WARSHIPS)) {
            return true;
        } else if (mission.getMissionType().equals(MissionType.HIRE_SABOTEURS)) {
            return true;
        } else if (mission.getMissionType().equals(MissionType.HIRE_SPIES)) {
            return true;
        }
        return false;
    }

    private Spanned getDiff(Mission mission) {
        if (mission.getMissionType().equals(MissionType.BUILD) || mission.getMissionType().equals(MissionType.PRODUCE) || mission.getMissionType().equals(MissionType.GET_WARSHIPS) || mission.getMissionType().equals(MissionType.HIRE_SABOTEURS) || mission.getMissionType().equals(MissionType.HIRE_SPIES)) {
            // A completed mission shows its target on both sides, green then plain, e.g. 70/70.
            if (mission.getStatus() == MissionsController.MISSION_COMPLETE) {

                double taskAmount = mission.getTaskAmount();

                // For power-plant production the target also includes the objects amount with any
                // fraction dropped: task 50 and objects 20 show 70/70.
                if (mission.getMissionType().equals(MissionType.PRODUCE) && mission.getObjectType().equals(FossilBuildingType.POWER_PLANT.toString())) {
                    taskAmount += new BigDecimal(mission.getObjectsAmount()).setScale(0, RoundingMode.DOWN).doubleValue();
                }

                return Html.fromHtml("<font color='#20C27E'>" + NumberHelp.get(taskAmount) + "</font>/" +
                        NumberHelp.get(taskAmount));
            } else {
                // For power-plant production the numerator is the current electricity production
                // rounded half up, and the target is the truncated objects amount plus the task
                // amount; e.g. production 95.5, objects 120 and task 50 show 96/170, the 96 in
                // green only while objects is above zero.
                if (mission.getMissionType().equals(MissionType.PRODUCE) && mission.getObjectType().equals(FossilBuildingType.POWER_PLANT.toString())) {
                    if (new BigDecimal(mission.getObjectsAmount()).compareTo(BigDecimal.ZERO) > 0) {
                        return Html.fromHtml("<font color='#20C27E'>" + NumberHelp.get(FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP).intValue()) +
                                "</font>" + "/" + NumberHelp.get(new BigDecimal(mission.getObjectsAmount()).setScale(0, RoundingMode.DOWN).add(new BigDecimal(mission.getTaskAmount()))));
                    } else {
                        return Html.fromHtml(FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP).intValue() +
                                "/" + NumberHelp.get(new BigDecimal(mission.getObjectsAmount()).setScale(0, RoundingMode.DOWN).add(new BigDecimal(mission.getTaskAmount()))));
                    }
                } else {
                    // Other types show the objects amount over the task amount, the first in green
                    // once it is above zero: 3 of 10 shows 3/10 with a green 3, while 0 of 10
                    // shows a plain 0/10.
                    if (new BigDecimal(mission.getObjectsAmount()).compareTo(BigDecimal.ZERO) > 0) {
                        return Html.fromHtml("<font color='#20C27E'>" + NumberHelp.get(new BigDecimal(mission.getObjectsAmount())) +
                                "</font>" + "/" + NumberHelp.get(mission.getTaskAmount()));
                    } else {
                        return Html.fromHtml(NumberHelp.get(new BigDecimal(mission.getObjectsAmount())) + "/" + NumberHelp.get(mission.getTaskAmount()));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts from the description for the mission type and, only for active achievements, appends
     * progress in brackets from the achievement or annexation controllers; e.g. 3 victories toward
     * 10 add " (3/10)". Done achievements and other types keep the plain text.
     */
    private String getDescription(Mission mission) {
        String description = MissionsFactory.getAchievementDescription(mission.getMissionType());

        if (mission.getStatus() == MissionsController.ACHIEVEMENTS_ACTIVE) {
            switch (mission.getMissionType()) {
                case MILITARY_WINS_1:
                case MILITARY_WINS_2:
                case MILITARY_WINS_3:
                case MILITARY_WINS_4:
                    description += " ("+ AchievementController.getInstance().getLocalAchievements().getTotalVictories() +"/"+mission.getTaskAmount()+")";
                    break;
                case MILITARY_RANK_1:
                case MILITARY_RANK_2:
                case MILITARY_RANK_3:
                case MILITARY_RANK_4:
                    description += " ("+ AchievementController.getInstance().getLocalAchievements().getTotalBattles() +"/"+mission.getTaskAmount()+")";
                    break;
                case MILITARY_ANNEX_2:
                case MILITARY_ANNEX_3:
                    description += " ("+ AnnexationController.getInstance().getAnnexedByPlayerAmount() +"/"+mission.getTaskAmount()+")";
                    break;
                default:
                    break;
            }
        }
        return description;
    }

    /**
     * Gems and experience use their own drawables; every other reward name is resolved by
     * IconFactory.getResourceTrade.
     */
    private int getResourceImage(String name) {
        if (name.equals(IndustryType.GEMS.toString())) {
            return R.drawable.ic_resources_gems_with_padding;
        } else if (name.equals(IndustryType.EXPERIENCE.toString())) {
            return R.drawable.ic_experience_scroll;
        } else {
            return IconFactory.getResourceTrade(name);
        }
    }

    /**
     * Sends max as the payload, which routes the rebind to the partial onBindViewHolder; that
     * method checks only that a payload exists, never its value, and recomputes the progress from
     * the mission itself.
     */
    public void updateDiff(int position, int max) {
        notifyItemChanged(position, max);
    }

    /**
     * Holder shared by mission and achievement rows; every view is looked up once here, so binding
     * reuses these references.
     */
    private class VHItem extends RecyclerView.ViewHolder {

        ViewGroup container;
        ImageView background;
        ImageView backgroundFrame;
        ImageView circleBackgroundFrame;
        ImageView ivMissionIcon;
        ImageView ivDiffBackground;
        ImageView ivCoinLeft;
        ImageView ivCoinCenter;
        ImageView ivCoinRight;
        ImageView ivLeftTextContainer;
        ImageView ivCenterTextContainer;
        ImageView ivRightTextContainer;
        RelativeLayout rewardContainerOne;
        RelativeLayout rewardContainerTwo;
        LinearLayout rewardsContainer;
        FrameLayout buttonContainer;
        OpenSansTextView tvNoMissions;
        OpenSansTextView tvTitle;
        OpenSansTextView tvDescription;
        OpenSansTextView tvAmountLeft;
        OpenSansTextView tvAmountCenter;
        OpenSansTextView tvAmountRight;
        OpenSansTextView tvExperience;
        OpenSansTextView tvDiff;
        OpenSansButton btnAction;

        public VHItem(View v) {
            super(v);
            container = v.findViewById(R.id.missionContainer);
            background = v.findViewById(R.id.ivBackground);
            backgroundFrame = v.findViewById(R.id.ivBackgroundFrame);
            circleBackgroundFrame = v.findViewById(R.id.ivCircleBackgroundFrame);
            ivMissionIcon = v.findViewById(R.id.ivMissionIcon);
            ivDiffBackground = v.findViewById(R.id.ivDiffBackground);
            ivCoinLeft = v.findViewById(R.id.ivCoinLeft);
            ivCoinCenter = v.findViewById(R.id.ivCoinCenter);
            ivCoinRight = v.findViewById(R.id.ivCoinRight);
            ivLeftTextContainer = v.findViewById(R.id.ivLeftTextContainer);
            ivCenterTextContainer = v.findViewById(R.id.ivCenterTextContainer);
            ivRightTextContainer = v.findViewById(R.id.ivRightTextContainer);
            rewardContainerOne = v.findViewById(R.id.rewardContainerOne);
            rewardContainerTwo = v.findViewById(R.id.rewardContainerTwo);
            rewardsContainer = v.findViewById(R.id.rewardsContainer);
            buttonContainer = v.findViewById(R.id.buttonContainer);
            tvNoMissions = v.findViewById(R.id.tvNoMissions);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDescription = v.findViewById(R.id.tvDescription);
            tvAmountLeft = v.findViewById(R.id.tvAmountLeft);
            tvAmountCenter = v.findViewById(R.id.tvAmountCenter);
            tvAmountRight = v.findViewById(R.id.tvAmountRight);
            tvExperience = v.findViewById(R.id.tvExperience);
            tvDiff = v.findViewById(R.id.tvDiff);
            btnAction = v.findViewById(R.id.btnAction);
        }
    }

    /**
     * Holder for a section divider: two line images, an icon and a title.
     */
    private class VHHeader extends RecyclerView.ViewHolder {

        ImageView leftLine;
        ImageView icon;
        ImageView rightLine;
        OpenSansTextView title;

        public VHHeader(View v) {
            super(v);
            leftLine = v.findViewById(R.id.ivLeftLine);
            icon = v.findViewById(R.id.ivIcon);
            rightLine = v.findViewById(R.id.ivRightLine);
            title = v.findViewById(R.id.tvGroupTitle);
        }
    }

    /**
     * Holder for the experience row at position 0.
     */
    private class VHExperience extends RecyclerView.ViewHolder {

        OpenSansTextView text;

        public VHExperience(View v) {
            super(v);
            text = v.findViewById(R.id.textView);
        }
    }

    /**
     * Receives button taps: onGoToClick from challenge, standard and active achievement rows,
     * pickUpReward from completed missions and done achievements, each with the mission's type and
     * object type.
     */
    public interface MissionClickListener {
        void onGoToClick(MissionType missionType, String objectType);
        void pickUpReward(MissionType missionType, String objectType);
    }
}
