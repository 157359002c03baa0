/*
 * Shows a list of trade deals, one row each, and can share its rows with subclasses. The list can
 * be replaced with refreshTradeDeals, and a null list becomes an empty one. onBindViewHolder fills
 * the shared fields and then calls bindReceipt, which subclasses override to show or hide the
 * receipt area. The click listener is optional and is set separately from the constructor.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.TradeDeal;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sell tab: one deal each, with the partner's emblem and name, the good, the amount
 * and the gold paid. A tap hands the deal to the listener.
 */
public class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.ViewHolder> {

    /**
     * Protected so that subclasses can reach the inflater and the deal list.
     */
    protected LayoutInflater mInflater;
    protected List<TradeDeal> tradeDeals;
    /**
     * May stay null; a tap then does nothing but the reset.
     */
    private OnTradeClickListener listener;

    public TradeAdapter(Context context, List<TradeDeal> tradeDeals) {
        this.mInflater = LayoutInflater.from(context);
        // Turning a null list into an empty one lets getItemCount and binding run without null
        // checks.
        this.tradeDeals = tradeDeals == null ? new ArrayList<>() : tradeDeals;
    }

    public void setOnTradeClickListener(OnTradeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying; the caller notifies on the UI thread.
     */
    public void refreshTradeDeals(List<TradeDeal> tradeDeals) {
        this.tradeDeals = tradeDeals == null ? new ArrayList<>() : tradeDeals;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_trade, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TradeDeal tradeDeal = tradeDeals.get(position);

        // The emblem and the country name are both resolved from the deal's country id.
        holder.countryEmblem.setImageResource(ResByName.mipmapIdByCountryId(tradeDeal.getCountryId()));
        holder.countryName.setText(ResByName.stringById(tradeDeal.getCountryId()));
        holder.resourceIcon.setImageResource(IconFactory.getResourceTrade(tradeDeal.getResType()));
        holder.resourceName.setText(StringsFactory.getProduction(tradeDeal.getResType()));
        NumberHelp.set(holder.resourceAmount, tradeDeal.getAmount());
        holder.dealPrice.setText(NumberHelp.getRound(tradeDeal.getPrice()));
        // Runs after the shared fields are set, so an override only has to decide the receipt
        // area.
        bindReceipt(holder, tradeDeal);

        // The last row has no divider below it.
        holder.divider.setVisibility(position == tradeDeals.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and can be NO_POSITION (-1) if the row is
                    // being removed; the deal is the one captured at bind.
                    listener.onTradeClicked(holder.getAdapterPosition(), tradeDeal);
                }
                delayedReset();
            }
        });
    }

    /**
     * A sale is settled at once, so its row shows no receipt date.
     */
    protected void bindReceipt(ViewHolder holder, TradeDeal tradeDeal) {
        // GONE also drops the area's space from the row.
        holder.receiptLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return tradeDeals.size();
    }

    public interface OnTradeClickListener {
        void onTradeClicked(int position, TradeDeal tradeDeal);
    }

    /**
     * An inner class, so bindReceipt in a subclass can take this holder type and reach its views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView countryEmblem, resourceIcon;
        OpenSansTextView countryName, resourceName, resourceAmount, dealPrice, receiptDate;
        View receiptLayout, divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            countryEmblem = itemView.findViewById(R.id.countryEmblem);
            countryName = itemView.findViewById(R.id.countryName);
            resourceIcon = itemView.findViewById(R.id.resourceIcon);
            resourceName = itemView.findViewById(R.id.resourceName);
            resourceAmount = itemView.findViewById(R.id.resourceAmount);
            dealPrice = itemView.findViewById(R.id.dealPrice);
            receiptLayout = itemView.findViewById(R.id.receiptLayout);
            receiptDate = itemView.findViewById(R.id.receiptDate);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
