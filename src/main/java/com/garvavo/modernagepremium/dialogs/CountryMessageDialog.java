/*
 * Shows a cancelable country message with the country's flag icon and a fixed emblem, in one of
 * two modes chosen by the "idConfirm" argument. With 0 it is a plain notice closed by the close
 * button. With any other value it pauses the game calendar, swaps the close button for yes/no
 * buttons, and on yes runs the positive action stored under that id in StorageListener. onDestroy
 * removes that stored entry and resumes the calendar only in confirm mode, so each pause is paired
 * with one resume.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.StorageListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class CountryMessageDialog extends BaseCloseableDialog {

    protected ConfirmPositive listener;
    /**
     * Key into StorageListener for the confirm action; 0 means no confirmation is wanted and
     * selects the plain notice mode.
     */
    private int idConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        View view = super.onCreateView(inflater, DialogImageType.LARGE_50, R.layout.dialog_country_message, true);
        // Without arguments there is no country or message to show, so the dialog closes itself
        // instead of rendering empty.
        if (view == null || bundle == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        setTextButton(R.string.confirmation_dialog_btn_title_no, R.string.confirmation_dialog_btn_title_yes);

        int countryId = BundleUtil.getCountyId(bundle);
        idConfirm = bundle.getInt("idConfirm", 0);

        AppCompatTextView tvMessage = view.findViewById(R.id.tvMessage);
        ImageView iconParley = view.findViewById(R.id.iconParley);
        ImageView iconCountry = view.findViewById(R.id.iconCountry);
        OpenSansButton closeButton = view.findViewById(R.id.btnClose);

        BundleUtil.setMessage(tvMessage, bundle);
        iconParley.setImageResource(R.drawable.ic_parley_defence_emblem);
        iconCountry.setImageResource(ResByName.mipmapIdByCountryId(countryId));

        if (idConfirm != 0) {

            // Paused here and resumed in onDestroy under the same idConfirm check.
            CalendarController.getInstance().stopGame();
            closeButton.setVisibility(View.GONE);
            view.findViewById(R.id.confirmationButtons).setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // Ignores a click that arrives after the fragment has left its activity. The
                    // dialog is dismissed before the stored action runs.
                    if (isAdded()) {
                        dismiss();
                        StorageListener.get(idConfirm).onPositive();
                    }
                }
            });
        } else {
            closeButton.setOnClickListener(v -> dismiss());
        }

        return view;
    }

    public void setListener(ConfirmPositive listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        StorageListener.remove(idConfirm);
        if (idConfirm != 0) {
            CalendarController.getInstance().resumeGame();
        }
        super.onDestroy();
    }
}
