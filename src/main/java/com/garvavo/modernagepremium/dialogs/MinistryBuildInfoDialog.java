/*
 * Shows a cancelable info dialog for one ministry building type, given by the "MinistryBuildType"
 * argument, whose text is the type's build-info string filled with the building's effect as a
 * percent.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class MinistryBuildInfoDialog extends BaseCloseableDialog{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.dialog_info_event, true);
        // The base view is built before the arguments are checked; if either is missing the dialog
        // closes and returns no view.
        if (view == null || arguments == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Enum type = (Enum) arguments.getSerializable("MinistryBuildType");

        OpenSansTextView message = view.findViewById(R.id.infoMessage);
        double effect = MinistryBuildingFactory.getBuilding(type).getEffect() * 100;
        String res;
        // As in the construction dialog, a whole percentage drops its decimals, so 0.25 shows "25"
        // and 0.125 shows "12.5".
        if (effect % 1 == 0) {
            res = Integer.toString((int) effect);
        } else {
            res = Double.toString(effect);
        }
        message.setText(getString(MinistryResourcesFactory.getBuildInfo(type), res), TextView.BufferType.SPANNABLE);

        return view;
    }
}
