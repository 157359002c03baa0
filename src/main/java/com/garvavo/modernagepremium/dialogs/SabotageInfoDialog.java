/*
 * Info dialog that shows how many days remain on the sabotage cooldown against one country.
 * onCreateView reads the country id, caches the message view, the saboteur controller and the
 * context, and writes the message. onDayChanged posts to the UI thread; while the dialog is
 * resumed, it closes the dialog once the cooldown reaches zero and otherwise rewrites the message.
 */
package com.garvavo.modernagepremium.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.Date;

public class SabotageInfoDialog extends BaseCloseableDialog implements OnDayChanged {

    /**
     * Target country id, read once from the arguments and used for every cooldown lookup.
     */
    private int countryId;
    private OpenSansTextView messageView;
    private SaboteurController saboteurController;
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This overload also takes a background drawable and uses an empty text layout whose
        // infoMessage view holds the text.
        View rootView = super.onCreateView(inflater, DialogImageType.INFO_45,
                R.drawable.bg_military, R.layout.empty_opensans_textview, true);

        Bundle bundle = getArguments();
        if (rootView == null || bundle == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        countryId = BundleUtil.getCountyId(bundle);

        messageView = rootView.findViewById(R.id.infoMessage);
        saboteurController = GameEngineController.getInstance().getSaboteurController();
        context = GameEngineController.getContext();

        setInfoMessage();

        return rootView;
    }


    private void setInfoMessage() {

        // The text is the cooldown message, a period, a newline, the days-left label and a colon,
        // then the remaining days.
        StringBuilder message = new StringBuilder(context.getString(R.string.sabotage_cooldown_dialog_message) + ".\n")
                .append(context.getString(R.string.meetings_info_cancel_days_left) + ": ")
                .append(saboteurController.getCooldownTime(countryId));

        messageView.setText(message);
    }

    @Override
    public void onDayChanged(Date date) {

        GameEngineController.runOnUiThread(() -> {
            // Checked inside the posted runnable, so the state is tested when it runs, and updates
            // are skipped while the dialog is not resumed.
            if (this.isResumed()) {
                // A cooldown of zero means nothing is left to show, so the dialog closes itself.
                if (saboteurController.getCooldownTime(countryId) == 0) {
                    this.dismiss();
                } else {
                    setInfoMessage();
                }
            }
        });
    }
}
