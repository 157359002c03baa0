/*
 * Offers an ideology for selection, either as a paid in-app purchase or, when the arguments flag
 * is set, as an already available choice. The flag hides the money price and changes the select
 * button from starting the LIBERALISM purchase to notifying IdeologyChosen listeners. Either way
 * the dialog closes after the tap.
 */
package com.garvavo.modernagepremium.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DialogImageType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.updated.IdeologyChosen;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class IdeologyPayDialog extends BaseCloseableDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, DialogImageType.LARGE_35,
                R.layout.idealogy_pay_dialog, true);
        final Bundle arguments = getArguments();
        if (v == null || arguments == null) {
            this.dismiss();
            return null;
        }

        // True means no payment is needed: the price is hidden and confirming only broadcasts
        // IdeologyChosen.
        boolean isChosen = BundleUtil.isBool(arguments);

        this.setCancelable(true);

        RelativeLayout moneyPrice = v.findViewById(R.id.moneyPrice);
        if (isChosen){
           moneyPrice.setVisibility(View.INVISIBLE);
        } else {
            moneyPrice.setVisibility(View.VISIBLE);
        }

        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        setTextButton(R.string.law_dialog_btn_title_select);

        // backgroundView comes from the base class; Glide ties the image load to this fragment's
        // lifecycle.
        Glide.with(this).load(R.drawable.ic_ideology_background).into(backgroundView);

        OpenSansTextView bonus = v.findViewById(R.id.taxesText);
        // The bonus text always shows the fixed value 100.
        bonus.setText(String.format(getString(R.string.officer_dialog_bonus_tribute_officer), 100));

        yesButton.setOnClickListener(v1 -> {
            // Not yet chosen: the purchase starts through the current activity, which must be a
            // BaseActivity for the cast.
            if (isChosen == false){
                ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(InAppPurchaseType.LIBERALISM, null);
            } else {
                UpdatesListener.update(IdeologyChosen.class);
            }
            IdeologyPayDialog.this.dismiss();
        });

        return v;
    }
}
