/*
 * Shows only a message from its arguments in the info layout. Unlike EventInfoDialog it sets no
 * title, extends BaseDialog and does not turn on cancelling or touch-outside closing.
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

public class EventInfoUncloseableDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.dialog_info_event, false);
        Bundle args = getArguments();
        // With no view or arguments there is no message to show, so the dialog closes at once.
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        AppCompatTextView tvMessage = view.findViewById(R.id.infoMessage);

        BundleUtil.setMessage(tvMessage, args);

        return view;
    }
}
