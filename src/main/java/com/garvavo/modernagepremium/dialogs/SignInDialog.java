/*
 * Shows a cancelable sign-in prompt that can also be closed by touching outside it. An optional
 * string resource under "messageInt" in the arguments sets the message, and the message view is
 * hidden without it. Tapping the sign-in button calls the ConfirmPositive listener and then
 * dismisses the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.SignInButton;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.interfaces.ConfirmPositive;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class SignInDialog extends BaseCloseableDialog {

    private ConfirmPositive listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.dialog_sign_in, true);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        SignInButton signInButton = view.findViewById(R.id.dialogSignIn);
        OpenSansTextView tvMessage = view.findViewById(R.id.tvMessage);
        if (getArguments() != null && getArguments().containsKey("messageInt")) {
            tvMessage.setText(getArguments().getInt("messageInt"));
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // The listener is called without a null check, so setListener must run before the button
        // can be tapped.
        signInButton.setOnClickListener(v -> {
            listener.onPositive();
            dismiss();
        });

        return view;
    }

    public void setListener(ConfirmPositive listener) {
        this.listener = listener;
    }

}
