/*
 * Lists military strength per country, with the player's country pinned as the first row and the
 * countries held by CountriesController after it. Each row shows a name, current potential, total
 * potential and an image. Both potentials are divided by 10 before formatting. The country list is
 * a reference fetched in the constructor and again in updateCountry. The caller refreshes it with
 * updateCountry and then notifies the adapter.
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
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberFormatHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.List;

public class ArmyPotentialAdapter extends RecyclerView.Adapter<ArmyPotentialAdapter.ViewHolder> {

    /**
     * Needed to resolve each country's name, stored as a resource key, into a string of this app's
     * package.
     */
    private Context context;
    private List<Country> countries;
    private LayoutInflater mInflater;

    public ArmyPotentialAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        updateCountry();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_army_potential, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps in whatever list CountriesController currently returns. Nothing is notified here, so
     * the RecyclerView only redraws after the caller notifies the adapter.
     */
    public void updateCountry() {
        countries = CountriesController.getInstance().getCountries();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Row 0 is the player's country, and the other rows are shifted by one. For example,
        // position 3 shows countries.get(2).
        if (position == 0) {
            PlayerCountry country = PlayerCountry.getInstance();
            viewHolder.countryName.setText(country.getResByNameCountry());
            // The player's potential uses the getMilitaryPotential(true, null) variant. Both
            // values are divided with BigInteger integer division, which truncates, so 12345 is
            // shown as 1234.
            viewHolder.potentialValue.setText(
                    NumberFormatHelper.formatNumber(PlayerCountry.getInstance().getMilitaryPotential(true, null)
                            .divide(new BigInteger("10")))
            );
            viewHolder.totalPotentialValue.setText(
                    NumberFormatHelper.formatNumber(PlayerCountry.getInstance().getMilitaryTotalPotential()
                            .divide(new BigInteger("10")))
            );
            viewHolder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(country.getId()));
        } else {
            // The stored name is a resource key, looked up by name among string resources of this
            // app's package.
            String ownerResourceName = ResByName.stringByName(countries.get(position - 1).getName(), context.getPackageName(), context);
            viewHolder.countryName.setText(ownerResourceName);
            viewHolder.potentialValue.setText(
                    NumberFormatHelper.formatNumber(countries.get(position - 1).getMilitaryPotential()
                            .divide(new BigInteger("10")))
            );
            viewHolder.totalPotentialValue.setText(
                    NumberFormatHelper.formatNumber(countries.get(position - 1).getMilitaryTotalPotential()
                            .divide(new BigInteger("10")))
            );
            // The image is chosen by country id through ResByName, the same lookup used for the
            // player row.
            viewHolder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(countries.get(position - 1).getId()));
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the non-null entries, then adds one for the player row. For example, 5
        // entries of which 1 is null gives 5.
        int count = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i) != null) {
                count++;
            }
        }
        count++;
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        OpenSansTextView countryName;
        OpenSansTextView potentialValue;
        OpenSansTextView totalPotentialValue;
        ImageView countryImage;

        public ViewHolder(View itemView) {
            super(itemView);

            countryName = itemView.findViewById(R.id.countryName);
            potentialValue = itemView.findViewById(R.id.potentialValue);
            totalPotentialValue = itemView.findViewById(R.id.totalPotentialValue);
            countryImage = itemView.findViewById(R.id.countryImage);
        }
    }
}
