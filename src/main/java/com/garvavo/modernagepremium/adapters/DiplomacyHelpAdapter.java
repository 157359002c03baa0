/*
 * Shows a list of countries asking for help, with one row per DiplomacyAssets entry: the country's
 * name and flag, an icon for the requested product and the amount wanted. The adapter holds the
 * list by reference and reorders it in place, either by requested amount here or by name through
 * CountriesController. Entries whose country id no longer resolves are removed from the list
 * during binding, and getItemCount counts only the resolvable ones, so the two stay in step. A tap
 * on a row's help button hands that entry and its position to the OnClickListener supplied by the
 * owner.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;
import java.util.Collections;

public class DiplomacyHelpAdapter extends RecyclerView.Adapter<DiplomacyHelpAdapter.ViewHolder> {

    /**
     * Backing list, held by reference. setSortCountyTypeAndSort may replace it, and binding
     * removes entries whose country is gone.
     */
    private ArrayList<DiplomacyAssets> diplomacyHelpAssets;
    private LayoutInflater mInflater;
    private OnClickListener mListener;
    private CountriesController countriesController;

    public DiplomacyHelpAdapter(Context context, ArrayList<DiplomacyAssets> diplomacyHelpAssets, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.diplomacyHelpAssets = diplomacyHelpAssets;
        // Looked up once from the game engine. Every bind and every item count resolves country
        // ids through this same controller.
        this.countriesController = GameEngineController.getInstance().getCountriesController();
    }

    /**
     * Sorts ascending by requested amount, then reverses for RELATION_DOWN; every other type keeps
     * ascending order. For example, amounts 5, 2, 9 become 2, 5, 9, or 9, 5, 2 for RELATION_DOWN.
     * The list is sorted in place and then every row is redrawn.
     */
    public void productSort(SortCountyType type){
        Collections.sort(diplomacyHelpAssets, (DiplomacyAssets diplomacyAssets1, DiplomacyAssets diplomacyAssets2) ->
                diplomacyAssets1.getRequestedProductAmount() - diplomacyAssets2.getRequestedProductAmount());
        if (type == SortCountyType.RELATION_DOWN) {
            Collections.reverse(diplomacyHelpAssets);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_diplomacy_help, parent, false);
        ViewHolder viewHolder =  new ViewHolder(view);
        // Sets the help label on the button about 100 ms after the holder is created, on the
        // looper of the thread that created the Handler.
        new Handler().postDelayed(() -> viewHolder.helpButton.setText(R.string.diplomacy_title_btn_help), 100);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the entry by the holder's adapter position rather than by the position argument.
        DiplomacyAssets diplomacyAssets = diplomacyHelpAssets.get(holder.getAdapterPosition());
        Country country = countriesController.getCountryById(diplomacyAssets.getCountryId());
        // When the country is missing, the entry is removed and the same holder is bound again, so
        // the next entry slides into this slot. Repeated misses keep removing entries until a
        // resolvable one is reached.
        if (country == null) {
            diplomacyHelpAssets.remove(holder.getAdapterPosition());
            onBindViewHolder(holder, position);
            return;
        }
        if (diplomacyHelpAssets.size() < holder.getAdapterPosition()) {
            return;
        }
        // The country id indexes both the name table and the flag lookup, so it must lie within
        // CountryConstants.namesId.
        holder.countryName.setText(CountryConstants.namesId[country.getId()]);
        holder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(country.getId()));
        // 1 - military, 2 - fossil, 3 - domestic product
        switch (diplomacyAssets.getRequestedProductType()) {
            // Only the three listed codes set an icon. Any other code leaves whatever image the
            // recycled row last showed.
            case 1:
                holder.resourceImage.setImageResource(IconFactory.getResourceTrade(diplomacyAssets.getRequestedMilitaryProduct().toString()));
                break;
            case 2:
                holder.resourceImage.setImageResource(IconFactory.getResourceTrade(diplomacyAssets.getRequestedFossilProduct().toString()));
                break;
            case 3:
                holder.resourceImage.setImageResource(IconFactory.getResourceTrade(diplomacyAssets.getRequestedDomesticProduct().toString()));
                break;
        }
        holder.goodsNeeded.setText(String.valueOf(diplomacyAssets.getRequestedProductAmount()));
        // The divider is hidden only under the last row. getItemCount skips unresolvable
        // countries, so this compares against that filtered count.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.helpButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                int pos = holder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, which is returned once the holder is no longer
                // tied to an adapter row; in that case the listener is not called.
                if (pos != -1) {
                    mListener.helpClicked(diplomacyHelpAssets.get(pos), pos);
                }
                delayedReset();
                // Redraws every row after the tap, whether or not the listener ran.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans the whole list on every call and counts only the entries whose country id still
     * resolves.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (int i = 0; i < diplomacyHelpAssets.size(); i++) {
            if (countriesController.getCountryById(diplomacyHelpAssets.get(i).getCountryId()) != null) {
                itemCount++;
            }
        }
        return itemCount;
    }

    /**
     * Stores the given list first. Name sorts then replace it with a new list built by
     * CountriesController, while other types sort the given list itself in place. Only the product
     * path calls notifyDataSetChanged, so after a name sort the caller refreshes the view.
     */
    public void setSortCountyTypeAndSort(ArrayList<DiplomacyAssets> assets, SortCountyType type){
        this.diplomacyHelpAssets = assets;
        if (type == SortCountyType.NAME_DOWN || type == SortCountyType.NAME_UP){
            this.diplomacyHelpAssets = new ArrayList<>(CountriesController.getInstance().getCountries(assets, type));
        } else {
            productSort(type);
        }
    }

    /**
     * Implemented by the owner to receive help taps, with the tapped entry and its current adapter
     * position.
     */
    public interface OnClickListener{
        void helpClicked(DiplomacyAssets diplomacyAssets, int position);
    }

    /**
     * Looks up each row's views once, at creation, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        OpenSansTextView countryName, goodsNeeded;
        OpenSansButton helpButton;
        ImageView countryImage, resourceImage;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.diplomacyHelpCountry);
            goodsNeeded = itemView.findViewById(R.id.diplomacyHelpGoods);
            helpButton = itemView.findViewById(R.id.diplomacyHelpButton);
            countryImage = itemView.findViewById(R.id.countryImage);
            resourceImage = itemView.findViewById(R.id.resourceImage);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
