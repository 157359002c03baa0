/*
 * Lets the player send chosen army units against a bandit group. onCreateView first refuses to
 * open when army maintenance has run out, then pauses the game calendar and builds an
 * ArmyUnitAdapter that is given the gold, oil and time views. The attack button checks the
 * selection against the troops available. Unless a breach-agreement fragment is present, it then
 * calls sureToAttackCountry to pay and start the invasion. The gameStopped flag pairs the pause
 * here with the resume in onDestroy.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ArmyUnitAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.BanditsController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

/**
 * Dialog: Attack Bandits
 */
public class AttackBanditsDialog extends BaseCloseableDialog {

    private OpenSansTextView attackCost;
    private OpenSansTextView attackCostOil;
    private int banditsId;
    /**
     * Set only after this dialog has paused the calendar; onDestroy reads it to decide whether to
     * resume.
     */
    private boolean gameStopped;
    private String armyType;
    private ArmyUnitAdapter adapter;
    private Bandits bandits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, DialogImageType.ATTACK, R.layout.dialog_attack_country, true);
        Bundle arguments = getArguments();
        if (view == null || arguments == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.attack_dialog_btn_title_attack);

        // A value below -30, such as -31, raises a massive desertion event. A value from -30 to 0,
        // such as -5, raises a maintenance event. In both cases the dialog closes instead of
        // showing.
        if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() < -30) {
            GameEngineController.onEvent(
                    EventType.DESERTION_ARMY,
                    new BundleUtil().type(DesertionDialogType.MASSIVE_DESERTION.name()).get()
            );
            dismiss();
            return null;
        } else if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= 0) {
            GameEngineController.onEvent(
                    EventType.DESERTION_ARMY,
                    new BundleUtil().type(DesertionDialogType.MAINTENANCE.name()).get()
            );
            dismiss();
            return null;
        }

        // The pause comes after the desertion checks, so those early exits leave the calendar
        // running.
        CalendarController.getInstance().stopGame();
        gameStopped = true;

        armyType = arguments.getString("armyType");
        banditsId = arguments.getInt("banditsId");
        bandits = BanditsController.getInstance().getBanditsById(banditsId);
        // If the bandits cannot be found, the game still resumes, because gameStopped is already
        // true when onDestroy runs.
        if (bandits == null) {
            dismiss();
            return null;
        }
        OpenSansTextView attackTime = view.findViewById(R.id.attackTime);
        attackCostOil = view.findViewById(R.id.attackCostOil);
        RecyclerView sendArmyRecView = view.findViewById(R.id.sendArmyRecView);

        attackCost = view.findViewById(R.id.attackCost);
        attackCost.setText("0");

        ImageView iconParley = view.findViewById(R.id.iconParley);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);

        ImageView iconCountry = view.findViewById(R.id.iconCountry);
        iconCountry.setImageResource(BanditsController.getInstance().getBanditsEmblemById(banditsId));

        OpenSansTextView headerTitle = view.findViewById(R.id.headerTitlePirate);
        // ROBBERS gets the terrorist title, and every other bandit type gets the pirate title.
        switch (bandits.getType()) {
            case ROBBERS:
                headerTitle.setText(R.string.bandits_title_attack_terrorists);
                break;
            default:
                headerTitle.setText(R.string.bandits_title_attack_pirates);
                break;
        }

        // The adapter holds the unit selection and is given the cost and time views, the bandits
        // and the army type passed in the arguments.
        adapter = new ArmyUnitAdapter(
                getContext(),
                null,
                attackCost,
                attackCostOil,
                attackTime,
                bandits,
                armyType,
                false
        );
        sendArmyRecView.setAdapter(adapter);
        sendArmyRecView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // These country-only parts of the shared attack layout are hidden because the target here
        // is a bandit group.
        view.findViewById(R.id.headerTitle).setVisibility(View.GONE);
        view.findViewById(R.id.countryInfoLayout).setVisibility(View.GONE);
        view.findViewById(R.id.countryTitle).setVisibility(View.GONE);

        configureAttackButton();

        return view;
    }

    private void configureAttackButton() {
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A gold cost of zero or less counts as no units selected: the error is posted and
                // the dialog still closes below.
                if (adapter.getCostGold().compareTo(BigDecimal.ZERO) <= 0) {
                    GameEngineController.onEvent(
                            EventType.BASE_INFO,
                            new BundleUtil().mes(R.string.staff_orders_no_army_error).get()
                    );
                } else {
                    boolean isEnough = true;
                    // Every unit type's selected amount is compared with the amount held outside
                    // invasions, with negatives floored at zero. A single type over its limit is
                    // enough to fail.
                    for (int i = 0; i < ArmyUnitType.values().length; i++) {
                        ArmyUnitType armyUnitType = ArmyUnitType.values()[i];
                        BigDecimal numberArmy = PlayerCountry.getInstance()
                                .getArmyByTypeWithoutInv(armyUnitType)
                                .max(BigDecimal.ZERO);
                        if (new BigDecimal(adapter.getArmy().get(armyUnitType)).compareTo(numberArmy) > 0) {
                            isEnough = false;
                        }
                    }

                    // Returning early skips the dismiss, so the dialog stays open with its list
                    // refreshed and the player can lower the numbers.
                    if (!isEnough) {
                        GameEngineController.onEvent(
                                EventType.EVENT_INFO,
                                new BundleUtil().mes(R.string.staff_orders_not_enough_army_error).get()
                        );
                        GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
                        delayedReset();
                        return;
                    }

                    // While a fragment tagged BREACH_AGREEMENT is present, no attack starts, but
                    // the dialog is still dismissed.
                    Fragment fragmentBreachAgreement = getActivity()
                            .getSupportFragmentManager()
                            .findFragmentByTag("BREACH_AGREEMENT");
                    if (fragmentBreachAgreement == null) {
                        sureToAttackCountry();
                    }
                }
                delayedReset();
                dismiss();
            }
        });
    }

    public void sureToAttackCountry() {
        // The gold cost is read before paying so that the same amount can be added to the bandits'
        // total costs afterwards.
        double cost = adapter.getCostGold().doubleValue();
        ResourceCostAdapter armyCostAdapter = new ResourceCostAdapter(1);
        armyCostAdapter.addResource(OtherResourceType.GOLD, adapter.getCostGold());
        armyCostAdapter.addResource(FossilBuildingType.OIL_MINE, adapter.getCostOil());
        // Gold and oil are charged together, and the callback passed to buyResourceOnGems creates
        // and starts the invasion.
        GemsInstantController.getInstance().buyResourceOnGems(armyCostAdapter, () -> {
            InvasionController invasionController = GameEngineController.getInstance().getInvasionController();
            double globalTimeCoef = GameEngineController.getInstance().getInvasionController()
                    .calculateInvasionTravelTimeCoefficient(adapter.getArmy());
            // Example: 10 summary days × a coefficient of 1.2 gives 12, and the finished research
            // turns that into 9.6, which the int cast below makes 9. Results under 1 are raised to
            // 1.
            double travelingDays = bandits.getSummaryTravallingDays() * globalTimeCoef;
            if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME)) {
                travelingDays *= 0.8;
            }
            if (travelingDays < 1) {
                travelingDays = 1;
            }
            // The invasion goes from the player's country to this bandit id and carries the chosen
            // army.
            invasionController.startInvasion(invasionController.createInvasion(
                    adapter.getArmy(),
                    PlayerCountry.getInstance().getId(),
                    banditsId,
                    (int) travelingDays,
                    false
            ));

            // Tells listeners of MilitaryActionsUpdated that a new military action exists.
            UpdatesListener.update(MilitaryActionsUpdated.class);
            bandits.addTotalCosts(cost);
        });
    }

    @Override
    public void onDestroy() {
        // A dialog that closed early, before the game was paused, resumes nothing.
        if (gameStopped) {
            CalendarController.getInstance().resumeGame();
        }
        super.onDestroy();
    }
}
