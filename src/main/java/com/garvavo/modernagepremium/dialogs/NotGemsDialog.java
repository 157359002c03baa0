/*
 * Tells the player they lack gems, in a dialog that back or a tap outside can cancel; its button
 * calls UpdatesListener.onResourceClicked for gems and then closes the dialog.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

public class NotGemsDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, DialogImageType.LARGE_40 , R.layout.dialog_not_gems, true);
        // Without a frame there is nothing to show, so the dialog closes at once.
        if (view == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        OpenSansButton ok = view.findViewById(R.id.dismissButton);
        ok.setOnClickListener(v -> {
            UpdatesListener.onResourceClicked(IndustryType.GEMS, true);
            dismiss();
        });

        return view;
    }
}
