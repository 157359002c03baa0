/*
 * Asks the player to confirm sending diplomats to a country for a trade agreement and, on yes,
 * records the request and starts its countdown. onCreateView reads the country id from the
 * arguments, and configureViews looks that country up, closing the dialog if it is gone. The
 * question is filled in only while the agreement flag is still 0. The yes handler checks the
 * country again, marks the diplomacy asset, sets its day counters, persists it through
 * DiplomacyRepository, notifies RelationsUpdated listeners, posts an info event with the travel
 * time and adds a map action.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.repository.DiplomacyRepository;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class TradeAgreementDialog extends BaseDialog {

    /**
     * Kept as a field so the click handler can check again against the same id.
     */
    private int selectedCountry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_diplomat, R.layout.dialog_trade_agreement, true);
        if (null != view && null != args) {
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

            selectedCountry = BundleUtil.getCountyId(args);

            configureViews(view);

            return view;

        } else {
            dismiss();
            return null;
        }
    }

    private void configureViews(View view) {
        CountriesController controller = GameEngineController.getInstance().getCountriesController();
        DiplomacyController diplomacyController = DiplomacyController.getInstance();

        final Country country = controller.getCountryById(selectedCountry);
        if (country == null) {
            dismiss();
            return;
        }

        OpenSansTextView message = view.findViewById(R.id.tradeAgreementMessage);
        DiplomacyAssets diplomacyAsset = diplomacyController.getDiplomacyAsset(country.getId());
        // When the flag is not 0 the message is left at the layout's own text.
        if (diplomacyAsset.getHasTradeAgreement() == 0) {
            message.setText(String.format("%s %s?", GameEngineController.getString(R.string.dialog_trade_agreement_message), ResByName.stringById(country.getId())));
        }

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The country can disappear between opening the dialog and the click; in that case
                // nothing is changed and the dialog stays open.
                if (GameEngineController.getInstance().getCountriesController().getCountryById(selectedCountry) == null) {
                    return;
                }

                KievanLog.user("TradeAgreementDialog -> agreed to send diplomats to " + country.getName());
                DiplomacyController diplomacyController1 = DiplomacyController.getInstance();
                DiplomacyAssets diplomacyAsset = diplomacyController1.getDiplomacyAsset(selectedCountry);

                // A flag of 1 marks the request as sent, and the request days set below are what
                // TradeInfoDialogWithOptions checks to offer an instant finish.
                diplomacyAsset.setHasTradeAgreement(1);
                // A quarter of the travel days, using integer division, with a minimum of 1. For
                // example, 10 days gives 2, and 3 days gives 0, which becomes 1.
                int daysLeft = country.getTravellingDays() / 4;
                if (daysLeft == 0) {
                    daysLeft = 1;
                }
                // The request and total counters start at the same value.
                diplomacyAsset.setTradeAgreementRequestDays(daysLeft);
                diplomacyAsset.setTradeAgreementTotalDays(daysLeft);
                // The updated asset is written to the repository before RelationsUpdated listeners
                // are notified.
                new DiplomacyRepository().update(diplomacyAsset);
                UpdatesListener.update(RelationsUpdated.class);

                // The info event shows the sent message followed by the duration in brackets,
                // formatted by CalendarController from daysLeft.
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().res(R.drawable.bg_diplomat).mes(GameEngineController.getString(R.string.diplomacy_treaty_dialog_sent_message) + "\n" + "(" + CalendarController.getInstance().getFormatTime(daysLeft) + ")").get());
                diplomacyController1.addNewActionOnMap(diplomacyAsset, MilitaryActionType.TRADE_ASSET);
                dismiss();
            }
        });
    }
}
