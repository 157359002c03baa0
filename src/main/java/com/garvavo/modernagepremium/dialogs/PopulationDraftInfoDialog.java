/*
 * Shows an explanatory message for a population segment in a layout that holds a single text view.
 * The segment comes from the bundle's type string through PopulationSegmentType.fromString.
 * onCreateView builds the base dialog and closes it when the view or the arguments are missing;
 * otherwise configureViewsWithType fills in the message from StringsFactory.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class PopulationDraftInfoDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.empty_opensans_textview, true);
        if (view == null || args == null) {
            dismiss();
            return null;
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // Parsed with fromString, unlike the valueOf lookups in the other dialogs, so the accepted
        // string format depends on that method.
        PopulationSegmentType type = PopulationSegmentType.fromString(BundleUtil.getType(args));

        configureViewsWithType(type, view);

        return view;
    }

    private void configureViewsWithType(PopulationSegmentType type, View view) {
        OpenSansTextView message = view.findViewById(R.id.infoMessage);
        message.setText(StringsFactory.getPopulationInfoMessage(type));
    }
}
