/*
 * Lets the player either give army units to another country to raise relations, or send them there
 * as an expeditionary force paid for in gold and oil. onCreateView pauses the game calendar and
 * raises a desertion event instead of opening while army maintenance is overdue. Otherwise it
 * loads the target country from the arguments, and configureViews builds the unit picker around an
 * ArmyUnitAdapter and wires the confirm button. On confirm, noAlliance may retire the originating
 * message and close the dialog. The chosen counts are then checked against the player's available
 * army before presentArmy or sendTroops runs, and onDestroy resumes the calendar paused at
 * creation.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ArmyUnitAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AlliedArmyController;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MessagesController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SendArmyDialog extends BaseCloseableDialog {

    private int countryId;
    private Country country;
    private ArmyUnitAdapter adapter;
    /**
     * True selects gift mode (presentArmy, "present" button); false selects expeditionary mode
     * (sendTroops, "send" button).
     */
    private boolean isPresentArmy;
    /**
     * Stays -1 when the arguments carry no "messageId", which turns off the alliance check in
     * noAlliance.
     */
    private int messageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.ATTACK, R.layout.dialog_attack_country, true);
        Bundle bundle = getArguments();

        if (view == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // Paused while the dialog is open; onDestroy resumes it.
        CalendarController.getInstance().stopGame();

        // The harsher threshold must be tested first, because any value below -30 also passes the
        // <= 0 test below. For example, -45 days gives MASSIVE_DESERTION, while -10 or 0 gives
        // MAINTENANCE.
        if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() < -30) {
            GameEngineController.onEvent(EventType.DESERTION_ARMY, new BundleUtil().type(DesertionDialogType.MASSIVE_DESERTION.name()).get());
            dismiss();

            return null;
        }

        if (PlayerCountry.getInstance().getMaintenanceDaysLeftArmy() <= 0) {
            GameEngineController.onEvent(EventType.DESERTION_ARMY, new BundleUtil().type(DesertionDialogType.MAINTENANCE.name()).get());
            dismiss();

            return null;
        }

        countryId = BundleUtil.getCountyId(bundle);
        isPresentArmy = BundleUtil.isBool(bundle);
        messageId = bundle.getInt("messageId", -1);
        country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);

        // An id that resolves to no country closes the dialog before any view refers to it.
        if (country == null) {
            dismiss();
            return null;
        }
        configureViews(view);

        return view;
    }

    private void configureViews(View view) {
        // Gift mode hides the attack section, the headers and the divider; expedition mode reuses
        // the pirate header to show the expeditionary-army title.
        if (isPresentArmy) {
            view.findViewById(R.id.headerTitle).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.includeForAttack).setVisibility(View.GONE);
            view.findViewById(R.id.headerTitlePirate).setVisibility(View.GONE);
            view.findViewById(R.id.topDivider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.headerTitle).setVisibility(View.INVISIBLE);
            OpenSansTextView headerTitle = view.findViewById(R.id.headerTitlePirate);
            headerTitle.setText(R.string.title_expeditionary_army);
        }

        RecyclerView rv = view.findViewById(R.id.sendArmyRecView);
        ImageView iconParley = view.findViewById(R.id.iconParley);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);

        ImageView iconCountry = view.findViewById(R.id.iconCountry);
        iconCountry.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        // Called before the area, population and power figures below are read, so they come from
        // the country after these updates.
        CountriesController.getInstance().updateCountryArmy(country);
        CountriesController.getInstance().updateCountryResources(country);

        NumberHelp.set((OpenSansTextView) view.findViewById(R.id.squareText), country.getArea());
        OpenSansTextView tv = view.findViewById(R.id.peopleText);
        NumberHelp.set(tv, country.getMainResources().getPopulation());
        tv = view.findViewById(R.id.powerText);
        // Total military potential is shown divided by ten with integer division, so 1,234 is
        // displayed as 123.
        NumberHelp.set(tv, country.getMilitaryTotalPotential().divide(BigInteger.TEN));

        view.findViewById(R.id.warning).setVisibility(View.GONE);

        // The adapter receives the cost, oil and time views together with the country; the confirm
        // handler later reads the chosen counts and the gold and oil costs back from it.
        adapter = new ArmyUnitAdapter(getContext(),
                country,
                view.findViewById(R.id.attackCost),
                view.findViewById(R.id.attackCostOil),
                view.findViewById(R.id.attackTime),
                null, "default", true
        );

        rv.setAdapter(adapter);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));

        OpenSansTextView countryTitle = view.findViewById(R.id.countryTitle);
        // The country name resource is indexed directly by countryId.
        countryTitle.setText(CountryConstants.namesId[countryId]);

        if (isPresentArmy) {
            setTextButton(R.string.title_present);
        } else {
            setTextButton(R.string.espionage_btn_title_send);
        }
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View yesBtn) {
                // When the alliance check fails, noAlliance has already dismissed the dialog, and
                // only delayedReset runs afterwards.
                if (noAlliance()) {
                    // A gold cost of zero or less is taken to mean no units were picked, so an
                    // error event is raised instead.
                    if (adapter.getCostGold().compareTo(BigDecimal.ZERO) <= 0) {
                        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.staff_orders_no_army_error).get());
                    } else {
                        boolean success = true;

                        // Every unit type is compared with what the player holds outside
                        // invasions, with negative holdings clamped to zero. For example, holding
                        // -3 tanks counts as 0, so choosing even 1 tank fails.
                        for (int i = 0; i < ArmyUnitType.values().length; i++) {
                            ArmyUnitType type = ArmyUnitType.values()[i];
                            BigDecimal count = PlayerCountry.getInstance().getArmyByTypeWithoutInv(type).max(BigDecimal.ZERO);
                            if (new BigDecimal(adapter.getArmy().get(type)).compareTo(count) > 0) {
                                success = false;
                            }
                        }
                        if (!success) {
                            GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil().mes(R.string.staff_orders_not_enough_army_error).get());
                            // The adapter refresh is posted to the UI thread so its list redraws
                            // after the failed check.
                            GameEngineController.runOnUiThread(() -> adapter.notifyDataSetChanged());
                            delayedReset();

                            return;
                        }
                        if (isPresentArmy) {
                            presentArmy();
                        } else {
                            sendTroops();
                        }
                        dismiss();
                    }
                }
                delayedReset();
            }
        });
        // Also run once at setup, so a request whose alliance has already lapsed closes the dialog
        // as soon as it opens.
        noAlliance();
    }


    /**
     * Moves each picked count from the player to the receiving country, looping over the types in
     * that country's unit list, and turns the gift into relationship points. Each type adds count
     * × mercenary gold cost / 1000, rounded half-up to two places. For example, 500 units costing
     * 40 add 20.00.
     */
    private void presentArmy() {
        PlayerCountry player = PlayerCountry.getInstance();
        BigDecimal spentGold = BigDecimal.ZERO;

        for (ArmyUnit unit : country.getArmyUnits()) {
            ArmyUnitType type = unit.getType();
            BigDecimal count = new BigDecimal(adapter.getArmy().get(type));
            if (count.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }

            player.decArmyUnitByType(type, count);
            country.addArmyUnitByType(type, count);

            BigDecimal typeCost = new BigDecimal(ArmyUnitFactory.getMercenaryGoldCostForType(type));
            spentGold = spentGold.add(count.multiply(typeCost).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP));
        }

        // The relationship rises by the summed gold value; both sides are then saved so the unit
        // transfer persists.
        country.setRelationship(country.getRelationship() + spentGold.doubleValue());
        UpdatesListener.updateFrag(CountryInfoAllDialog.class);
        new PlayerCountryRepository().update(player);
        new CountryRepository().update(country);
        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.description_present_army_done).get());
    }

    /**
     * Gold and oil costs come from the adapter. The dispatch itself is the callback handed to
     * buyResourceOnGems, so the army is sent and the message shown only when that callback runs.
     */
    private void sendTroops() {
        ResourceCostAdapter costAdapter = new ResourceCostAdapter(1);
        costAdapter.addResource(OtherResourceType.GOLD, adapter.getCostGold());
        costAdapter.addResource(FossilBuildingType.OIL_MINE, adapter.getCostOil());

        GemsInstantController.getInstance().buyResourceOnGems(costAdapter, () -> {
            AlliedArmyController.getInstance().sendAlliedArmy(
                    adapter.getArmyInteger(),
                    PlayerCountry.getInstance().getId(),
                    countryId,
                    getTravelingDays(),
                    false
            );

            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.diplomacy_troops_dispatched_to_help_ally).get());
        });
    }

    /**
     * Multiplies the army's invasion travel coefficient by the country's base travelling days,
     * cuts the result by 20% once the research is finished, floors it at 1 and truncates it to
     * whole days. For example, 1.5 × 10 = 15, which becomes 12 with the research. A coefficient of
     * 0.05 × 10 = 0.5 is raised to 1.
     */
    private int getTravelingDays() {
        double timeTrack = GameEngineController.getInstance().getInvasionController().calculateInvasionTravelTimeCoefficient(adapter.getArmy())
                * ((double)adapter.getCountry().getTravellingDays());

        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME))
            timeTrack *= 0.8;

        if (timeTrack < 1) {
            timeTrack = 1;
        }

        return (int)timeTrack;
    }

    @Override
    public void onDestroy() {
        CalendarController.getInstance().resumeGame();
        super.onDestroy();
    }

    /**
     * Returns false and closes the dialog when it was opened from a message and the country no
     * longer holds a defensive alliance with the player. In that case the message is marked
     * obsolete, saved, and pushed to the activity if it listens for message updates. Otherwise it
     * returns true and changes nothing.
     */
    public boolean noAlliance() {
        if (messageId != -1 && DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 0) {
            Message message = MessagesController.getInstance().getMessageById(messageId);

            if (message != null) {
                message.obsolete = true;
                new MessagesRepository().update(message);
                Context activity = GameEngineController.getContext();

                if (activity instanceof MessagesUpdated) {
                    MessagesUpdated messagesUpdated = (MessagesUpdated) activity;
                    messagesUpdated.messageUpdated(message);
                }
            }

            dismiss();

            return false;
        }
        return true;
    }
}
