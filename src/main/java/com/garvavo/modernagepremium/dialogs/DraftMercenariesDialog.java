/*
 * Shows a dialog for hiring mercenaries of one army unit type, paid in gold and added to the army
 * at once. onCreateView first checks how many maintenance days the army has left. If that is zero
 * or below, it raises a desertion event and closes instead of showing. Otherwise it reads the unit
 * type from the arguments and lets configureViewsWithType wire the views. The quantity field
 * drives the rest: each edit recomputes the cost, the total power, the maintenance and the button
 * label, and the hire button pays through GemsInstantController before adding the units.
 * onDayChanged refreshes the quantity text on the UI thread when a game day passes.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;

public class DraftMercenariesDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView desertionCost;
    private OpenSansTextView maintetnancePerDay;
    private OpenSansEditText quantity;
    private OpenSansTextView unitPower;
    private OpenSansTextView messageView;
    private ImageView typeDraftImage;
    private ResourceCostAdapter adapter;

    /**
     * Unit type read from the arguments in onCreateView. The listeners built in
     * configureViewsWithType use that method's parameter, which onCreateView sets to this same
     * value.
     */
    private ArmyUnitType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_draft_and_build, true);
        // A missing view or missing arguments leaves no unit type to show, so the dialog closes
        // and returns no view.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        // The stricter test comes first, so -31 raises MASSIVE_DESERTION while any value from -30
        // to 0 falls through to the MAINTENANCE case below.
        if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() < -30) {
            GameEngineController.onEvent(EventType.DESERTION_ARMY,
                    new BundleUtil().type(DesertionDialogType.MASSIVE_DESERTION.name()).get());
            dismiss();
            return null;
        }
        if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= 0) {
            GameEngineController.onEvent(EventType.DESERTION_ARMY,
                    new BundleUtil().type(DesertionDialogType.MAINTENANCE.name()).get());
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.hire);

        type = ArmyUnitType.fromString(BundleUtil.getType(bundle));

        configureViewsWithType(type, view);

        // A step above zero is passed to InteractiveController with the root view once the views
        // are wired.
        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().uiLoaded((ViewGroup) view);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes this dialog when isNoFragment reports that a DISMISS_ARMY fragment is present.
        if (!((BaseActivity) GameEngineController.getContext()).isNoFragment(EventType.DISMISS_ARMY)) {
            dismiss();
        }
    }

    /**
     * Must run after the layout is inflated, because it looks up views by id and sets the listener
     * on yesButton.
     */
    public void configureViewsWithType(ArmyUnitType type, View view) {

        // The time and instant rows are hidden here, because hiring adds units directly instead of
        // queueing them.
        view.findViewById(R.id.timeNeeded).setVisibility(View.GONE);
        view.findViewById(R.id.layoutWithInstant).setVisibility(View.GONE);
        // This local shadows the typeDraftImage field: it sets the small power icon, while the
        // field below holds the unit's own icon.
        ImageView typeDraftImage = view.findViewById(R.id.ivPowerIcon);
        typeDraftImage.setImageResource(R.drawable.ic_small_power);

        adapter = new ResourceCostAdapter(getContext());

        unitPower = view.findViewById(R.id.unitPower);
        messageView = view.findViewById(R.id.infoMessage);
        // Tapping the info message opens the draft buildings for this type, the same target as an
        // over-limit hire.
        messageView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UpdatesListener.onResourceClicked(ArmyBuildFactory.getDraftBuildings(type), false);
            }
        });
        this.typeDraftImage = view.findViewById(R.id.typeDraftImage);
        this.typeDraftImage.setImageResource(IconFactory.getResourceAttack(type));
        // Shows one unit's strength rounded half up to one decimal, e.g. 12.35 becomes 12.4.
        NumberHelp.setRoundText(unitPower, PlayerCountry.getInstance()
                .getArmyUnitByType(type)
                .getStrengthWithLevelAndOfficers()
                .setScale(1, BigDecimal.ROUND_HALF_UP));

        final ImageButton maxQuantity = view.findViewById(R.id.maxQuantity);

        quantity = view.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);
        OpenSansTextView typeName = view.findViewById(R.id.typeName);
        desertionCost = view.findViewById(R.id.desertionCost);
        // Starts as the per-unit cost; the text listener later replaces it with cost times
        // quantity.
        desertionCost.setText(String.valueOf(ArmyUnitFactory.getMaintenanceCost(type)));

        maintetnancePerDay = view.findViewById(R.id.maintetnancePerDay);
        // Appends a colon to the label text taken from the layout.
        maintetnancePerDay.setText(maintetnancePerDay.getText().toString() + ": ");
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        typeName.setText(StringsFactory.getDraftTitle(type));
        // Gold is the only cost row; adapter.setCount scales it by the entered quantity.
        adapter.addResource(OtherResourceType.GOLD, ArmyUnitFactory.getMercenaryGoldCostForType(type));

        RecyclerView recyclerView = view.findViewById(R.id.resourceRecView);
        adapter.setRecyclerView(recyclerView);

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                final BigDecimal finalQuantity = quantity.getTextDecimal();
                // The limit test compares only the integer part, so 5.7 counts as 5. Above the
                // limit, the button opens the draft buildings. A positive quantity hands the
                // adapter and a callback to buyResourceOnGems. Zero or less does nothing.
                if (finalQuantity.toBigInteger().compareTo(playerCountry.getArmyUnitMaxAllowedByType(type, false)) > 0) {
                    UpdatesListener.onResourceClicked(ArmyBuildFactory.getDraftBuildings(type), false);
                } else if (finalQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                        // When run, the callback adds the units, publishes ArmyUnitUpdated so
                        // listening views refresh, and closes the dialog.
                        KievanLog.user("DraftMercenariesDialog -> ordered " + finalQuantity + " of " + type);
                        playerCountry.addArmyUnitByType(type, finalQuantity);
                        UpdatesListener.update(ArmyUnitUpdated.class);
                        dismiss();
                    });
                }
                // Runs on every path, including when nothing was bought.
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text can change after the fragment is detached. Then it dismisses only if a
                // fragment manager is still reachable, and skips all view updates.
                if (!isAdded()) {
                    if (getFragmentManager() != null) {
                        dismiss();
                    }
                    return;
                }
                final BigDecimal finalQuantity = quantity.getTextDecimal();
                messageView.setText(StringsFactory.getDraftInfoSpanned(type, finalQuantity), TextView.BufferType.SPANNABLE);
                adapter.setCount(finalQuantity);
                adapter.notifyDataSetChanged();
                // Each unit's strength is rounded before multiplying, e.g. 3 units of 12.35 give 3
                // × 12.4 = 37.2.
                NumberHelp.setRoundText(unitPower, finalQuantity.multiply(
                        PlayerCountry.getInstance()
                                .getArmyUnitByType(type)
                                .getStrengthWithLevelAndOfficers()
                                .setScale(1, BigDecimal.ROUND_HALF_UP)));
                // Total maintenance is per-unit cost times quantity, e.g. 2 × 10 = 20.
                desertionCost.setText(NumberHelp.getSmallerRound(new BigDecimal(ArmyUnitFactory.getMaintenanceCost(type)).multiply(finalQuantity)));

                // Uses the same integer-part test as the hire click, so the label shows the
                // outcome a tap would have.
                if (finalQuantity.toBigInteger().compareTo(playerCountry.getArmyUnitMaxAllowedByType(type, false)) > 0) {
                    yesButton.setText(R.string.not_enough_limit);
                } else {
                    yesButton.setText(R.string.hire);
                }

            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Fills the field with the lower of the army limit and what the budget buys. For
                // example, a budget of 1000 at a price of 300 divides to 3.3333, whose integer
                // part is 3; with a limit of 5 the field gets 3.
                BigInteger maxQuantity = playerCountry.getArmyUnitMaxAllowedByType(type, false);

                final BigDecimal PRICE = BigDecimal.valueOf(ArmyUnitFactory.getMercenaryGoldCostForType(type));
                // The budget passes through a double before the division.
                final BigDecimal budget = BigDecimal.valueOf(playerCountry.getMainResources().getBudget().doubleValue());
                BigDecimal calc = budget.divide(PRICE, 4, RoundingMode.HALF_DOWN);

                if (maxQuantity.compareTo(calc.toBigInteger()) > 0) {
                    maxQuantity = calc.toBigInteger();
                }
                quantity.setText(String.valueOf(maxQuantity));
                // Moves the caret to the end of the new text.
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });
        // Called after the text listener is registered, so any text it sets goes through
        // afterTextChanged.
        quantity.setDefaultTextOne();
    }

    @Override
    public void onDayChanged(Date date) {
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        GameEngineController.runOnUiThread(() -> {
            if (quantity == null) {
                return;
            }
            quantity.updateText();
        });
    }
}
