package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.View;

import com.garvavo.modernagepremium.controllers.CaravanController;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.TradeDeal;

import java.util.List;

/**
 * Rows of the buy tab. Same row as the sell tab, plus the date the caravan brings the goods while
 * it is still on the road.
 */
public class TradeBuyAdapter extends TradeAdapter {

    public TradeBuyAdapter(Context context, List<TradeDeal> tradeDeals) {
        super(context, tradeDeals);
    }

    /**
     * A caravan at daysLeft -1 has arrived (or is gone), so the date is hidden then.
     */
    @Override
    protected void bindReceipt(ViewHolder holder, TradeDeal tradeDeal) {
        Caravan caravan = CaravanController.getInstance().getCaravanById(tradeDeal.getCaravanId());
        if (caravan != null && caravan.getDaysLeft() >= 0 && tradeDeal.getDateOfReceipt() != null) {
            holder.receiptDate.setText(tradeDeal.getDateOfReceipt());
            holder.receiptLayout.setVisibility(View.VISIBLE);
        } else {
            holder.receiptLayout.setVisibility(View.GONE);
        }
    }
}
