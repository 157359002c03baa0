/*
 * Binds one grid cell per CountryParametersType constant, with the adapter position used as the
 * constant's ordinal. Each cell gets a fixed icon, or one looked up from the religion or ideology,
 * and a value. When isPlayerCountry is set, the value is read live from the PlayerCountry,
 * ReligionController and IdeologyController singletons; otherwise it comes from the
 * CountryConstants arrays at the chosen country's id. Cell height and icon side are worked out
 * again on every bind from iconSize, textSize, the expanded flag and the item count. Neither
 * setExpanded nor setCountry notifies the adapter, so the caller has to refresh it afterwards.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.IdeologyController;
import com.garvavo.modernagepremium.controllers.ReligionController;
import com.garvavo.modernagepremium.enums.CountryParametersType;
import com.garvavo.modernagepremium.enums.IdeologyType;
import com.garvavo.modernagepremium.enums.ReligionType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The parameters of a country in a grid of two columns, each an icon and its value: the first four
 * CountryParametersType values while collapsed, all of them when expanded. It shows the player's
 * country as it stands, or a country as it starts a game (setCountry).
 */
public class CountryParametersAdapter extends RecyclerView.Adapter<CountryParametersAdapter.ViewHolder> {

    /**
     * Item count while collapsed; these positions map to the first four enum constants in
     * declaration order, so reordering the enum changes which parameters show collapsed.
     */
    private static final int COLLAPSED_COUNT = 4;
    /**
     * Used only to turn the item count into a row count for the height split in onBindViewHolder.
     */
    private static final int COLUMNS = 2;

    private final Context context;
    /**
     * When true, every cell reads the current game state and country is never read.
     */
    private final boolean isPlayerCountry;
    /**
     * 80% of the height of the collapsed parameters background, shared by its rows.
     */
    private final int iconSize;
    /**
     * The line height of the dialog's text, in pixels.
     */
    private final int textSize;
    /**
     * False until set, so a new adapter shows COLLAPSED_COUNT cells.
     */
    private boolean expanded;
    /**
     * Null until setCountry; its id indexes every CountryConstants array used below, so it has to
     * be within their bounds.
     */
    private PlayerCountrySelectAdapter.CountryLightweight country;

    public CountryParametersAdapter(Context context, boolean isPlayerCountry, int iconSize, int textSize) {
        this.context = context;
        this.isPlayerCountry = isPlayerCountry;
        this.iconSize = iconSize;
        this.textSize = textSize;
    }

    /**
     * Changes both getItemCount and the row height, but nothing is redrawn until the caller
     * notifies the adapter.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Only read when isPlayerCountry is false; does not notify the adapter either.
     */
    public void setCountry(PlayerCountrySelectAdapter.CountryLightweight country) {
        this.country = country;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_country_parameter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Collapsed, two rows share the icon height; expanded, the background is 1.45 times as
        // tall and holds four rows.
        int rows = getItemCount() / COLUMNS;
        // Collapsed with iconSize 100: four items make two rows, so each row is 50. Expanded with
        // four rows: 100 * 1.45 / 4 = 36.25, which the cast truncates to 36.
        int rowHeight = (int) (expanded ? iconSize * 1.45 / rows : iconSize / (double) rows);
        // A textSize of zero or less turns off the clamp; with rowHeight 50 and textSize 40 the
        // icon side is 40.
        int side = textSize > 0 ? Math.min(rowHeight, textSize) : rowHeight;

        // Set on every bind, because a recycled view may still carry the height from the other
        // mode.
        ViewGroup.LayoutParams rowParams = holder.itemView.getLayoutParams();
        rowParams.height = rowHeight;
        holder.itemView.setLayoutParams(rowParams);
        ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
        iconParams.width = side;
        iconParams.height = side;
        holder.icon.setLayoutParams(iconParams);
        if (textSize > 0) {
            // Pixels rather than sp, so the value stays tied to the given line height: textSize 40
            // gives 28px text.
            holder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * .7f);
        }

