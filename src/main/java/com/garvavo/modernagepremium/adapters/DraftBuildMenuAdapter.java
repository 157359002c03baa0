/*
 * Builds the draft screen's building menu: six rows, one per army building type in a fixed order,
 * followed by one maintenance row whose layout and binding come from MaintenanceAdapterPart. Each
 * building row shows the owned amount. When a construction queue exists, it also shows the queued
 * count, the finish time and an instant-build button, all read from PlayerCountry and
 * ArmyBuildingController at bind time. Building taps go to the OnClickListener, instant-build taps
 * go out as a BuildInstantClicked update, and info and sea-access taps become game engine events.
 * The instant, building and shipyard handlers do nothing while the static DraftActivity.isClicked
 * flag is set, and each handler that acts first calls UpdatesListener.updateFrag for
 * DraftActivity.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.controllers.ArmyBuildingController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.NumberHelp;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

public class DraftBuildMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static list filled once in the static block. A building row's position is its index here, so
     * positions 0 to 5 map to STABLE through AERODROME, and the limit in getItemViewType must
     * match this size.
     */
    private static final ArrayList<ArmyBuildType> menuItemTypes = new ArrayList<>();
    private LayoutInflater mInflater;
    private DraftBuildMenuAdapter.OnClickListener mListener;
    /**
     * Read once at construction, so a locale change made after that is not seen by this adapter.
     */
    private String language;

    static {
        menuItemTypes.add(ArmyBuildType.STABLE);
        menuItemTypes.add(ArmyBuildType.BARRACKS);
        menuItemTypes.add(ArmyBuildType.SHIPYARD);
        menuItemTypes.add(ArmyBuildType.FORGE);
        menuItemTypes.add(ArmyBuildType.WORKSHOP);
        menuItemTypes.add(ArmyBuildType.AERODROME);
    }

    /**
     * Maps a list index to its building type. Any index outside 0 to 5 throws
     * IndexOutOfBoundsException.
     */
    public ArmyBuildType getBuildingType(int controllerIndex) {
        return menuItemTypes.get(controllerIndex);
    }

    public DraftBuildMenuAdapter(Context context, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        language = Locale.getDefault().getLanguage();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 are building rows (type 0). Position 6, the extra row that getItemCount
        // adds, is the maintenance row (type 1).
        if (position < 6) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.rv_item_draft_maintenance, parent, false);
            MaintenanceAdapterPart.ViewHolderMaintenance vh = new MaintenanceAdapterPart.ViewHolderMaintenance(view);
            // Sets the pay label on the maintenance button about 100 ms after creation, on the
            // looper of the thread that created the Handler.
            new Handler().postDelayed(() -> vh.maintenanceButton.setText(R.string.desertion_pay), 100);
            return vh;
        } else {
            View view = mInflater.inflate(R.layout.rv_item_build_round, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which onCreateViewHolder chose, so each cast
        // matches the holder class that was created.
        switch (holder.getItemViewType()) {
            case 0:
                onBindDraftViewHolder((ViewHolder) holder, position);
                break;
            case 1:
                MaintenanceAdapterPart.onBindViewHolder((MaintenanceAdapterPart.ViewHolderMaintenance) holder);
                break;
        }
    }

    public void onBindDraftViewHolder(ViewHolder holder, int position) {
        ArmyBuildType type = menuItemTypes.get(position);

        holder.buildTypeIcon.setImageResource(IconFactory.getBuild(type));
        // The owned amount comes from the player's building of this type, while the queue size
        // below comes from the controller.
        NumberHelp.set(holder.buildCount, PlayerCountry.getInstance().getArmyBuildingByType(type).getAmount());
        ArmyBuildingController controller = GameEngineController.getInstance().getArmyBuildingController();
        BigInteger queueSize = controller.getQueueSize(type);
        // With an empty queue, only the construction label shows, with no background and no
        // instant button. Otherwise the queued amount appears as a plus sign before NumberHelp's
        // formatted size, next to the controller's end date.
        if (queueSize.equals(BigInteger.ZERO)) {
            holder.buildCountTwo.setVisibility(View.GONE);
            holder.buildTime.setVisibility(View.VISIBLE);
            holder.buildTime.setText(StringsFactory.getArmyConstruction(type));
            // Each branch sets every view it touches, because a recycled holder may still carry
            // the state left by the other branch.
            holder.buildTime.setBackground(null);
            holder.buildInstantButton.setVisibility(View.GONE);
        } else {
            holder.buildCountTwo.setVisibility(View.VISIBLE);
            holder.buildTime.setVisibility(View.VISIBLE);
            holder.buildTime.setText(controller.getEndDate(type));
            holder.buildTime.setBackground(GameEngineController.getContext().getResources().getDrawable(R.drawable.bg_textview_build_time));
            holder.buildInstantButton.setVisibility(View.VISIBLE);
            holder.buildCountTwo.setText("+" + NumberHelp.get(queueSize));
        }
        // For Arabic, both counts are shrunk to the font_tiny dimension. getDimension returns
        // pixels, which is why COMPLEX_UNIT_PX is used.
        if (language.equals("ar")) {
            holder.buildCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameEngineController.getContext().getResources().getDimension(R.dimen.font_tiny));
            holder.buildCountTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameEngineController.getContext().getResources().getDimension(R.dimen.font_tiny));
        }
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (!DraftActivity.isClicked) {
                    UpdatesListener.updateFrag(DraftActivity.class);
                    // Sends the holder's current adapter position, which for these rows equals the
                    // menu index.
                    UpdatesListener.update(BuildInstantClicked.class, holder.getAdapterPosition());
                }
                delayedReset();
            }
        });
        // Info taps are wired only at interactive step 0. At any other step the button is made
        // non-clickable.
        if (InteractiveController.getInstance().getStep() == 0) {
            holder.infoButton.setOnClickListener(view -> {
                UpdatesListener.updateFrag(DraftActivity.class);
                BundleUtil bundle = new BundleUtil()
                        .type(type.name());
                // The bundle carries the building type's enum name.
                GameEngineController.onEvent(EventType.ARMY_BUILD_INFO, bundle.get());
            });
        } else {
            holder.infoButton.setClickable(false);
        }
        // Without sea access, the shipyard row is dimmed and a tap only shows the sea-access
        // message; it never reaches the listener. This handler uses a plain lambda rather than
        // OnOneClickListener.
        if (type == ArmyBuildType.SHIPYARD && !PlayerCountry.getInstance().isSeaAccess()) {
            holder.itemView.setAlpha(0.5f);
            holder.itemView.setOnClickListener(v -> {
                if (DraftActivity.isClicked) {
                    return;
                }
                UpdatesListener.updateFrag(DraftActivity.class);
                GameEngineController.onEvent(EventType.BASE_INFO, new BundleUtil().mes(R.string.countries_sea_access).get());
            });
        } else {
            // Alpha and the listener are set again here, so a recycled row that was dimmed for the
            // shipyard does not stay dimmed.
            holder.itemView.setAlpha(1f);
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (!DraftActivity.isClicked) {
                        UpdatesListener.updateFrag(DraftActivity.class);
                        mListener.buildButtonClicked(type, holder.getAdapterPosition());
                    }
                    delayedReset();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Six building rows plus the maintenance row, seven items in total.
        return menuItemTypes.size() + 1;
    }

    /**
     * Implemented by the owner, which receives the tapped building type and its adapter position.
     */
    public interface OnClickListener {
        void buildButtonClicked(ArmyBuildType armyBuildType, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView buildTypeIcon, buildInstantButton, infoButton;
        OpenSansTextView buildCount, buildCountTwo, buildTime;

        public ViewHolder(View itemView) {
            super(itemView);
            buildTypeIcon = itemView.findViewById(R.id.buildTypeIcon);
            infoButton = itemView.findViewById(R.id.infoButton);
            buildCount = itemView.findViewById(R.id.buildCount);
            buildCountTwo = itemView.findViewById(R.id.buildCountTwo);
            buildTime = itemView.findViewById(R.id.buildTime);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            // Both counts start visible; binding hides buildCountTwo when the queue is empty.
            buildCount.setVisibility(View.VISIBLE);
            buildCountTwo.setVisibility(View.VISIBLE);
        }
    }
}
