/*
 * Shows what an annexation yields as a fixed list of 25 rows, each with an icon and a count. The
 * row order comes from a static list of enum constants built once. Each row is bound by checking
 * which enum family its constant belongs to. Gold and population come from the constructor, and
 * building counts are read from the two maps passed in. Missing counts are shown as zero rather
 * than being hidden.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.utils.NumberFormatHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AnnexationAdapter extends RecyclerView.Adapter<AnnexationAdapter.ViewHolder> {

    /**
     * Row order shared by every instance and filled once in the static block: 2 plain resources,
     * then 11 fossil building types, then 12 domestic ones, 25 in all. An adapter position indexes
     * this list directly.
     */
    private static final ArrayList<Enum> resourcesTypes = new ArrayList<>();
    /**
     * Counts per fossil building type. A type absent from this map still gets a row and is shown
     * as 0.
     */
    private HashMap<FossilBuildingType, Integer> fossilBuildingTypeHashMap;
    private HashMap<DomesticBuildingType, Integer> domesticBuildingTypeIntegerHashMap;
    private double gold;
    private int capturedPopulation;
    private LayoutInflater mInflater;

    static {
        resourcesTypes.add(OtherResourceType.GOLD);
        resourcesTypes.add(OtherResourceType.POPULATION);
        resourcesTypes.add(FossilBuildingType.IRON_MINE);
        resourcesTypes.add(FossilBuildingType.COPPER_MINE);
        resourcesTypes.add(FossilBuildingType.PLUMBUM_MINE);
        resourcesTypes.add(FossilBuildingType.GOLD_MINE);
        resourcesTypes.add(FossilBuildingType.SAWMILL);
        resourcesTypes.add(FossilBuildingType.QUARRY);
        resourcesTypes.add(FossilBuildingType.OIL_MINE);
        resourcesTypes.add(FossilBuildingType.ALUMINUM_MINE);
        resourcesTypes.add(FossilBuildingType.RUBBER_MINE);
        resourcesTypes.add(FossilBuildingType.URANIUM_MINE);
        resourcesTypes.add(FossilBuildingType.POWER_PLANT);
        resourcesTypes.add(DomesticBuildingType.SALT);
        resourcesTypes.add(DomesticBuildingType.CLOTHES);
        resourcesTypes.add(DomesticBuildingType.HATS);
        resourcesTypes.add(DomesticBuildingType.FUR);
        resourcesTypes.add(DomesticBuildingType.BREAD);
        resourcesTypes.add(DomesticBuildingType.MEAT);
        resourcesTypes.add(DomesticBuildingType.WHEAT);
        resourcesTypes.add(DomesticBuildingType.HORSES);
        resourcesTypes.add(DomesticBuildingType.COWS);
        resourcesTypes.add(DomesticBuildingType.INCENSE);
        resourcesTypes.add(DomesticBuildingType.SHEEP);
        resourcesTypes.add(DomesticBuildingType.FLOUR);
    }

    /**
     * The maps are stored as given rather than copied here, so changes made to them later appear
     * on the next bind.
     */
    public AnnexationAdapter(Context context, HashMap<FossilBuildingType, Integer> fossilBuildingTypeHashMap,
                             HashMap<DomesticBuildingType, Integer> domesticBuildingTypeIntegerHashMap, double gold, int capturedPopulation) {
        this.fossilBuildingTypeHashMap = fossilBuildingTypeHashMap;
        this.domesticBuildingTypeIntegerHashMap = domesticBuildingTypeIntegerHashMap;
        this.gold = gold;
        mInflater = LayoutInflater.from(context);
        this.capturedPopulation = capturedPopulation;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_trophy, parent, false);
        return new AnnexationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        // The three instanceof checks cover disjoint enum families, so only one branch runs for
        // each row. Each branch calls its own overload of getResourcesCountByType.
        Enum type = resourcesTypes.get(position);

        if (type instanceof OtherResourceType) {
            // Plain resources take their icon from the local switch, while building types get
            // theirs from IconFactory.
            viewHolder.icon.setImageResource(getResourceIconForType((OtherResourceType) type));
            viewHolder.count.setText(getResourcesCountByType((OtherResourceType) type));
        }
        if (type instanceof FossilBuildingType) {
            viewHolder.icon.setImageResource(IconFactory.getResourceReport((FossilBuildingType) type));
            viewHolder.count.setText(getResourcesCountByType((FossilBuildingType) type));
        }
        if (type instanceof DomesticBuildingType) {
            viewHolder.icon.setImageResource(IconFactory.getResourceReport((DomesticBuildingType) type));
            viewHolder.count.setText(getResourcesCountByType((DomesticBuildingType) type));
        }
    }

    @Override
    public int getItemCount() {
        // Always 25, whatever the maps contain.
        return resourcesTypes.size();
    }

    /**
     * Gold and population go through NumberFormatHelper, unlike building counts, which are printed
     * with String.valueOf. Any other OtherResourceType yields an empty string.
     */
    private String getResourcesCountByType(OtherResourceType resourceType) {
        switch (resourceType) {
            case GOLD:
                return NumberFormatHelper.formatNumber(gold);
            case POPULATION:
                return NumberFormatHelper.formatNumber(capturedPopulation);
            default:
                return "";
        }
    }

    private String getResourcesCountByType(FossilBuildingType type) {
        // A null from the map becomes 0. For example, a map with no URANIUM_MINE key shows "0" on
        // that row.
        Integer value = fossilBuildingTypeHashMap.get(type);
        if (value == null) {
            value = 0;
        }
        return String.valueOf(value);
    }

    private String getResourcesCountByType(DomesticBuildingType type) {
        // Same null-to-zero rule as the fossil overload, applied to the domestic map.
        Integer value = domesticBuildingTypeIntegerHashMap.get(type);
        if (value == null) {
            value = 0;
        }
        return String.valueOf(value);
    }

    /**
     * Returns 0 for any value other than GOLD or POPULATION. Only those two OtherResourceType
     * values appear in resourcesTypes.
     */
    private int getResourceIconForType(OtherResourceType type) {
        int recourse = 0;
        switch (type) {
            case GOLD:
                recourse = R.drawable.ic_resources_gold;
                break;
            case POPULATION:
                recourse = R.drawable.ic_report_population;
                break;
        }
        return recourse;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView count;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            // The count goes into the view with id playerCountryCasualties of rv_item_trophy, a
            // layout also used by FreeCountryAdapter.
            count = itemView.findViewById(R.id.playerCountryCasualties);
        }
    }
}
