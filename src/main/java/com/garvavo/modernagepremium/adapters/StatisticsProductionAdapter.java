/*
 * Lays out the daily production and consumption figures as a flat list of enum rows. The
 * constructor fixes the rows: the main header, then each section header followed by its goods.
 * getItemViewType and onBindViewHolder both branch on the row's enum class. A header row shows
 * only a title. A good's row reads its two figures from the maps of whichever enum class it
 * belongs to. The figures object can be swapped with setStatisticsProduction and is read again at
 * every bind. The deficit list is kept by reference and only changes the colour of consumption.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.StatisticsProductionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.StatisticsProduction;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Daily production and consumption of every good: a main header, then the resources (without gold
 * and electricity), the domestic goods and the military goods, each under its own header. The
 * header rows (0, 1, 11 and 24) are the ones StatisticsProductionFragment spans over both columns.
 */
public class StatisticsProductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two values only have to differ. getItemViewType returns one of them and
     * onCreateViewHolder picks the layout by it.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Each row is a StatisticsProductionType header or the building type of a good.
     */
    private final List<Enum<?>> rows = new ArrayList<>();
    /**
     * Holds only domestic goods, so contains() is false for every fossil or military row and their
     * consumption is always grey.
     */
    private final ArrayList<DomesticBuildingType> deficitTypes;
    /**
     * Not final: it is replaced by setStatisticsProduction and read at each bind.
     */
    private StatisticsProduction statisticsProduction;

    public StatisticsProductionAdapter(Context context, StatisticsProduction statisticsProduction,
                                       ArrayList<DomesticBuildingType> deficitTypes) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.statisticsProduction = statisticsProduction;
        this.deficitTypes = deficitTypes;

        // The order of these adds fixes every position. A value added to an enum moves each later
        // header. For example, with 9 fossil resources the domestic header lands at 2 + 9 = 11.
        rows.add(StatisticsProductionType.HEADER_MAIN);
        rows.add(StatisticsProductionType.HEADER_FOSSIL);
        for (FossilBuildingType type : FossilBuildingType.getResButGold()) {
            rows.add(type);
        }
        rows.add(StatisticsProductionType.HEADER_DOMESTIC);
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            rows.add(type);
        }
        rows.add(StatisticsProductionType.HEADER_MILITARY);
        for (MilitaryBuildingType type : MilitaryBuildingType.values()) {
            rows.add(type);
        }
    }

    /**
     * Takes the figures of a new day; the caller notifies the adapter.
     */
    public void setStatisticsProduction(StatisticsProduction statisticsProduction) {
        this.statisticsProduction = statisticsProduction;
    }

    @Override
    public int getItemViewType(int position) {
        // Exactly the StatisticsProductionType rows are headers; a row of any other enum is an
        // item.
        return rows.get(position) instanceof StatisticsProductionType ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new VHHeader(mInflater.inflate(R.layout.rv_header_statistics_production, parent, false));
        }
        return new VHItem(mInflater.inflate(R.layout.rv_item_statistics_production, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Enum<?> row = rows.get(position);
        // Checking the holder class matches getItemViewType, because the same row decides both.
        if (holder instanceof VHHeader) {
            ((VHHeader) holder).headerTitle.setText(getHeaderTitle((StatisticsProductionType) row));
            return;
        }
        VHItem item = (VHItem) holder;
        BigDecimal production;
        BigDecimal consumption;
        // Rows are tested as fossil, then domestic. Anything else is treated as military, which
        // holds because the constructor adds only these three goods types. The row enum itself is
        // the map key.
        if (row instanceof FossilBuildingType) {
            production = statisticsProduction.getFossilResourcesProduction().get(row);
            consumption = statisticsProduction.getFossilResourcesConsumption().get(row);
            item.icon.setImageResource(IconFactory.getResourceReport((FossilBuildingType) row));
        } else if (row instanceof DomesticBuildingType) {
            production = statisticsProduction.getDomesticResourcesProduction().get(row);
            consumption = statisticsProduction.getDomesticResourcesConsumption().get(row);
            item.icon.setImageResource(IconFactory.getResourceReport((DomesticBuildingType) row));
        } else {
            production = statisticsProduction.getMilitaryResourcesProduction().get(row);
            consumption = statisticsProduction.getMilitaryResourcesConsumption().get(row);
            item.icon.setImageResource(IconFactory.getResourceReport((MilitaryBuildingType) row));
        }
        // A good missing from its map shows 0 instead of failing on null.
        item.itemProduction.setText(NumberHelp.getRound(production == null ? BigDecimal.ZERO : production));
        item.itemConsumption.setText(NumberHelp.getRound(consumption == null ? BigDecimal.ZERO : consumption));
        // Goods the population lacks show their consumption in red.
        item.itemConsumption.setTextColor(context.getResources().getColor(
                deficitTypes.contains(row) ? R.color.colorRed : R.color.colorDarkGrey));
    }

    /**
     * HEADER_MAIN has no case of its own and takes the default title, as would any value added
     * later.
     */
    private int getHeaderTitle(StatisticsProductionType type) {
        switch (type) {
            case HEADER_FOSSIL:
                return R.string.production_type_fossil;
            case HEADER_DOMESTIC:
                return R.string.production_industry_food;
            case HEADER_MILITARY:
                return R.string.production_industry_military;
            default:
                return R.string.statistics_production_title;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private static class VHHeader extends RecyclerView.ViewHolder {
        OpenSansTextView headerTitle;

        VHHeader(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.headerTitle);
        }
    }

    private static class VHItem extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView itemProduction;
        OpenSansTextView itemConsumption;

        VHItem(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            itemProduction = itemView.findViewById(R.id.itemProduction);
            itemConsumption = itemView.findViewById(R.id.itemConsumption);
        }
    }
}
