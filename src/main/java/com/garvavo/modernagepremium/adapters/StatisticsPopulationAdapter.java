/*
 * Feeds a RecyclerView with a population statistics screen: a growth gauge, optional lists of
 * surplus and deficit goods, and a tax attitude section. configureItemTypes flattens a
 * StatisticsPopulation into the static itemTypes list, one row kind per row, and getItemCount
 * reads its size. getItemViewType picks a layout by position arithmetic on foodAmountItems and
 * foodDeficitItems rather than by reading itemTypes, so those counts must match the rows the maps
 * produce. Each bind looks up its row kind in itemTypes and takes the icon, text, amount or
 * attitude from the model, or, for the gauge, from the PopulationController singleton.
 * updatePopulationData swaps in new data and rebuilds the list.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.PopulationController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.StatisticsPopulationType;
import com.garvavo.modernagepremium.enums.TaxesType;
import com.garvavo.modernagepremium.models.StatisticsPopulation;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class StatisticsPopulationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one list is shared by every instance of this adapter; each constructor or
     * updatePopulationData call clears and refills it, and the last one to run decides the rows
     * that all instances see.
     */
    private static final ArrayList<StatisticsPopulationType> itemTypes = new ArrayList<>();
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_ITEM_PRODUCT also receives any value that matches none of the other checks there.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM_STATISTICS = 2;
    private static final int TYPE_ITEM_PRODUCT = 3;
    private static final int TYPE_ITEM_ATTITUDE = 4;
    private LayoutInflater mInflater;
    /**
     * Source of goods amounts and tax opinions; updatePopulationData replaces it as a whole.
     */
    private StatisticsPopulation statisticsPopulation;
    /**
     * Row counts for the surplus and deficit sections; zero drops the section's header as well as
     * its rows, and getItemViewType uses both counts to locate headers.
     */
    private int foodAmountItems, foodDeficitItems;

    /**
     * Stores the data before configureItemTypes runs, since the row list is built from the model
     * and both counts.
     */
    public StatisticsPopulationAdapter(Context context, StatisticsPopulation statisticsPopulation,
                                       int foodAmountItems, int foodDeficitItems) {
        this.mInflater = LayoutInflater.from(context);
        this.statisticsPopulation = statisticsPopulation;
        this.foodAmountItems = foodAmountItems;
        this.foodDeficitItems = foodDeficitItems;
        configureItemTypes();
    }

    /**
     * Rebuilds rows in a fixed order: growth header, gauge, optional surplus header and goods,
     * optional deficit header and goods, then the tribute header and five tax rows. With 2 surplus
     * goods and 1 deficit good that makes 2 + 3 + 2 + 6 = 13 rows.
     */
    private void configureItemTypes() {
        // Clearing first stops rows from an earlier build from piling up, since the list outlives
        // each call.
        itemTypes.clear();
        itemTypes.add(StatisticsPopulationType.HEADER_GROWTH_MINUS);
        itemTypes.add(StatisticsPopulationType.GROWTH_STATISTICS);

        // The section is gated on the count passed in, not on the map's size; goods rows follow
        // the map's iteration order, and a key not named in the switch adds no row.
        if (foodAmountItems != 0) {
            itemTypes.add(StatisticsPopulationType.HEADER_FOOD_SURPLUS);
            for (Map.Entry<DomesticBuildingType, BigDecimal> entry : statisticsPopulation.getFoodAmount().entrySet()) {
                DomesticBuildingType d = entry.getKey();
                switch (d) {
                    case SALT:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_SALT);
                        break;
                    case CLOTHES:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_CLOTHES);
                        break;
                    case HATS:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_HATS);
                        break;
                    case FUR:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_FUR);
                        break;
                    case BREAD:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_BREAD);
                        break;
                    case MEAT:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_MEAT);
                        break;
                    case WHEAT:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_WHEAT);
                        break;
                    case HORSES:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_HORSES);
                        break;
                    case COWS:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_COWS);
                        break;
                    case INCENSE:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_INCENSE);
                        break;
                    case SHEEP:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_SHEEP);
                        break;
                    case FLOUR:
                        itemTypes.add(StatisticsPopulationType.SURPLUS_FLOUR);
                        break;
                }
            }
        }
        // Same mapping as the surplus block, but into the DEFICIT_ row kinds that getAmountForType
        // reads from getFoodDeficit.
        if (foodDeficitItems != 0) {
            itemTypes.add(StatisticsPopulationType.HEADER_DEFICIT);
            for (Map.Entry<DomesticBuildingType, BigDecimal> entry : statisticsPopulation.getFoodDeficit().entrySet()) {
                DomesticBuildingType d = entry.getKey();
                switch (d) {
                    case SALT:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_SALT);
                        break;
                    case CLOTHES:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_CLOTHES);
                        break;
                    case HATS:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_HATS);
                        break;
                    case FUR:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_FUR);
                        break;
                    case BREAD:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_BREAD);
                        break;
                    case MEAT:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_MEAT);
                        break;
                    case WHEAT:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_WHEAT);
                        break;
                    case HORSES:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_HORSES);
                        break;
                    case COWS:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_COWS);
                        break;
                    case INCENSE:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_INCENSE);
                        break;
                    case SHEEP:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_SHEEP);
                        break;
                    case FLOUR:
                        itemTypes.add(StatisticsPopulationType.DEFICIT_FLOUR);
                        break;
                }
            }
        }
        // The tax section always closes the list, so it sits right after whichever food sections
        // were added.
        itemTypes.add(StatisticsPopulationType.HEADER_TRIBUTE_ATTITUDE);
        itemTypes.add(StatisticsPopulationType.ATTITUDE_VALUE_ADDED);
        itemTypes.add(StatisticsPopulationType.ATTITUDE_CORPORATE);
        itemTypes.add(StatisticsPopulationType.ATTITUDE_INCOME);
        itemTypes.add(StatisticsPopulationType.ATTITUDE_EXCISE);
        itemTypes.add(StatisticsPopulationType.ATTITUDE_ECO);

    }

    /**
     * Inflates one layout per view type; row content is filled later in onBindViewHolder, so each
     * holder only caches its child views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.rv_header_statistics_secondary, parent, false);
            return new VHHeader(view);
        } else if (viewType == TYPE_ITEM_STATISTICS) {
            view = mInflater.inflate(R.layout.rv_item_statistics_population_growth, parent, false);
            return new VHGrowthItem(view);
        } else if (viewType == TYPE_ITEM_ATTITUDE) {
            view = mInflater.inflate(R.layout.rv_item_statistics_population_attitude, parent, false);
            return new VHAttitudeItem(view);
        } else {
            view = mInflater.inflate(R.layout.rv_item_statistics_population_product, parent, false);
            return new VHProductItem(view);
        }
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder chose from the view type, so a
     * position's view type and its itemTypes entry must agree for the right helper to run.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int adapterPosition = position;

        // -1 is RecyclerView.NO_POSITION; returning early keeps it from being used as an index
        // into itemTypes.
        if (adapterPosition == -1) {
            return;
        }
        if (holder instanceof VHProductItem) {
            configureVHProductItemHolder((VHProductItem) holder, adapterPosition);
        } else if (holder instanceof VHGrowthItem) {
            configureVHGrowthItemHolder((VHGrowthItem) holder);
        } else if (holder instanceof VHAttitudeItem) {
            configureVHAttitudeItemHolder((VHAttitudeItem) holder, adapterPosition);
        } else if (holder instanceof VHHeader){
            configureVHSecondaryHeaderHolder((VHHeader) holder, adapterPosition);
        }
    }

    /**
     * Titles the header from getStringForType and shows the tip line only under the surplus
     * header; setting GONE in every other case matters because a holder may be reused for a
     * different header.
     */
    private void configureVHSecondaryHeaderHolder(VHHeader holder, int adapterPosition) {
        if (adapterPosition == -1) {
            return;
        }
        StatisticsPopulationType type = itemTypes.get(adapterPosition);
        holder.headerTitle.setText(getStringForType(type));
        if(type == StatisticsPopulationType.HEADER_FOOD_SURPLUS) {
            holder.headerTip.setVisibility(View.VISIBLE);
        } else {
            holder.headerTip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the good's icon and amount and makes the row raise an info event; when the map has no
     * value for the good or the row kind has no icon, nothing is set and the holder keeps whatever
     * it showed last.
     */
    private void configureVHProductItemHolder(VHProductItem holder, int adapterPosition) {
        if (adapterPosition == -1) {
            return;
        }
        StatisticsPopulationType type = itemTypes.get(adapterPosition);
        BigDecimal amount = getAmountForType(type);
        int icon = getIconForType(type);
        if (amount != null && icon != 0) {
            holder.icon.setImageResource(icon);
            NumberHelp.set(holder.itemAmount, amount);
            // The lambda captures this row's amount, so a tap reports the value as it was at bind
            // time, after the construction amount label and a colon.
            holder.itemView.setOnClickListener(v -> GameEngineController.onEvent(EventType.EVENT_INFO,
                new BundleUtil().mes(GameEngineController.getString(R.string.dialog_construction_amount) + ": "
                + NumberHelp.get(amount)).get()));
        }
    }

    /**
     * Reads live growth figures from PopulationController rather than from the model, so this row
     * reflects the controller's state at bind time.
     */
    private void configureVHGrowthItemHolder(VHGrowthItem holder) {
        BigDecimal dailyPopulationGrowth = PopulationController.getInstance().getDailyPopulationGrowth();
        BigDecimal borderPopulationGrowth = PopulationController.getInstance().getBorderPopulationGrowth();
        // Maps growth in [-border, border] onto a 0..100 bar centred at 50
        int progress;
        // Growth at or beyond either border pins the bar to 0 or 100. These checks run before the
        // division, so a zero border never reaches it: growth at or below zero gives 0, and above
        // zero gives 100.
        if (dailyPopulationGrowth.compareTo(borderPopulationGrowth.negate()) <= 0) {
            progress = 0;
        } else if (dailyPopulationGrowth.compareTo(borderPopulationGrowth) >= 0) {
            progress = 100;
        } else {
            // Scales growth to plus or minus 50, rounded half up. For border 200, growth 60 gives
            // 60 * 50 / 200 = 15 and progress 65, while growth -60 gives -15 and progress 35.
            BigDecimal value = dailyPopulationGrowth.multiply(new BigDecimal(50))
                    .divide(borderPopulationGrowth, 0, BigDecimal.ROUND_HALF_UP);
            // All three branches amount to 50 plus the scaled value; zero is simply written out as
            // 50.
            if (dailyPopulationGrowth.compareTo(BigDecimal.ZERO) > 0) {
                progress = value.add(new BigDecimal(50)).toBigInteger().intValue();
            } else if (dailyPopulationGrowth.compareTo(BigDecimal.ZERO) == 0) {
                progress = 50;
            } else {
                progress = new BigDecimal(50).add(value).toBigInteger().intValue();
            }
        }
        holder.populationGrowth.setProgress(progress);
        // Returning true consumes every touch, so the SeekBar acts as a read-only gauge.
        holder.populationGrowth.setOnTouchListener((v, event) -> true);
        // ROUND_DOWN truncates toward zero, so 60.7 shows as 60 and -60.7 as -60.
        holder.populationGrowthValue.setText( String.valueOf( dailyPopulationGrowth.setScale(0, BigDecimal.ROUND_DOWN)));
    }

    /**
     * Checks the position against the shared list before reading it, then sets the tax icon and an
     * attitude icon from the model's opinion code.
     */
    private void configureVHAttitudeItemHolder(VHAttitudeItem holder, int adapterPosition) {
        if (adapterPosition != -1 && adapterPosition < itemTypes.size()) {
            StatisticsPopulationType type = itemTypes.get(adapterPosition);
            int typeIcon = getIconForType(type);
            // A row kind with no icon is not a tax row, so nothing is bound.
            if(typeIcon == 0) return;
            holder.iconPopulationType.setImageResource(typeIcon);
            int attitude = getAttitudeForType(type);
            // Opinion codes are 0 positive, 1 normal and 2 negative; any other code leaves the
            // previous attitude icon in place.
            if (attitude == 0) {
                holder.iconPopulationAttitude.setImageResource(R.drawable.ic_statistics_population_positive);
            } else if (attitude == 1) {
                holder.iconPopulationAttitude.setImageResource(R.drawable.ic_statistics_population_normal);
            } else if (attitude == 2) {
                holder.iconPopulationAttitude.setImageResource(R.drawable.ic_statistics_population_negative);
            }
        }
    }


    /**
     * The count comes from the shared static list, so it reflects whichever instance rebuilt it
     * last.
     */
    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    // Header positions depend on whether the surplus and deficit sections are present
    @Override
    public int getItemViewType(int position) {
        // Position rules, with A = foodAmountItems and D = foodDeficitItems: positions 0 and 2 are
        // always headers and position 1 is the gauge. With both sections present, the deficit
        // header is at A + 3 and the tribute header at A + 4 + D; with only one section, the
        // tribute header is at A + 3 + D.
        boolean existFoodAmount = foodAmountItems != 0;
        boolean existFoodDeficit = foodDeficitItems != 0;
        // Example with A = 2 and D = 1: headers at 0, 2, 5 and 7, the gauge at 1, products at 3, 4
        // and 6 (below A + 4 + D = 7), and tax rows from 8 on. With A = 2 and D = 0: headers at 0,
        // 2 and 5, products at 3 and 4, and tax rows from 6 on.
        return position == 0 || position == 2 || (!(existFoodAmount && existFoodDeficit) && position == foodAmountItems + 3 + foodDeficitItems) ? TYPE_HEADER
                : (existFoodAmount && existFoodDeficit && (position == foodAmountItems + 4 + foodDeficitItems || position == foodAmountItems + 3)) ? TYPE_HEADER
                : position == 1 ? TYPE_ITEM_STATISTICS
                : (position < foodAmountItems + 4 + foodDeficitItems) ? TYPE_ITEM_PRODUCT
                : TYPE_ITEM_ATTITUDE;
    }

    /**
     * Header holder; configureVHSecondaryHeaderHolder shows or hides headerTip for each header
     * kind.
     */
    private class VHHeader extends RecyclerView.ViewHolder {
        OpenSansTextView headerTitle, headerTip;

        public VHHeader(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.headerTitle);
            headerTip = itemView.findViewById(R.id.headerTip);
        }

    }

    /**
     * Holds the gauge SeekBar and the truncated growth number shown with it.
     */
    private class VHGrowthItem extends RecyclerView.ViewHolder {
        SeekBar populationGrowth;
        OpenSansTextView populationGrowthValue;


        public VHGrowthItem(View itemView) {
            super(itemView);
            populationGrowth = itemView.findViewById(R.id.populationGrowth);
            populationGrowthValue = itemView.findViewById(R.id.populationGrowthValue);
        }
    }

    /**
     * Holds one good's icon and its formatted amount.
     */
    private class VHProductItem extends RecyclerView.ViewHolder {
        ImageView icon;
        OpenSansTextView itemAmount;

        public VHProductItem(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            itemAmount = itemView.findViewById(R.id.itemAmount);
        }
    }

    /**
     * Holds the tax icon and the attitude icon for one tax row.
     */
    private class VHAttitudeItem extends RecyclerView.ViewHolder {
        ImageView iconPopulationType, iconPopulationAttitude;

        public VHAttitudeItem(View itemView) {
            super(itemView);
            iconPopulationType = itemView.findViewById(R.id.iconPopulationType);
            iconPopulationAttitude = itemView.findViewById(R.id.iconPopulationAttitude);
        }

    }

    /**
     * Returns a string resource id for the four header kinds and 0 for every other kind.
     */
    private int getStringForType(StatisticsPopulationType type) {
        switch (type) {
            case HEADER_GROWTH_MINUS:
                return R.string.statistics_population_title_growth_minus;
            case HEADER_FOOD_SURPLUS:
                return R.string.statistics_population_title_food_surplus;
            case HEADER_DEFICIT:
                return R.string.statistics_population_title_food_deficit;
            case HEADER_TRIBUTE_ATTITUDE:
                return R.string.statistics_population_title_tribute_attitude;
            default:
                return 0;
        }
    }

    /**
     * The surplus and deficit kinds of a good share one icon, and each tax kind has its own. A
     * result of 0 marks kinds with no icon, and the bind helpers skip those rows.
     */
    private int getIconForType(StatisticsPopulationType type) {
        switch (type) {
            case SURPLUS_SALT:
            case DEFICIT_SALT:
                return R.drawable.ic_resources_salt;
            case SURPLUS_CLOTHES:
            case DEFICIT_CLOTHES:
                return R.drawable.ic_resources_cloth;
            case SURPLUS_HATS:
            case DEFICIT_HATS:
                return R.drawable.ic_resources_hat;
            case SURPLUS_FUR:
            case DEFICIT_FUR:
                return R.drawable.ic_resources_fur;
            case SURPLUS_BREAD:
            case DEFICIT_BREAD:
                return R.drawable.ic_resources_bread;
            case SURPLUS_MEAT:
            case DEFICIT_MEAT:
                return R.drawable.ic_resources_meat;
            case SURPLUS_WHEAT:
            case DEFICIT_WHEAT:
                return R.drawable.ic_resources_wheat;
            case SURPLUS_HORSES:
            case DEFICIT_HORSES:
                return R.drawable.ic_resources_horse;
            case SURPLUS_COWS:
            case DEFICIT_COWS:
                return R.drawable.ic_resources_cow;
            case SURPLUS_INCENSE:
            case DEFICIT_INCENSE:
                return R.drawable.ic_resources_incense;
            case SURPLUS_SHEEP:
            case DEFICIT_SHEEP:
                return R.drawable.ic_resources_sheep;
            case SURPLUS_FLOUR:
            case DEFICIT_FLOUR:
                return R.drawable.ic_resources_flour;
            case ATTITUDE_VALUE_ADDED:
                return R.drawable.ic_statistics_value_added_tax;
            case ATTITUDE_CORPORATE:
                return R.drawable.ic_statistics_corporate_tax;
            case ATTITUDE_INCOME:
                return R.drawable.ic_statistics_income_tax;
            case ATTITUDE_EXCISE:
                return R.drawable.ic_statistics_excise_tax;
            case ATTITUDE_ECO:
                return R.drawable.ic_statistics_eco_tax;
            default:
                return 0;
        }
    }

    /**
     * Looks the good up in the surplus or deficit map according to the kind's prefix. Map.get
     * yields null for a missing key, which configureVHProductItemHolder treats as nothing to show;
     * non-goods kinds yield zero.
     */
    private BigDecimal getAmountForType(StatisticsPopulationType type) {
        switch (type) {
            case SURPLUS_SALT:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.SALT);
            case DEFICIT_SALT:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.SALT);
            case SURPLUS_CLOTHES:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.CLOTHES);
            case DEFICIT_CLOTHES:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.CLOTHES);
            case SURPLUS_HATS:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.HATS);
            case DEFICIT_HATS:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.HATS);
            case SURPLUS_FUR:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.FUR);
            case DEFICIT_FUR:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.FUR);
            case SURPLUS_BREAD:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.BREAD);
            case DEFICIT_BREAD:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.BREAD);
            case SURPLUS_MEAT:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.MEAT);
            case DEFICIT_MEAT:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.MEAT);
            case SURPLUS_WHEAT:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.WHEAT);
            case DEFICIT_WHEAT:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.WHEAT);
            case SURPLUS_HORSES:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.HORSES);
            case DEFICIT_HORSES:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.HORSES);
            case SURPLUS_COWS:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.COWS);
            case DEFICIT_COWS:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.COWS);
            case SURPLUS_INCENSE:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.INCENSE);
            case DEFICIT_INCENSE:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.INCENSE);
            case SURPLUS_SHEEP:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.SHEEP);
            case DEFICIT_SHEEP:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.SHEEP);
            case SURPLUS_FLOUR:
                return statisticsPopulation.getFoodAmount().get(DomesticBuildingType.FLOUR);
            case DEFICIT_FLOUR:
                return statisticsPopulation.getFoodDeficit().get(DomesticBuildingType.FLOUR);
            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * Reads the tax's opinion code from getTaxesOpinion; non-tax kinds return 0, the same code
     * that a positive attitude uses.
     */
    private int getAttitudeForType(StatisticsPopulationType type) {
        switch (type) {
            case ATTITUDE_VALUE_ADDED:
                return statisticsPopulation.getTaxesOpinion().get(TaxesType.VALUE_ADDED);
            case ATTITUDE_CORPORATE:
                return statisticsPopulation.getTaxesOpinion().get(TaxesType.CORPORATE);
            case ATTITUDE_INCOME:
                return statisticsPopulation.getTaxesOpinion().get(TaxesType.INCOME);
            case ATTITUDE_EXCISE:
                return statisticsPopulation.getTaxesOpinion().get(TaxesType.EXCISE);
            case ATTITUDE_ECO:
                return statisticsPopulation.getTaxesOpinion().get(TaxesType.ECO);
            default:
                return 0;
        }
    }


    /**
     * Replaces the counts and the model, then rebuilds the row list; it makes no notify call of
     * its own.
     */
    public void updatePopulationData(int foodAmountItems, int foodDeficitItems,
                                     StatisticsPopulation statisticsPopulation) {
        this.foodAmountItems = foodAmountItems;
        this.foodDeficitItems = foodDeficitItems;
        this.statisticsPopulation = statisticsPopulation;
        configureItemTypes();
    }

}
