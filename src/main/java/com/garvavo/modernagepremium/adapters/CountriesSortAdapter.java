/*
 * Shows the countries from CountriesController as a sortable list for one kind of order, fixed at
 * construction, and sends a tap on a row's send button to the dialog or event for that order. The
 * order type decides what each row displays. The default case shows relationship text, RELIGION
 * shows the country's religion, and ESPIONAGE, SABOTAGE, NUCLEAR and ATTACK_COUNTRY show a tenth
 * of its military potential. updateCountries either reloads the list in the chosen sort order or,
 * for religion orders sorted by power, reorders the loaded list by how many listed countries share
 * each religion. The adapter is also the completion callback handed to the missionary dialog and
 * refreshes the affected row through actionComplete.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CountriesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.controllers.SaboteurController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.OrderCountryType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.enums.SortCountyType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.interfaces.IActionComplete;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.CountryDecoder;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.ShowDialogs;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountriesSortAdapter extends RecyclerView.Adapter<CountriesSortAdapter.ViewHolder> implements IActionComplete {

    private List<Country> countries;
    private SortCountyType sortCountyType = SortCountyType.NAME_DOWN;
    private LayoutInflater mInflater;
    private OrderCountryType orderType;
    /**
     * Guards against double taps: set by the first accepted tap and cleared 600 ms later, and
     * shared by all rows.
     */
    private boolean clicked;

    public CountriesSortAdapter(final Context context, final OrderCountryType orderType) {
        this.mInflater = LayoutInflater.from(context);
        this.orderType = orderType;
        // The sort type starts at NAME_DOWN, so this first call always takes the reloading branch
        // and gives countries its first value.
        updateCountries();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = mInflater.inflate(R.layout.rv_item_countries_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds only for a position inside the current list; any other position leaves the
        // recycled row untouched.
        if (countries.size() != 0 && position != -1 && position < countries.size()) {
            final Country country = countries.get(position);
            holder.countryImage.setImageResource(ResByName.mipmapIdByCountryId(country.getId()));
            holder.countryName.setText(CountryConstants.namesId[country.getId()]);

            // A Java switch matches its cases wherever default is written, so default covers only
            // types without a case here, such as DIPLOMACY.
            switch (orderType) {
                default: {
                    Glide.with(GameEngineController.getContext())
                        .load(R.drawable.ic_order_attack_diplomacy)
                        .into(holder.sendImage);
                    holder.potentialValue.setText(StringsFactory.getRelationColorText(
                        Math.round(country.getRelationship())));
                    break;
                }
                case RELIGION: {
                    // A country that already holds the player's current religion gets no send
                    // action: the icon is removed, and the button is hidden but keeps its space.
                    if (country.getReligion().equals(ReligionController.getInstance().getReligion()
                        .getCurrentReligion())) {
                        holder.sendImage.setVisibility(View.GONE);
                        holder.sendButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.sendImage.setVisibility(View.VISIBLE);
                        holder.sendButton.setVisibility(View.VISIBLE);
                        // A clock icon is shown when ReligionController returns a religion entry
                        // for this country id, and a cross otherwise.
                        if (ReligionController.getInstance().getReligionByCountryId(country.getId()) != null) {
                            Glide.with(GameEngineController.getContext())
                                .load(R.drawable.ic_clock)
                                .into(holder.sendImage);
                        } else {
                            Glide.with(GameEngineController.getContext())
                                .load(R.drawable.ic_cross)
                                .into(holder.sendImage);
                        }
                    }
                    holder.potentialValue.setText(StringsFactory.getReligionTitle(country.getReligion()));
                    holder.ivIcon.setImageResource(IconFactory.getReligion(country.getReligion()));
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    // Religion rows put a religion icon beside the title, and the value
                    // container's content is aligned to the start.
                    holder.valueContainer.setGravity(Gravity.START);
                    break;
                }
                case ESPIONAGE:
                    Glide.with(GameEngineController.getContext())
                        .load(getOrder(orderType))
                        .into(holder.sendImage);
                    // BigInteger division truncates, so a potential of 12345 becomes 1234 before
                    // NumberHelp.set writes it to the view.
                    NumberHelp.set(holder.potentialValue, country.getMilitaryTotalPotential().divide(BigInteger.TEN));
                    break;
                case SABOTAGE:
                    Glide.with(GameEngineController.getContext())
                        .load(getOrder(orderType))
                        .into(holder.sendImage);
                    NumberHelp.set(holder.potentialValue, country.getMilitaryTotalPotential().divide(BigInteger.TEN));
                    final SaboteurController saboteurController = GameEngineController.getInstance()
                        .getSaboteurController();
                    CountryDecoder countryDecoder = new CountryDecoder(country);
                    // The send icon and button drop to half opacity while the sabotage cooldown
                    // for this country is above one, and are fully opaque when it is one, zero or
                    // less. Example: a cooldown of 3 gives 0.5, and a cooldown of 1 gives 1.
                    if (saboteurController.getCooldownTime(countryDecoder.getId()) == 1) {
                        holder.sendImage.setAlpha(1f);
                        holder.sendButton.setAlpha(1f);
                    } else if (saboteurController.getCooldownTime(countryDecoder.getId()) > 0) {
                        holder.sendImage.setAlpha(0.5f);
                        holder.sendButton.setAlpha(0.5f);
                    } else {
                        holder.sendImage.setAlpha(1f);
                        holder.sendButton.setAlpha(1f);
                    }
                    break;
                case NUCLEAR:
                case ATTACK_COUNTRY:
                    Glide.with(GameEngineController.getContext())
                        .load(getOrder(orderType))
                        .into(holder.sendImage);
                    NumberHelp.set(holder.potentialValue, country.getMilitaryTotalPotential().divide(BigInteger.TEN));
                    break;
            }

            // The last row hides its divider; INVISIBLE keeps its space so row heights stay equal.
            if (position == countries.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // An accepted tap opens the order for the country now at the bind-time position. It
            // then blocks further taps for 600 ms through a Handler on the calling thread's
            // looper, and taps in that window are ignored.
            holder.sendButton.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (!clicked) {
                        clicked = true;
                        showDialogForCurrentOrder(countries.get(position));
                        new Handler().postDelayed(() -> clicked = false, 600);
                    }
                    delayedReset();
                }
            });
        }
    }

    /**
     * Maps an order type to its send-button drawable; NUCLEAR, ATTACK_COUNTRY and any unlisted
     * type share the attack icon.
     */
    private int getOrder(final OrderCountryType orderType) {
        switch (orderType) {
            case ESPIONAGE:
                return R.drawable.ic_order_espionage;
            case SABOTAGE:
                return R.drawable.ic_order_sabotage;
            case NUCLEAR:
            case ATTACK_COUNTRY:
            default:
                return R.drawable.ic_order_attack;
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Redraws just the row for the given country id, or the whole list when that id is no longer
     * present.
     */
    @Override
    public void actionComplete(int id) {
        int position = getItemById(id);
        if (position == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear search that returns the first position whose country id matches, or -1 when none does
     * or the list is empty.
     */
    public int getItemById(int id) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void updateCountries() {
        // Religion orders sorted by power are ranked by religion popularity within the list
        // already held, with no reload. Every other combination reloads from CountriesController
        // in the chosen order, which also picks up changes to the set of countries.
        if (orderType.equals(OrderCountryType.RELIGION) && (sortCountyType.equals(SortCountyType.POWER_DOWN)
            || sortCountyType.equals(SortCountyType.POWER_UP))) {
            Map<ReligionType, Integer> map = getReligionsRating();

            if (sortCountyType.equals(SortCountyType.POWER_DOWN)) {
                // Descending by how many listed countries share each country's religion: if
                // religion A is held by three countries and B by one, A's three come first. The
                // sort is stable, so ties keep their previous relative order.
                Collections.sort(countries, (country, t1) -> map.get(t1.getReligion()).compareTo(map.get(country.getReligion())));
            } else if (sortCountyType.equals(SortCountyType.POWER_UP)) {
                Collections.sort(countries, (country, t1) -> map.get(country.getReligion()).compareTo(map.get(t1.getReligion())));
            }
        } else {
            CountriesController countryController = CountriesController.getInstance();
            countries = countryController.getCountries(sortCountyType);
        }

        notifyDataSetChanged();
    }

    /**
     * Counts how many listed countries follow each religion. Every ReligionType starts at zero, so
     * the lookups here and in the comparators find an entry for any religion value.
     */
    private Map<ReligionType, Integer> getReligionsRating() {
        Map<ReligionType, Integer> map = new HashMap<>();
        for (ReligionType religionType : ReligionType.values()) {
            map.put(religionType, 0);
        }

        for (Country country: countries) {
            int cnt = map.get(country.getReligion());
            map.put(country.getReligion(), ++cnt);
        }
        return map;
    }

    /**
     * Only stores the order; it takes effect on the next updateCountries call.
     */
    public void setSortCountyType(final SortCountyType sortCountyType) {
        this.sortCountyType = sortCountyType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView countryImage, sendButton, sendImage, ivIcon;
        OpenSansTextView countryName, potentialValue;
        View divider;
        LinearLayout valueContainer;

        public ViewHolder(final View itemView) {
            super(itemView);
            countryImage = itemView.findViewById(R.id.countryImage);
            countryName = itemView.findViewById(R.id.countryName);
            potentialValue = itemView.findViewById(R.id.potentialValue);
            sendButton = itemView.findViewById(R.id.sendButton);
            sendImage = itemView.findViewById(R.id.sendImage);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            divider = itemView.findViewById(R.id.divider);
            valueContainer = itemView.findViewById(R.id.valueContainer);
        }
    }

    /**
     * Redraws the row for a country id, scanning from the end so the last match wins if the id
     * occurs twice. Does nothing when the id is absent.
     */
    public void updateCountryPosition(final int id) {
        for (int i = countries.size() - 1; i >= 0; i--) {
            if (countries.get(i).getId() == id) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Dispatches the order for the tapped country. DIPLOMACY and ESPIONAGE raise events through
     * GameEngineController, nuclear, sabotage and attack open dialogs through ShowDialogs, and
     * RELIGION opens the missionary dialog. A null country reloads the list instead of opening
     * anything.
     */
    private void showDialogForCurrentOrder(final Country country) {
        if (country == null) {
            updateCountries();
            return;
        }

        switch (orderType) {
            case DIPLOMACY:
                GameEngineController.onEvent(EventType.COUNTRY_ON_MAP,
                    new BundleUtil().id(country.getId()).get());
                break;
            case ESPIONAGE: {
                // Espionage reuses the SPY_SABOTAGE event, with the isSpy flag set to true and
                // InvasionId set to 0.
                final Bundle extras = new BundleUtil().id(country.getId()).get();
                extras.putBoolean("isSpy", true);
                extras.putInt("InvasionId", 0);
                GameEngineController.onEvent(EventType.SPY_SABOTAGE, extras);
                break;
            }
            case NUCLEAR:
                ShowDialogs.nuclearAttack(country.getId());
                break;
            case SABOTAGE:
                ShowDialogs.sabotageCountry(country.getId());
                break;
            case RELIGION :
                // Passes this adapter as an IActionComplete, so the dialog can report back through
                // actionComplete.
                ReligionController.getInstance().showMissionaryDialog(country, this);
                break;
            case ATTACK_COUNTRY:
            default:
                ShowDialogs.attackCountry(country.getId());
                break;
        }
    }
}
