/*
 * Lists six military resource types in a fixed order. Each row shows the type's icon, the player's
 * stock rounded to a whole number, and a button that toggles production of that type. All state is
 * read from and written to the PlayerCountry singleton at bind time and again at click time.
 * Starting production first asks a ResourceCostAdapter, built from the type's build cost and a
 * days factor derived from its build time, whether the player has everything needed. If so, the
 * type is marked as producing and queued with the military resources controller; if not, only an
 * info event is raised. The info icon and the round background both forward the type to the
 * listener.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.MilitaryResourcesController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.MilitaryBuildFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MilitaryIndustryAdapter extends RecyclerView.Adapter<MilitaryIndustryAdapter.ViewHolder> {

    /**
     * Static and shared by every instance. Its order is the row order, and its size is the item
     * count.
     */
    private static final ArrayList<MilitaryBuildingType> menuItemTypes;
    static {
        menuItemTypes = new ArrayList<>();

        menuItemTypes.add(MilitaryBuildingType.SHIELD);
        menuItemTypes.add(MilitaryBuildingType.HELMET);
        menuItemTypes.add(MilitaryBuildingType.SHIP);
        menuItemTypes.add(MilitaryBuildingType.BOW);
        menuItemTypes.add(MilitaryBuildingType.SPEAR);
        menuItemTypes.add(MilitaryBuildingType.SWORD);
    }

    public interface OnClickListener {
        void infoClicked(MilitaryBuildingType type);
    }

    private LayoutInflater mInflater;
    private OnClickListener mListener;
    private Context context;

    public MilitaryIndustryAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.rv_item_build_round, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MilitaryBuildingType type = menuItemTypes.get(position);
        holder.buildTypeIcon.setImageResource(IconFactory.getResourceReport(type));

        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // The stock is rounded half-up to zero decimals and then formatted with French digit
        // grouping. For example, 12345.6 shows as 12 346 with a space-like separator.
        holder.buildCount.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(playerCountry.getResourcesByType(type).setScale(0, BigDecimal.ROUND_HALF_UP)));

        // At bind time the label only reflects the current state: pause while producing, start
        // otherwise.
        if (playerCountry.getMilitaryResources().isProduce(type)) {
            holder.startButton.setText(context.getResources().getString(R.string.pause));
        } else {
            holder.startButton.setText(context.getResources().getString(R.string.party_start));
        }

        holder.startButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Production state is read again at click time instead of using the bind-time
                // label, so repeated taps toggle correctly.
                if (playerCountry.getMilitaryResources().isProduce(type)) {
                    playerCountry.getMilitaryResources().stopProduce(type);
                    holder.startButton.setText(context.getResources().getString(R.string.party_start));
                }
                else
                {
                    // The days factor is 1 divided by the build time, kept to two decimals with
                    // HALF_EVEN rounding. A build time of 4 gives 0.25, and 3 gives 0.33. The
                    // build time must be non-zero, because BigDecimal division by zero throws
                    // ArithmeticException.
                    BigDecimal days = BigDecimal.ONE.divide(MilitaryResourcesController.getInstance().getBuildTime(type), 2, RoundingMode.HALF_EVEN);
                    ResourceCostAdapter resourceCostAdapter = new ResourceCostAdapter(GameEngineController.getContext(), days);
                    resourceCostAdapter.addResource(MilitaryBuildFactory.costBuild(type));

                    // The cost adapter's answer alone decides the outcome. When resources are
                    // short, production state and label stay unchanged and only the info message
                    // is sent.
                    if (resourceCostAdapter.isHaveAllResource()) {
                        playerCountry.getMilitaryResources().startProduction(type);
                        holder.startButton.setText(context.getResources().getString(R.string.pause));
                        // Order here: the type is marked as producing and relabelled first, then
                        // added to the controller's queue.
                        GameEngineController.getInstance().getMilitaryResourcesController().addToQueue(type);
                    } else {
                        GameEngineController.onEvent(
                                EventType.EVENT_INFO,
                                new BundleUtil().mes(R.string.production_military_not_enough_resources_dialog).get()
                        );
                    }
                }
                delayedReset();
            }
        });

        // The info icon and the round background (below) both trigger the same info callback.
        holder.infoButton.setOnClickListener(view ->
                mListener.infoClicked(type)
        );

        holder.buildRound.setOnClickListener(view ->
                mListener.infoClicked(type)
        );
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView buildTypeIcon;
        ImageView buildRound;
        ImageView infoButton;

        OpenSansTextView buildCount;
        OpenSansButton startButton;


        public ViewHolder(View itemView) {
            super(itemView);

            buildTypeIcon = itemView.findViewById(R.id.buildTypeIcon);
            buildRound = itemView.findViewById(R.id.buildRound);
            buildCount = itemView.findViewById(R.id.buildCount);
            startButton = itemView.findViewById(R.id.startButton);
            infoButton = itemView.findViewById(R.id.infoButton);

            // The instant-build control is hidden in this list. Count and start button are forced
            // visible, whatever the shared layout defaults to.
            itemView.findViewById(R.id.buildInstantButton).setVisibility(View.GONE);

            buildCount.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
        }
    }
}
