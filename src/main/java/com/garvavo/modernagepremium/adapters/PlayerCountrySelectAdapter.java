package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.interfaces.Territory;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.SortNamesHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Every country the player may start with, sorted by its name in the current language. The closed
 * spinner shows the country at currentTopic; the drop-down lists them all with their emblems.
 */
public class PlayerCountrySelectAdapter extends BaseAdapter {

    private final List<CountryLightweight> countries = new ArrayList<>();
    private int currentTopic = 0;

    @SuppressWarnings("unchecked")
    public PlayerCountrySelectAdapter() {
        List<CountryLightweight> all = new ArrayList<>();
        for (int id = 0; id < CountryConstants.names.length; id++) {
            all.add(new CountryLightweight(id));
        }
        countries.addAll((List<CountryLightweight>) new SortNamesHelper().sortNames(all, SortCountyType.NAME_DOWN));
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return countries.get(position).id;
    }

    public int getCurrentTopic() {
        return currentTopic;
    }

    /**
     * position is an index into the sorted list, not a country id.
     */
    public void setCurrentTopic(int currentTopic) {
        this.currentTopic = currentTopic;
    }

    /**
     * The list position of the country with this id, or 0 when no country has it.
     */
    public int getPositionForId(int id) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    public int getCountryPositionById(int id) {
        return getPositionForId(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_arrow_header, parent, false);
        CountryLightweight country = countries.get(currentTopic);
        ImageView imageView = view.findViewById(R.id.headerImage);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(ResByName.mipmapIdByCountryId(country.id));
        OpenSansTextView textView = view.findViewById(R.id.headerTitle);
        textView.setText(country.getNameTrans());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_country_item, parent, false);
        }
        CountryLightweight country = countries.get(position);
        ((OpenSansTextView) view.findViewById(R.id.itemTitle)).setText(country.getNameTrans());
        ((ImageView) view.findViewById(R.id.itemImage)).setImageResource(ResByName.mipmapIdByCountryId(country.id));
        // Only the last row hides its divider; rows are recycled, so both states are set.
        view.findViewById(R.id.itemDivider).setVisibility(position == countries.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /**
     * A country as it starts a new game, built from the country tables without loading the game's
     * countries. The military potential is worked out on first use.
     */
    public static class CountryLightweight implements Territory {
        public final int id;
        private final String nameTrans;
        private BigInteger militaryPotential;

        CountryLightweight(int id) {
            this.id = id;
            this.nameTrans = GameEngineController.getString(CountryConstants.namesId[id]);
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return CountryConstants.names[id];
        }

        @Override
        public String getNameTrans() {
            return nameTrans;
        }

        /**
         * The total potential of the country's starting army, buildings and nuclear programme.
         */
        public BigInteger getMilitaryPotential() {
            if (militaryPotential == null) {
                Country country = GameEngineController.getInstance().getCountriesController().loadCountry(id);
                militaryPotential = country.getMilitaryTotalPotential();
            }
            return militaryPotential;
        }
    }
}
