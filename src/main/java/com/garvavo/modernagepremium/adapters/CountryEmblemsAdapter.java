/*
 * Shows a row of country emblems, one code-built ImageView per country id in the given list, each
 * sized to the font_large dimension in width and height. Tapping an emblem picks a destination. A
 * country annexed by the player opens its annexed-country view, and one annexed by another country
 * shows an informational message. The player's own country stops the game calendar and opens the
 * player's info, and any other country opens on the map. Every branch except the informational
 * message first closes CountryInfoAllDialog.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.AnnexationController;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.dialogs.CountryInfoAllDialog;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.List;

public class CountryEmblemsAdapter extends RecyclerView.Adapter<CountryEmblemsAdapter.ViewHolder> {

    private Context context;
    private List<Integer> countries;

    /**
     * Keeps the caller's list reference; ids are read from it at bind time and again at click
     * time.
     */
    public CountryEmblemsAdapter(final Context context, final List<Integer> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public CountryEmblemsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // No layout is inflated: the bare ImageView is the whole row, so the holder keeps no view
        // references.
        ImageView imageView = new ImageView(context);
        return new CountryEmblemsAdapter.ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(ResByName.mipmapIdByCountryId(countries.get(position)));
        Resources resources = context.getResources();
        // getDimension returns pixels as a float and the cast truncates; the same value is used
        // for width and height, so emblems are square.
        int emblemSize = (int) resources.getDimension(R.dimen.font_large);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emblemSize, emblemSize);
        // The listener captures the bind-time position and reads the country id from the list when
        // tapped.
        imageView.setOnClickListener(v -> {
            int countryId = countries.get(position);
            AnnexedCountry annexedCountry = AnnexationController.getInstance().getAnnexedCountryById(countryId);
            // Annexation is checked before the player-id test, so an annexed country always takes
            // one of the first two branches.
            if (annexedCountry != null) {
                if (annexedCountry.getAnnexedById() == PlayerCountry.getInstance().getId()) {
                    UpdatesListener.close(CountryInfoAllDialog.class);
                    GameEngineController.onEvent(EventType.ANNEXED_COUNTRY,
                        new BundleUtil().id(countryId).get());
                } else {
                    GameEngineController.onEvent(EventType.BASE_INFO,
                        new BundleUtil()
                            .res(R.drawable.bg_diplomat)
                            .mes(R.string.trade_annexed_country_name)
                            .get());
                }
            } else if (countryId == PlayerCountry.getInstance().getId()) {
                UpdatesListener.close(CountryInfoAllDialog.class);
                // The calendar is stopped before the player's own info is shown.
                CalendarController.getInstance().stopGame();
                GameEngineController.onEvent(EventType.PLAYER_COUNTRY_INFO, null);
            } else {
                UpdatesListener.close(CountryInfoAllDialog.class);
                GameEngineController.onEvent(EventType.COUNTRY_ON_MAP,
                    new BundleUtil().id(countries.get(position)).exit().get());
            }
        });
        // Set on every bind, so a recycled view gets the square size again.
        imageView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
