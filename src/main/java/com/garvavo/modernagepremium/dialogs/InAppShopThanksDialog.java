/*
 * Thank-you dialog that shows a message taken from its arguments over the military background and
 * can be dismissed by back or an outside tap.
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

public class InAppShopThanksDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = super.onCreateView(inflater, DialogImageType.INFO_45, R.drawable.bg_military, R.layout.dialog_in_app_shop_thanks, true);

        if (v == null || args == null) {
            dismiss();
            return null;
        }

        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        AppCompatTextView message = v.findViewById(R.id.infoMessage);

        // The message text comes entirely from the arguments via BundleUtil; nothing else in the
        // dialog depends on them.
        BundleUtil.setMessage(message, args);

        return v;
    }
}
