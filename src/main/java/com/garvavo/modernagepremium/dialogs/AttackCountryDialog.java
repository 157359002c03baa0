/*
 * Shows the player's attack order for one target country and, once it is confirmed, launches the
 * invasion and applies its diplomatic side effects. onCreateView refuses to open while army
 * maintenance has run out or wars are barred. Otherwise it pauses the calendar, reads the target
 * and any diplomacy-event data from the arguments, and fills in the target's stats and the unit
 * picker adapter. The yes button checks the picked units, then raises one of three military
 * confirmation events whose confirm callback calls sureToAttackCountry. That method pays gold and
 * oil through the gems purchase path and, in its callback, starts the invasion, adjusts
 * relationships and closes the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ArmyUnitAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.NonaggressionCancelRelationMessage;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;

public class AttackCountryDialog extends BaseCloseableDialog {

    /**
     * Holds the selected unit counts and their gold and oil cost; both the click handler and
     * sureToAttackCountry read the army, costs and target country from it.
     */
    private ArmyUnitAdapter adapter;
    private RecyclerView sendArmyMenu;
    private OpenSansTextView attackCostOil;

    /**
     * Target looked up from countryId; it stays null if the lookup fails, and onResume also checks
     * for that.
     */
    private Country country;
    private int countryId;
    /**
     * Country that asked for this attack through a diplomacy event; read with getInt, so it is 0
     * when the argument is absent. It decides whether offered gems are credited and whether that
     * country's relationship is raised.
     */
    private int diplomacyEventCountryId;
    private int foreignOfferGems;
    /**
     * A value of -1 means no message is tied to this attack; otherwise the resolved message is
     * marked AGREED once the invasion starts.
     */
    private int messageId;
    private Message message;
    /**
     * Set only after the desertion checks pass and stopGame runs, so onDestroy resumes the
     * calendar only when this dialog paused it.
     */
    private boolean gameStopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout with the attack header image; a null view or missing
        // arguments closes the dialog before anything is read.
        View view = super.onCreateView(inflater, DialogImageType.ATTACK,
                                       R.layout.dialog_attack_country, true);

        Bundle bundle = getArguments();

        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.attack_dialog_btn_title_attack);

        // Order matters: the stricter below -30 test must come first, since any such value also
        // satisfies <= 0. Example: -31 gives MASSIVE_DESERTION, -30 or 0 give MAINTENANCE, and 1
        // lets the dialog open. Both exits dismiss before the game is paused.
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

        // The pause comes after the desertion exits; the later early returns still leave
        // gameStopped true, so onDestroy resumes.
        CalendarController.getInstance().stopGame();
        gameStopped = true;

        countryId = BundleUtil.getCountyId(bundle);
        diplomacyEventCountryId = bundle.getInt("diplomacyEventCountryId");
        foreignOfferGems = bundle.getInt("foreignOfferGems");
        messageId = bundle.getInt("messageId");
        message = messageId == -1 ? null : GameEngineController.getInstance().getMessagesController().getMessageById(messageId);
        country = CountriesController.getInstance().getCountryById(countryId);

        if (country == null) {
            dismiss();
            return null;
        }

        // While the meetings controller reports that wars are barred, an ANNEXED_DATA event with
        // false is raised instead of opening the picker.
        if (GameEngineController.getInstance().getMeetingsController().getNoWars()) {
            GameEngineController.onEvent(
                    EventType.ANNEXED_DATA,
                    new BundleUtil().bool(false).get()
            );

            dismiss();
            return null;
        }

        OpenSansTextView attackTime = view.findViewById(R.id.attackTime);
        sendArmyMenu = view.findViewById(R.id.sendArmyRecView);
        OpenSansTextView attackCost = view.findViewById(R.id.attackCost);
        attackCost.setText("0");
        attackCostOil = view.findViewById(R.id.attackCostOil);
        attackCostOil.setText("0");

        ImageView image = view.findViewById(R.id.iconParley);
        image.setImageResource(R.drawable.ic_parley_defence_emblem);

        ImageView iconCountryId = view.findViewById(R.id.iconCountry);
        iconCountryId.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        // Refreshes the target's army and resources before its area, population and power are
        // shown.
        CountriesController.getInstance().updateCountryArmy(country);
        CountriesController.getInstance().updateCountryResources(country);

        OpenSansTextView squareText = view.findViewById(R.id.squareText);
        NumberHelp.set(squareText, country.getArea());

        OpenSansTextView peopleText = view.findViewById(R.id.peopleText);
        NumberHelp.set(peopleText, country.getMainResources().getPopulation());

        OpenSansTextView powerText = view.findViewById(R.id.powerText);
        // Displayed power is a tenth of the military potential, using integer division; e.g. 1234
        // shows as 123.
        BigInteger power = country.getMilitaryTotalPotential().divide(BigInteger.TEN);
        NumberHelp.set(powerText, power);

        // The adapter receives the cost and time text views along with the target; the cost views
        // start at 0 above.
        adapter = new ArmyUnitAdapter(getContext(), country, attackCost, attackCostOil, attackTime, null, "default", false);
        sendArmyMenu.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setAutoMeasureEnabled(false);
        sendArmyMenu.setLayoutManager(layoutManager);

        // Pins the unit list between the info container and the bottom divider, so it takes only
        // the space between them.
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
        params.addRule(RelativeLayout.BELOW, R.id.attackInfoContainer);
        params.addRule(RelativeLayout.ABOVE, R.id.bottomDivider);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottomDivider);
        sendArmyMenu.setLayoutParams(params);

        OpenSansTextView title = view.findViewById(R.id.countryTitle);
        // countryId indexes CountryConstants.namesId directly, so it must be a valid index into
        // that array.
        title.setText(CountryConstants.namesId[countryId]);

        view.findViewById(R.id.headerTitlePirate).setVisibility(View.GONE);

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A zero gold cost is taken to mean that no units were selected, so the no-army
                // error is shown instead of a confirmation.
                if (adapter.getCostGold().compareTo(BigDecimal.ZERO) == 0) {
                    GameEngineController.onEvent(
                            EventType.BASE_INFO,
                            new BundleUtil().mes(R.string.staff_orders_no_army_error).get()
                    );
                } else {
                    boolean controlledAttackPassed = true;
                    // Every unit type is checked without stopping at the first failure, so each
                    // type that is over its limit gets its own log line.
                    for (int i = 0; i < ArmyUnitType.values().length; i++) {
                        ArmyUnitType type = ArmyUnitType.values()[i];

                        // Available units exclude those already on invasions and are clamped at
                        // zero; e.g. a stock of -5 counts as 0, so selecting 3 fails.
                        BigDecimal allowedAmount = PlayerCountry.getInstance().getArmyByTypeWithoutInv(type).max(BigDecimal.ZERO);
                        BigDecimal currentAmount = new BigDecimal(adapter.getArmy().get(type));

                        if (currentAmount.compareTo(allowedAmount) > 0) {
                            KievanLog.user("AttackCountryDialog -> tried to send more " + type + " (" + adapter.getArmy().get(type) + ") than available (" + allowedAmount + ")");
                            controlledAttackPassed = false;
                        }
                    }

                    if (!controlledAttackPassed) {
                        GameEngineController.onEvent(
                                EventType.EVENT_INFO,
                                new BundleUtil().mes(R.string.staff_orders_not_enough_army_error).get()
                        );

                        // Redraws the list on the UI thread after the failed check.
                        GameEngineController.runOnUiThread(
                                () -> adapter.notifyDataSetChanged()
                        );

                        delayedReset();
                        return;
                    }

                    // There are three confirmation routes. An existing defensive alliance asks to
                    // break it first, and a granted invasion resolution gets a plain confirmation.
                    // Otherwise the confirmation carries a warning tip and offers a meetings
                    // button in place of No.
                    if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 1) {
                        GameEngineController.onEvent(
                                EventType.BASE_CONFIRM_MILITARY,
                                new BundleUtil()
                                        .mes(R.string.tip_terminate_alliance_before_attack)
                                        .confirm(StorageListener.put(
                                                () -> sureToAttackCountry(true)
                                        ))
                                        .get()
                        );
                    } else if (MeetingsController.getInstance().getInvasionResolution(countryId)) {
                        GameEngineController.onEvent(
                                EventType.BASE_CONFIRM_MILITARY,
                                new BundleUtil().mes(
                                        GameEngineController.getString(
                                                R.string.confirmation_dialog_message_attack_country,
                                                ResByName.stringById(countryId)
                                        ))
                                        .confirm(StorageListener.put(
                                                () -> sureToAttackCountry(false)
                                        ))
                                        .get()
                        );
                    } else {
                        // Without an invasion resolution the negative button opens the
                        // meeting-offer mission. The confirmTip key carries the resolution hint,
                        // which BaseConfirmationMilitaryDialog colors dark red.
                        GameEngineController.onEvent(
                                EventType.BASE_CONFIRM_MILITARY,
                                new BundleUtil().mes(
                                        GameEngineController.getString(
                                                R.string.confirmation_dialog_message_attack_country,
                                                ResByName.stringById(countryId)
                                        ))
                                        .yes(R.string.attack_dialog_btn_title_attack)
                                        .no(R.string.help_title_meetings)
                                        .addStringWithKey(
                                                "confirmTip",
                                                R.string.attack_dialog_invasion_resolution_hint
                                        )
                                        .negate(StorageListener.put(
                                                () -> UpdatesListener.onResourceClicked(MissionType.MEETING_OFFER, false)
                                        ))
                                        .confirm(StorageListener.put(
                                                () -> sureToAttackCountry(false)
                                        ))
                                        .get()
                        );
                    }
                }

                // Reached on the zero-cost path and after a confirmation event is raised; the
                // failed unit check calls delayedReset itself before returning.
                delayedReset();
            }
        });

        return view;
    }

    /**
     * Runs as the confirmation callback; breakDefensiveAlliance is true only from the alliance
     * route. If the target is already annexed, the annexation news is shown and the dialog closes
     * without paying.
     */
    private void sureToAttackCountry(boolean breakDefensiveAlliance) {
        if (GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(countryId) != null) {
            GameEngineController.onEvent(
                    EventType.EVENT_INFO,
                     new BundleUtil().mes(
                             GameEngineController.getString(
                                     R.string.news_annexation,
                                     ResByName.stringById(countryId)
                             )).get()
            );

            dismiss();
        } else {
            // Bundles the adapter's gold and oil costs. Everything after payment lives in the
            // callback passed to buyResourceOnGems, so none of it runs unless that controller
            // invokes it.
            ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
            resourceCostAdapter.addResource(OtherResourceType.GOLD, this.adapter.getCostGold());
            resourceCostAdapter.addResource(FossilBuildingType.OIL_MINE, this.adapter.getCostOil());

            GemsInstantController.getInstance().buyResourceOnGems(resourceCostAdapter, () -> {
                if (breakDefensiveAlliance) {
                    // The alliance is broken inside the callback, together with the invasion start
                    // rather than before payment.
                    DiplomacyController.getInstance().breakDefensiveAllianceForAttack(countryId);
                }

                InvasionController invasionController = GameEngineController.getInstance().getInvasionController();

                // Travel days are scaled by the army's coefficient, the research cuts them by 20%,
                // and the result is raised to at least 1. Example: coefficient 1.5 and 10 days
                // give 15, then 12 with the research; the int cast below drops any fraction.
                double invasionTime = GameEngineController.getInstance()
                        .getInvasionController()
                        .calculateInvasionTravelTimeCoefficient(this.adapter.getArmy()) *
                        this.adapter.getCountry().getSummaryTravellingDays();

                if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME)) {
                    invasionTime *= 0.8;
                }

                if (invasionTime <= 0) {
                    invasionTime = 1;
                }

                // diplTransaction is passed into createInvasion and is true only when gems from a
                // foreign country's offer were credited here.
                boolean diplTransaction = false;
                // gems offered by another country are credited to the player
                if (diplomacyEventCountryId != PlayerCountry.getInstance().getId() && foreignOfferGems > 0) {
                    PlayerCountry.getInstance()
                                 .addResourcesByType(
                                     IndustryType.GEMS,
                                     new BigDecimal(foreignOfferGems)
                                 );

                    diplTransaction = true;
                }

                invasionController.startInvasion(
                    invasionController.createInvasion(
                        this.adapter.getArmy(),
                        PlayerCountry.getInstance().getId(),
                        countryId,
                        (int) invasionTime,
                        diplTransaction
                    )
                );

                UpdatesListener.update(MilitaryActionsUpdated.class);

                // When embassyDestroy reports true for the target, a message about the cancelled
                // non-aggression relation is added.
                if (DiplomacyController.getInstance().embassyDestroy(this.adapter.getCountry().getId())) {
                    GameEngineController.getInstance()
                                        .getMessagesController()
                                        .addMessage(
                                                new NonaggressionCancelRelationMessage(
                                                        this.adapter.getCountry()
                                                )
                                        );
                }

                // A diplomacy request with no gem offer is rewarded by raising the requesting
                // country's relationship by 2.5, e.g. 40.0 to 42.5; a request with gems was paid
                // above instead.
                if (diplomacyEventCountryId >= 0 && foreignOfferGems <= 0) {
                    Country country = CountriesController.getInstance()
                                                         .getCountryById(diplomacyEventCountryId);
                    KievanLog.user("AttackCountryDialog -> helped (diplomacy request) country " + country.getName());
                    country.setRelationship(
                            country.getRelationship() + 2.5
                    );
                }

                // Attacking without an invasion resolution sets relations with the target to zero
                // and lowers every country's relationship, by 0.5 with the research or 1.0 without
                // it. With a resolution, only the target loses a random amount from
                // randomBetween(5, 30), and it is saved through CountryRepository.
                if (!MeetingsController.getInstance().getInvasionResolution(countryId)) {
                    this.adapter.getCountry().setRelationship(0.0);
                    if (BigResearchController.getInstance()
                            .isFinish(BigResearchType.DIPLOMACY_ONE_LEAST_EVIL_SOLUTION)) {
                        CountriesController.getInstance().decRelationAllCountries(0.5);
                    } else {
                        CountriesController.getInstance().decRelationAllCountries(1.0);
                    }
                } else {
                    this.adapter.getCountry()
                                .setRelationship(
                                        this.adapter.getCountry().getRelationship() - (double) RandomHelper.randomBetween(5, 30)
                                );
                    new CountryRepository().update(this.adapter.getCountry());
                }

                // Cancels queued attack invasions that getInvasionsByCountry returns for the
                // target.
                for (Invasion invasion : InvasionController
                        .getInstance()
                        .getInvasionsByCountry(countryId)) {
                    if (invasion.isQueried() && invasion.getIsAttack() == 1) {
                        InvasionController.getInstance().cancelInvasion(invasion);
                    }
                }

                // The message that prompted the attack is marked AGREED and persisted, then passed
                // to the current context if it listens for message updates.
                if (message != null) {
                    message.decision = DecisionType.AGREED;
                    new MessagesRepository().update(message);

                    Context context = GameEngineController.getContext();
                    if (context instanceof MessagesUpdated) {
                        ((MessagesUpdated) context).messageUpdated(message);
                    }
                }

                // Asks CountryInfoAllDialog to refresh after these changes.
                UpdatesListener.updateFrag(CountryInfoAllDialog.class);

                // The dialog is dismissed and the troops-dispatched notice shown only if it is
                // still visible when the callback runs.
                if (isVisible()) {
                    KievanLog.user("AttackCountryDialog -> sent invasion against " + adapter.getCountry().getName());

                    dismiss();

                    GameEngineController.onEvent(
                        EventType.BASE_INFO,
                        new BundleUtil().mes(R.string.dialog_troops_dispatched_wait_result).get()
                    );
                }
            });
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes on resume whenever no target country was resolved.
        if (country == null) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Resumes the calendar only if onCreateView paused it, which leaves it untouched after the
        // desertion exits.
        if (gameStopped) {
            CalendarController.getInstance().resumeGame();
        }
        super.onDestroy();
    }
}
