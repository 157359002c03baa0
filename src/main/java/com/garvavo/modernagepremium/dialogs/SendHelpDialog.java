/*
 * Lets the player send gold to another country as aid. The amount field turns red whenever it
 * exceeds the player's gold, and it is rechecked after each edit and each game day. Confirming
 * passes the gold cost to buyResourceOnGems. Its callback credits the gold to the country, raises
 * the relationship in proportion to gold per head of population, saves the country and triggers
 * achievement, mission and info updates. The dialog closes when the country is missing on resume
 * or appears in an annexation list.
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
import com.garvavo.modernagepremium.controllers.AchievementController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.MissionsController;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.libgdx.model.CountryOnMap;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.updated.CountryAnnexed;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class SendHelpDialog extends BaseCloseableDialog implements CountryAnnexed, OnDayChanged {
    private int countryId;
    private OpenSansEditText quantityEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_send_help, true);
        Bundle bundle = getArguments();
        if (view == null || bundle == null) {
            dismiss();

            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.espionage_btn_title_send);
        countryId = BundleUtil.getCountyId(bundle);
        quantityEditText = view.findViewById(R.id.quantity);

        ImageButton btnMax = view.findViewById(R.id.maxQuantity);
        btnMax.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                delayedReset();
                // Fills in the whole-number part of the player's gold, so 1,234.9 becomes 1234.
                BigDecimal maxDecimalGold = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD).setScale(0, RoundingMode.DOWN);
                quantityEditText.setText(String.valueOf(maxDecimalGold));
            }
        });
        OpenSansTextView description = view.findViewById(R.id.tvDescription);
        description.setText(R.string.diplomacy_help_info_message);

        // Clears any text transformation so the typed characters are shown as they are.
        quantityEditText.setTransformationMethod(null);
        quantityEditText.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The listener can fire after the fragment is detached, so the colour update runs
                // only while it is added.
                if (isAdded()) {
                    checkGold(quantityEditText.getTextDecimal());
                }
            }
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                delayedReset();
                BigDecimal goldDecimal = quantityEditText.getTextDecimal();

                // An amount of zero does nothing and leaves the dialog open.
                if (goldDecimal.compareTo(BigDecimal.ZERO) == 0) {
                    return;
                }

                ResourceCostAdapter adapter = new ResourceCostAdapter(1);
                adapter.addResource(OtherResourceType.GOLD, goldDecimal);

                GemsInstantController.getInstance().buyResourceOnGems(adapter, () -> {
                    // The country is looked up again inside the callback; if it no longer exists
                    // by then, nothing is credited.
                    Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
                    if (country != null) {
                        // The fraction of the gold is dropped first. For example, 1,000 gold for a
                        // population of 10,000,000 gives 1,000 × 100,000 / 10,000,000 = 10.0
                        // relationship points.
                        double diff = calculateGrowthOfRelation(goldDecimal.toBigInteger(), country.getMainResources().getPopulation());
                        country.setRelationship(country.getRelationship() + diff);
                        country.addResourcesByType(OtherResourceType.GOLD, goldDecimal);
                        new CountryRepository().update(country);
                        UpdatesListener.update(RelationsUpdated.class);
                        AchievementController achievementController = AchievementController.getInstance();
                        // The achievement is applied only while the help counter is still zero.
                        if (achievementController.getLocalAchievements().getHelp() == 0) {
                            achievementController.applyAchievement(AchievementType.HELP);
                        }

                        MissionsController.getInstance().checkMissionForCompletion(MissionType.HELP_COUNTRY, MissionType.HELP_COUNTRY.toString(), 1);
                        GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat).mes(R.string.diplomacy_sent_gold_make_good_influence).get());
                    }
                });
                // Closes right after the purchase is requested, without waiting for the callback.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume; if the country is gone, the open not-enough-resources dialog
        // is closed as well.
        Country country = CountriesController.getInstance().getCountryById(countryId);
        if (country == null) {
            dismiss();
            UpdatesListener.close(NotResourceDialog.class);
        }
    }

    /**
     * Dark grey means the player holds at least the entered amount of gold; red means they do not.
     */
    private void checkGold(BigDecimal goldDecimal) {
        if (PlayerCountry.getInstance().getHaveResourcesByType(OtherResourceType.GOLD, goldDecimal)) {
            quantityEditText.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
        } else {
            quantityEditText.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorRed));
        }
    }

    /**
     * Computes gold × 100,000 / population, rounded half-up to four decimal places before it is
     * converted to double.
     */
    private double calculateGrowthOfRelation(BigInteger gold, BigInteger population) {
        BigInteger thousands = gold.multiply(BigInteger.valueOf(100_000));
        return new BigDecimal(thousands).divide(new BigDecimal(population), 4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void countryAnnexed(List<CountryOnMap> countryOnMap) {
        // Scans the whole annexed list and dismisses the dialog if any entry matches this dialog's
        // country.
        for (int i = countryOnMap.size() - 1; i >= 0; i--) {
            if (countryOnMap.get(i).getCountryId() == countryId) {
                dismiss();
            }
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        // The colour check is posted to the UI thread because it changes the text colour, and it
        // reruns daily because the player's gold changes over time.
        GameEngineController.runOnUiThread(() -> {
            if (isAdded()) {
                checkGold(quantityEditText.getTextDecimal());
            }
        });
    }
}
