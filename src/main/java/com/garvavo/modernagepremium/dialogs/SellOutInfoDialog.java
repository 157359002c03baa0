/*
 * Shows a sale offer for the purchase type held by SellOutInfoController, with its count text, new
 * and old prices and image supplied by InAppShopFactory. The buy button starts the purchase
 * through the activity held by GameEngineController, and both the close button and the
 * sellOutClosed callback dismiss the dialog. Tearing down the view always resumes the game through
 * CalendarController.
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
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.SellOutInfoController;
import com.garvavo.modernagepremium.factories.InAppShopFactory;
import com.garvavo.modernagepremium.models.SellOutInfo;
import com.garvavo.modernagepremium.updated.SellOutClosed;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class SellOutInfoDialog extends BaseFullScreenDialog implements SellOutClosed {

    private ImageView sellOutImage;
    private OpenSansTextView sellOutTitle;
    private OpenSansTextView sellImageTextBottom;
    private OpenSansTextView newPrice;
    private OpenSansTextView oldPrice;

    @SuppressWarnings("ConstantConditions")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window tweaks are applied only when the dialog has a window.
        if (getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            setStyle(STYLE_NO_FRAME, android.R.style.Theme);
        }
        View rootView = inflater.inflate(R.layout.dialog_sell_out_info, null, false);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        setCancelable(true);

        // Read once; the buy handler uses this same instance for every click.
        final SellOutInfo sellOutInfo = SellOutInfoController.getInstance().getSellOutInfo();

        sellOutTitle = rootView.findViewById(R.id.sellOutTitle);
        sellImageTextBottom = rootView.findViewById(R.id.sellImageTextBottom);
        newPrice = rootView.findViewById(R.id.newPrice);
        oldPrice = rootView.findViewById(R.id.oldPrice);
        sellOutImage = rootView.findViewById(R.id.sellOutImage);

        // Uppercases the title text that the layout supplies.
        sellOutTitle.setText(sellOutTitle.getText().toString().toUpperCase());
        sellImageTextBottom.setText(InAppShopFactory.getCountText(sellOutInfo.getPurchaseType()));
        newPrice.setText(InAppShopFactory.getNewPrice(sellOutInfo.getPurchaseType()));
        oldPrice.setText(InAppShopFactory.getOldPrice(sellOutInfo.getPurchaseType()));
        sellOutImage.setBackgroundResource(InAppShopFactory.getImageSrc(sellOutInfo.getPurchaseType()));

        ImageView close = rootView.findViewById(R.id.close);
        // The close button does nothing unless the fragment is resumed.
        close.setOnClickListener(v -> { if(isResumed()) dismiss(); });

        ImageView btn = rootView.findViewById(R.id.buySellButton);
        btn.setOnClickListener(v -> {
            // The buy button is ignored when the fragment is not resumed or when the sale info
            // reports the current day as visited.
            if (!isResumed() || sellOutInfo.isCurentDayVisited()) {
                return;
            }
            BaseActivity baseActivity = (BaseActivity) GameEngineController.getContext();
            baseActivity.buyInAppShopProduct(sellOutInfo.getPurchaseType(), "50");
        });

        OpenSansTextView tvTitle = rootView.findViewById(R.id.buySellText);
        tvTitle.setText(tvTitle.getText().toString().toUpperCase());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs however the dialog closes, so the game resumes after a purchase, after the close
        // button, or after a cancel.
        CalendarController.getInstance().resumeGame();
        super.onDestroyView();
    }

    @Override
    public void sellOutClosed() {
        dismiss();
    }
}
