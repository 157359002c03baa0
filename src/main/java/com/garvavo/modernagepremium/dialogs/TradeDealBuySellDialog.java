/*
 * Runs the trade dialog in which the player buys a resource from, or sells one to, another
 * country, in one of two modes chosen by a boolean in the arguments. The product spinner lists
 * military, fossil and domestic resources in three groups. The country spinner lists countries
 * with their price for 1000 units, and SortingAsyncTask reorders those countries in place. Editing
 * the quantity recomputes goldNeeded through TradeController, and the confirm button turns that
 * figure into a sell deal or a buy deal. The parallel lists countries and prices are shared state,
 * indexed by the adapters' current topic, and itemSelected mutes the spinner listeners while
 * selections are set from code. The game calendar is stopped when the view is created and resumed
 * in onDestroy.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.adapters.TradeCountriesSpinnerAdapter;
import com.garvavo.modernagepremium.adapters.TradeResourcesSpinnerAdapter;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.controllers.HighlightController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.TradeController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.TradeRatesFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TradeDealBuySellDialog extends BaseCloseableDialog {

    /**
     * Splits countries into those with and without an active trade agreement and sorts each group
     * off the UI thread. onPostExecute then writes agreement countries first and the rest after
     * them, into the same countries and prices lists.
     */
    public class SortingAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each pair keeps a country with its own price, so sorting cannot separate a price from
         * its country.
         */
        private final List<Pair<Country, BigDecimal>> hasTradeAgreement = new ArrayList<>();
        private final List<Pair<Country, BigDecimal>> noTradeAgreement = new ArrayList<>();

        @Override
        protected Void doInBackground(Void[] params) {
            DiplomacyController diplomacyController = DiplomacyController.getInstance();
            if (countries == null) {
                return null;
            }
            // Reads the outer countries and prices lists by the same index, which relies on
            // getPrices having filled prices in countries order.
            for (int i = prices.size() - 1; i >= 0; i--) {
                if (diplomacyController.countryHasActiveTradeAgreement(countries.get(i).getId())) {
                    hasTradeAgreement.add(new Pair<>(countries.get(i), prices.get(i)));
                } else {
                    noTradeAgreement.add(new Pair<>(countries.get(i), prices.get(i)));
                }
            }
            // A cancelled task stops before sorting, because a newer task has replaced it.
            if (isCancelled()) {
                return null;
            }
            // Orders by price, highest first in sell mode and lowest first in buy mode, and breaks
            // ties by the country's name string. For example, buy prices 300 and 200 give 200
            // first, while in sell mode 300 comes first.
            Comparator<Pair<Country, BigDecimal>> comparator = (o1, o2) -> {
                int compare = o1.second.compareTo(o2.second);
                if (compare != 0 && inSellDialog) {
                    return compare * (-1);
                } else if (compare != 0) {
                    return compare;
                } else {
                    return ResByName.stringById(o1.first.getId()).compareTo(ResByName.stringById(o2.first.getId()));
                }
            };
            Collections.sort(hasTradeAgreement, comparator);
            Collections.sort(noTradeAgreement, comparator);
            return null;
        }

        /**
         * Writes the sorted order back on the UI thread, where the adapters and click handlers
         * read the lists.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (isCancelled()) {
                return;
            }
            // Rewrites slots 0 to h-1, where h is the number of agreement countries. The null
            // checks stop the loop if the dialog's views were never set up.
            for (int j = 0; j < hasTradeAgreement.size(); j++) {
                if (countries == null
                        || countriesAdapter == null
                        || countriesSpinner == null
                        || prices == null) {
                    return;
                }
                // When the country being written is the one currently selected, itemSelected is
                // raised so the spinner callbacks fired by this reordering are ignored.
                if (hasTradeAgreement.get(j).first.getId() == countries.get(countriesAdapter.getCurrentTopic()).getId()) {
                    countries.set(j, hasTradeAgreement.get(j).first);
                    itemSelected = true;
                    // Posted, so the best price is chosen after the whole order is written back.
                    new Handler().post(() -> {
                        if (sellFor == -1) {
                            selectBestPriceCountry();
                        }
                        new Handler().postDelayed(() -> itemSelected = false, 400);
                    });
                } else {
                    countries.set(j, hasTradeAgreement.get(j).first);
                }
                prices.set(j, hasTradeAgreement.get(j).second);
            }
            if (isCancelled()) {
                return;
            }
            // Countries without an agreement fill the slots after the h agreement entries, so the
            // lists keep the same size and contents.
            for (int j = 0; j < noTradeAgreement.size(); j++) {
                if (countries == null
                        || countriesAdapter == null
                        || countriesSpinner == null
                        || prices == null) {
                    return;
                }
                countries.set(j + hasTradeAgreement.size(), noTradeAgreement.get(j).first);
                prices.set(j + hasTradeAgreement.size(), noTradeAgreement.get(j).second);
            }
            // When a country id came in the arguments and that country has an agreement, its new
            // index is looked up and selected, overriding any best-price choice.
            if (sellFor != -1 && DiplomacyController.getInstance().countryHasActiveTradeAgreement(sellFor)) {
                for (int k = 0; k < countries.size(); k++) {
                    if (countries.get(k).getId() == sellFor) {
                        final int finalK = k;
                        GameEngineController.runOnUiThread(() -> {
                            countriesSpinner.setSelection(finalK, false);
                            countriesAdapter.setCurrentTopic(finalK);
                        });
                        itemSelected = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Holds the latest sort task, and each new task cancels it first. cancel(false) does not
     * interrupt the work, so the task's isCancelled checks are what stop a stale result from being
     * written.
     */
    private SortingAsyncTask sortingAsynTask;

    /**
     * Price of the entered quantity at two decimals, set by updateViews and read by the confirm
     * button.
     */
    private BigDecimal goldNeeded;
    private TradeResourcesSpinnerAdapter productsAdapter;
    private TradeCountriesSpinnerAdapter countriesAdapter;
    private Context context;
    /**
     * True for selling and false for buying. It flips the sort order, the product filter, the
     * best-rate rule and the button text.
     */
    private boolean inSellDialog;
    /**
     * Country id read from the arguments, with -1 treated as no preselected country.
     */
    private int sellFor;

    private SpinnerWithHeader productsSpinner;
    private SpinnerWithHeader countriesSpinner;

    /**
     * Local copy of the controller's country list, reordered in place by the sort task. Index i
     * matches prices index i.
     */
    private List<Country> countries;

    private OpenSansEditText quantity;
    private ImageView maxProductImage;
    private OpenSansTextView maxProductQuantity;
    private OpenSansTextView totalPrice;
    private OpenSansTextView tvTimeNeeded;
    /**
     * Price for 1000 units per country, rebuilt by getPrices whenever the product changes.
     */
    private List<BigDecimal> prices;
    /**
     * Holds exactly three lists, in order: military, fossil and domestic resource types.
     * getResourceType and selectPrevResource depend on that order.
     */
    private List<List> types;
    /**
     * Resource name from the arguments, used to preselect a product.
     */
    private String resType;

    /**
     * While true, both spinners' onItemSelected handlers return at once, so selections made from
     * code do not recompute prices or reselect countries.
     */
    private boolean itemSelected;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside the interactive tutorial (step 0), the dialog can be cancelled by back or by
        // touching outside it. During a tutorial step it cannot.
        boolean isInteractive = InteractiveController.getInstance().getStep() == 0;
        final Bundle args = getArguments();
        final View v = super.onCreateView(
                inflater, DialogImageType.LARGE_40, R.layout.dialog_trade_deal, isInteractive
        );

        // Without a view or arguments there is nothing to configure, so the dialog closes itself.
        if (v == null || args == null) {
            dismiss();
            return null;
        }

        context = GameEngineController.getContext();
        setCancelable(isInteractive);
        getDialog().setCanceledOnTouchOutside(isInteractive);

        setTextButton(R.string.dialog_trade_deal_btn_title_buy);
        OpenSansTextView constructionAmount = v.findViewById(R.id.constructionAmount);
        constructionAmount.setTypeface(Typeface.DEFAULT);

        inSellDialog = BundleUtil.isBool(args);
        sellFor = BundleUtil.getCountyId(args);
        resType = BundleUtil.getType(args);

        // Game time is paused for as long as the dialog exists, and onDestroy resumes it.
        CalendarController.getInstance().stopGame();

        // configureSpinners returns false when no resource qualifies, for example selling while
        // the player owns nothing, and the dialog then dismisses.
        boolean canContinue = configureSpinners(v);
        if (canContinue) {
            configureViews(v);
            InteractiveController.getInstance().uiLoaded((ViewGroup) v);
            return v;
        } else {
            dismiss();
            return null;
        }
    }

    private void configureViews(View v) {
        maxProductImage = v.findViewById(R.id.maxProductImage);
        quantity = v.findViewById(R.id.quantity);
        quantity.setTransformationMethod(null);
        totalPrice = v.findViewById(R.id.totalPrice);
        maxProductQuantity = v.findViewById(R.id.maxProductQuantity);
        tvTimeNeeded = v.findViewById(R.id.tvTimeNeeded);
        ImageButton maxQuantity = v.findViewById(R.id.maxQuantity);

        HighlightController.getInstance().setImageViewListener(
                v.findViewById(R.id.resourceGoldIcon), OtherResourceType.GOLD.name());

        // Sell mode shows how much of the selected product the player owns, plus its icon. Each
        // mode hides one layout block that belongs to the other mode.
        if (inSellDialog) {
            NumberHelp.set(maxProductQuantity,
                    PlayerCountry.getInstance().getResourcesByType(String.valueOf(getResourceType(productsAdapter.getCurrentTopic()))));
            maxProductImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(getResourceType(productsAdapter.getCurrentTopic()))));
            v.findViewById(R.id.viewConst6).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.viewConst3).setVisibility(View.GONE);
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(final View v) {
                // Under the munitions embargo, any product whose name matches a military type is
                // refused with an info event before a deal is made.
                if (GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade()) {
                    for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
                        if (String.valueOf(getResourceType(productsAdapter.getCurrentTopic())).equalsIgnoreCase(String.valueOf(MilitaryBuildingType.values()[i]))) {
                            KievanLog.user("TradeDealBuyDialog -> tried to buy military resource, prohibited by meeting");
                            GameEngineController.onEvent(EventType.EVENT_INFO,
                                    new BundleUtil().mes(R.string.trade_military_restricted_error).get());
                            return;
                        }
                    }
                }

                final BigDecimal amount = quantity.getTextDecimal();
                // A quantity of zero or less makes no deal, and only delayedReset runs.
                if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    final Country country = countries.get(countriesAdapter.getCurrentTopic());

                    KievanLog.user("TradeDealSellDialog -> "
                            + "inSellDialog(" + inSellDialog + ") " + amount + " of "
                            + getResourceType(productsAdapter.getCurrentTopic()) + " from "
                            + countries.get(countriesAdapter.getCurrentTopic()).getName()
                            + " for " + goldNeeded + " gold");

                    // A sale goes straight to TradeController with the goldNeeded shown to the
                    // player, then the dialog closes.
                    if (inSellDialog) {
                        TradeController tradeController = GameEngineController.getInstance().getTradeController();
                        tradeController.makeSellDeal(country.getId(), String.valueOf(getResourceType(productsAdapter.getCurrentTopic())),
                                amount, goldNeeded);

                        dismiss();
                    } else {
                        // A purchase wraps goldNeeded as a gold cost. The buy deal, the update
                        // broadcast and the dismissal all run inside the callback passed to
                        // buyResourceOnGems.
                        ResourceCostAdapter cost = new ResourceCostAdapter(1);
                        cost.addResource(
                                OtherResourceType.GOLD,
                                goldNeeded
                        );
                        GemsInstantController.getInstance().buyResourceOnGems(cost, () -> {
                            TradeController tradeController = GameEngineController.getInstance().getTradeController();
                            tradeController.makeBuyDeal(country.getId(), String.valueOf(getResourceType(productsAdapter.getCurrentTopic())),
                                    amount, goldNeeded);

                            UpdatesListener.update(MilitaryActionsUpdated.class);

                            // At step 0 a confirmation event is shown. Inside the tutorial, the
                            // current step is approved and then initialised again.
                            if (InteractiveController.getInstance().getStep() == 0) {
                                GameEngineController.onEvent(EventType.BASE_INFO,
                                        new BundleUtil()
                                                .res(R.drawable.bg_trade)
                                                .mes(R.string.dialog_trade_deal_buy_message)
                                                .get());
                            } else {
                                InteractiveController.getInstance().approveAction();
                                InteractiveController.getInstance().initStep(InteractiveController.getInstance().getStep());
                            }

                            dismiss();
                        });
                    }
                }
                delayedReset();
            }
        });

        // Every edit of the quantity field recomputes the total price, the delivery time and the
        // button state.
        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateViews();
            }
        });

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(final View v) {
                // Selling fills in the whole units owned, since toBigInteger drops any fraction:
                // 12.7 becomes 12.
                if (inSellDialog) {
                    quantity.setText(String.valueOf(PlayerCountry.getInstance()
                            .getResourcesByType(String.valueOf(getResourceType(productsAdapter.getCurrentTopic()))).toBigInteger()));
                } else {
                    Country country = countries.get(countriesAdapter.getCurrentTopic());
                    BigDecimal priceForOne = TradeController.calculatePrice(
                            country,
                            String.valueOf(getResourceType(productsAdapter.getCurrentTopic())),
                            BigDecimal.ONE,
                            inSellDialog
                    );
                    BigDecimal budget = BigDecimal.valueOf(PlayerCountry.getInstance().getMainResources().getBudget().doubleValue());

                    // A price of zero or less is replaced with 0.001, so the division below never
                    // divides by zero.
                    if (priceForOne.compareTo(BigDecimal.ZERO) <= 0) {
                        priceForOne = new BigDecimal(0.001);
                    }
                    // Quantity is the budget divided by the one-unit price, rounded down. For
                    // example, a budget of 1000 at 3 per unit gives 333.
                    BigDecimal resourceAmount = budget.divide(priceForOne, 0, RoundingMode.DOWN);
                    quantity.setText(String.valueOf(resourceAmount));
                }

                // Moves the cursor to the end of the number just filled in.
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });
    }

    private boolean configureSpinners(View v) {
        if (v == null) {
            return false;
        }

        List<MilitaryBuildingType> resourcesTitleMilitary = new ArrayList<>();
        List<FossilBuildingType> resourcesTitleFossil = new ArrayList<>();
        List<DomesticBuildingType> resourcesTitleDomestic = new ArrayList<>();
        int selectedResourcePosition;

        PlayerCountry playerCountry = PlayerCountry.getInstance();

        // Under the munitions embargo the military group stays empty, so no military type can be
        // chosen.
        if (!GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade()) {
            for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
                // Buy mode lists every type. Sell mode lists only owned ones, and here the amount
                // is compared as a decimal, so 0.6 of a military type still qualifies.
                if (playerCountry.getMilitaryResources().getAmountByType(MilitaryBuildingType.values()[i]).compareTo(BigDecimal.ZERO) > 0
                        || !inSellDialog) {
                    resourcesTitleMilitary.add(MilitaryBuildingType.values()[i]);
                }
            }
        }

        // Fossil and domestic amounts are cut to whole numbers before the check, so owning 0.6
        // counts as zero in sell mode.
        for (int i = 0; i < FossilBuildingType.getResButGold().length; i++) {
            if (!FossilBuildingType.values()[i].equals(FossilBuildingType.POWER_PLANT) && (playerCountry.getFossilResources().getAmountByType(FossilBuildingType.getResButGold()[i]).toBigInteger().compareTo(BigInteger.ZERO) > 0
                    || !inSellDialog)) {
                resourcesTitleFossil.add(FossilBuildingType.getResButGold()[i]);
            }
        }

        for (int i = 0; i < DomesticBuildingType.values().length; i++) {
            if (playerCountry.getDomesticResources().getAmountByType(DomesticBuildingType.values()[i]).toBigInteger().compareTo(BigInteger.ZERO) > 0
                    || !inSellDialog) {
                resourcesTitleDomestic.add(DomesticBuildingType.values()[i]);
            }
        }

        types = new ArrayList<>();
        types.add(resourcesTitleMilitary);
        types.add(resourcesTitleFossil);
        types.add(resourcesTitleDomestic);

        // Computed before the empty check because it needs types filled. It returns a spinner
        // position, or -1.
        selectedResourcePosition = selectPrevResource();

        // With all three groups empty there is nothing to trade, and the caller dismisses the
        // dialog.
        if (resourcesTitleMilitary.size() == 0 && resourcesTitleFossil.size() == 0 && resourcesTitleDomestic.size() == 0) {
            return false;
        }

        productsAdapter = new TradeResourcesSpinnerAdapter(types);
        productsSpinner = v.findViewById(R.id.productsSpinner);

        ViewGroup.LayoutParams params = productsSpinner.getLayoutParams();

        double densityX = (double) DisplayMetricsHelper.getScreenWidth();
        double dialogWidth = 0.78 * densityX;
        // Spinner width is 60% of 78% of the screen width. For example, a 1000 px screen gives 468
        // px.
        params.width = (int) (dialogWidth * 0.6);

        productsSpinner.setHeader("");
        double widthOffset = (double) DisplayMetricsHelper.getScreenWidth() / 11;
        double widthOffsetEnd = DisplayMetricsHelper.getScreenWidth();
        double heightOffset = (double) DisplayMetricsHelper.getScreenHeight() / 3.37;
        double heightOffsetEnd = DisplayMetricsHelper.getScreenHeight();


        Rect popupRect = new Rect((int) widthOffset, (int) heightOffset, (int) widthOffsetEnd / 11, (int) (heightOffsetEnd / 3.37));
        productsSpinner.setPopupRect(popupRect);
        productsSpinner.setAdapter(productsAdapter);

        // The first item of the first non-empty group. With military and fossil both empty, the
        // military and fossil slots end at position 4, so domestic starts at 5. With only military
        // empty, fossil starts at 3.
        int defaultResPosition = 5;

        if (resourcesTitleMilitary.size() != 0 && !GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade()) {
            defaultResPosition = 1;
        } else if (resourcesTitleFossil.size() != 0) {
            defaultResPosition = 3;
        }

        int defaultResPositionFinal = selectedResourcePosition != -1 ? selectedResourcePosition : defaultResPosition;

        productsSpinner.setSelection(defaultResPositionFinal, false);
        productsAdapter.setCurrentTopic(selectedResourcePosition != -1 ? selectedResourcePosition : defaultResPosition);

        productsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is handled on the UI thread and skipped while itemSelected is
                // set, so product changes made from code do not cascade.
                if (inSellDialog || position != -1) {
                    GameEngineController.runOnUiThread(() -> {
                        if (itemSelected) {
                            return;
                        }
                        productsAdapter.setCurrentTopic(position);
                        if (productsAdapter.getCount() < position) {
                            productsAdapter.setItems(types);
                            productsAdapter.notifyDataSetChanged();
                        } else {
                            productsAdapter.setCurrentTopic(position);
                        }
                        // Prices are rebuilt for the new product. The best-priced agreement
                        // country is chosen, and notifyDataSetChanged fires the observer below,
                        // which starts a new sort.
                        countriesAdapter.setItems(countries, getPrices());
                        selectBestPriceCountry();
                        countriesAdapter.notifyDataSetChanged();
                        updateViews();
                    });
                }
            }
        });
        List<Country> copy = GameEngineController.getInstance().getCountriesController().getCountryNonSort();
        // Copied into a separate ArrayList, so the sort task's set() calls never alter the list
        // returned by the controller.
        countries = new ArrayList<>(copy);

        // Must run after the product spinner is set up, because prices are computed for the
        // adapter's current product.
        getPrices();
        countriesAdapter = new TradeCountriesSpinnerAdapter(countries, prices, inSellDialog);
        countriesSpinner = v.findViewById(R.id.countriesSpinner);

        ViewGroup.LayoutParams paramsCountries = countriesSpinner.getLayoutParams();

        double countriesDensityX = (double) DisplayMetricsHelper.getScreenWidth();
        double countriesDialogWidth = 0.78 * countriesDensityX;
        paramsCountries.width = (int) (countriesDialogWidth * 0.6);

        countriesSpinner.setHeader(context.getResources().getString(R.string.dialog_trade_deal_countries_spinner_hint));
        countriesSpinner.setHeaderGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        double widthOffsetCountries = (double) DisplayMetricsHelper.getScreenWidth() / 11;
        double widthOffsetEndCountries = DisplayMetricsHelper.getScreenWidth() / 11;
        // Popup top and bottom scale with getHeightCoeff, which depends on how many countries are
        // listed.
        double heightOffsetCountries = (double) DisplayMetricsHelper.getScreenHeight() / 3.37 * getHeightCoeff();
        double heightOffsetEndCountries = (double) DisplayMetricsHelper.getScreenHeight() / 3.37 * getHeightCoeff();

        Rect popupRectCountries = new Rect((int) widthOffsetCountries, (int) heightOffsetCountries, (int) widthOffsetEndCountries, (int) heightOffsetEndCountries);
        countriesSpinner.setPopupRect(popupRectCountries);

        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Any change to the country data cancels the running sort and starts a new one, as
                // long as there are countries to sort.
                if (countries.size() > 0) {
                    if (sortingAsynTask != null) {
                        sortingAsynTask.cancel(false);
                    }
                    sortingAsynTask = new SortingAsyncTask();
                    sortingAsynTask.execute();
                }
            }
        };

        countriesAdapter.registerDataSetObserver(observer);
        countriesSpinner.setAdapter(countriesAdapter);

        // Runs before the first sort, so a country with an agreement is already selected when
        // sorting begins.
        selectPrevCountry();

        if (sortingAsynTask != null) {
            sortingAsynTask.cancel(false);
        }
        sortingAsynTask = new SortingAsyncTask();
        sortingAsynTask.execute();

        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (inSellDialog || position != -1) {
                    GameEngineController.runOnUiThread(() -> {
                        if (itemSelected) {
                            return;
                        }
                        // The adapter decides whether the position may be selected. If it refuses,
                        // the spinner snaps back to the adapter's current topic.
                        if (countriesAdapter.setCurrentTopic(position)) {
                            countriesSpinner.setSelection(position);
                        } else {
                            countriesSpinner.setSelection(countriesAdapter.getCurrentTopic());
                        }
                        updateViews();
                    });
                }
            }
        });

        // Posted, so the flag clears only after the selection events queued during setup have been
        // handled.
        countriesSpinner.post(() -> itemSelected = false);

        return true;
    }

    private void updateViews() {
        // Position -1 means no product, so nothing is recomputed.
        if (productsAdapter.getCurrentTopic() == -1) {
            return;
        }

        BigDecimal amountOfProduct = BigDecimal.ZERO;
        BigDecimal budget = BigDecimal.ZERO;

        // Selling compares the quantity with the stock owned, while buying compares the price with
        // the budget. Each mode leaves the other's value at zero.
        if (inSellDialog) {
            amountOfProduct = PlayerCountry.getInstance().getResourcesByType(String.valueOf(getResourceType(productsAdapter.getCurrentTopic())));
            NumberHelp.set(maxProductQuantity, amountOfProduct);
            maxProductImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(getResourceType(productsAdapter.getCurrentTopic()))));
        } else {
            budget = BigDecimal.valueOf(PlayerCountry.getInstance().getMainResources().getBudget().doubleValue());
        }

        final Country country = countries.get(countriesAdapter.getCurrentTopic());
        final BigDecimal amount = quantity.getTextDecimal();
        // The price is rounded half-up to two decimals, so 12.345 becomes 12.35.
        goldNeeded = TradeController.calculatePrice(
                country,
                String.valueOf(getResourceType(productsAdapter.getCurrentTopic())),
                amount,
                inSellDialog
        ).setScale(2, RoundingMode.HALF_UP);

        NumberHelp.setRoundText(totalPrice, goldNeeded);

        if (!inSellDialog) {
            // Turns the total red when it exceeds the budget. The buy button stays enabled.
            if (goldNeeded.compareTo(budget) > 0) {
                totalPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            } else {
                totalPrice.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey));
            }

            // Delivery takes a third of the country's travelling days, cut by 20% once the trade
            // routes research is finished. For example, 10 days gives 3.33, then 2.67 with the
            // research, shown as 2.
            double days = ((double) country.getTravellingDays()) / 3d;
            if (BigResearchController.getInstance().isFinish(BigResearchType.ECONOMY_THREE_TRADE_ROUTES)) {
                days *= 0.8;
            }

            // The shown time is the whole number of days and never less than 1, so 0.67 shows as
            // 1.
            tvTimeNeeded.setText(String.valueOf(days >= 1 ? (int) days : 1));
        }

        // In sell mode, a quantity above the stock owned disables the button and shows the
        // not-enough-resources text.
        if (amount.compareTo(amountOfProduct) > 0 && inSellDialog) {
            yesButton.setEnabled(false);
            yesButton.setText(R.string.not_enough_resources);
        } else {
            yesButton.setEnabled(true);
            if (inSellDialog) {
                yesButton.setText(R.string.dialog_trade_deal_btn_title_sell);
            } else {
                yesButton.setText(R.string.dialog_trade_deal_btn_title_buy);
            }
        }
    }

    /**
     * Prices every country for a fixed 1000 units of the current product, rounded half-even to
     * whole gold. For example, 2500.5 becomes 2500. The result replaces the prices field and is
     * also returned.
     */
    private List<BigDecimal> getPrices() {
        List<BigDecimal> prices = new ArrayList<>();
        BigDecimal amount = new BigDecimal("1000");
        String resourceName = String.valueOf(getResourceType(productsAdapter.getCurrentTopic()));

        for (int i = 0; i < countries.size(); i++) {
            BigDecimal price = TradeController.calculatePrice(
                    countries.get(i),
                    resourceName,
                    amount,
                    inSellDialog
            ).setScale(0, RoundingMode.HALF_EVEN);
            prices.add(price);
        }
        this.prices = prices;
        return prices;
    }

    private double getHeightCoeff() {
        // More than 9 countries gives a factor of 1. Otherwise it is 1.55 - 0.06875 per country,
        // so 4 countries give 1.275.
        return countries.size() > 9 ? 1 : 1.55 - countries.size() * 0.06875;
    }

    private Enum getResourceType(int currentTopic) {
        // Maps a spinner position to a resource type. Military items sit from position 1, and
        // milititaryPos is the slot before the fossil items, where an empty group still takes one
        // slot. For example, with groups of 3, 4 and 2, military is at 1-3, fossil at 5-8 and
        // domestic at 10-11. Positions 0, 4 and 9 return null.
        int milititaryPos = GameEngineController.getInstance().getMeetingsController().getEmbargoMunitionTrade() ? 2 : Math.max(types.get(0).size(), 1) + 1;
        int fossilPos = Math.max(types.get(1).size(), 1) + milititaryPos + 1;

        if (currentTopic > 0 && currentTopic < milititaryPos) {
            return (MilitaryBuildingType) types.get(0).get(currentTopic - 1);
        } else if (currentTopic > milititaryPos && currentTopic < fossilPos) {
            return (FossilBuildingType) types.get(1).get(currentTopic - milititaryPos - 1);
        } else if (currentTopic > fossilPos && currentTopic <= fossilPos + types.get(2).size()) {
            return (DomesticBuildingType) types.get(2).get(currentTopic - fossilPos - 1);
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the stopGame call in onCreateView and cancels any pending sort.
        CalendarController.getInstance().resumeGame();
        if (sortingAsynTask != null) {
            sortingAsynTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Picks the agreement country with the best rate from TradeRatesFactory. If none has an
     * agreement, index 0 is kept.
     */
    private void selectBestPriceCountry() {
        TradeRatesFactory tradeRatesFactory = new TradeRatesFactory();
        BigDecimal bestRate = null;
        int bestRateIndex = 0;

        if (!inSellDialog) {
            // Buying looks for the lowest buy rate below a large starting value. The strict
            // comparison keeps the first country when rates are equal.
            bestRate = new BigDecimal("9999999.0");
            for (int i = 0; i < countries.size(); i++) {
                BigDecimal rate = tradeRatesFactory.getCountryBuyPriceForType(countries.get(i), String.valueOf(getResourceType(productsAdapter.getCurrentTopic())));
                if (DiplomacyController.getInstance().countryHasActiveTradeAgreement(countries.get(i).getId())
                        && bestRate.compareTo(rate) > 0) {
                    bestRate = rate;
                    bestRateIndex = i;
                }
            }
        } else {
            // Selling looks for the highest sell rate above zero.
            bestRate = new BigDecimal("0.0");
            for (int i = 0; i < countries.size(); i++) {
                BigDecimal rate = tradeRatesFactory.getCountrySellPriceForType(countries.get(i), String.valueOf(getResourceType(productsAdapter.getCurrentTopic())));
                if (DiplomacyController.getInstance().countryHasActiveTradeAgreement(countries.get(i).getId())
                        && bestRate.compareTo(rate) < 0) {
                    bestRate = rate;
                    bestRateIndex = i;
                }
            }
        }
        // Spinner and adapter are moved together so both point at the same country.
        countriesSpinner.setSelection(bestRateIndex, false);
        countriesAdapter.setCurrentTopic(bestRateIndex);
    }

    private void selectPrevCountry() {
        // Every agreement country is selected in turn, so the last one in list order ends up
        // selected.
        for (int i = 0; i < countries.size(); i++) {
            if (DiplomacyController.getInstance().countryHasActiveTradeAgreement(countries.get(i).getId())) {
                countriesSpinner.setSelection(i, false);
                countriesAdapter.setCurrentTopic(i);
            }
        }
    }

    /**
     * Finds the position of the resource named in the arguments, using the same layout as
     * getResourceType.
     */
    private int selectPrevResource() {
        if (resType == null) {
            return -1;
        }

        for (int i = 0; i < types.get(0).size(); i++) {
            if (types.get(0).get(i) == MilitaryBuildingType.fromString(resType)) {
                return i + 1;
            }
        }

        // An empty group still takes one slot, so each empty group before the target adds one to
        // the offset. For example, fossil item 0 with 3 military items gives 0+0+3+2=5, and with
        // no military items gives 1+0+0+2=3.
        int offset = 0;

        if (types.get(0).size() == 0) {
            offset++;
        }

        for (int i = 0; i < types.get(1).size(); i++) {
            if (types.get(1).get(i) == FossilBuildingType.fromString(resType)) {
                return offset + i + types.get(0).size() + 2;
            }
        }

        if (types.get(1).size() == 0) {
            offset++;
        }

        for (int i = 0; i < types.get(2).size(); i++) {
            if (types.get(2).get(i) == DomesticBuildingType.fromString(resType)) {
                // Domestic positions follow both groups: 3 military and 4 fossil give 0+0+3+4+3=10
                // for the first domestic item.
                return offset + i + types.get(0).size() + types.get(1).size() + 3;
            }
        }

        return -1;
    }

    /**
     * Reselects the best-priced country and re-sorts. It needs configureSpinners to have created a
     * sort task first.
     */
    public void selectedBestCountryUpdated() {
        selectBestPriceCountry();

        // Only a task that is running is cancelled before the replacement starts.
        if (sortingAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
            sortingAsynTask.cancel(false);
        }
        sortingAsynTask = new SortingAsyncTask();
        sortingAsynTask.execute();
    }
}
