/*
 * Lets the player pay gold to ask one country, whose id comes from the arguments, to attack a
 * third country picked from a spinner. Typing an amount, pressing the max button or picking a
 * target runs updateViews. updateViews works out the success chance from the asked country's army,
 * the distance, the target's population and the military ratio, and stores price, targetCountry
 * and chance in fields. The yes button acts on those stored fields, so updateViews has to run
 * before the button is pressed. countryDeleted keeps the target list in step with removed
 * countries, or closes the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MarqueeCountriesSpinnerAdapter;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.InvasionController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.updated.CountryDeleted;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Diplomacy - ask to attack desired country
 */
public class AskAttackDialog extends BaseCloseableDialog implements CountryDeleted {

    /**
     * Id of the country being asked to attack. It is read from the arguments and kept out of the
     * target list.
     */
    private int countryId;
    private OpenSansEditText quantity;
    private ImageButton maxQuantity;
    private SpinnerWithHeader countriesSpinner;
    private OpenSansTextView chanceSuccess;
    private MarqueeCountriesSpinnerAdapter countriesAdapter;
    /**
     * The offered gold, the chosen target and the whole-number success percentage are all written
     * by updateViews and read by the yes button.
     */
    private BigDecimal price;
    private Country targetCountry;
    private BigDecimal chance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        View view = super.onCreateView(inflater, DialogImageType.LARGE_62, R.layout.dialog_ask_attack, true);
        // Without a view or arguments there is no country id to work with, so the dialog closes
        // and returns no view.
        if (view == null || arguments == null) {
            dismiss();
            return null;
        }

        setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.parley_offer);
        countryId = BundleUtil.getCountyId(arguments);
        configureViews(view);

        return view;
    }

    private void configureViews(View view) {
        quantity = view.findViewById(R.id.quantity);
        // Clearing the transformation method shows the typed digits exactly as entered.
        quantity.setTransformationMethod(null);
        maxQuantity = view.findViewById(R.id.maxQuantity);
        countriesSpinner = view.findViewById(R.id.countriesSpinner);
        ViewGroup.LayoutParams params = countriesSpinner.getLayoutParams();
        // The spinner is half of 78% of the screen width. On a 1080-pixel screen that is 1080 ×
        // 0.78 × 0.5 = 421.2, which the int cast truncates to 421.
        params.width = (int) (DisplayMetricsHelper.getScreenWidth() * 0.78 * 0.5);
        OpenSansTextView constructionAmount = view.findViewById(R.id.constructionAmount);
        constructionAmount.setTypeface(Typeface.DEFAULT);
        constructionAmount.setText(R.string.law_dialog_title_price);
        chanceSuccess = view.findViewById(R.id.chanceSuccess);

        ImageView iconParley = view.findViewById(R.id.iconParley);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);

        ImageView iconCountry = view.findViewById(R.id.iconCountry);
        iconCountry.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Offers all of the player's gold rounded down to a whole number, so 1234.9
                // becomes 1234. Setting the text fires the text listener, which recomputes the
                // chance, and the cursor is then moved to the end.
                BigDecimal resourcesByType = PlayerCountry.getInstance().getResourcesByType(OtherResourceType.GOLD);
                BigDecimal price = resourcesByType.setScale(0, RoundingMode.DOWN);
                quantity.setText(String.valueOf(price));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });
        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateViews();
            }
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Unless the offer is positive and a target is set, nothing happens and the dialog
                // stays open.
                delayedReset();
                if (price.compareTo(BigDecimal.ZERO) > 0 && targetCountry != null) {
                    // Success needs a chance above 30 and also a value from randomBetween(0, 100)
                    // no greater than that chance. A chance of 30 or less always leads to the
                    // "offer more gold" message.
                    if (chance.compareTo(new BigDecimal(30)) > 0 && RandomHelper.randomBetween(0, 100) <= chance.intValue()) {
                        ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(1);
                        resourceCostAdapter.addResource(OtherResourceType.GOLD, price);
                        // The gold is charged through buyResourceOnGems. Its callback marks the
                        // asked country as having sent an attack this year, raises its
                        // relationship by 5 and lowers the target's by 25. It then saves both
                        // countries and launches an invasion from the asked country against the
                        // target.
                        GemsInstantController.getInstance().buyResourceOnGems(resourceCostAdapter, countryId, 0, () -> {
                            Country country = CountriesController.getInstance().getCountryById(countryId);
                            country.setSendAttackPerYear(1);
                            country.setRelationship(country.getRelationship() + 5);
                            targetCountry.setRelationship(targetCountry.getRelationship() - 25);
                            new CountryRepository().update(country);
                            new CountryRepository().update(targetCountry);
                            InvasionController.getInstance().generationRandomArmyAndInvasion(
                                    country, targetCountry, true, 0.5, true
                            );
                            GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil()
                                    .id(countryId)
                                    .mes(R.string.dialog_troops_on_the_way).get()
                            );
                            UpdatesListener.updateFrag(CountryInfoAllDialog.class);
                        });
                    } else {
                        GameEngineController.onEvent(EventType.COUNTRY_MESSAGE, new BundleUtil()
                                .id(countryId)
                                .mes(R.string.dialog_try_to_offer_more_gold).get()
                        );
                    }
                    // Both outcomes close the dialog, so a failed roll cannot be retried without
                    // opening it again.
                    dismiss();
                }
            }
        });

        // The targets are every country except the asked one.
        countriesAdapter = new MarqueeCountriesSpinnerAdapter(getContext(), R.layout.spinner_main_item, CountriesController.getInstance().getCountriesExceptOne(countryId));
        countriesSpinner.setAdapter(countriesAdapter);

        // With one country or fewer the spinner gets no selection listener, so only edits to the
        // quantity trigger updateViews.
        if (CountriesController.getInstance().getCountryNonSort().size() > 1) {
            countriesSpinner.setSelection(0);
            countriesSpinner.setHeader("");

            // This listener is never removed, so the popup rect is recomputed on every layout pass
            // from the visible rect, with right and bottom set to 5.
            countriesSpinner.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect rect = new Rect();
                countriesSpinner.getGlobalVisibleRect(rect);
                rect.right = 5;
                rect.bottom = 5;
                countriesSpinner.setPopupRect(rect);
            });

            countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the selected position so that getCurrentId returns the matching
                    // country to updateViews.
                    countriesAdapter.setCurrentTopic(position);
                    updateViews();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void updateViews() {
        // The target and the price are read again on every call, so the fields always match what
        // is on screen.
        targetCountry = CountriesController.getInstance().getCountryById(countriesAdapter.getCurrentId());
        price = quantity.getTextDecimal();
        if (price.compareTo(BigDecimal.ZERO) > 0) {
            Country country = CountriesController.getInstance().getCountryById(countryId);
            BigDecimal armiesSum = BigDecimal.ZERO;
            // Each unit amount is multiplied by the mercenary gold cost of its type and summed.
            // For example, 100 units at 50 plus 20 units at 300 gives 5000 + 6000 = 11000.
            for (ArmyUnit unit : country.getArmyUnits()) {
                armiesSum = armiesSum.add(new BigDecimal(unit.getAmount()).multiply(new BigDecimal(ArmyUnitFactory.getMercenaryGoldCostForType(unit.getType()))));
            }

            BigDecimal distance = new BigDecimal(CountryDistances.getDistance(countryId, targetCountry.getId()));
            BigDecimal targetPeople = new BigDecimal(targetCountry.getMainResources().getPopulation());
            BigDecimal militaryPotential = new BigDecimal(targetCountry.getMilitaryTotalPotential());
            // A zero potential is replaced by one so that the division below cannot fail.
            if (militaryPotential.compareTo(BigDecimal.ZERO) == 0) {
                militaryPotential = BigDecimal.ONE;
            }
            // The asked country's potential is divided by the target's, at scale 4 with rounding
            // mode 4 (half up). It is capped at 1, so the population term can never exceed
            // targetPeople / 3 × 0.125.
            BigDecimal militaryPotentialPlayer = new BigDecimal(country.getMilitaryTotalPotential()).divide(militaryPotential, 4, 4);
            if (militaryPotentialPlayer.compareTo(BigDecimal.ONE) > 0) {
                militaryPotentialPlayer = BigDecimal.ONE;
            }
            // Example: an armiesSum of 11000 and a distance of 1000 give 11000 × 0.5 = 5500. A
            // population of 3000 with a ratio of 1 adds 1000 × 0.125 = 125, so base is 5625.
            BigDecimal base = armiesSum
                    .multiply(distance.divide(new BigDecimal(2000), 4, 4))
                    .add(targetPeople.divide(new BigDecimal(3), 4, 4)
                            .multiply(new BigDecimal(0.125).multiply(militaryPotentialPlayer)));
            // A zero base leaves nothing to weigh the offer against, so any positive offer gets
            // 100.
            if (base.compareTo(BigDecimal.ZERO) == 0) {
                chance = new BigDecimal(100);
            } else {
                // The chance is price divided by base to two decimals, times 75, rounded half up
                // to a whole number. Offering 3000 against a base of 5625 gives 0.53 × 75 = 39.75,
                // which becomes 40. An offer above about 4/3 of base reaches the cap of 100.
                chance = price.divide(base, 2, 4);
                chance = chance.multiply(new BigDecimal(75)).setScale(0, 4);
            }

            if (chance.compareTo(new BigDecimal(100)) > 0) {
                chance = new BigDecimal(100);
            }
        } else {
            // An empty, zero or negative amount shows a chance of 0.
            chance = BigDecimal.ZERO;
        }

        String text;
        // The curent_locale string decides whether the percent sign goes before the number, for
        // Turkish, or after it.
        boolean curentLocaleIsTurkish = GameEngineController.getContext().getString(R.string.curent_locale).equals("tr");
        if (curentLocaleIsTurkish) {
            text = "%" + chance;
        } else {
            text = chance + "%";
        }
        chanceSuccess.setText(text);
    }

    @Override
    public void countryDeleted(final int countryId) {
        // The dialog closes when the asked country itself is gone, or when at most one country
        // remains and there is no target left to choose.
        if (this.countryId == countryId || CountriesController.getInstance().getCountryNonSort().size() <= 1) {
            dismiss();
            return;
        }
        // Otherwise the target list is swapped and the adapter refreshed through
        // GameEngineController.runOnUiThread.
        GameEngineController.runOnUiThread(() -> {
            countriesAdapter.setmItems(CountriesController.getInstance().getCountriesExceptOne(this.countryId));
            countriesAdapter.notifyDataSetChanged();
        });
    }

}