        // getItemCount never exceeds values().length, so this index stays in range.
        CountryParametersType type = CountryParametersType.values()[position];
        switch (type) {
            case POPULATION:
                holder.icon.setImageResource(R.drawable.ic_small_population);
                if (isPlayerCountry) {
                    NumberHelp.set(holder.value, PlayerCountry.getInstance().getMainResources().getPopulation());
                } else if (country != null) {
                    // The BigDecimal is built from the string form of the stored number.
                    NumberHelp.set(holder.value, new BigDecimal(String.valueOf(CountryConstants.populations[country.id])));
                }
                break;
            case SQUARE:
                holder.icon.setImageResource(R.drawable.ic_map_location);
                if (isPlayerCountry) {
                    NumberHelp.set(holder.value, PlayerCountry.getInstance().getArea());
                } else if (country != null) {
                    NumberHelp.set(holder.value, new BigInteger(String.valueOf(CountryConstants.areas[country.id])));
                }
                break;
            case MILITARY_POTENTIAL:
                // One tenth of the total, as the country dialogs show it.
                holder.icon.setImageResource(R.drawable.ic_small_power);
                if (isPlayerCountry) {
                    // BigInteger division truncates toward zero: 1234 shows as 123.
                    NumberHelp.set(holder.value, PlayerCountry.getInstance().getMilitaryTotalPotential().divide(BigInteger.TEN));
                } else if (country != null) {
                    NumberHelp.set(holder.value, country.getMilitaryPotential().divide(BigInteger.TEN));
                }
                break;
            case VOTES:
                holder.icon.setImageResource(R.drawable.ic_mission_vote_meeting);
                if (isPlayerCountry) {
                    NumberHelp.set(holder.value, PlayerCountry.getInstance().getVotes());
                } else if (country != null) {
                    NumberHelp.set(holder.value, CountryConstants.votes[country.id]);
                }
                break;
            case INCOME:
                holder.icon.setImageResource(R.drawable.ic_resources_gold);
                if (isPlayerCountry) {
                    // The player's income is its budget growth, turned into a BigDecimal through
                    // its string form.
                    NumberHelp.set(holder.value, new BigDecimal(String.valueOf(PlayerCountry.getInstance().getMainResources().getBudgetGrowth())));
                } else if (country != null) {
                    NumberHelp.set(holder.value, new BigDecimal(String.valueOf(CountryConstants.incomes[country.id])));
                }
                break;
            case RELIGION:
                // Stays null when neither source applies, and then neither the icon nor the text
                // is set for this cell.
                ReligionType religion = null;
                if (isPlayerCountry) {
                    religion = ReligionController.getInstance().getReligion().getCurrentReligion();
                } else if (country != null) {
                    // The constants hold ReligionType ordinals.
                    religion = ReligionType.values()[CountryConstants.religions[country.id]];
                }
                if (religion != null) {
                    holder.icon.setImageResource(IconFactory.getReligion(religion));
                    holder.value.setText(StringsFactory.getReligionTitle(religion));
                }
                break;
            case CAPITAL:
                holder.icon.setImageResource(R.drawable.ic_map_point);
                if (isPlayerCountry) {
                    PlayerCountry player = PlayerCountry.getInstance();
                    // A name the player set takes precedence over the default capital stored for
                    // the player's id.
                    if (player.isCapitalName()) {
                        holder.value.setText(player.getCapitalName());
                    } else {
                        holder.value.setText(CountryConstants.capitals[player.getId()]);
                    }
                } else if (country != null) {
                    holder.value.setText(CountryConstants.capitals[country.id]);
                }
                break;
            case IDEOLOGY:
                IdeologyType ideology = null;
                if (isPlayerCountry) {
                    ideology = IdeologyController.getInstance().getIdeology().getCurrentIdeology();
                } else if (country != null) {
                    // A country chosen before the game starts shows the default ideology for its
                    // id.
                    ideology = IdeologyController.getDefaultIdeology(country.id);
                }
                if (ideology != null) {
                    holder.icon.setImageResource(IconFactory.getIdeology(ideology));
                    holder.value.setText(StringsFactory.getIdeologyTitle(ideology));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Expanded shows every constant, collapsed only the first COLLAPSED_COUNT.
        return expanded ? CountryParametersType.values().length : COLLAPSED_COUNT;
    }

    /**
     * Looks up the icon and value views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final OpenSansTextView value;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivParameter);
            value = itemView.findViewById(R.id.tvParameter);
        }
    }
}
