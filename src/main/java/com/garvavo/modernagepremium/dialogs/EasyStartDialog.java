/*
 * Full-screen offer for the easy-start in-app purchase, showing its old price, its buy price and a
 * discount percentage. The buy button passes the purchase to the current BaseActivity and closes
 * the dialog. A tap on backgroundDialog closes without buying, and a tap on background only calls
 * delayedReset. The info button raises an info event carrying the premium text of the epidemics
 * purchase type.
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

import androidx.annotation.Nullable;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class EasyStartDialog extends BaseFullScreenDialog {
    private OpenSansTextView oldPrice;
    private OpenSansTextView newPrice;
    private ImageView buySellButton;
    private OpenSansTextView buySellText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window changes run only when a window exists: no title bar, a transparent window
        // background so the layout draws its own backdrop, and a frameless style.
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int theme = android.R.style.Theme;
            setStyle(STYLE_NO_FRAME, theme);
        }

        // Inflated with no parent because the layout fills the whole dialog.
        View view = inflater.inflate(R.layout.dialog_easy_start, null, false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        setCancelable(true);
        oldPrice = view.findViewById(R.id.oldPrice);
        newPrice = view.findViewById(R.id.newPrice);
        buySellButton = view.findViewById(R.id.buySellButton);
        buySellText = view.findViewById(R.id.buySellText);
        View infoButton = view.findViewById(R.id.infoButton);
        // The info text comes from the EPIDEMIES purchase type, not EASY_START.
        infoButton.setOnClickListener(v -> GameEngineController.onEvent(
                EventType.EVENT_INFO,
                new BundleUtil().mes(GameEngineController.getString(StringsFactory.getPremiumInfo(InAppPurchaseType.EPIDEMIES))).get()
        ));

        oldPrice.setText(StringsFactory.getOldPrice(InAppPurchaseType.EASY_START));
        buySellText.setText(StringsFactory.getBuyPrice(InAppPurchaseType.EASY_START));
        // The gems_sell string is formatted with the discount percentage of this offer.
        newPrice.setText(GameEngineController.getString(R.string.gems_sell,
                StringsFactory.getSellProcent(InAppPurchaseType.EASY_START)));

        // The context is cast to BaseActivity, so it must be one or the cast throws. The product
        // is requested with a null second argument and the dialog closes at once.
        buySellButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ((BaseActivity) GameEngineController.getContext()).buyInAppShopProduct(InAppPurchaseType.EASY_START, null);
                dismiss();
                delayedReset();
            }
        });

        // The outer backdrop acts as a close area.
        view.findViewById(R.id.backgroundDialog).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
                delayedReset();
            }
        });

        // A tap on the inner background only resets the click guard and keeps the dialog open.
        view.findViewById(R.id.background).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                delayedReset();
            }
        });

        return view;
    }
}
