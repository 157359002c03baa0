/*
 * Binds one list row per DomesticBuildingType value, in enum order. Each row shows the building
 * count with its queued additions, the stored amount of the produced resource, the queue end date
 * and an overlay icon when production is blocked. Row data is read on every bind from the
 * PlayerCountry, MeetingsController, FossilResourcesController and building controller singletons,
 * so the only game state the adapter keeps is the cached electricity flag. Build taps go to the
 * OnClickListener given at construction, while info and unavailable-resource taps raise
 * GameEngineController events directly.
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
import com.garvavo.modernagepremium.controllers.DomesticBuildingController;
import com.garvavo.modernagepremium.controllers.FossilResourcesController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.controllers.MeetingsController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class FoodIndustryAdapter extends RecyclerView.Adapter<FoodIndustryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private OnClickListener mListener;
    /**
     * Filled once at construction with every DomesticBuildingType constant in declaration order,
     * so position n always shows values()[n] and the item count equals the number of constants.
     */
    private ArrayList<DomesticBuildingType> menuItemTypes;
    private Context context;
    /**
     * Cached electricity state. Read once at construction, then re-read by the observer below on
     * each notifyDataSetChanged().
     */
    private boolean isElectricityEnough;

    /**
     * The listener must be non-null, because every tap handler calls it without a check.
     * notifyItemChanged() and the other ranged notifications reach other observer methods, not
     * onChanged(), so they leave isElectricityEnough at its old value.
     */
    public FoodIndustryAdapter(Context context, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.context = context;
        menuItemTypes = new ArrayList<>(Arrays.asList(DomesticBuildingType.values()));
        isElectricityEnough = FossilResourcesController.getInstance().isElectricityEnough();
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                isElectricityEnough = FossilResourcesController.getInstance().isElectricityEnough();
                super.onChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_industry_fossil, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DomesticBuildingType type = menuItemTypes.get(position);
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        final DomesticBuilding domesticBuilding = playerCountry.getDomesticBuildingByType(type);
        // When the player has no building of this type, the bind stops here and the holder's views
        // and listeners keep whatever they held before.
        if(domesticBuilding == null){
            return;
        }
        DomesticResources domesticResources = playerCountry.getDomesticResources();
        holder.itemIcon.setImageResource(IconFactory.getBuild(type));

        // Captured once per bind, and the tap handlers below use this snapshot, so a restriction
        // added or lifted later is seen only after the row is rebound.
        final boolean productionRestricted = MeetingsController.getInstance().getProductionRestricted(String.valueOf(type));
        // The overlay shows a single cause, and a meeting restriction takes precedence over a
        // power shortage: a row that is restricted and short on power shows the meeting icon. GONE
        // hides the overlay without reserving its space.
        if (productionRestricted) {
            holder.itemUnavailable.setImageResource(R.drawable.ic_resource_meeting);
            holder.itemUnavailable.setVisibility(View.VISIBLE);
        } else if (!isElectricityEnough) {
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
                // After the tap is forwarded, approveAction() runs only while
                // InteractiveController reports a step above zero.
                if (InteractiveController.getInstance().getStep() > 0) {
                    InteractiveController.getInstance().approveAction();
                }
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
        holder.itemUnavailable.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The restriction branch uses the bind-time snapshot, but the else branch re-reads
                // electricity and the restriction live. If power is now enough or the building is
                // now restricted, it returns without logging or raising the event. Otherwise it
                // raises UNAVAILABLE_RESOURCE with the POWER_PLANT type and a true flag, not this
                // row's type.
                if (productionRestricted) {
                    mListener.errorBuildButtonClicked(type);
                } else {
                    if (FossilResourcesController.getInstance().isElectricityEnough() ||
                            GameEngineController.getInstance().getMeetingsController().getProductionRestricted(String.valueOf(domesticBuilding.getType()))) {
                        return;
                    }
                    KievanLog.user("MinistryProductionFragment -> MinistryProductionFragment unavailable fossil resource clicked (" + type + ")");
                    GameEngineController.onEvent(EventType.UNAVAILABLE_RESOURCE, new BundleUtil().type(FossilBuildingType.POWER_PLANT.name()).bool(true).get());
                }
                delayedReset();
            }
        });
        holder.itemIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                infoClick(domesticBuilding);
                delayedReset();
            }
        });

        // Instant-build and cancel are usable only while more than zero items of this type are
        // queued; otherwise both are disabled and dimmed to 0.6 alpha. Both branches set every
        // value because holders are recycled.
        if (isBuildingInProcess(type)) {
            holder.buildInstantButton.setEnabled(true);
            holder.buildInstantButton.setAlpha(1.0f);
            holder.buildCancelButton.setEnabled(true);
            holder.buildCancelButton.setAlpha(1.0f);

        } else {
            holder.buildInstantButton.setEnabled(false);
            holder.buildInstantButton.setAlpha(0.6f);
            holder.buildCancelButton.setEnabled(false);
            holder.buildCancelButton.setAlpha(0.6f);
        }

        DomesticBuildingController domesticBuildingController = GameEngineController.getInstance().getDomesticBuildingController();
        BigInteger queueSize = domesticBuildingController.getQueueSize(type);
        String textInQueue = "";
        // A zero queue leaves the suffix empty, so the green font tag holds no text. Example:
        // 12500 built and 3 queued renders the title, then "12 500" with the French locale's
        // space-type grouping, then "+3" in green.
        if (!queueSize.equals(BigInteger.ZERO)) {
            textInQueue = "+" + NumberFormat.getNumberInstance(Locale.FRANCE).format(queueSize);
        }
        // Locale.ENGLISH affects only the %s substitution, because the numbers are already
        // formatted with Locale.FRANCE. The color resource is inserted into the font tag as its
        // decimal int text.
        holder.factoryCount.setText(Html.fromHtml(String.format(
                Locale.ENGLISH,
                "%s: %s ",
                GameEngineController.getContext().getString(StringsFactory.getProductionBuild(String.valueOf(type))),
                NumberFormat.getNumberInstance(Locale.FRANCE).format(domesticBuilding.getAmount()))
                + "<font color='" + context.getResources().getColor(R.color.colorGreen) + "'>" + textInQueue + "</font>"));

        int resourceTitle = StringsFactory.getProduction(String.valueOf(type));
        // Shows the stored amount of the resource this building type produces, converted with
        // toBigInteger() before formatting.
        BigInteger income = domesticResources.getAmountByType(type).toBigInteger();
        holder.currentResourceCount.setText(new StringBuilder(context.getString(resourceTitle) + ": " +
                NumberFormat.getNumberInstance(Locale.FRANCE).format(income)));
        holder.resourceImage.setImageResource(IconFactory.getResourceTrade(String.valueOf(type)));
        // INVISIBLE, unlike GONE, keeps the date's space, so the row's layout is the same whether
        // or not anything is queued.
        if (queueSize.equals(BigInteger.ZERO)) {
            holder.buildTime.setVisibility(View.INVISIBLE);
        } else {
            holder.buildTime.setVisibility(View.VISIBLE);
            holder.buildTime.setText(domesticBuildingController.getEndDate(type));
        }
        holder.infoIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A restricted row sends the error callback instead of the info event; the check
                // uses the bind-time snapshot.
                if (productionRestricted) {
                    mListener.errorBuildButtonClicked(type);
                } else {
                    infoClick(domesticBuilding);
                }
                delayedReset();
            }
        });
    }

    /**
     * Raises EVENT_PRODUCTION_INFO with the building's type as a string and the flag false, where
     * FossilIndustryAdapter sends true.
     */
    private void infoClick(DomesticBuilding domesticBuilding) {
        GameEngineController.onEvent(
                EventType.EVENT_PRODUCTION_INFO,
                new BundleUtil().
                        type(String.valueOf(domesticBuilding.getType())).
                        bool(false).get());
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    /**
     * Each child is looked up once, when the holder is created, so binds reuse the references.
     * factoryCount is read from the houseType id.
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
        }
    }

    /**
     * A null type yields false without reaching the controller. Example: 2 queued items compare
     * above zero, giving true.
     */
    private boolean isBuildingInProcess(DomesticBuildingType type) {
        return type != null
            && (DomesticBuildingController.getInstance().getDomesticBuildingQueueItemsByType(type).compareTo(BigInteger.ZERO) > 0);
    }

    /**
     * Every callback receives the row's type. errorBuildButtonClicked is raised for
     * meeting-restricted rows from the overlay and from the info icon.
     */
    public interface OnClickListener {
        void buildButtonClicked(DomesticBuildingType type);
        void instantBuildButtonClicked(DomesticBuildingType type);
        void cancelBuildButtonClicked(DomesticBuildingType type);
        void errorBuildButtonClicked(DomesticBuildingType type);
    }
}
