/*
 * Binds one list row per FossilBuildingType value, in enum order. Each row shows the building
 * count with its queued additions, a resource figure, the queue end date and an overlay icon when
 * the building cannot be used. Availability per type comes from a map the caller supplies.
 * setAvailableFossilResources() caches gold-mine income, the electricity balance and the
 * electricity flag along with that map, while counts, queues and meeting restrictions are read
 * from singletons on every bind. Build taps go to the OnClickListener, and error taps carry a flag
 * that tells whether the cause is electricity.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.FossilBuildingController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Locale;

public class FossilIndustryAdapter extends RecyclerView.Adapter<FossilIndustryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private OnClickListener mListener;
    private ArrayList<FossilBuildingType> menuItemTypes;
    /**
     * The map must hold a non-null Boolean for every type, because binds and tap handlers unbox
     * get(type) directly. A false value marks the resource unavailable and dims its row.
     */
    private EnumMap<FossilBuildingType, Boolean> availableFossilResources;
    /**
     * This field, the electricity difference and the electricity flag are cached by
     * setAvailableFossilResources(), and binds read these copies rather than live controller
     * values.
     */
    private BigInteger calculateIncomeGoldMineRes;
    private BigInteger electricityDifference;
    private Context context;
    private boolean isElectricityEnough;

    /**
     * The cached figures are computed through setAvailableFossilResources(), so construction and
     * later refreshes share one path.
     */
    public FossilIndustryAdapter(Context context, OnClickListener listener,
                                 EnumMap<FossilBuildingType, Boolean> availableFossilResources) {
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.context = context;
        menuItemTypes = new ArrayList<>(Arrays.asList(FossilBuildingType.values()));
        setAvailableFossilResources(availableFossilResources);
    }

    /**
     * Replaces the map and re-reads the three cached figures. It does not notify the adapter, so
     * rows change only when the caller triggers a rebind, for example with notifyDataSetChanged().
     */
    public void setAvailableFossilResources(EnumMap<FossilBuildingType, Boolean> availableFossilResources) {
        this.availableFossilResources = availableFossilResources;
        calculateIncomeGoldMineRes = FossilResourcesController.getInstance().calculateGoldMinesIncome(true).toBigInteger();
        electricityDifference = FossilResourcesController.getInstance().getElectricityDifference().toBigInteger();
        isElectricityEnough = FossilResourcesController.getInstance().isElectricityEnough();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_industry_fossil, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Gives hardware layers to the five views whose alpha is set during binding, so alpha
        // changes apply to the rendered layer.
        viewHolder.buildInstantButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewHolder.buildCancelButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewHolder.itemIcon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewHolder.line.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewHolder.itemRound.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FossilBuildingType type = menuItemTypes.get(position);
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        final FossilBuilding building = playerCountry.getFossilBuildingByType(type);
        // When the player has no building of this type, the bind stops here and the holder keeps
        // its previous contents.
        if (building == null) {
            return;
        }
        FossilResources fossilResources = playerCountry.getFossilResources();

        holder.itemIcon.setImageResource(IconFactory.getBuild(type));

        final boolean productionRestricted = MeetingsController.getInstance().getProductionRestricted(String.valueOf(type));
        // Overlay precedence is an unavailable resource first, then a meeting restriction, then a
        // power shortage, which never marks POWER_PLANT itself. Example: an available,
        // unrestricted gold mine with power short shows the energy icon, while the power plant
        // shows none.
        if (!availableFossilResources.get(type)) {
            holder.itemUnavailable.setImageResource(R.drawable.ic_resource_unavailable);
            holder.itemUnavailable.setVisibility(View.VISIBLE);
        } else if (productionRestricted) {
            holder.itemUnavailable.setImageResource(R.drawable.ic_resource_meeting);
            holder.itemUnavailable.setVisibility(View.VISIBLE);
        } else if (!isElectricityEnough && !building.getType().equals(FossilBuildingType.POWER_PLANT)) {
            holder.itemUnavailable.setImageResource(R.drawable.ic_resource_energy);
            holder.itemUnavailable.setVisibility(View.VISIBLE);
        } else {
            holder.itemUnavailable.setVisibility(View.GONE);
        }
        holder.buildButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.buildButtonClicked(type);
                delayedReset();
            }
        });
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.instantBuildButtonClicked(type);
                delayedReset();
            }
        });
        holder.buildCancelButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.cancelBuildButtonClicked(type);
                delayedReset();
            }
        });
        // Matches the overlay causes. An unavailable or restricted row reports
        // errorBuildButtonClicked(type, false). An available, unrestricted row reports (type,
        // true) only for a power shortage outside POWER_PLANT, and otherwise calls nothing.
        // Electricity here is the cached flag, and the restriction is the bind-time snapshot.
        holder.itemUnavailable.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (availableFossilResources.get(type) && !productionRestricted) {
                    if (!isElectricityEnough && !building.getType().equals(FossilBuildingType.POWER_PLANT)) {
                        mListener.errorBuildButtonClicked(type, true);
                    }
                } else {
                    mListener.errorBuildButtonClicked(type, false);
                }
                delayedReset();
            }
        });
        holder.itemIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                infoClick(building, type);
                delayedReset();
            }
        });

        // Instant-build and cancel stay enabled only while FossilBuildingController.getInstance()
        // reports queued items above zero; otherwise both are dimmed to 0.5 alpha.
        if (isBuildingInProcess(type)) {
            holder.buildInstantButton.setEnabled(true);
            holder.buildInstantButton.setAlpha(1.0f);
            holder.buildCancelButton.setEnabled(true);
            holder.buildCancelButton.setAlpha(1.0f);

        } else {
            holder.buildInstantButton.setEnabled(false);
            holder.buildInstantButton.setAlpha(0.5f);
            holder.buildCancelButton.setEnabled(false);
            holder.buildCancelButton.setAlpha(0.5f);
        }
        FossilBuildingController buildingController = GameEngineController.getInstance().getFossilBuildingController();
        BigInteger queueSize = buildingController.getQueueSize(type);
        String textInQueue = "";
        // An empty queue leaves the green suffix empty. For example, 4 queued renders "+4" after
        // the count.
        if(!queueSize.equals(BigInteger.ZERO)){
            textInQueue = "+" + NumberFormat.getNumberInstance(Locale.FRANCE).format(queueSize);
        }
        holder.factoryCount.setText(Html.fromHtml(String.format(
                Locale.ENGLISH,
                "%s: %s ",
                GameEngineController.getContext().getString(StringsFactory.getProductionBuild(String.valueOf(type))),
                NumberFormat.getNumberInstance(Locale.FRANCE).format(building.getAmount()))
                + "<font color='" + context.getResources().getColor(R.color.colorGreen) + "'>" + textInQueue + "</font>"));

        int resourceTitle = StringsFactory.getProduction(String.valueOf(type));
        BigInteger income;
        // GOLD_MINE shows the cached gold-mine income and POWER_PLANT the cached electricity
        // difference, which may be negative. Every other type shows its stored resource amount.
        if (type.equals(FossilBuildingType.GOLD_MINE)) {
            income = calculateIncomeGoldMineRes;
        } else if (type.equals(FossilBuildingType.POWER_PLANT)) {
            income = electricityDifference;
        } else {
            income = fossilResources.getAmountByType(type).toBigInteger();
        }
        holder.currentResourceCount.setText(new StringBuilder(context.getString(resourceTitle) + ": " +
                NumberFormat.getNumberInstance(Locale.FRANCE).format(income)));

        // Reset to dark grey on every bind, because a recycled holder may still carry the green or
        // red that the power plant branch below sets.
        holder.currentResourceCount.setTextColor(context.getResources().getColor(R.color.colorDarkGrey));

        // Only the power plant is colored by sign: a difference of 250 turns dark green, -250
        // turns dark red, and 0 stays dark grey.
        if (type.equals(FossilBuildingType.POWER_PLANT)) {
            if (income.compareTo(BigInteger.ZERO) > 0) {
                holder.currentResourceCount.setTextColor(context.getResources().getColor(R.color.colorDarkGreen));
            } else if (income.compareTo(BigInteger.ZERO) < 0) {
                holder.currentResourceCount.setTextColor(context.getResources().getColor(R.color.colorDarkRed));
            }
        }

        holder.resourceImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(type)));
        // INVISIBLE keeps the date's space, so rows keep one layout whether or not anything is
        // queued.
        if(queueSize.equals(BigInteger.ZERO)){
            holder.buildTime.setVisibility(View.INVISIBLE);
        }else{
            holder.buildTime.setVisibility(View.VISIBLE);
            holder.buildTime.setText(buildingController.getEndDate(type));
        }
        // An unavailable row dims its icon, line and round to half alpha. Both branches set all
        // three values because holders are recycled.
        if (availableFossilResources.get(type)) {
            holder.itemIcon.setAlpha(1.0f);
            holder.line.setAlpha(1.0f);
            holder.itemRound.setAlpha(1.0f);
        } else {
            holder.itemRound.setAlpha(0.5f);
            holder.itemIcon.setAlpha(0.5f);
            holder.line.setAlpha(0.5f);
        }
        // Opens the info event only for an available, unrestricted row; any other row sends the
        // non-electricity error.
        holder.infoIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (availableFossilResources.get(type) && !productionRestricted) {
                    infoClick(building, type);
                } else {
                    mListener.errorBuildButtonClicked(type, false);
                }
                delayedReset();
            }
        });
    }

    /**
     * Raises EVENT_PRODUCTION_INFO with the type as a string and the flag true, where
     * FoodIndustryAdapter sends false.
     */
    private void infoClick(FossilBuilding building, FossilBuildingType type) {
        GameEngineController.onEvent(
                EventType.EVENT_PRODUCTION_INFO,
                new BundleUtil().
                        type(String.valueOf(type)).
                        bool(true).get());
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * Adds line and itemRound to the fields the food rows use, and both are dimmed together with
     * the icon when the resource is unavailable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIcon;
        ImageView itemUnavailable;
        ImageView infoIcon;
        ImageView buildButton;
        ImageView buildInstantButton;
        ImageView buildCancelButton;
        ImageView resourceImage;
        OpenSansTextView factoryCount;
        OpenSansTextView buildTime;
        OpenSansTextView currentResourceCount;
        ImageView line;
        ImageView itemRound;

        public ViewHolder(View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.itemIcon);
            itemUnavailable = itemView.findViewById(R.id.itemUnavailable);
            infoIcon = itemView.findViewById(R.id.itemInfo);
            buildButton = itemView.findViewById(R.id.buildButton);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            buildCancelButton = itemView.findViewById(R.id.buildCancelButton);
            resourceImage = itemView.findViewById(R.id.resourceImage);
            factoryCount = itemView.findViewById(R.id.houseType);
            buildTime = itemView.findViewById(R.id.buildTime);
            currentResourceCount = itemView.findViewById(R.id.currentResourceCount);
            line = itemView.findViewById(R.id.line);
            itemRound = itemView.findViewById(R.id.itemRound);
        }
    }

    /**
     * A null type returns false without touching the controller; otherwise the result is true only
     * for a queued count above zero.
     */
    private boolean isBuildingInProcess(FossilBuildingType type) {
        return type != null
                && (FossilBuildingController.getInstance().getFossilBuildingQueueItemsByType(type).compareTo(BigInteger.ZERO) > 0);
    }

    /**
     * The second argument of errorBuildButtonClicked is true only when a power shortage is the
     * reported cause, and false for an unavailable resource or a meeting restriction.
     */
    public interface OnClickListener {
        void buildButtonClicked(FossilBuildingType type);
        void instantBuildButtonClicked(FossilBuildingType type);
        void cancelBuildButtonClicked(FossilBuildingType type);
        void errorBuildButtonClicked(FossilBuildingType type, boolean electricity);
    }
}
