/*
 * Builds and shows lists of loot entries in a RecyclerView, each entry an enum key paired with a
 * BigDecimal amount, with one header row on top. Three static helpers turn a caravan, an annexed
 * country looked up by id, or raw building maps plus gold and population into such lists, which
 * are then handed to a constructor. The adapter reports one more row than the list holds: row 0 is
 * the header and row n shows list item n-1. The isBuild flag picks the header title and decides
 * whether building keys get building icons.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrophyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row, header or item.
     */
    private LayoutInflater mInflater;
    /**
     * Held as given, not copied; rows read it on each bind, so the adapter must be notified after
     * the caller changes it.
     */
    private ArrayList<TrophyItem> resources;
    /**
     * Public, so it can also be set after construction, but only binds that happen afterwards see
     * the change.
     */
    public boolean isBuild = false;

    public TrophyAdapter(Context context, ArrayList<TrophyItem> resources) {
        this.mInflater = LayoutInflater.from(context);
        this.resources = resources;
    }

    public TrophyAdapter(Context context, ArrayList<TrophyItem> resources, boolean isBuild) {
        this.mInflater = LayoutInflater.from(context);
        this.resources = resources;
        this.isBuild = isBuild;
    }

    /**
     * Keeps each military, fossil and domestic type whose amount is at least one, grouped in that
     * order and in enum declaration order within each group; an amount such as 0.5 is left out,
     * and a null caravan gives an empty list.
     */
    public static ArrayList<TrophyItem> getCaravan(Caravan caravan) {
        ArrayList<TrophyItem> array = new ArrayList<>();

        if (caravan == null) {
            return array;
        }

        // The amount is read twice per type, once for the threshold test and once for the stored
        // value.
        for (MilitaryBuildingType buildingType : MilitaryBuildingType.values()) {
            if (caravan.getMilitaryResources().getAmountByType(buildingType).compareTo(BigDecimal.ONE) >= 0) {
                array.add(new TrophyItem(buildingType, caravan.getMilitaryResources().getAmountByType(buildingType)));
            }
        }

        for (FossilBuildingType buildingType : FossilBuildingType.values()) {
            if (caravan.getFossilResources().getAmountByType(buildingType).compareTo(BigDecimal.ONE) >= 0) {
                array.add(new TrophyItem(buildingType, caravan.getFossilResources().getAmountByType(buildingType)));
            }
        }

        for (DomesticBuildingType buildingType : DomesticBuildingType.values()) {
            if (caravan.getDomesticResources().getAmountByType(buildingType).compareTo(BigDecimal.ONE) >= 0) {
                array.add(new TrophyItem(buildingType, caravan.getDomesticResources().getAmountByType(buildingType)));
            }
        }

        return array;
    }

    /**
     * An id with no annexed country gives an empty list; otherwise population comes first and is
     * added even when the removed amount is zero, followed by fossil and then domestic buildings
     * with positive counts.
     */
    public static ArrayList<TrophyItem> getCountry(int countryId) {
        AnnexationController annexationController = AnnexationController.getInstance();
        AnnexedCountry annexedCountry = annexationController.getAnnexedCountryById(countryId);

        ArrayList<TrophyItem> array = new ArrayList<>();

        if (annexedCountry == null) {
            return array;
        }

        // The population amount is looked up by the found country's own id, not by the countryId
        // argument.
        array.add(new TrophyItem(
                OtherResourceType.POPULATION,
                annexationController.getRemovedPopulationAmount(annexedCountry.getCountryId()))
        );

        // Entries follow the map's own iteration order, so the list order depends on the map type.
        for (Map.Entry<FossilBuildingType, Integer> entry : annexedCountry.getFossilBuildings().entrySet()) {
            if (entry.getValue() > 0) {
                array.add(new TrophyItem(
                        entry.getKey(),
                        new BigDecimal(entry.getValue()))
                );
            }
        }

        for (Map.Entry<DomesticBuildingType, Integer> entry : annexedCountry.getDomesticBuildings().entrySet()) {
            if (entry.getValue() > 0) {
                array.add(new TrophyItem(
                        entry.getKey(),
                        new BigDecimal(entry.getValue()))
                );
            }
        }
        return array;
    }

    /**
     * Adds positive building counts (HashMap iteration order is unspecified), gold only when above
     * zero, and population last whatever its value, including zero.
     */
    public static ArrayList<TrophyItem> getAnnex(HashMap<FossilBuildingType, Integer> fossilBuildings,
                                                 HashMap<DomesticBuildingType, Integer> domesticBuildings,
                                                 double gold,
                                                 int population) {

        ArrayList<TrophyItem> array = new ArrayList<>();

        for (Map.Entry<FossilBuildingType, Integer> entry : fossilBuildings.entrySet()) {
            if (entry.getValue() > 0) {
                array.add(new TrophyItem(
                        entry.getKey(),
                        new BigDecimal(entry.getValue()))
                );
            }
        }

        for (Map.Entry<DomesticBuildingType, Integer> entry : domesticBuildings.entrySet()) {
            if (entry.getValue() > 0) {
                array.add(new TrophyItem(
                        entry.getKey(),
                        new BigDecimal(entry.getValue()))
                );
            }
        }

        if (gold > 0) {
            array.add(new TrophyItem(
                    OtherResourceType.GOLD,
                    new BigDecimal(gold))
            );
        }

        array.add(new TrophyItem(
                OtherResourceType.POPULATION,
                new BigDecimal(population))
        );

        return array;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is returned only for position 0 by getItemViewType, so this inflates the single
        // header.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.rv_item_trophy_header, parent, false);
            return new ViewHeader(view);
        } else {
            View view = mInflater.inflate(R.layout.rv_item_trophy, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // position 0 is the header, so items are shifted by one
            TrophyItem trophyItem = resources.get(position - 1);

            ViewHolder viewHolder = (ViewHolder) holder;

            // Building icons are used only in build mode; POPULATION, GOLD, military keys and any
            // key outside build mode fall back to a trade icon looked up by the key's toString
            // text.
            if (isBuild && trophyItem.key instanceof FossilBuildingType) {
                viewHolder.icon.setImageResource(IconFactory.getBuild((FossilBuildingType) trophyItem.key));
            } else if (isBuild && trophyItem.key instanceof DomesticBuildingType) {
                viewHolder.icon.setImageResource(IconFactory.getBuild((DomesticBuildingType) trophyItem.key));
            } else {
                viewHolder.icon.setImageResource(IconFactory.getResourceTrade(String.valueOf(trophyItem.key)));
            }

            viewHolder.count.setText(NumberHelp.get(trophyItem.value));

            // With 3 items the rows are positions 1 to 3, so position 3 equals size and loses its
            // divider; both branches set the background because recycled holders may carry the
            // other state.
            if (position == resources.size()) {
                viewHolder.divider.setBackground(null);
            } else {
                viewHolder.divider.setBackgroundResource(R.drawable.tab_main_bottom_line);
            }
        } else if (holder instanceof ViewHeader) {
            ViewHeader viewHeader = (ViewHeader) holder;

            if (isBuild) {
                viewHeader.titleText.setText(R.string.spy_report_production_title_factory);
            } else {
                viewHeader.titleText.setText(R.string.spy_report_resources_title_resource);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one header row.
        return resources.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) { return 0; }
        return 1;
    }

    public class ViewHeader extends RecyclerView.ViewHolder {
        OpenSansTextView titleText;

        public ViewHeader(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
        }
    }

    /**
     * Item holder looking each view up once per inflated row; the amount text sits under the id
     * playerCountryCasualties.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View divider;
        ImageView icon;
        OpenSansTextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            icon = itemView.findViewById(R.id.icon);
            count = itemView.findViewById(R.id.playerCountryCasualties);
        }
    }

    /**
     * Pairs any enum constant with an amount; the key's runtime type decides the icon in
     * onBindViewHolder, and both fields are public and can be changed.
     */
    public static class TrophyItem {
        public TrophyItem(Enum key, BigDecimal value) {
            this.key = key;
            this.value = value;
        }

        public Enum key;
        public BigDecimal value;
    }
}
