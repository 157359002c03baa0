/*
 * Shows the cost, time and strength gain of raising one army unit type's drill level, and queues
 * that drill when the player confirms. onCreateView reads the unit type from the arguments and
 * passes it to configureViewsWithType, which fills the views, stores the price in costDrill and
 * wires the confirm button. updateDrillLevelCost colours the price against the player's
 * gold-per-day stock. It runs once during setup and again on each day change, so costView and
 * costDrill must be set before either call.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.DraftDrillFragment;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class DrillLevelDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Kept as a field so updateDrillLevelCost can recolour the price after setup and on later day
     * changes.
     */
    private OpenSansTextView costView;

    /**
     * Gold-per-day price of the next level. It is set in configureViewsWithType and read by the
     * colour check and by the purchase on confirm.
     */
    private int costDrill;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The base class builds the dialog frame around dialog_drill_level; a null view or missing
        // arguments leads to the else branch.
        View v = super.onCreateView(inflater, DialogImageType.LARGE_40, R.layout.dialog_drill_level, true);
        if (v != null && args != null) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            setTextButton(R.string.party_start);
            String strType = BundleUtil.getType(args);
            final ArmyUnitType type = ArmyUnitType.fromString(strType);
            configureViewsWithType(type, v);
        } else {
            // Without a view or arguments there is no unit type to show, so the dialog closes and
            // hands back no view.
            dismiss();
            v = null;
        }
        return v;
    }

    public void configureViewsWithType(final ArmyUnitType type, View view) {
        ImageView ivDraftType = view.findViewById(R.id.typeDraftImage);
        OpenSansTextView tvDraftTypeName = view.findViewById(R.id.typeName);
        costView = view.findViewById(R.id.tvCost);
        OpenSansTextView tvUnitPower = view.findViewById(R.id.tvUnitPower);
        OpenSansTextView tvTimeNeeded = view.findViewById(R.id.tvTimeNeeded);

        ivDraftType.setImageResource(IconFactory.getResourceAttack(type));
        tvDraftTypeName.setText(StringsFactory.getDraftTitle(type));
        final ArmyUnit unit = PlayerCountry.getInstance().getArmyUnitByType(type);

        // The price grows linearly with the next level: a unit at level 2 costs (2 + 1) * 75 =
        // 225.
        costDrill = (unit.getLevel() + 1) * 75;
        NumberHelp.setRoundText(costView, new BigDecimal(costDrill));
        // The time shown follows the same pattern, (level + 1) * 10, so a level 2 unit shows 30.
        NumberHelp.setRoundText(tvTimeNeeded, new BigDecimal((unit.getLevel() + 1) * 10));

        View ivGoldIcon = view.findViewById(R.id.ivGoldIcon);
        HighlightController.getInstance().setImageViewListener(ivGoldIcon, OtherResourceType.GOLD.name());

        BigDecimal strength = new BigDecimal(unit.getStrengthWithLevel());
        // Strength after a 10% rise; delta keeps only the gain, so a strength of 50 gives a delta
        // of about 5.
        BigDecimal strength10Proc = strength.multiply(new BigDecimal(1.1));
        BigDecimal delta = strength10Proc.subtract(strength);

        String regularPart = NumberHelp.get(strength, 1, RoundingMode.HALF_UP).concat(" (");
        // start is the offset where the green gain text begins, right after the value and the
        // opening bracket.
        int start = regularPart.length();

        String greenPart = "+".concat(NumberHelp.get(delta, 1, RoundingMode.HALF_UP));
        // end holds the length of the green part alone, which is why the span below ends at end +
        // start. With "50.0 (" and "+5.0" the span covers characters 6 to 10.
        int end = greenPart.length();

        String textPower = regularPart.concat(greenPart).concat(")");
        SpannableStringBuilder str = new SpannableStringBuilder(textPower);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorDarkGreen)), start, end + start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvUnitPower.setText(str);

        // Colours the price for the current stock as soon as costDrill is known.
        updateDrillLevelCost();

        // Confirm charges costDrill of gold per day through GemsInstantController. The callback
        // logs the order, queues the drill for this type, refreshes DraftDrillFragment and closes
        // the dialog. delayedReset sits outside the callback, so it runs whether or not that
        // callback runs.
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ResourceCostAdapter resources = new ResourceCostAdapter(1);
                resources.addResource(OtherResourceType.GOLD_PER_DAY, new BigDecimal(costDrill));
                GemsInstantController.getInstance().buyResourceOnGems(resources, () -> {
                    // The level is read when the callback runs, so the log shows the level being
                    // trained toward.
                    KievanLog.user("DrillLevelDialog -> ordered drilling of " + type + " to level " + (unit.getLevel() + 1));
                    GameEngineController.getInstance().getDrillLevelController().addBuildingToQueue(type);
                    UpdatesListener.updateFrag(DraftDrillFragment.class);
                    dismiss();
                });
                delayedReset();
            }
        });
    }

    public void updateDrillLevelCost() {
        // Grey when the stock check for costDrill passes, red when it fails.
        if (PlayerCountry.getInstance().getHaveResourcesByType(OtherResourceType.GOLD_PER_DAY, new BigDecimal(costDrill))) {
            costView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
        } else {
            costView.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // Day ticks can arrive while the dialog is not attached to an activity; those ticks are
        // skipped, and the others recolour the price on the UI thread.
        if (getActivity() != null && isAdded()) {
            GameEngineController.runOnUiThread(this::updateDrillLevelCost);
        }
    }
}
