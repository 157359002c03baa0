/*
 * Shows a read-only info dialog with the draft description for one army unit type, named by a
 * string in the arguments. The dialog closes at once if the view or the arguments are missing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class DraftInfoDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        View rootView = super.onCreateView(inflater, DialogImageType.LARGE_30, R.layout.empty_opensans_textview, true);
        if (rootView == null || extras == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        //noinspection ConstantConditions
        getDialog().setCanceledOnTouchOutside(true);

        ArmyUnitType type = ArmyUnitType.fromString(BundleUtil.getType(extras));
        OpenSansTextView infoMessage = rootView.findViewById(R.id.infoMessage);

        // The factory's styled text is stored as spannable, so its spans stay attached to the
        // view's text.
        infoMessage.setText(StringsFactory.getDraftInfoSpanned(type), TextView.BufferType.SPANNABLE);
        return rootView;
    }
}
