/*
 * Lists what was taken from one annexed country: a population row first, then each fossil building
 * type and each domestic building type with a positive count. The country is looked up by id once,
 * in the constructor. Its two building maps are flattened there into pairs of parallel lists,
 * types alongside amounts. Binding then maps an adapter position onto those lists by offset.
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
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.utils.NumberFormatHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FreeCountryAdapter extends RecyclerView.Adapter<FreeCountryAdapter.ViewHolder> {

    /**
     * Fetched once from the AnnexationController held by GameEngineController. The adapter never
     * looks it up again.
     */
    private AnnexedCountry country;
    private List<FossilBuildingType> fossilBuildingTypes;
    private List<DomesticBuildingType> domesticBuildingTypes;
    /**
     * Parallel to fossilBuildingTypes: index i holds the count for the type at index i.
     * domesticBuildingAmounts pairs with domesticBuildingTypes the same way.
     */
    private List<Integer> fossilBuildingAmounts;
    private List<Integer> domesticBuildingAmounts;
    private LayoutInflater mInflater;

    public FreeCountryAdapter(Context context, int countryID) {
       country = GameEngineController.getInstance().getAnnexationController().getAnnexedCountryById(countryID);

        fossilBuildingTypes = new ArrayList<>();
        fossilBuildingAmounts = new ArrayList<>();

        // Only types with a count above zero are kept, in the iteration order of the map's key
        // set. A building type with zero units therefore gets no row at all.
        Set<FossilBuildingType> keys1 = country.getFossilBuildings().keySet();
        for (FossilBuildingType key : keys1) {
            if (country.getFossilBuildings().get(key) > 0) {
                fossilBuildingTypes.add(key);
                fossilBuildingAmounts.add(country.getFossilBuildings().get(key));
            }
        }

        domesticBuildingTypes = new ArrayList<>();
        domesticBuildingAmounts = new ArrayList<>();

        Set<DomesticBuildingType> keys2 = country.getDomesticBuildings().keySet();
        for (DomesticBuildingType key : keys2) {
            if (country.getDomesticBuildings().get(key) > 0) {
                domesticBuildingTypes.add(key);
                domesticBuildingAmounts.add(country.getDomesticBuildings().get(key));
            }
        }

        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_trophy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Position 0 is population, positions 1 to F are fossil rows, and the rest are domestic
        // rows. For example, with F = 2 and 3 domestic types, positions 1 and 2 show fossil
        // indices 0 and 1, and positions 3 to 5 show domestic indices 0 to 2.
        if (position == 0) {
            // Population comes from the AnnexationController singleton, not from the country
            // object. It is narrowed to int with intValue before formatting.
            Integer population = AnnexationController.getInstance().getRemovedPopulationAmount(country.getCountryId()).intValue();
            viewHolder.icon.setImageResource(R.drawable.ic_report_population);
            viewHolder.count.setText(NumberFormatHelper.formatNumber(population));
        } else if (position < fossilBuildingTypes.size() + 1) {
            viewHolder.icon.setImageResource(IconFactory.getResourceReport(fossilBuildingTypes.get(position - 1)));
            viewHolder.count.setText(String.valueOf(fossilBuildingAmounts.get(position - 1).toString()));
        } else {
            // Subtracting F + 1 turns the position into a domestic index. With F = 2, position 4
            // reads index 1.
            viewHolder.icon.setImageResource(IconFactory.getResourceReport(domesticBuildingTypes.get(position - fossilBuildingTypes.size() - 1)));
            viewHolder.count.setText(String.valueOf(domesticBuildingAmounts.get(position - fossilBuildingTypes.size() - 1)));
        }
    }

    @Override
    public int getItemCount() {
        return fossilBuildingTypes.size() + domesticBuildingTypes.size() + 1; // plus 1 for population
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView count;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            count = itemView.findViewById(R.id.playerCountryCasualties);
        }
    }
}
