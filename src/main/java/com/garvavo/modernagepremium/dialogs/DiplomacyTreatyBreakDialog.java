/*
 * Lets the player break the peace treaty with the country given in the arguments. It shows the
 * treaty end date and, on its single button, raises a CONFIRM_DIALOG event. The event's positive
 * action is registered with StorageListener.put, and the result of put is passed to the
 * confirmation. This dialog then dismisses at once without waiting for the answer. The stored
 * action zeroes the treaty term, lowers relations with all countries and sends a RelationsUpdated
 * notification.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class DiplomacyTreatyBreakDialog extends BaseCloseableDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40, R.drawable.bg_diplomat, R.layout.dialog_diplomacy_treaty_break, true);
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.diplomacy_treaty_attack_dialog_btn_title_remove_treaty);

        final int countryId = BundleUtil.getCountyId(bundle);
        // The end date arrives from DiplomacyController as a ready-made string and is shown
        // unchanged.
        String endTermDate = DiplomacyController.getInstance().getPeaceTreatyEndDate(countryId);
        ((OpenSansTextView)view.findViewById(R.id.treatyAttackDialogDate)).setText(endTermDate);

        yesButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GameEngineController.onEvent(
                        EventType.CONFIRM_DIALOG,
                        new BundleUtil()
                            .mes(R.string.diplomacy_treaty_attack_confirmation_dialog_message)
                            .confirm(StorageListener.put(() -> {
                                KievanLog.user("MapActivity -> user chosen Yes to cancel non-agression");
                                DiplomacyAssets asset = DiplomacyController.getInstance().getDiplomacyAsset(countryId);
                                asset.setPeaceTreatyTerm(0);
                                // randomBetween is called once, so every country loses the same
                                // amount, somewhere between 1.0 and 5.0.
                                CountriesController.getInstance().decRelationAllCountries(RandomHelper.randomBetween(1.0, 5.0));
                                UpdatesListener.update(RelationsUpdated.class);
                            })
                        )
                        .get());

                // Dismissed right after posting the event, so the confirmation stands on its own
                // and this dialog is gone whichever way the player answers.
                dismiss();
            }
        });

        return view;
    }
}
