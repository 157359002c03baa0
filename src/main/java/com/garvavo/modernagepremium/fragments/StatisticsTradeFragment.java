/*
 * Lists the current sell and buy price of one unit of every tradable good. onCreateView builds a
 * TradePricesAdapter over the StatisticsTrade snapshot from StatisticsController. The row layout
 * is fixed at construction. refresh only replaces the snapshot the prices are read from and
 * redraws every row on the UI thread. onResume and each day change call refresh, which does
 * nothing until the view has been created.
 */
package com.garvavo.modernagepremium.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.StatisticsController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.OnDayChanged;
import com.garvavo.modernagepremium.models.StatisticsTrade;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Statistics tab of trade: the sell and buy price of one unit of every tradable good, in three
 * groups (military, resources, food). Prices are reread on resume and on every day change.
 */
public class StatisticsTradeFragment extends BaseFragment implements OnDayChanged {

    /**
     * Null until onCreateView runs; refresh tests it so that early calls do nothing.
     */
    private TradePricesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_empty_recycler_view, container, false);
        RecyclerView statisticsView = contentView.findViewById(R.id.emptyRecView);
        // The adapter keeps this inflater and uses it for every row it creates later.
        adapter = new TradePricesAdapter(inflater, StatisticsController.getInstance().getTradeStatistics());
        statisticsView.setLayoutManager(new LinearLayoutManager(GameEngineController.getContext()));
        statisticsView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            // The snapshot is fetched on the calling thread. Only the field assignment and the
            // redraw are posted, so the adapter's data changes on the thread that binds the rows.
            StatisticsTrade statisticsTrade = StatisticsController.getInstance().getTradeStatistics();
            GameEngineController.runOnUiThread(() -> {
                adapter.statisticsTrade = statisticsTrade;
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onDayChanged(Date currentDate) {
        refresh();
    }

    /**
     * Rows: the main header, then per group a header followed by its goods. A header row is held
     * as its title string id, a good as its enum constant.
     */
    private static class TradePricesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Both header types use HeaderHolder but inflate different layouts; TYPE_ITEM rows use
         * ItemHolder.
         */
        private static final int TYPE_HEADER_MAIN = 0;
        private static final int TYPE_HEADER_GROUP = 1;
        private static final int TYPE_ITEM = 2;

        private final LayoutInflater mInflater;
        private final List<Object> rows = new ArrayList<>();
        /**
         * Package-private so that refresh can replace it. getPrice reads it at bind time, so a new
         * snapshot shows up on the next notifyDataSetChanged.
         */
        StatisticsTrade statisticsTrade;

        TradePricesAdapter(LayoutInflater inflater, StatisticsTrade statisticsTrade) {
            this.mInflater = inflater;
            this.statisticsTrade = statisticsTrade;

            // The resulting row list is: index 0 is the main title, index 1 the military header,
            // then each military type, then the fossil header and its goods, then the food header
            // and each domestic type, giving 4 + the three enum counts rows in all.
            rows.add(R.string.statistics_trade_title_main);
            rows.add(R.string.production_type_military);
            for (MilitaryBuildingType type : MilitaryBuildingType.values()) {
                rows.add(type);
            }
            rows.add(R.string.production_type_fossil);
            for (FossilBuildingType type : FossilBuildingType.getResButGold()) {
                rows.add(type);
            }
            rows.add(R.string.research_title_food);
            for (DomesticBuildingType type : DomesticBuildingType.values()) {
                rows.add(type);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is tested first because the main title is also an Integer and would
            // otherwise be typed as a group header.
            if (position == 0) {
                return TYPE_HEADER_MAIN;
            }
            return rows.get(position) instanceof Integer ? TYPE_HEADER_GROUP : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER_MAIN) {
                return new HeaderHolder(mInflater.inflate(R.layout.rv_header_statistics_main, parent, false));
            } else if (viewType == TYPE_HEADER_GROUP) {
                return new HeaderHolder(mInflater.inflate(R.layout.rv_header_statistics_trade, parent, false));
            }
            return new ItemHolder(mInflater.inflate(R.layout.rv_item_statistics_trade, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            // For both header kinds the row is a string resource id, so setText(int) looks up the
            // title text.
            if (holder instanceof HeaderHolder) {
                ((HeaderHolder) holder).headerTitle.setText((Integer) row);
                return;
            }
            ItemHolder itemHolder = (ItemHolder) holder;
            // The string form of the enum constant is the key for both the icon and the name
            // lookups.
            String name = String.valueOf(row);
            itemHolder.icon.setImageResource(IconFactory.getResourceTrade(name));
            itemHolder.itemName.setText(StringsFactory.getProduction(name));
            itemHolder.sellPrice.setText(getPrice(row, true));
            itemHolder.buyPrice.setText(getPrice(row, false));
            // The last good of a group, just above the next header or at the end, has no divider.
            boolean lastInGroup = position == rows.size() - 1 || rows.get(position + 1) instanceof Integer;
            // INVISIBLE rather than GONE keeps the divider's space, so every item row keeps the
            // same height.
            itemHolder.divider.setVisibility(lastInGroup ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Fixed after construction; refresh never adds or removes rows.
            return rows.size();
        }

        /**
         * Picks the map from the good's enum class and the sell flag. For example, a
         * MilitaryBuildingType with sell true reads getMilitaryGoodsSellPrices().get(type).
         */
        private String getPrice(Object type, boolean sell) {
            BigDecimal price = null;
            if (type instanceof MilitaryBuildingType) {
                price = (sell ? statisticsTrade.getMilitaryGoodsSellPrices() : statisticsTrade.getMilitaryGoodsBuyPrices()).get(type);
            } else if (type instanceof FossilBuildingType) {
                price = (sell ? statisticsTrade.getFossilGoodsSellPrices() : statisticsTrade.getFossilGoodsBuyPrices()).get(type);
            } else if (type instanceof DomesticBuildingType) {
                price = (sell ? statisticsTrade.getDomesticGoodsSellPrices() : statisticsTrade.getDomesticGoodsBuyPrices()).get(type);
            }
            // A good with no entry in its map, or a row outside the three enums, shows "-".
            return price == null ? "-" : NumberHelp.getSmallerRound(price);
        }

        private static class HeaderHolder extends RecyclerView.ViewHolder {
            OpenSansTextView headerTitle;

            HeaderHolder(View itemView) {
                super(itemView);
                headerTitle = itemView.findViewById(R.id.headerTitle);
            }
        }

        private static class ItemHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            OpenSansTextView itemName, sellPrice, buyPrice;
            View divider;

            ItemHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                itemName = itemView.findViewById(R.id.itemName);
                sellPrice = itemView.findViewById(R.id.sellPrice);
                buyPrice = itemView.findViewById(R.id.buyPrice);
                divider = itemView.findViewById(R.id.divider);
            }
        }
    }
}
