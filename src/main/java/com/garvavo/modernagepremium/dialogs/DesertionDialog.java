/*
 * Builds a dialog for three army upkeep situations, chosen by the type argument: DESERTION,
 * MAINTENANCE and MASSIVE_DESERTION. In DESERTION mode it works out, for each army unit, how many
 * desert and what that is worth. It lists the positive rows through DesertionAdapter, lowers the
 * country rating once, and stores the rows in the arguments bundle so that a recreated view shows
 * the same list without repeating the effect. Every mode shows the current maintenance gold cost
 * and offers dismiss or pay. MASSIVE_DESERTION pauses the calendar in onCreateView and resumes it
 * in onDestroyView.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.DesertionAdapter;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DesertionDialog extends BaseDialog {

    private OpenSansTextView titleText;
    private OpenSansTextView description;
    private RecyclerView desertionRecView;
    private OpenSansTextView desertionCost;
    private DesertionAdapter adapter;
    /**
     * Kept as a field so onDestroyView knows whether this instance paused the calendar.
     */
    private DesertionDialogType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle == null) {
            dismiss();
            return null;
        }
        // Enum.valueOf throws IllegalArgumentException if the stored string matches no constant.
        type = DesertionDialogType.valueOf(BundleUtil.getType(bundle));

        View view;
        if (type == DesertionDialogType.DESERTION) {
            view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_desertion, true);
        } else {
            view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_desertion, true);
        }
        if (view == null) {
            dismiss();
            return null;
        }
        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.desertion_pay);

        titleText = view.findViewById(R.id.titleText);
        description = view.findViewById(R.id.description);
        desertionRecView = view.findViewById(R.id.desertionRecView);
        desertionCost = view.findViewById(R.id.desertionCost);

        if (type == DesertionDialogType.DESERTION) {

            titleText.setText(R.string.desertion);
            description.setVisibility(View.GONE);
            desertionRecView.setVisibility(View.VISIBLE);
            Context ctx = GameEngineController.getContext();

            // A single-column grid, so each deserted unit type gets its own full-width row.
            GridLayoutManager layoutManager = new GridLayoutManager(ctx, 1);
            layoutManager.setAutoMeasureEnabled(false);

            desertionRecView.setLayoutManager(layoutManager);

            ArrayList<ArmyUnitType> types = new ArrayList<>();
            ArrayList<String> moneys = new ArrayList<>();
            // Set once the desertion has been applied, so a recreated view reuses the stored rows.
            boolean applied = bundle.getStringArrayList("desertionMoneys") != null;
            if (applied) {
                types = (ArrayList<ArmyUnitType>) bundle.getSerializable("desertionTypes");
                moneys = bundle.getStringArrayList("desertionMoneys");
            }
            final List<ArmyUnit> armyUnits = PlayerCountry.getInstance().getArmyUnits();

            BigDecimal desertPerc = ArmyUnitFactory.getDesertionProcent().multiply(BigDecimal.valueOf(0.01));
            // Walks the units from last to first. When the rows were already applied, the start
            // index is -1, so the loop body never runs and the stored rows are used as they are.
            for (int i = applied ? -1 : armyUnits.size() - 1; i >= 0; i--) {
                ArmyUnit armyUnit = armyUnits.get(i);
                // Deserters per unit are the amount times the percentage, rounded up to a whole
                // unit. For example, 250 units at 5 percent give 12.5, which becomes 13. Any
                // positive percentage on a positive amount therefore takes at least one unit.
                BigDecimal num = new BigDecimal(armyUnit.getAmount()).multiply(desertPerc).setScale(0, RoundingMode.UP);
                BigDecimal money = PlayerCountry.getInstance().getDecArmyByTypeWithoutInv(armyUnit.getType(), num);
                // Only positive money values become rows, and types and moneys are appended
                // together so their indexes stay aligned for the adapter.
                if (money.compareTo(BigDecimal.ZERO) > 0) {
                    types.add(armyUnit.getType());
                    moneys.add(money.toString());
                }
            }

            // No unit produced a row, so there is nothing to list and the dialog closes.
            if (moneys.size() <= 0) {
                dismiss();
                return null;
            }
            UpdatesListener.update(ArmyUnitUpdated.class);

            adapter = new DesertionAdapter(ctx, types, moneys);
            desertionRecView.setAdapter(adapter);

            // The total is the sum of the row values, parsed back from the strings that are also
            // kept in the bundle.
            BigDecimal desertionCost = BigDecimal.ZERO;
            for (String s : moneys) {
                desertionCost = desertionCost.add(new BigDecimal(s));
            }

            MainResources resources = PlayerCountry.getInstance().getMainResources();
            double rating = resources.getRating();
            // The rating loss is the total divided by 3000 at one decimal (half-even), clamped to
            // the range 0.1 to 1. A total of 450 gives 0.15, rounded to 0.2. A total of 150 gives
            // 0.05, rounded to 0.0 and then raised to 0.1. A total of 5000 gives 1.7, which is
            // capped at 1.
            BigDecimal ratio = desertionCost.divide(new BigDecimal(3000), 1, RoundingMode.HALF_EVEN).max(BigDecimal.valueOf(0.1)).min(BigDecimal.ONE);
            // This rating drop is saved only the first time the view is created in DESERTION mode.
            if (!applied) {
                double ratingFinal = rating - ratio.doubleValue();
                resources.setRating(ratingFinal);
                new MainResourcesRepository().update(resources);
                // Writing into getArguments() keeps the rows across view recreation, and the
                // presence of desertionMoneys is what marks them as applied.
                bundle.putSerializable("desertionTypes", types);
                bundle.putStringArrayList("desertionMoneys", moneys);
            }

        } else if (type == DesertionDialogType.MAINTENANCE) {
            titleText.setText(R.string.desertion_payment_service);
            description.setText(R.string.desertion_warriors_complain);
            desertionRecView.setVisibility(View.GONE);
        } else if (type == DesertionDialogType.MASSIVE_DESERTION) {
            // Paused only for this type; onDestroyView resumes the calendar under the same type
            // check.
            CalendarController.getInstance().stopGame();
            titleText.setText(R.string.desertion_mass);
            description.setText(R.string.desertion_warriors_lose_faith);
            desertionRecView.setVisibility(View.GONE);
        }

        // The maintenance cost is shown in every mode, at one decimal with half-even rounding.
        desertionCost.setText(String.valueOf(PlayerCountry.getInstance()
                .getMaintenanceGoldCost().setScale(1, RoundingMode.HALF_EVEN)));

        // Dismiss pays nothing; it closes the dialog and then notifies ArmyUnitUpdated listeners.
        noButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
                delayedReset();
                UpdatesListener.update(ArmyUnitUpdated.class);
            }
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // This button does not dismiss the dialog here; paying maintenance is its only
                // effect in this class.
                PlayerCountry.getInstance().payMaintenanceArmy();
                delayedReset();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables game clicks each time the dialog returns to the foreground.
        GameEngineController.enableClicks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (type == DesertionDialogType.MASSIVE_DESERTION) {
            CalendarController.getInstance().resumeGame();
        }
    }
}
