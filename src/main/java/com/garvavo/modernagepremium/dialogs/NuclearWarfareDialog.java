/*
 * Confirms a nuclear strike on the country whose id comes in the arguments bundle, pausing the
 * game calendar while the view exists and resuming it in onDestroyView. The quantity field drives
 * a gold estimate from the controller and disables the attack button once it exceeds the MBR
 * stock. The max button fills in the largest amount the controller allows for that target.
 * Attacking raises a confirmation event, with a different message when a defensive alliance must
 * be broken. The confirmed path, sureToAttack, charges the gold shown, then applies resource
 * reduction, the strike and the relationship loss.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class NuclearWarfareDialog extends BaseCloseableDialog implements OnDayChanged {

    private OpenSansTextView tvGoldNeeded;
    private OpenSansEditText quantity;
    /**
     * countryId, countryName and country are set once in onCreateView and read later by the
     * listeners and sureToAttack.
     */
    private int countryId;
    private String countryName;
    private Country country;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(layoutInflater, DialogImageType.LARGE_40,
            R.drawable.bg_military, R.layout.dialog_nuclear_warfare, true);
        // Without arguments there is no target country, so the dialog closes before the view is
        // used.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.attack_dialog_btn_title_attack);
        // Pairs with resumeGame in onDestroyView, which restarts the calendar when the view goes
        // away.
        CalendarController.getInstance().stopGame();

        countryId = BundleUtil.getCountyId(bundle);
        country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        // This only requests dismissal; the view is still configured and returned, and onResume
        // dismisses again while country is null.
        if (country == null) {
            dismiss();
        }
        countryName = ResByName.stringById(countryId);

        configureResourcesView(view);
        HighlightController.getInstance().setImageViewListener(view.findViewById(R.id.resourceGoldIcon), OtherResourceType.GOLD.name());
        return view;
    }

    private void configureResourcesView(View view) {
        NuclearProgramController controller = GameEngineController.getInstance().getNuclearProgramController();
        tvGoldNeeded = view.findViewById(R.id.goldNeeded);
        quantity = view.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);
        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                BigDecimal quantityNumber = quantity.getTextDecimal();
                if (quantityNumber.compareTo(BigDecimal.ZERO) > 0) {
                    // A quantity above the MBR stock resets the field to its default and returns
                    // at once, before delayedReset.
                    if (controller.getMbrAmount().compareTo(quantityNumber) < 0) {
                        quantity.setDefaultTextOne();
                        return;
                    }
                    // Built now while the fragment is attached, since getString needs its context
                    // and sureToAttack may run later from the confirmation.
                    String annexationMessage = getString(R.string.news_annexation, ResByName.stringById(country.getId()));
                    // With a defensive alliance (flag 1) the player is warned that it will be
                    // terminated, and the callback passes allianceBreak = true so it is broken
                    // after payment.
                    if (DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 1) {
                        BundleUtil bundleUtil = new BundleUtil()
                            .mes(R.string.tip_terminate_alliance_before_attack);
                        // The attack callback is stored with StorageListener.put and what put
                        // returns goes into the bundle, so the confirmation dialog can run it.
                        bundleUtil.confirm(StorageListener.put(() -> sureToAttack(annexationMessage, controller, quantityNumber, true)));
                        GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY, bundleUtil.get());
                    } else {
                        GameEngineController.onEvent(EventType.BASE_CONFIRM_MILITARY,
                                new BundleUtil()
                                        .mes(GameEngineController.getString(R.string.confirmation_dialog_message_attack_country, countryName))
                                        .confirm(StorageListener.put(() -> sureToAttack(annexationMessage, controller, quantityNumber, false)))
                                        .get());
                    }
                }
                delayedReset();
            }
        });

        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!isAdded()) {
                    dismiss();
                    return;
                }
                BigDecimal typedValue = quantity.getTextDecimal();
                // The controller returns a pair: element 0 is the gold cost shown, and element 1
                // equal to zero paints that cost red.
                List<BigInteger> forUse = controller.calculateResourcesForAttack(typedValue.toBigInteger(), countryId);
                tvGoldNeeded.setText(String.valueOf(forUse.get(0)));
                if (forUse.get(1).compareTo(BigInteger.ZERO) == 0) {
                    tvGoldNeeded.setTextColor(ContextCompat.getColor(GameEngineController.getContext(),R.color.colorRed));
                } else {
                    tvGoldNeeded.setTextColor(ContextCompat.getColor(GameEngineController.getContext(),R.color.colorDarkGrey));
                }
                // The field goes back to grey first, so red left from an earlier too-large value
                // clears once the amount fits.
                quantity.setTextColor(ContextCompat.getColor(GameEngineController.getContext(),R.color.colorDarkGrey));

                // For example, with 5 MBR in stock, typing 6 disables the button, swaps its label
                // and reddens the field, and typing 5 re-enables it.
                if (typedValue.compareTo(controller.getMbrAmount()) > 0) {
                    yesButton.setEnabled(false);
                    yesButton.setText(R.string.nuclear_not_enough_mbr);
                    quantity.setTextColor(ContextCompat.getColor(GameEngineController.getContext(),R.color.colorRed));
                } else {
                    yesButton.setEnabled(true);
                    yesButton.setText(R.string.attack_dialog_btn_title_attack);
                }
            }
        });
        ImageButton maxQuantity = view.findViewById(R.id.maxQuantity);
        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // setText fires the text listener, so the gold cost and button state follow this
                // value.
                BigInteger forCalculate = controller.calculateMaxMbrForAttack(countryId);
                quantity.setText(String.valueOf(forCalculate));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });
        quantity.setDefaultTextOne();
    }

    private void sureToAttack(String annexationMessage, NuclearProgramController controller, BigDecimal quantityNumber, boolean allianceBreak) {
        // If the target was annexed while the confirmation was open, the annexation news is shown
        // instead and nothing is charged.
        if (AnnexationController.getInstance().getAnnexedCountryById(countryId) != null) {
            GameEngineController.onEvent(EventType.EVENT_INFO,
                    new BundleUtil().mes(annexationMessage).get());
            dismiss();
            return;
        }
        ResourceCostAdapter adapter = new ResourceCostAdapter(1);
        // The price is read back from the label set by the text listener, so it reflects the last
        // typed quantity and must parse as a number.
        adapter.addResource(OtherResourceType.GOLD, new BigDecimal(tvGoldNeeded.getText().toString()));
        GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
            // Inside the callback the order is: break the alliance if confirmed, deduct resources,
            // launch the strike with the player as attacker, then lower relations.
            if (allianceBreak) {
                DiplomacyController.getInstance().breakDefensiveAllianceForAttack(countryId);
            }
            controller.reduceResourcesForAttack(quantityNumber, countryId);
            // intValue drops any fractional part of the quantity.
            controller.startNuclearWarfare(PlayerCountry.getInstance().getId(), countryId, quantityNumber.intValue());
            // The last flag is the inverse of allianceBreak.
            controller.decreaseRelationship(country, true, !allianceBreak);
            UpdatesListener.updateFrag(CountryInfoAllDialog.class);
            // The callback may run after the dialog is gone, so it dismisses only while visible;
            // the game effects above apply either way.
            if (isVisible()) {
                KievanLog.user("NuclearWarfareDialog -> nuclear strike to " + countryName);
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where onCreateView found no country but still returned the view.
        if (country == null) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Restarts the calendar stopped in onCreateView before the base class tears the view down.
        CalendarController.getInstance().resumeGame();
        super.onDestroyView();
    }

    @Override
    public void onDayChanged(Date currentDate) {
        GameEngineController.runOnUiThread(() -> {
            if (quantity != null) {
                quantity.updateText();
            }
        });
    }
}
