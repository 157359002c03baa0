/*
 * Lists the countries annexed by the player's country, one row each with its emblem, name, rounded
 * tensity level and a matching tensity icon, plus a button that raises an ANNEXED_COUNTRY event
 * for that country. The list is fetched from the annexation controller by the player's id and
 * ordered in updateAnnexedCountries. CountriesController produces the name orders, and sortList
 * produces the power orders locally. A sort type set through setSortCountyType only applies once
 * updateAnnexedCountries runs again, which also refreshes the whole list.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountriesFreeAdapter extends RecyclerView.Adapter<CountriesFreeAdapter.ViewHolder> {

    /**
     * Replaced on each updateAnnexedCountries call: name orders get a fresh ArrayList, while for
     * power orders the list returned by the controller is sorted in place by sortList.
     */
    private List<AnnexedCountry> annexedCountries;
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;
    private LayoutInflater mInflater;

    public CountriesFreeAdapter(final Context context) {
        this.mInflater = LayoutInflater.from(context);
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // Loads the list once so it is non-null, then updateAnnexedCountries reloads it, orders it
        // with the default NAME_DOWN sort and notifies the adapter.
        annexedCountries = GameEngineController.getInstance().getAnnexationController().getAnnexedByCountryId(playerCountry.getId());
        updateAnnexedCountries();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_countries_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds only for a position inside the current list; any other position leaves the
        // recycled row as it was.
        if (annexedCountries.size() != 0 && position != -1 && position < annexedCountries.size()) {
            final AnnexedCountry country = annexedCountries.get(position);
            Glide.with(GameEngineController.getContext())
                .load(CountryConstants.emblems[country.getCountryId()])
                .into(holder.countryImage);
            holder.countryName.setText(country.getName());
            // The same rounded level drives both the number and the icon, so the two always agree.
            holder.potentialValue.setText(String.valueOf(country.getRoundedTensityLevel()));
            holder.ivTensity.setVisibility(View.VISIBLE);
            holder.ivTensity.setImageResource(IconFactory.getTensityIcon(country.getRoundedTensityLevel()));

            Glide.with(GameEngineController.getContext())
                .load(R.drawable.ic_order_info)
                .into(holder.sendImage);
            // The listener captures the bind-time position and country. If the list has since
            // shrunk to that size or below, the click raises no event and instead posts a full
            // refresh to the UI thread so the rows match the list again. Example: bound at
            // position 4 with the list now at 3 items, 3 > 4 fails and only the refresh runs.
            holder.sendButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (annexedCountries.size() > position) {
                        GameEngineController.onEvent(EventType.ANNEXED_COUNTRY,
                            new BundleUtil().id(country.getCountryId()).get());
                    } else {
                        GameEngineController.runOnUiThread(() -> notifyDataSetChanged());
                    }
                    delayedReset();
                }
            });

            // The last row hides its divider; INVISIBLE rather than GONE keeps its space, so every
            // row has the same height.
            if (position == annexedCountries.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return annexedCountries.size();
    }

    /**
     * Only stores the order; it takes effect on the next updateAnnexedCountries call.
     */
    public void setSortCountyType(final SortCountyType sortCountyType) {
        this.sortCountyType = sortCountyType;
    }

    public void updateAnnexedCountries() {
        annexedCountries = AnnexationController.getInstance()
            .getAnnexedByCountryId(PlayerCountry.getInstance().getId());
        // Name orders are produced by CountriesController from the fetched list and copied into a
        // new ArrayList; every other order falls to sortList.
        if (sortCountyType == SortCountyType.NAME_DOWN || sortCountyType == SortCountyType.NAME_UP) {
            CountriesController countryController = CountriesController.getInstance();
            annexedCountries
                = new ArrayList<>(countryController.getCountriesAnnexed(annexedCountries, sortCountyType));
        } else {
            sortList();
        }
        // Full refresh, because both the contents and the order may have changed.
        notifyDataSetChanged();
    }

    /**
     * Sorts the current list in place by rounded tensity level; sort types other than POWER_DOWN
     * and POWER_UP leave it unchanged.
     */
    public void sortList() {
        switch (sortCountyType) {
            case POWER_DOWN: {
                // The comparator's arguments are swapped so higher levels come first: levels 3, 7,
                // 5 become 7, 5, 3. Collections.sort is stable, so equal levels keep their
                // previous relative order.
                Collections.sort(annexedCountries,
                    (country, t1) -> Integer.compare(t1.getRoundedTensityLevel(),
                        country.getRoundedTensityLevel()));
                break;
            }
            case POWER_UP: {
                // Ascending order, so levels 3, 7, 5 become 3, 5, 7.
                Collections.sort(annexedCountries,
                    (country, t1) -> Integer.compare(country.getRoundedTensityLevel(),
                        t1.getRoundedTensityLevel()));
                break;
            }
            default:
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding reuses them without further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView countryImage, ivTensity, sendButton, sendImage;
        OpenSansTextView countryName, potentialValue;
        View divider;

        public ViewHolder(final View itemView) {
            super(itemView);
            countryImage = itemView.findViewById(R.id.countryImage);
            ivTensity = itemView.findViewById(R.id.ivTensity);
            countryName = itemView.findViewById(R.id.countryName);
            potentialValue = itemView.findViewById(R.id.potentialValue);
            sendButton = itemView.findViewById(R.id.sendButton);
            sendImage = itemView.findViewById(R.id.sendImage);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
