/*
 * Closable info dialog that shows a title and message taken from its arguments. When the arguments
 * hold messageTwoInt it also shows an extra line. Tapping outside the dialog cancels it.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class EventInfoDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.dialog_info_event, true);
        Bundle args = getArguments();
        // The dialog closes without a view or arguments, since the text comes from the arguments.
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        AppCompatTextView tvTitle = view.findViewById(R.id.infoTitle);
        AppCompatTextView tvMessage = view.findViewById(R.id.infoMessage);
        BundleUtil.setTitle(tvTitle, args);
        BundleUtil.setMessage(tvMessage, args);
        // setText with an int treats the value as a string resource ID, so messageTwoInt must hold
        // one.
        if (args.containsKey("messageTwoInt")) {
            OpenSansTextView tvParam = view.findViewById(R.id.infoCurrentLimit);
            tvParam.setVisibility(View.VISIBLE);
            tvParam.setText(args.getInt("messageTwoInt"));
        }
        return view;
    }
}
