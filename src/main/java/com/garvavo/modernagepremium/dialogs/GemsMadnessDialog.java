/*
 * Full-screen offer for the GEMS_MADNESS in-app purchase, showing its old price, buy price and
 * sale percentage from StringsFactory. The buy button starts the purchase through the current
 * activity and closes the dialog. Tapping the outer backdrop only closes it, while taps on the
 * inner panel are consumed without closing.
 */
package com.garvavo.modernagepremium.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class GemsMadnessDialog extends BaseFullScreenDialog {

    private OpenSansTextView newPrice;
    private OpenSansTextView oldPrice;
    private OpenSansTextView buySellText;
    private ImageView buySellButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        }

        View v = inflater.inflate(R.layout.dialog_gems_madness, null, false);

            // Taking focus lets the root view receive key events while the dialog is shown.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            this.setCancelable(true);

        oldPrice = v.findViewById(R.id.oldPrice);
        newPrice = v.findViewById(R.id.newPrice);
        buySellButton = v.findViewById(R.id.buySellButton);
        buySellText = v.findViewById(R.id.buySellText);

        oldPrice.setText(StringsFactory.getOldPrice(InAppPurchaseType.GEMS_MADNESS));
        buySellText.setText(StringsFactory.getBuyPrice(InAppPurchaseType.GEMS_MADNESS));
        // The sale percentage is formatted into the gems_sell string.
        newPrice.setText(GameEngineController.getString(R.string.gems_sell, StringsFactory.getSellProcent(InAppPurchaseType.GEMS_MADNESS)));

        // The context must be a BaseActivity for the cast; the purchase is started before the
        // dialog is dismissed.
        buySellButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
               ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(InAppPurchaseType.GEMS_MADNESS, null);
               GemsMadnessDialog.this.dismiss();
               delayedReset();
            }
        });

        // Outer backdrop: a tap closes the offer.
        v.findViewById(R.id.backgroundDialog).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GemsMadnessDialog.this.dismiss();
                delayedReset();
            }
        });

        // Inner panel: the listener makes it clickable, so its taps stop here instead of reaching
        // the backdrop handler that closes the dialog.
        v.findViewById(R.id.background).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
            }
        });

        return v;
    }
}
