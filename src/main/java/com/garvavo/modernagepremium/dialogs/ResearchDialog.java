/*
 * Dialog that starts research for an industry type, paid in experience. onCreateView reads the
 * type and looks up its current level, then prices the research through updateGoldCost. It picks
 * the gain text by type and level parity, shows the duration and wires the improve button.
 * updateViews colours the price by affordability; onDayChanged repaints it daily, and
 * bigResearchUpdated recomputes the cost when ECONOMY_THREE_AVAILABLE_RESEARCHES finishes.
 * Whenever the InteractiveController step is not 0, the dialog cannot be cancelled, the price
 * shows as affordable and pressing the button charges nothing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.controllers.ResearchController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.fragments.ProductionResearchFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.Date;

public class ResearchDialog extends BaseCloseableDialog implements OnDayChanged, BigResearchUpdated {

    /**
     * Experience price, set by updateGoldCost and forced to zero on the button press when the step
     * is not 0.
     */
    private BigDecimal cost;
    private int currentLevel;
    private OpenSansTextView price;
    private IndustryType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // isBase drives both the close flag passed to the superclass and whether the dialog can be
        // cancelled.
        boolean isBase = InteractiveController.getInstance().getStep() == 0;

        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_research, isBase);
        if (rootView == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(isBase);
        getDialog().setCanceledOnTouchOutside(isBase);
        setTextButton(R.string.research_btn_title_improve);

        type = IndustryType.fromString(BundleUtil.getType(bundle));
        // The level must be known before updateGoldCost, which multiplies by level + 1.
        currentLevel = GameEngineController.getInstance().getResearchController().getLevelForType(type);

        // price must be bound before updateGoldCost, which writes the cost into it.
        price = rootView.findViewById(R.id.price);
        updateGoldCost();

        OpenSansTextView gainText = rootView.findViewById(R.id.gainText);
        switch (type) {
            case MILITARY:
                gainText.setText(R.string.research_info_message_military);
                break;
            case FOOD:
                // Levels 0, 2 and 4 select the *_odd message and levels 1 and 3 the *_even one,
                // for both FOOD and FOSSIL.
                if (currentLevel % 2 == 0) {
                    gainText.setText(R.string.research_info_message_food_odd);
                } else {
                    gainText.setText(R.string.research_info_message_food_even);
                }
                break;
            case FOSSIL:
                if (currentLevel % 2 == 0) {
                    gainText.setText(R.string.research_info_message_fossil_odd);
                } else {
                    gainText.setText(R.string.research_info_message_fossil_even);
                }
                break;
            // Other types leave gainText with whatever the layout provides.
            default:
                break;
        }

        OpenSansTextView daysNeeded = rootView.findViewById(R.id.timeNeeded);
        // Duration is 5 days per next level; at level 2 it shows 15 days.
        daysNeeded.setText(GameEngineController.getString(R.string.days, (currentLevel + 1) * 5));

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A non-zero step sets the cost to zero, so this press charges nothing.
                if (InteractiveController.getInstance().getStep() != 0) cost = BigDecimal.ZERO;

                // A throwaway one-entry adapter, used only to check and deduct the experience.
                ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                adapter.addResource(OtherResourceType.EXPERIENCE, cost);

                if (adapter.isHaveAllResource()) {
                    adapter.decAllResource();

                    ResearchController.getInstance().startResearch(type);

                    MissionsController.getInstance().updateInterface();
                    UpdatesListener.updateFrag(ProductionResearchFragment.class);
                    // After the research starts, InteractiveController is told with a null view.
                    InteractiveController.getInstance().uiLoaded(null);
                } else {
                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_trade).mes(
                            GameEngineController.getString(R.string.missions_title_not_enough_experience)
                                    + ". " + GameEngineController.getString(R.string.missions_tip_perform_tasks) + ".")
                            .get());
                }

                // The dialog closes whether the research started or the not-enough-experience
                // message was raised.
                dismiss();
                delayedReset();
            }
        });

        updateViews();
        // Called after the listener is set, with the finished root view.
        InteractiveController.getInstance().uiLoaded((ViewGroup) rootView);
        return rootView;
    }

    private void updateGoldCost() {
        // Cost is (level + 1) times the base, then times 0.75 once the economy research is
        // finished, rounded half-even. For example, FOOD at level 3 gives 80, then 60; MILITARY at
        // level 2 gives 30, then 22.5, which rounds to 22.
        cost = BigDecimal.valueOf(currentLevel + 1).multiply(getCostForType(type)).setScale(0, BigDecimal.ROUND_HALF_EVEN);
        if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_AVAILABLE_RESEARCHES)) cost = cost.multiply(new BigDecimal(0.75));
        cost = cost.setScale(0, BigDecimal.ROUND_HALF_EVEN);
        price.setText(String.valueOf(cost));
    }

    private void updateViews() {
        // Grey when the player holds enough experience or the step is not 0, red otherwise.
        if (PlayerCountry.getInstance().getHaveResourcesByType(OtherResourceType.EXPERIENCE, cost) || InteractiveController.getInstance().getStep() != 0) {
            price.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
        } else {
            price.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
        }
    }

    @Override
    public void onDayChanged(Date date) {
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(this::updateViews);
        }
    }

    @Override
    public void bigResearchUpdated(BigResearchType type) {
        // Only this research changes the price; other finished researches are ignored.
        if (type == BigResearchType.ECONOMY_THREE_AVAILABLE_RESEARCHES) {
            GameEngineController.runOnUiThread(() -> {
                updateGoldCost();
                updateViews();
            });
        }
    }

    /**
     * Base cost per level: 20 for FOSSIL and FOOD, 10 for every other type.
     */
    private BigDecimal getCostForType(IndustryType type) {
        switch (type) {
            case FOSSIL:
            case FOOD:
                return new BigDecimal(20);
            default:
                return BigDecimal.TEN;
        }
    }

}
