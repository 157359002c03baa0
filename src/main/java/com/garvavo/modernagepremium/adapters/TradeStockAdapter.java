/*
 * Shows the player's stock as a RecyclerView list in which row i pairs productNames[i] with
 * productValues[i]. The name gives both the localized label, through StringsFactory, and the icon,
 * through IconFactory, and the value is formatted by NumberHelp. Amounts of 1 or more are drawn in
 * dark green and smaller ones in dark grey, and the last row drops its divider.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.List;

public class TradeStockAdapter extends RecyclerView.Adapter<TradeStockAdapter.ViewHolder> {

    /**
     * Parallel to productValues by index; the row count comes from this list alone, so
     * productValues needs at least as many entries.
     */
    private List<String> productNames;
    private List<BigDecimal> productValues;
    private LayoutInflater mInflater;

    public TradeStockAdapter(Context context, List<String> productNames, List<BigDecimal> productValues) {
        this.productNames = productNames;
        this.productValues = productValues;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_trade_stock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.typeName.setText(StringsFactory.getProduction(productNames.get(position)));
        NumberHelp.set(holder.value, productValues.get(position));
        holder.typeImage.setImageResource(IconFactory.getResourceTrade(productNames.get(position)));

        // The colour is set on every bind because holders are recycled. For example, a value of
        // 0.5 is grey and a value of 1 is green.
        if (productValues.get(position).compareTo(BigDecimal.ONE) >= 0) {
            holder.value.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGreen));
        } else {
            holder.value.setTextColor(ContextCompat.getColor(GameEngineController.getContext(), R.color.colorDarkGrey));
        }

        // Only the final row hides its divider; other rows set it visible again, because a
        // recycled holder may have been the last row before.
        if (position == productNames.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return productNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        OpenSansTextView typeName, value;
        ImageView typeImage;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.typeName);
            value = itemView.findViewById(R.id.value);
            typeImage = itemView.findViewById(R.id.typeImage);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
