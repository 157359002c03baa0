/*
 * Shows one row per department of a ministry, with its icon, name, daily cost, a funding-level
 * seekbar, and confirm/cancel buttons. Saved levels live in the levels map, keyed by enum name.
 * Pending edits live in a parallel list of view models indexed like departments, holding the
 * edited level, text colour, button visibility and a clicked flag, so a rebound row keeps its
 * pending state. Moving the seekbar updates a cost preview and shows the buttons when the level
 * differs from the saved one. Confirm applies the change only if it passes budget and
 * minimum-level checks. Accepted changes adjust the budget, persist, recalculate gold and check
 * missions.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MinistriesController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.interfaces.Price;
import com.garvavo.modernagepremium.models.MinistryAdapterViewModel;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MinistriesRepository;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.CustomSeekBarView;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MinistryAdapter extends RecyclerView.Adapter<MinistryAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Departments whose enum implements Price have a cost per level. All others cost 0, so their
     * cost line always reads zero.
     */
    private List<Enum> departments;
    private MinistriesType.Ministries ministry;
    /**
     * Must hold an entry for every department name, because unboxing a missing value into a short
     * throws NullPointerException when the row binds.
     */
    private Map<String, Short> levels;
    private List<MinistryAdapterViewModel> viewModels;

    public MinistryAdapter(Context context, List<Enum> departments, MinistriesType.Ministries ministry, Map<String, Short> levels) {
        this.mInflater = LayoutInflater.from(context);
        this.departments = departments;
        this.ministry = ministry;
        this.levels = levels;
        // View models must exist before the first bind, because onBindViewHolder indexes them by
        // position.
        setDefaultViewModels();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.rv_item_ministry_department, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The boolean picks the resource kind: true gives the drawable used here, false gives the
        // name string set below.
        holder.icon.setImageResource(MinistryResourcesFactory.getDepartmentRes(ministry, departments.get(position), true));
        // Tapping the icon raises a BASE_INFO event with the ministry's info text, aligned to the
        // start and centred vertically.
        holder.icon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                Bundle args = new Bundle();
                args.putInt("messageInt", MinistryResourcesFactory.getInfoString(ministry));
                args.putInt("gravityMes", Gravity.START | Gravity.CENTER_VERTICAL);
                GameEngineController.onEvent(EventType.BASE_INFO, args);
            }
        });

        holder.departmentName.setText(MinistryResourcesFactory.getDepartmentRes(ministry, departments.get(position), false));

        short currentLevel = levels.get(departments.get(position).name());
        // A pending level of 0 means there is no pending edit, so the cost is shown for the saved
        // level. For example, with price 5 and saved level 4 it shows 20, but with pending level 6
        // it shows 30.
        int tempLevel = viewModels.get(position).getUpdatedLevel();
        int pricePerLevel = 0;

        if (departments.get(position) instanceof Price) {
            pricePerLevel = ((Price) departments.get(position)).getPrice();
        }

        if (tempLevel == 0) {
            holder.pricePerDay.setText(GameEngineController.getContext().getString(R.string.drill_level_per_day_cost, String.valueOf(pricePerLevel * currentLevel)));
        } else {
            holder.pricePerDay.setText(GameEngineController.getContext().getString(R.string.drill_level_per_day_cost, String.valueOf(pricePerLevel * tempLevel)));
        }
        // Colour and button visibility come from the view model so a recycled row shows the same
        // pending state.
        holder.pricePerDay.setTextColor(viewModels.get(position).getTextColor());
        holder.buttonsContainer.setVisibility(viewModels.get(position).getButtonVisibility());

        holder.seekbar.setSegments(currentLevel, tempLevel);
        // An effectively final copy lets the lambdas below capture the price.
        int finalPricePerLevel = pricePerLevel;
        holder.seekbar.setEventListener(value -> {
            // The saved level is read again from the map when the event fires, so the comparison
            // below uses the latest confirmed level rather than the bind-time one.
            short savedLevel = levels.get(departments.get(position).name());
            holder.pricePerDay.setText(GameEngineController.getContext().getString(R.string.drill_level_per_day_cost, String.valueOf(finalPricePerLevel * value)));
            viewModels.get(position).setUpdatedLevel(value);
            // Moving the seekbar clears the clicked flag, re-arming confirm and cancel after an
            // earlier press.
            viewModels.get(position).setClicked(false);

            // The preview turns red when the seekbar's difference times the price exceeds budget
            // growth. For example, a difference of 3 at price 5 costs 15, which exceeds a growth
            // of 10. The colour is also stored so rebinding keeps it.
            if (holder.seekbar.getDifference() * finalPricePerLevel > PlayerCountry.getInstance().getMainResources().getBudgetGrowth()) {
                holder.pricePerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
                viewModels.get(position).setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorRed));
            } else {
                holder.pricePerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
                viewModels.get(position).setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
            }

            // The buttons appear only while the chosen value differs from the saved level.
            if (value == savedLevel) {
                holder.buttonsContainer.setVisibility(View.GONE);
                viewModels.get(position).setButtonVisibility(View.GONE);
            } else {
                holder.buttonsContainer.setVisibility(View.VISIBLE);
                viewModels.get(position).setButtonVisibility(View.VISIBLE);
            }
        });

        holder.confirmButton.setOnClickListener(view -> {
            // Ignores repeated presses until the seekbar moves again.
            if (viewModels.get(position).isClicked()) return;

            viewModels.get(position).setClicked(true);

            int oldValue = levels.get(departments.get(position).name());
            // segmentValue is the newly chosen level, and value is the level the seekbar currently
            // applies.
            short segmentValue = (short) holder.seekbar.getNewLevel();
            short value = (short) holder.seekbar.getCurrentLevel();
            int minusBudget = PlayerCountry.getInstance().getMainResources().getBudgetMinus();

            // Raising the level: the extra daily cost must not exceed budget growth. For example,
            // going from 4 to 6 at price 5 costs 10; with a growth of 8 the change is cancelled
            // and a warning is shown.
            if (segmentValue > value) {
                int cost = (segmentValue - value) * finalPricePerLevel;
                if (cost > PlayerCountry.getInstance().getMainResources().getBudgetGrowth()) {
                    holder.seekbar.cancelChanges();
                    GameEngineController.onEvent(
                            EventType.BASE_INFO,
                            new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.dialog_negative_budget_growth).get()
                    );

                    resetChanges(holder, finalPricePerLevel, oldValue, position);
                } else {
                    // The change is applied only at interactive step 0. At any other step nothing
                    // is saved, but the row is still cleared below. An accepted raise lowers
                    // budgetMinus by the cost, so 50 becomes 40.
                    if (InteractiveController.getInstance().getStep() == 0) {
                        PlayerCountry.getInstance().getMainResources().setBudgetMinus(minusBudget - cost);
                        saveChanges(holder, position, segmentValue, value);
                    }
                }
            } else {
                // Lowering, or keeping, the level: the new level may not go below 3. If the
                // current level is also below 3, the second warning is shown, as in 2 to 1;
                // otherwise the first is shown, as in 5 to 2.
                if (segmentValue < 3 && value < 3) {
                    holder.seekbar.cancelChanges();
                    GameEngineController.onEvent(
                            EventType.BASE_INFO,
                            new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.ministry_financing_warning_2).get()
                    );

                    resetChanges(holder, finalPricePerLevel, oldValue, position);
                } else if (segmentValue < 3) {
                    holder.seekbar.cancelChanges();
                    GameEngineController.onEvent(
                            EventType.BASE_INFO,
                            new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.ministry_financing_warning_1).get()
                    );

                    resetChanges(holder, finalPricePerLevel, oldValue, position);
                } else {
                    if (InteractiveController.getInstance().getStep() == 0) {
                        // An accepted cut raises budgetMinus by the freed cost. For example, going
                        // from 5 to 3 at price 5 adds 10. An unchanged level of 3 or more still
                        // saves, with zero change.
                        PlayerCountry.getInstance().getMainResources().setBudgetMinus(minusBudget + (value - segmentValue) * finalPricePerLevel);
                        saveChanges(holder, position, segmentValue, value);
                    }
                }
            }

            // Whatever the outcome, the row leaves edit mode: the pending level is cleared, the
            // text returns to grey and the buttons are hidden.
            viewModels.get(position).setUpdatedLevel(0);
            holder.pricePerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
            viewModels.get(position).setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
            holder.buttonsContainer.setVisibility(View.GONE);
            viewModels.get(position).setButtonVisibility(View.GONE);
        });

        holder.cancelButton.setOnClickListener(view -> {
            if (viewModels.get(position).isClicked()) return;

            viewModels.get(position).setClicked(true);

            viewModels.get(position).setUpdatedLevel(0);
            int oldValue = levels.get(departments.get(position).name());

            // The seekbar is rolled back first, then the cost line is redrawn for the saved level.
            holder.seekbar.cancelChanges();
            resetChanges(holder, finalPricePerLevel, oldValue, position);
        });
    }

    /**
     * Writes the confirmed level into the map, persists the ministry and main resources, then
     * commits the seekbar segments and recalculates the ministry's gold spending. Missions are
     * checked only when the level went up. A raise in the education or science ministry also
     * counts one PRODUCE step for the power plant.
     */
    private void saveChanges(ViewHolder holder, int position, short segmentValue, short value) {
        levels.put(departments.get(position).name(), segmentValue);
        new MinistriesRepository().update(PlayerCountry.getInstance().getMinistries().getUpdateMinistryString(ministry));
        new MainResourcesRepository().update(PlayerCountry.getInstance().getMainResources());
        holder.seekbar.applySegments();
        MinistriesController.getInstance().recalculateSpendGold(ministry);
        MissionType type = MissionsController.getInstance().getMissionTypeByMinistry(ministry);
        if (type != null) {
            if (value < segmentValue ) {
                MissionsController.getInstance().checkMissionForCompletion(type, type.toString(), 1);

                if (type.equals(MissionType.INCREASE_MINISTRY_EDUCATION) ||
                    type.equals(MissionType.INCREASE_MINISTRY_SCIENCE)) {

                    MissionsController.getInstance().checkMissionForCompletion(
                            MissionType.PRODUCE,
                            FossilBuildingType.POWER_PLANT.toString(),
                            1);
                }
            }
        }
    }

    /**
     * Restores the display for oldValue and mirrors grey text and hidden buttons into the view
     * model. The seekbar is left untouched, so every caller cancels it first.
     */
    private void resetChanges(ViewHolder holder, int finalPricePerLevel, int oldValue, int position) {
        holder.pricePerDay.setText(GameEngineController.getContext().getString(R.string.drill_level_per_day_cost, String.valueOf(finalPricePerLevel * oldValue)));
        holder.pricePerDay.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
        holder.buttonsContainer.setVisibility(View.GONE);
        viewModels.get(position).setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkGrey));
        viewModels.get(position).setButtonVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView departmentName;
        OpenSansTextView pricePerDay;
        CustomSeekBarView seekbar;

        View buttonsContainer;
        OpenSansButton confirmButton;
        OpenSansButton cancelButton;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivDepartmentIcon);
            departmentName = itemView.findViewById(R.id.tvDepartmentName);
            pricePerDay = itemView.findViewById(R.id.tvCost);
            seekbar = itemView.findViewById(R.id.seekbarMinistries);

            buttonsContainer = itemView.findViewById(R.id.buttonsContainer);
            confirmButton = itemView.findViewById(R.id.yesButton);
            // Button labels are set in code, which overrides whatever text the layout gives them.
            confirmButton.setText(R.string.foreign_queries_btn_ok);
            cancelButton = itemView.findViewById(R.id.noButton);
            cancelButton.setText(R.string.cancel);
        }
    }

    /**
     * Creates one fresh view model per department, in the same order, so indices line up with
     * departments.
     */
    private void setDefaultViewModels(){
        viewModels = new ArrayList<>(departments.size());
        for (int i = 0; i < departments.size(); i++) {
            viewModels.add(new MinistryAdapterViewModel());
        }
    }
}
