/*
 * Shows a dialog for sending a chosen quantity of one of the player's resources to another
 * country, with the game calendar paused from creation until destroy. onCreateView reads the
 * target country id, checks whether it is annexed, builds the spinner data, then wires the views.
 * The spinner lists military, fossil and domestic resources the player holds, each group after a
 * header row. getResourceType turns a spinner position back into the resource enum for the balance
 * display, the max button and the send action. Sending is charged through GemsInstantController,
 * and its callback applies the help to the target country.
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

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.ResourceCostAdapter;
import com.garvavo.modernagepremium.adapters.TradeResourcesSpinnerAdapter;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.GemsInstantController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.TextChangedListener;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;
import com.garvavo.modernagepremium.widgets.SpinnerWithHeader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SendResourcesDialog extends BaseCloseableDialog {

    private ImageButton maxQuantity;
    private ImageView maxProductImage;
    private OpenSansEditText quantity;
    private OpenSansTextView quantityAvailable;
    private SpinnerWithHeader productsSpinner;
    private TradeResourcesSpinnerAdapter productsAdapter;
    /**
     * Always three lists in the order military, fossil, domestic; getResourceType and the adapter
     * both rely on that order.
     */
    private List<List> types;

    private int countryId;
    /**
     * Annexed targets get no military resources and are handled by AnnexationController instead of
     * CountriesController.
     */
    private boolean isAnnexedCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments there is no country id, so the dialog dismisses itself and returns no
        // view.
        Bundle extras = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.INFO_45, R.layout.dialog_trade_deal, true);
        if (view != null && extras != null) {
            setTextButton(R.string.espionage_btn_title_send);
            // Paired with resumeGame in onDestroy, so the game stays paused while the dialog is
            // open.
            CalendarController.getInstance().stopGame();
            countryId = BundleUtil.getCountyId(extras);
            isAnnexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId) != null;
            // Spinners must be configured first, because configureViews reads productsAdapter to
            // show the initial balance.
            configureSpinners(view);
            configureViews(view);
            return view;
        } else {
            dismiss();
            return null;
        }
    }

    private void configureViews(View view) {
        quantity = view.findViewById(R.id.quantity);
        // Clears any text transformation so the digits appear exactly as typed.
        quantity.setTransformationMethod(null);
        quantityAvailable = view.findViewById(R.id.maxProductQuantity);
        maxQuantity = view.findViewById(R.id.maxQuantity);
        maxProductImage = view.findViewById(R.id.maxProductImage);
        view.findViewById(R.id.viewConst2).setVisibility(View.GONE);
        view.findViewById(R.id.viewConst4).setVisibility(View.GONE);
        view.findViewById(R.id.viewConst6).setVisibility(View.GONE);
        ((OpenSansTextView) view.findViewById(R.id.constructionAmount)).setTypeface(Typeface.DEFAULT);

        NumberHelp.set(quantityAvailable, PlayerCountry.getInstance().getResourcesByType(getResourceType(productsAdapter.getCurrentTopic())));
        maxProductImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(getResourceType(productsAdapter.getCurrentTopic()))));

        maxQuantity.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Fills in the whole part of the available stock, truncating fractions: 12.7
                // becomes "12". The cursor is then moved to the end.
                quantity.setText(String.valueOf(PlayerCountry.getInstance().getResourcesByType(getResourceType(productsAdapter.getCurrentTopic())).toBigInteger()));
                quantity.setSelection(quantity.getText().toString().length());
                delayedReset();
            }
        });

        // Refreshes the balance and icon on every edit.
        quantity.addTextChangedListener(new TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
               updateViews();
            }
        });

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
                final BigDecimal quantityNum = quantity.getTextDecimal();
                // Zero, negative or empty input does nothing, and the dialog stays open.
                if (quantityNum.compareTo(BigDecimal.ZERO) <= 0) {
                    return;
                }

                ResourceCostAdapter buyResourceCost = new ResourceCostAdapter(1);
                buyResourceCost.addResource(getResourceType(productsAdapter.getCurrentTopic()), quantityNum);

                // Passed to buyResourceOnGems as 1 for annexed targets and 0 otherwise.
                int messageHelp = isAnnexedCountry ? 1 : 0;

                // The callback reads the resource type from the adapter when it runs rather than
                // capturing it, and the dialog is dismissed without waiting for it.
                GemsInstantController.getInstance().buyResourceOnGems(buyResourceCost, countryId, messageHelp, () -> {
                    int textResId;
                    if (isAnnexedCountry) {
                        AnnexationController.getInstance().applySendHelpEffect(countryId, String.valueOf(getResourceType(productsAdapter.getCurrentTopic())), quantityNum);
                        textResId = R.string.description_assistance_sent;
                    } else {
                        // Only a non-annexed target also gets the sent quantity added directly to
                        // its Country stock.
                        CountriesController.getInstance().applySendHelpEffect(countryId, String.valueOf(getResourceType(productsAdapter.getCurrentTopic())), quantityNum);
                        Country countryById = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
                        countryById.addResourcesByType(getResourceType(productsAdapter.getCurrentTopic()), quantityNum);
                        textResId = R.string.diplomacy_confirmation_dialog_message_help_sent;
                    }
                    GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat).mes(textResId).get());
                });
                dismiss();
            }
        });
    }

    // Spinner positions: a header row precedes each group (military, fossil, domestic)
    private Enum getResourceType(int index) {
        // An empty group still takes one row, so each header sits after max(size, 1) rows. With 3
        // military and 2 fossil entries, fossilHeader is 4 and domesticHeader is 7. Position 5
        // maps to fossil[0], position 8 to domestic[0], and header positions return null.
        int fossilHeader = Math.max(types.get(0).size(), 1) + 1;
        int domesticHeader = Math.max(types.get(1).size(), 1) + fossilHeader + 1;
        if (index > 0 && index < fossilHeader) {
            return (MilitaryBuildingType) types.get(0).get(index - 1);
        } else if (index > fossilHeader && index < domesticHeader) {
            return (FossilBuildingType) types.get(1).get(index - fossilHeader - 1);
        } else if (index > domesticHeader && index <= domesticHeader + types.get(2).size()) {
            return (DomesticBuildingType) types.get(2).get(index - domesticHeader - 1);
        } else {
            return null;
        }
    }

    private void configureSpinners(View view) {
        configureAllProductsSpinner(isAnnexedCountry);
        productsSpinner = view.findViewById(R.id.productsSpinner);
        ViewGroup.LayoutParams layoutParams = productsSpinner.getLayoutParams();
        // Width is 0.468 of the screen width, for example 505 px on a 1080 px screen.
        layoutParams.width = (int) (DisplayMetricsHelper.getScreenWidth() * 0.78 * 0.6);
        productsSpinner.setHeader("");
        Rect popupRect = new Rect((int)(DisplayMetricsHelper.getScreenWidth() / 11.0), (int)(DisplayMetricsHelper.getScreenHeight() / 3.37), (int)(DisplayMetricsHelper.getScreenWidth() / 11.0), (int)(DisplayMetricsHelper.getScreenHeight() / 3.37));
        productsSpinner.setPopupRect(popupRect);
        productsSpinner.setAdapter(productsAdapter);
        productsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored on the adapter before updateViews reads it back through
                // getResourceType.
                GameEngineController.runOnUiThread(() -> {
                    productsAdapter.setCurrentTopic(position);
                    updateViews();
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void configureAllProductsSpinner(boolean isAnnexedCountry1) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        int i;
        types = new ArrayList<>();
        List<Enum> military = new ArrayList<>();
        List<Enum> fossil = new ArrayList<>();
        List<Enum> domestic = new ArrayList<>();

        for (i = 0; i < MilitaryBuildingType.values().length; i++) {
            // Military stock is only offered to non-annexed targets. Military amounts count when
            // above zero.
            if (!isAnnexedCountry1) {
                if (playerCountry.getMilitaryResources().getAmountByType(MilitaryBuildingType.values()[i]).compareTo(BigDecimal.ZERO) > 0) {
                    military.add(MilitaryBuildingType.values()[i]);
                }
            }
        }

        for (i = 0; i < FossilBuildingType.getResButGold().length; i++) {
            if (!FossilBuildingType.values()[i].equals(FossilBuildingType.POWER_PLANT)) {
                // Fossil and domestic amounts are truncated first, so a stock below 1 is left out.
                if (playerCountry.getFossilResources().getAmountByType(FossilBuildingType.getResButGold()[i]).toBigInteger().compareTo(BigInteger.ZERO) > 0) {
                    fossil.add(FossilBuildingType.getResButGold()[i]);
                }
            }
        }

        for (i = 0; i < DomesticBuildingType.values().length; i++) {
            if (playerCountry.getDomesticResources().getAmountByType(DomesticBuildingType.values()[i]).toBigInteger().compareTo(BigInteger.ZERO) > 0) {
                domestic.add(DomesticBuildingType.values()[i]);
            }
        }

        types.add(military);
        types.add(fossil);
        types.add(domestic);
        productsAdapter = new TradeResourcesSpinnerAdapter(types, true);
        // Hides the military group for annexed targets, which also matches its list being empty.
        productsAdapter.setGoneMilitary(isAnnexedCountry1);
        int current;

        // Picks the first item of the first non-empty group. Position 1 holds the first military
        // entry. With no military entries the placeholder row pushes the first fossil entry to 3.
        // With no fossil entries either, the first domestic entry lands at 5. The result follows
        // the row layout in getResourceType.
        if (military.size() == 0) {
            if (fossil.size() == 0) {
                current = 5;
            } else {
                current = 3;
            }
        } else {
            current = 1;
        }

        productsAdapter.setCurrentTopic(current);
    }

    private void updateViews() {
        Enum type = getResourceType(productsAdapter.getCurrentTopic());
        // Header positions and -1 give no type, so the displayed balance and icon are left
        // unchanged.
        if (productsAdapter.getCurrentTopic() != -1 && type != null)  {
            NumberHelp.set(quantityAvailable, PlayerCountry.getInstance().getResourcesByType(type));
            maxProductImage.setImageResource(IconFactory.getResourceTrade(type.name()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalendarController.getInstance().resumeGame();
    }

}
