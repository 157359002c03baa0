/*
 * Shows a yes/no confirmation dialog whose message comes from the fragment arguments under
 * "confirmationMessage", and reports the choice to a ConfirmationListener set with setListener.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class DiplomacyHelpDialog extends BaseDialog {

    private ConfirmationListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, "diplomat", R.layout.dialog_confirmation, true);

        // A null view from the base class ends the dialog at once; no text or buttons are set up.
        if (v == null) {
            dismiss();
            return null;
        }
        // getArguments must be non-null here, so the dialog has to be created with an arguments
        // Bundle.
        String confirmationMessage = getArguments().getString("confirmationMessage");

        OpenSansTextView confirmationMessageTextView = v.findViewById(R.id.confirmationMessage);
        confirmationMessageTextView.setText(confirmationMessage);

        OpenSansButton negativeButton = v.findViewById(R.id.noButton);
        negativeButton.setOnClickListener(v1 -> {
            // Taps are ignored unless the fragment is resumed; the dialog is dismissed before the
            // listener runs, and without a listener a tap only dismisses.
            if (isResumed()) {
                dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        OpenSansButton positiveButton = v.findViewById(R.id.yesButton);
        positiveButton.setOnClickListener(v1 -> {
            if (isResumed()) {
                dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        return v;
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    public interface ConfirmationListener {
        void onNegative();
        void onPositive();
    }
}
