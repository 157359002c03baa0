/*
 * Lets the player send spies or saboteurs against one country, either on their own or tied to an
 * invasion. onCreateView reads the mode flag, country id and invasion id from the arguments. If
 * the invasion is too close to its end or is not an attack, it closes the dialog with a message.
 * Otherwise it wires the quantity field, the max button and the send button around two shared
 * fields: divisionCost, the price of one agent, and cost, the gold total for the typed quantity,
 * which both send paths charge. Day, population, annexation, deletion and research callbacks
 * refresh the cost and time or close the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.CountriesActivity;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.controllers.SpiesController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BigResearchUpdated;
import com.garvavo.modernagepremium.updated.CountryAnnexed;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.PopulationUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class SpySabotageDialog extends BaseCloseableDialog implements OnDayChanged, PopulationUpdated, CountryAnnexed, CountryDeleted, BigResearchUpdated {

    /**
     * Gold total for the current quantity. The text listener and the max button recompute it, and
     * the spy callback and sendSabotageDivision charge it, so it must track the field before a
     * send.
     */
    private BigDecimal cost = BigDecimal.ZERO;
    private OpenSansEditText quantity;
    private ImageButton maxQuantity;
    private OpenSansTextView costText;
    private OpenSansTextView constructionAmount;
    private OpenSansTextView warningLimit;
    private OpenSansTextView tvTimeNeeded;
    private int countryId;
    private boolean isSpy;
    /**
     * Looked up from the invasion id; updateTime treats null as a send that is not tied to an
     * invasion.
     */
    private Invasion invasion;
    /**
     * Price of one spy or saboteur for this country, derived from the mode's report time. It is
     * set in onCreateView and again in bigResearchUpdated when a cost research changes.
     */
    private BigDecimal divisionCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_spy_sabotage, true);
        // Without a layout or arguments there is no country or mode to work with, so the dialog
        // closes and no view is returned.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.espionage_btn_title_send);
        isSpy = bundle.getBoolean("isSpy", false);
        countryId = BundleUtil.getCountyId(bundle);
        // An id of 0 means the agents are not attached to an invasion.
        final int invasionId = bundle.getInt("InvasionId", 0);
        invasion = InvasionController.getInstance().getInvasionById(invasionId);
        // Returning null here leaves the view fields unset, so later updateTime and
        // updateDivisionCost calls find null views and do nothing.
        if (!isHaveTimeToEspionage(invasionId)) {
            dismiss();
            GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                    .mes(R.string.espionage_not_enough_days_left)
                    .get()
            );
            return null;
        }

        HighlightController.getInstance().setImageViewListener(view.findViewById(R.id.resourceGoldIcon), OtherResourceType.GOLD.name());
        ((OpenSansTextView) view.findViewById(R.id.countryName)).setText(CountryConstants.namesId[countryId]);
        costText = view.findViewById(R.id.espionageCost);
        quantity = view.findViewById(R.id.quantity);
        // A null transformation method shows the typed digits as they are.
        quantity.setTransformationMethod(null);
        maxQuantity = view.findViewById(R.id.maxQuantity);
        constructionAmount = view.findViewById(R.id.constructionAmount);
        warningLimit = view.findViewById(R.id.warningLimit);
        tvTimeNeeded = view.findViewById(R.id.tvTimeNeeded);

        // The weights 65 and 35 split the row between the label and the quantity field, since both
        // widths are 0.
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 65f);
        constructionAmount.setLayoutParams(paramsTitle);

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 35f);
        quantity.setLayoutParams(paramsText);
        // Runs before divisionCost is set; it only needs isSpy, countryId and invasion, which are
        // already assigned.
        updateTime();

        SpiesController spiesController = SpiesController.getInstance();
        SaboteurController saboteurController = SaboteurController.getInstance();

        if (isSpy) {
            Glide.with(GameEngineController.getContext()).load(R.drawable.ic_spy_background).into(backgroundView);
            divisionCost = spiesController.getCostPerSpy(spiesController.getReportTime(countryId));
            constructionAmount.setText(String.format("%s:", GameEngineController.getString(R.string.espionage_edit_text_hint_number_spies)));
            warningLimit.setText(R.string.espionage_dialog_not_enough_spies);
        } else {
            Glide.with(GameEngineController.getContext()).load(R.drawable.ic_saboter_background).into(backgroundView);
            divisionCost = saboteurController.getCostPerSaboteur(saboteurController.getReportTime(countryId));
            constructionAmount.setText(String.format("%s:", GameEngineController.getString(R.string.espionage_edit_text_hint_number_saboteurs)));
            warningLimit.setText(R.string.saboteurs_dialog_not_enough_saboteurs);
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // An annexed target cannot be acted on, so the player gets the annexation news and
                // nothing is sent.
                AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
                if (annexedCountry != null) {
                    GameEngineController.onEvent(EventType.EVENT_INFO, new BundleUtil()
                            .mes(GameEngineController.getString(R.string.news_annexation, annexedCountry.getName()))
                            .get()
                    );
                    delayedReset();
                    return;
                }
                final BigDecimal number = quantity.getTextDecimal();
                if (number.compareTo(BigDecimal.ZERO) > 0) {
                    PlayerCountry playerCountry = PlayerCountry.getInstance();
                    // Idle agents are the segment count minus those already working. Asking for
                    // more opens the draft screen for that segment instead of sending. For
                    // example, with 10 spies and 7 working, a request for 4 exceeds the 3 idle
                    // ones and triggers the draft.
                    if (number.compareTo(isSpy ? playerCountry.getSegmentByType(PopulationSegmentType.SPIES).getCount()
                            .subtract(spiesController.getWorkingSpies())
                            : playerCountry.getSegmentByType(PopulationSegmentType.SABOTEURS).getCount()
                            .subtract(saboteurController.getWorkingSaboteurs())) > 0) {
                        if (isSpy) {
                            GameEngineController.onEvent(EventType.POPULATION_DRAFT, new BundleUtil()
                                    .type(PopulationSegmentType.SPIES.name())
                                    .get()
                            );
                        } else {
                            GameEngineController.onEvent(EventType.POPULATION_DRAFT, new BundleUtil()
                                    .type(PopulationSegmentType.SABOTEURS.name())
                                    .get()
                            );
                        }
                    } else {
                        if (isSpy) {
                            // The gold cost is wrapped for the gems controller, and the callback
                            // handed to buyResourceOnGems builds and sends the spy division.
                            ResourceCostAdapter gemsCost = new ResourceCostAdapter(1);
                            gemsCost.addResource(OtherResourceType.GOLD, cost);
                            GemsInstantController.getInstance().buyResourceOnGems(gemsCost, () -> {
                                // A stand-alone mission gets the spy report time for this country,
                                // while an invasion-linked one passes 0 in that slot. The last
                                // argument is random between 1 and one less than the report time,
                                // for example 1 to 9 for a report time of 10.
                                Division spyDivision = new Division(countryId, invasionId, number.toString(), 1,
                                        (invasionId == 0) ? spiesController.getReportTime(countryId) : 0, 0,
                                        RandomHelper.randomBetween(1, (spiesController.getReportTime(countryId) - 1)));
                                spiesController.sendDivision(spyDivision);
                                UpdatesListener.update(MilitaryActionsUpdated.class);
                                dismiss();
                            });
                        } else {
                            // Sabotaging a defensive ally first needs the player to confirm. The
                            // send is stored as the confirm action, and sendSabotageDivision
                            // breaks the alliance when it runs.
                            if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 1) {
                                GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, new BundleUtil()
                                        .mes(R.string.tip_terminate_alliance_before_attack)
                                        .confirm(StorageListener.put(() -> sendSabotageDivision(number)))
                                        .get()
                                );
                            } else {
                                sendSabotageDivision(number);
                            }
                        }
                    }
                } else {
                    // A zero or negative quantity just closes the dialog.
                    dismiss();
                }
                // Runs on every path that reaches the end of the handler; the annexed case above
                // calls it itself before returning early.
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                final BigDecimal number = quantity.getTextDecimal();
                PlayerCountry playerCountry = PlayerCountry.getInstance();
                // For example, 5 agents at a divisionCost of 20 give a cost of 100 gold.
                cost = number.multiply(divisionCost);
                costText.setText(String.valueOf(cost));
                // The cost turns dark red when the player lacks that much gold. Sending is still
                // allowed; the purchase goes through the gems controller.
                if (PlayerCountry.getInstance().getHaveResourcesByType(OtherResourceType.GOLD, cost)) {
                    costText.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorBlackText));
                } else {
                    costText.setTextColor(GameEngineController.getContext().getResources().getColor(R.color.colorDarkRed));
                }

                // Uses the same idle-agent check as the send handler. When it fails, the button
                // changes to a hire label and the limit warning appears, which matches the draft
                // path the click will take.
                if (number.compareTo(isSpy ? playerCountry.getSegmentByType(PopulationSegmentType.SPIES).getCount()
                        .subtract(spiesController.getWorkingSpies())
                        : playerCountry.getSegmentByType(PopulationSegmentType.SABOTEURS).getCount()
                        .subtract(saboteurController.getWorkingSaboteurs())) > 0) {
                    yesButton.setText(String.format("+ %s", GameEngineController.getContext().getString(R.string.hire)));
                    warningLimit.setVisibility(View.VISIBLE);
                } else {
                    yesButton.setText(R.string.espionage_btn_title_send);
                    warningLimit.setVisibility(View.GONE);
                }
            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                BigDecimal max;
                BigDecimal budget;

                if (isSpy) {
                    // The maximum is made non-negative and rounded down to a whole number of
                    // agents.
                    max = spiesController.getMaxSpies();
                    max = max.abs();
                    max = max.setScale(0, RoundingMode.DOWN);

                    // Whole agents the budget can pay for: the budget is rounded down and divided
                    // by the unit price, also rounded down. For example, 1050.7 gold at 20 each
                    // gives 1050 / 20 = 52. A zero unit price yields 0 instead of a division by
                    // zero.
                    if (divisionCost.compareTo(BigDecimal.ZERO) != 0) {
                        budget = new BigDecimal(String.valueOf(PlayerCountry.getInstance().getMainResources().getBudget()))
                                .setScale(0, RoundingMode.DOWN)
                                .divide(divisionCost, 0, RoundingMode.DOWN);
                    } else {
                        budget = BigDecimal.ZERO;
                    }

                    // Keeps the smaller of the two limits; for example, a maximum of 80 with a
                    // budget of 52 fills in 52.
                    if (max.compareTo(budget) >= 0) {
                        max = budget;
                    }

                } else {
                    max = saboteurController.getMaxSaboteurs();
                    max = max.abs();
                    max = max.setScale(0, RoundingMode.DOWN);

                    if (divisionCost.compareTo(BigDecimal.ZERO) != 0) {
                        budget = new BigDecimal(String.valueOf(PlayerCountry.getInstance().getMainResources().getBudget()))
                                .setScale(0, RoundingMode.DOWN)
                                .divide(divisionCost, 0, RoundingMode.DOWN);
                    } else {
                        budget = BigDecimal.ZERO;
                    }

                    if (max.compareTo(budget) >= 0) {
                        max = budget;
                    }
                }

                quantity.setText(String.valueOf(max));
                // Puts the cursor after the inserted number.
                quantity.setSelection(quantity.getText().toString().length());
                // Sets cost here as well, so it holds the maximum's total after the button is
                // used.
                cost = max.multiply(divisionCost);
                costText.setText(String.valueOf(cost));

                delayedReset();
            }
        });
        // Gives the field its starting value before the view is returned.
        quantity.setDefaultTextOne();
        return view;
    }

    /**
     * Returns false only when the id is nonzero and a matching invasion has fewer than 10 days
     * left or is not an attack. An id of 0, or no matching invasion, allows the mission; for
     * example, 9 days left blocks it.
     */
    private boolean isHaveTimeToEspionage(int invasionId) {
        if (invasionId != 0) {
            List<Invasion> invasions = GameEngineController.getInstance().getInvasionController().getInvasions();
            for (Invasion invasion : invasions) {
                if (invasion.getInvasionId() == invasionId &&
                        (invasion.getDaysLeft() < 10 || invasion.getIsAttack() == 0)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Called directly from the send button, or later from the alliance confirmation. The gold
     * charged is the cost field at the moment of this call, while the count is the one captured
     * when the button was pressed.
     */
    public void sendSabotageDivision(BigDecimal number) {
        SaboteurController saboteurController = SaboteurController.getInstance();
        ResourceCostAdapter gemsCost = new ResourceCostAdapter(1);
        gemsCost.addResource(OtherResourceType.GOLD, cost);
        GemsInstantController.getInstance().buyResourceOnGems(gemsCost, () -> {
            // While the cooldown for this country is running, an info event for the country is
            // shown instead of a division. The dialog still refreshes military actions and closes
            // below.
            if (saboteurController.getCooldownTime(countryId) > 0) {
                GameEngineController.onEvent(EventType.SABOTAGE_INFO, new BundleUtil().id(countryId).get());
            } else {
                // Checked again because this method also runs after the confirmation; the alliance
                // is broken before the attack is sent.
                if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 1) {
                    DiplomacyController.getInstance().breakDefensiveAllianceForAttack(countryId);
                }
                // Sabotage divisions are never linked to an invasion and always pass 30 in the
                // sixth slot. The last argument is random between 1 and one less than the saboteur
                // report time.
                Division division = new Division(countryId, 0, number.toString(), 1, saboteurController.getReportTime(countryId),
                        30, RandomHelper.randomBetween(1, (saboteurController.getReportTime(countryId) - 1)));
                saboteurController.sendDivision(division);
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil()
                        .mes(R.string.dialog_saboteurs_dispatched_wait_result)
                        .get()
                );
                // Country views are refreshed only on a real dispatch, because it changes the
                // alliance and the mission state.
                UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                UpdatesListener.updateFrag(CountriesActivity.class);
            }
            // Runs on both the cooldown path and the dispatch path, followed by closing the
            // dialog.
            UpdatesListener.update(MilitaryActionsUpdated.class);
            dismiss();
        });
    }

    public void updateDivisionCost() {
        // The quantity field is null until onCreateView has wired it, so callbacks arriving
        // earlier are ignored.
        if (quantity == null) {
            return;
        }

        quantity.updateText();
    }

    public void updateTime() {
        if (tvTimeNeeded != null) {
            // Without an invasion, the report time of the current mode is shown. With an
            // invasion, half of its remaining days is shown.
            if (invasion == null) {
                tvTimeNeeded.setText(String.valueOf(isSpy ? SpiesController.getInstance().getReportTime(countryId)
                        : SaboteurController.getInstance().getReportTime(countryId)));
            } else {
                // Integer division rounds down, so 7 days left shows 3.
                tvTimeNeeded.setText(String.valueOf(invasion.getDaysLeft() / 2));
            }
        }
    }

    @Override
    public void onDayChanged(Date date) {
        // Skips the refresh once the dialog is detached from its activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Both refreshes touch views, so they are posted to the UI thread.
        GameEngineController.runOnUiThread(this::updateDivisionCost);
        GameEngineController.runOnUiThread(this::updateTime);
    }

    @Override
    public void populationChanged() {
        // Population changes alter the idle-agent counts, so the same refresh is reused; the date
        // is not read.
        onDayChanged(null);
    }

    @Override
    public void countryAnnexed(List<CountryOnMap> countryOnMap) {
        // Closes the dialog when its target country is among those annexed.
        for (CountryOnMap country : countryOnMap) {
            if (country.getCountryId() == countryId) {
                dismiss();
            }
        }
    }

    @Override
    public void countryDeleted(int countryId) {
        if (this.countryId == countryId) {
            dismiss();
        }
    }

    @Override
    public void bigResearchUpdated(BigResearchType type) {
        // Only the two cost researches change the unit price. It is recomputed for the dialog's
        // current mode and the field is refreshed; every other research type is ignored.
        switch (type) {
            case MILITARY_FIVE_ESPIONAGE_COSTS:
            case MILITARY_FIVE_SABOTAGE_COSTS: {
                SpiesController spiesController = SpiesController.getInstance();
                SaboteurController saboteurController = SaboteurController.getInstance();

                if (isSpy) {
                    divisionCost = spiesController.getCostPerSpy(spiesController.getReportTime(countryId));
                } else {
                    divisionCost = saboteurController.getCostPerSaboteur(saboteurController.getReportTime(countryId));
                }
                GameEngineController.runOnUiThread(this::updateDivisionCost);
                break;
            }
        }
    }
}
