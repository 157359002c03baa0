/*
 * Shows a dialog for drafting one army unit type from peasants, paid with the costs from
 * ArmyUnitFactory.costBuild and queued in DraftController rather than added at once. onCreateView
 * reads the type and builds the cost adapter first, because its item count picks the dialog image
 * size. It then applies the same maintenance desertion checks as the mercenary dialog before
 * configureResourcesViewForType wires the views. Quantity edits recompute costs, power,
 * maintenance, days needed and the button label. The max button caps the quantity by both the army
 * limit and the affordable amount. While a tutorial step is active, the dialog cannot be cancelled
 * and hiring advances the step.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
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
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.ArmyUnit;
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
import java.util.Date;
import java.util.Map;

public class DraftPeasantsDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView desertionCost;
    private OpenSansEditText quantity;
    private OpenSansTextView unitPower;
    private OpenSansTextView messageView;
    private ImageView typeDraftImage;
    private OpenSansTextView maintetnancePerDay;
    private ResourceCostAdapter adapter;

    private ArmyUnitType type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismiss();
            return null;
        }

        // The type must be set before createAdapter, which reads it to list the costs.
        type = ArmyUnitType.fromString(BundleUtil.getType(bundle));
        createAdapter();
        // Cancellation is allowed only at step 0. The flag goes to the base dialog, to
        // setCancelable and to setCanceledOnTouchOutside, so during a step neither back nor an
        // outside tap closes it.
        boolean cancelable = InteractiveController.getInstance().getStep() == 0;
        View view;
        // a larger dialog image is used when the cost list has more than four resources
        if (adapter.getItemCount() > 4) {
            view = super.onCreateView(inflater, DialogImageType.LARGE_77, R.layout.dialog_draft_and_build, cancelable);
        } else {
            view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_draft_and_build, cancelable);
        }
        if (view == null) {
            dismiss();
            return null;
        }
        setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        setTextButton(R.string.hire);

        // These checks run after the dialog is configured. -31 gives MASSIVE_DESERTION, and -30 to
        // 0 give MAINTENANCE.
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

        configureResourcesViewForType(view, type);

        // During a tutorial step, the current action is approved before the controller receives
        // the loaded view.
        if (InteractiveController.getInstance().getStep() > 0) {
            InteractiveController.getInstance().approveAction();
            InteractiveController.getInstance().uiLoaded((ViewGroup) view);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof guard skips the check for other contexts. The dialog closes if any one of
        // INSTANT_BUILD, CANCEL_BUILD or DISMISS_ARMY is reported present.
        Context context = GameEngineController.getContext();
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isNoFragment(EventType.INSTANT_BUILD) ||
                !activity.isNoFragment(EventType.CANCEL_BUILD) ||
                !activity.isNoFragment(EventType.DISMISS_ARMY)) {
                dismiss();
            }
        }
    }

    /**
     * Adds one row per cost entry. The keys are plain Enum, so different resource enums can share
     * the list.
     */
    public void createAdapter() {
        adapter = new ResourceCostAdapter(getContext());
        for (Map.Entry<Enum, BigDecimal> entry : ArmyUnitFactory.costBuild(type).getCostBuild().entrySet()) {
            adapter.addResource(entry.getKey(), entry.getValue());
        }
    }

    private void configureResourcesViewForType(View view, ArmyUnitType type) {

        final PlayerCountry playerCountry = PlayerCountry.getInstance();
        final DraftController draftController = GameEngineController.getInstance().getDraftController();

        // Only the instant row is hidden; timeNeeded stays visible and receives the days needed.
        view.findViewById(R.id.layoutWithInstant).setVisibility(View.GONE);
        final ImageButton maxQuantity = view.findViewById(R.id.maxQuantity);
        unitPower = view.findViewById(R.id.unitPower);
        messageView = view.findViewById(R.id.infoMessage);
        messageView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                UpdatesListener.onResourceClicked(ArmyBuildFactory.getDraftBuildings(type), false);
            }
        });
        typeDraftImage = view.findViewById(R.id.typeDraftImage);
        typeDraftImage.setImageResource(IconFactory.getResourceAttack(type));

        OpenSansTextView typeName = view.findViewById(R.id.typeName);
        typeName.setText(StringsFactory.getDraftTitle(type));

        // This local shadows the field of the same name and only sets the small power icon.
        ImageView typeDraftImage = view.findViewById(R.id.ivPowerIcon);
        typeDraftImage.setImageResource(R.drawable.ic_small_power);

        ArmyUnit armyUnit = playerCountry.getArmyUnitByType(type);
        // Shows one unit's strength rounded half up to one decimal, e.g. 7.25 becomes 7.3.
        unitPower.setText(String.valueOf(armyUnit.getStrengthWithLevelAndOfficers().setScale(1, BigDecimal.ROUND_HALF_UP)));

        // Stays as laid out until the first text change fills it.
        desertionCost = view.findViewById(R.id.desertionCost);

        maintetnancePerDay = view.findViewById(R.id.maintetnancePerDay);
        maintetnancePerDay.setText(maintetnancePerDay.getText().toString() + ": ");

        RecyclerView recyclerView = view.findViewById(R.id.resourceRecView);
        adapter.setRecyclerView(recyclerView);
        // Refreshes the list after it is bound to the RecyclerView.
        adapter.notifyDataSetChanged();

        quantity = view.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);

        yesButton.setOnClickListener(new OnOneClickListener() {

            // This field holds the country instance taken when the listener is created, and each
            // click reads the limit from it.
            PlayerCountry playerCountry = PlayerCountry.getInstance();

            @Override
            public void onOneClick(View v) {
                final BigDecimal finalQuantity = quantity.getTextDecimal();
                // Above the limit, the button opens the draft buildings. A positive quantity is
                // paid through buyResourceOnGems. Zero or less just closes the dialog without
                // drafting.
                if (finalQuantity.toBigInteger().compareTo(playerCountry.getArmyUnitMaxAllowedByType(type, false)) > 0) {
                    UpdatesListener.onResourceClicked(ArmyBuildFactory.getDraftBuildings(type), false);
                } else if (finalQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                        KievanLog.user("DraftPeasantsDialog -> ordered " + finalQuantity + " of " + type);
                        // The quantity goes to the queue as its decimal string, and the units are
                        // added later by DraftController.
                        draftController.addToQueue(type, finalQuantity.toString());
                        UpdatesListener.update(ArmyUnitUpdated.class);
                        // In a tutorial, the action is approved and the current step is
                        // initialised again before the dialog closes.
                        if (InteractiveController.getInstance().getStep() > 0) {
                            InteractiveController.getInstance().approveAction();
                            InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                        }
                        dismiss();
                    });
                } else {
                    dismiss();
                }
                delayedReset();
            }
        });

        final OpenSansTextView daysView = view.findViewById(R.id.timeNeeded);

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // A text change after detachment always dismisses and skips the view updates.
                if (!isAdded()) {
                    dismiss();
                    return;
                }
                final BigDecimal finalQuantity = quantity.getTextDecimal();
                messageView.setText(StringsFactory.getDraftInfoSpanned(type, finalQuantity), TextView.BufferType.SPANNABLE);
                adapter.setCount(finalQuantity);
                adapter.notifyDataSetChanged();
                // Total maintenance is per-unit cost times quantity, e.g. 3 × 4 = 12.
                desertionCost.setText(NumberHelp.getSmallerRound(new BigDecimal(ArmyUnitFactory.getMaintenanceCost(type)).multiply(finalQuantity)));
                NumberHelp.setRoundText(unitPower, finalQuantity
                        .multiply(PlayerCountry.getInstance()
                        .getArmyUnitByType(type)
                        .getStrengthWithLevelAndOfficers()
                        .setScale(1, BigDecimal.ROUND_HALF_UP)));

                // The days come from calculateDays, given the per-unit build time and the integer
                // part of the quantity.
                NumberHelp.setRoundText(daysView, DraftController.getInstance()
                        .calculateDays(ArmyUnitFactory.costBuild(type).getTime(), finalQuantity.toBigInteger()));

                PlayerCountry pc = PlayerCountry.getInstance();
                // Uses the same integer-part limit test as the hire click, so the label matches
                // what a tap does.
                if (finalQuantity.toBigInteger().compareTo(pc.getArmyUnitMaxAllowedByType(type, false)) > 0) {
                    yesButton.setText(R.string.not_enough_limit);
                } else {
                    yesButton.setText(R.string.hire);
                }
            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                PlayerCountry pc = PlayerCountry.getInstance();
                // Takes the lower of the army limit and the integer part of
                // adapter.maxAmountCount, e.g. a limit of 50 and an affordable 12.8 give 12.
                BigInteger armyUnitMax = pc.getArmyUnitMaxAllowedByType(type, false);
                BigInteger maxQuantity = armyUnitMax;

                if (armyUnitMax.compareTo(adapter.maxAmountCount().toBigInteger()) > 0) {
                    maxQuantity = adapter.maxAmountCount().toBigInteger();
                }
                quantity.setText(String.valueOf(maxQuantity));
                // Moves the caret to the end of the new text.
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });

        // Called after the listener is registered, so any text it sets is processed by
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
