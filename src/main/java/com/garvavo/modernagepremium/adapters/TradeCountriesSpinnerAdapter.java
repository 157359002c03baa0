package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.DiplomacyController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.List;

/**
 * Spinner of trade partners for the deal dialog. countries and prices are the dialog's own lists,
 * kept by reference and read by position, so the dialog's sorting shows here. A price is the gold
 * for 1000 units. Countries without an active trade agreement are listed faded and cannot become
 * the topic.
 */
public class TradeCountriesSpinnerAdapter extends BaseAdapter {

    private List<Country> countries;
    private List<BigDecimal> prices;
    private final boolean inSellDialog;
    private int currentTopic = 0;

    public TradeCountriesSpinnerAdapter(List<Country> countries, List<BigDecimal> prices, boolean inSellDialog) {
        this.inSellDialog = inSellDialog;
        setItems(countries, prices);
    }

    public void setItems(List<Country> countries, List<BigDecimal> prices) {
        this.countries = countries;
        this.prices = prices;
    }

    /**
     * Does not notify: each notify restarts the dialog's sort, which sets the topic again.
     * Returns false, keeping the previous topic, for a position out of range or a country without
     * an active trade agreement.
     */
    public boolean setCurrentTopic(int topic) {
        if (countries == null || topic < 0 || topic >= countries.size()) {
            return false;
        }
        if (!DiplomacyController.getInstance().countryHasActiveTradeAgreement(countries.get(topic).getId())) {
            return false;
        }
        currentTopic = topic;
        return true;
    }

    public int getCurrentTopic() {
        return currentTopic;
    }

    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The closed spinner shows the country at the position the spinner passes, its selection.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) GameEngineController
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return new View(GameEngineController.getContext());
        }
        View view = inflater.inflate(R.layout.spinner_arrow_header, parent, false);
        if (position < getCount()) {
            int countryId = countries.get(position).getId();
            ImageView image = view.findViewById(R.id.headerImage);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(ResByName.mipmapIdByCountryId(countryId));
            OpenSansTextView header = view.findViewById(R.id.headerTitle);
            header.setText(ResByName.stringById(countryId));
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) GameEngineController
                .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return new View(GameEngineController.getContext());
        }
        View view = inflater.inflate(R.layout.spinner_trade_country_item, parent, false);
        int countryId = countries.get(position).getId();

        ((ImageView) view.findViewById(R.id.itemImage)).setImageResource(ResByName.mipmapIdByCountryId(countryId));
        ((OpenSansTextView) view.findViewById(R.id.itemTitle)).setText(ResByName.stringById(countryId));

        // A sale brings gold in (green), a purchase costs gold (grey).
        OpenSansTextView price = view.findViewById(R.id.itemCount);
        if (prices != null && position < prices.size()) {
            NumberHelp.set(price, prices.get(position));
        } else {
            price.setText("");
        }
        price.setTextColor(ContextCompat.getColor(GameEngineController.getContext(),
                inSellDialog ? R.color.colorDarkGreen : R.color.colorDarkGrey));

        view.setAlpha(DiplomacyController.getInstance().countryHasActiveTradeAgreement(countryId) ? 1f : 0.5f);

        view.findViewById(R.id.itemDivider).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
