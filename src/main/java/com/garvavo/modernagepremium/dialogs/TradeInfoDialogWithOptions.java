/*
 * Shows a trade message taken from the arguments with a dismiss button and one action button whose
 * role depends on a boolean argument. With the flag set, the action opens the diplomacy income
 * view. Otherwise it routes for the given country: to the embassy dialog if there is no finished
 * embassy, to an instant-build event if a trade agreement request is still counting down, or else
 * to the trade agreement event. onCreateDialog removes the window title.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.IncomeGoldType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.utils.UpdatesListener;

public class TradeInfoDialogWithOptions extends BaseCloseableDialog {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_trade, R.layout.empty_opensans_textview, true);
        if (null != view && null != args) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            // This flag selects between the general diplomacy shortcut and the per-country trade
            // action below.
            boolean allCountries = BundleUtil.isBool(args);
            final int countryId = BundleUtil.getCountyId(args);

            BundleUtil.setMessage((AppCompatTextView) view.findViewById(R.id.infoMessage), args);

            if (allCountries) {
                setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.countries_go);
                // The dialog is dismissed before the diplomacy resource view opens.
                yesButton.setOnClickListener(view1 -> {
                    dismiss();
                    UpdatesListener.onResourceClicked(IncomeGoldType.DIPLOMACY, false);
                });

            } else {
                setTextButton(R.string.war_end_dialog_btn_title_dismiss, R.string.diplomacy_options_dialog_btn_trade);
                yesButton.setOnClickListener(view1 -> {
                    dismiss();
                    // An id of -1 means no country, so the click only closes the dialog.
                    if (countryId == -1) {
                        return;
                    }

                    DiplomacyController diplomacyController = DiplomacyController.getInstance();
                    DiplomacyAssets diplomacyAsset = diplomacyController.getDiplomacyAsset(countryId);

                    // Trade needs a finished embassy: a flag of 0 means none, and a flag of 1 with
                    // build days left means it is still under construction.
                    if (diplomacyAsset.getHasEmbassy() == 0 ||
                            (diplomacyAsset.getHasEmbassy() == 1 && diplomacyAsset.getEmbassyBuildDays() > 0)) {
                        ShowDialogs.firstBuildEmbassy(countryId);
                        return;
                    }
                    // Request days above 0 mean the agreement sent through TradeAgreementDialog is
                    // still pending, so the TRADE_ASSET instant-build flow is offered for this
                    // country.
                    if (diplomacyAsset.getTradeAgreementRequestDays() > 0) {
                        GameEngineController.onEvent(EventType.INSTANT_BUILD,
                                new BundleUtil().type(MilitaryActionType.TRADE_ASSET.name()).id(countryId).get());
                    } else {
                        GameEngineController.onEvent(EventType.TRADE_AGREEMENT, new BundleUtil().id(countryId).get());
                    }

                });
            }

            return view;

        } else {
            dismiss();
            return null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before any content is attached, so it is called right
        // after the dialog is created.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }
}
