/*
 * Builds the rows of the assembly's countries, each with flag, name and vote count. The
 * constructor fills the list once through updateCountryAfterSort, and later calls to that method
 * replace the list. The method does not notify the adapter, so the caller has to. Binding reads
 * only the cached list, so a row shows the votes as they were at the last rebuild.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The countries of the assembly with their votes, sorted by name or by votes.
 */
public class MeetingsVotesAdapter extends RecyclerView.Adapter<MeetingsVotesAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Each rebuild assigns a fresh copy, so sorting here never touches a list owned by the
     * controller.
     */
    private List<Country> countries = new ArrayList<>();

    public MeetingsVotesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        updateCountryAfterSort(SortCountyType.NAME_UP);
    }

    /**
     * Rebuilds the list from the countries that exist now, in the given order: NAME_DOWN is A to Z
     * and NAME_UP Z to A, VOTES_DOWN puts the most votes first and VOTES_UP the fewest.
     */
    public void updateCountryAfterSort(SortCountyType sortCountyType) {
        CountriesController controller = CountriesController.getInstance();
        switch (sortCountyType) {
            case VOTES_UP:
            case VOTES_DOWN:
                // Votes are sorted starting from the name-ordered list, and Collections.sort is
                // stable, so countries with equal votes keep their name order. For example, votes
                // A=3, B=1, C=3 give B, A, C.
                List<Country> sorted = new ArrayList<>(controller.getCountries(SortCountyType.NAME_DOWN));
                Collections.sort(sorted, (a, b) -> Integer.compare(a.getVotes(), b.getVotes()));
                if (sortCountyType == SortCountyType.VOTES_DOWN) {
                    // Reversing the ascending list puts the most votes first but also turns the
                    // order of ties around, so A=3, B=1, C=3 becomes C, A, B.
                    Collections.reverse(sorted);
                }
                countries = sorted;
                break;
            default:
                countries = new ArrayList<>(controller.getCountries(sortCountyType));
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.rv_item_meetings_votes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(country.getId()));
        holder.countryName.setText(ResByName.stringById(country.getId()));
        holder.votesAmount.setText(String.valueOf(country.getVotes()));
        // Every bind sets the divider either way, since a recycled holder may have shown the last
        // row before.
        holder.divider.setVisibility(position == countries.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView countryImage;
        OpenSansTextView countryName;
        OpenSansTextView votesAmount;
        View divider;

        ViewHolder(View itemView) {
            super(itemView);
            countryImage = itemView.findViewById(R.id.countryImage);
            countryName = itemView.findViewById(R.id.countryName);
            votesAmount = itemView.findViewById(R.id.votesAmount);
            divider = itemView.findViewById(R.id.itemDivider);
        }
    }
}
