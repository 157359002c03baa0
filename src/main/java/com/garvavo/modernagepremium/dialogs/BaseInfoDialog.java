/*
 * Shows an info message from the fragment arguments in an INFO_45 frame, with the personage image
 * taken from "resId" (default bg_military). Unlike the base dialogs, it can be closed with back or
 * a tap outside, and the built view is handed to InteractiveController once it is ready.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;

public class BaseInfoDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments there is no message to show, so the dialog closes and returns no view.
        if (bundle == null) {
            dismiss();
            return null;
        }

        View view =  super.onCreateView(inflater,
                DialogImageType.INFO_45,
                bundle.getInt("resId", R.drawable.bg_military),
                R.layout.empty_opensans_textview,
                true);
        if (view == null) {
            dismiss();
            return null;
        }

        // Turns cancelling back on after the frame build turned it off.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        AppCompatTextView infoMessage = view.findViewById(R.id.infoMessage);
        BundleUtil.setMessage(infoMessage, bundle);
        BundleUtil.setGravity(infoMessage, bundle);

        // Called only after the message text and gravity are applied, so the controller receives
        // the finished view tree.
        InteractiveController.getInstance().uiLoaded((ViewGroup) view);
        return view;
    }
}
