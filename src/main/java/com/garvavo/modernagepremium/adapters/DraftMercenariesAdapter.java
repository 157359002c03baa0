/*
 * Feeds a RecyclerView for drafting mercenaries: six fixed army unit rows, then one maintenance
 * row. onCreateViewHolder and onBindViewHolder both branch on getItemViewType. Positions 0–5 get a
 * unit ViewHolder bound from the static menuItemTypes list, and the last position is handed to
 * MaintenanceAdapterPart. Row taps first check the static DraftActivity.isClicked flag. They then
 * either call the constructor's OnClickListener to build a unit or raise a game event through
 * GameEngineController. Unit counts are read from the PlayerCountry singleton on each bind.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.DraftActivity;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DraftMercenariesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private OnClickListener mListener;

    /**
     * Row order for positions 0–5, shared by every instance. getArmyUnitType and
     * onBindDraftViewHolder both index this list, so reordering it changes what is shown and what
     * a position resolves to.
     */
    private final static ArrayList<ArmyUnitType> menuItemTypes = new ArrayList<>();
    static {
        menuItemTypes.add(ArmyUnitType.SWORDSMAN);
        menuItemTypes.add(ArmyUnitType.SPEARMAN);
        menuItemTypes.add(ArmyUnitType.ARCHER);
        menuItemTypes.add(ArmyUnitType.HORSEMAN);
        menuItemTypes.add(ArmyUnitType.SIEGE_WEAPON);
        menuItemTypes.add(ArmyUnitType.WARSHIP);
    }

    /**
     * Only positions 0–5 resolve. The maintenance position 6 lies past the list, and ArrayList.get
     * throws IndexOutOfBoundsException for it.
     */
    public ArmyUnitType getArmyUnitType(int position) {
        return menuItemTypes.get(position);
    }

    public DraftMercenariesAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.rv_item_draft_maintenance, parent, false);
            MaintenanceAdapterPart.ViewHolderMaintenance viewHolder = new MaintenanceAdapterPart.ViewHolderMaintenance(view);
            // The label is posted 100 ms later on the creating thread's Looper. That makes it land
            // after the holder's first bind, which runs right after creation in the same layout
            // pass.
            new Handler().postDelayed(() -> viewHolder.maintenanceButton.setText(R.string.desertion_pay), 100);
            return viewHolder;

        } else {
            View view = mInflater.inflate(R.layout.rv_item_draft_mercenaries, parent, false);
            // On API 19 and below, each unit row is forced to a third of the list's current
            // height. A 900 px list gives 300 px rows, so three rows fill the visible area.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                RelativeLayout baseLayout = view.findViewById(R.id.baseLayout);
                baseLayout.getLayoutParams().height = parent.getHeight() / 3;
            }
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, not the raw position, so each cast matches the
        // holder class made in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0: {
                onBindDraftViewHolder((ViewHolder) holder, position);
                break;
            }
            case 1: {
                MaintenanceAdapterPart.onBindViewHolder((MaintenanceAdapterPart.ViewHolderMaintenance) holder);
                break;
            }
        }
    }

    public void onBindDraftViewHolder(ViewHolder holder, int position) {
        ArmyUnitType type = menuItemTypes.get(position);

        holder.draftTypeIcon.setImageResource(IconFactory.getResourceAttack(type));
        // Picks the round backdrop by unit type. WARSHIP, SIEGE_WEAPON and HORSEMAN each get their
        // own drawable, and every other type uses the ground one.
        if (type == ArmyUnitType.WARSHIP) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_sea);
        } else if (type == ArmyUnitType.SIEGE_WEAPON) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_darksea);
        } else if (type == ArmyUnitType.HORSEMAN) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_sky);
        } else {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_ground);
        }
        holder.tvBottom.setText(StringsFactory.getDraftTitle(type));

        // Tapping info is ignored while DraftActivity.isClicked is set. Otherwise it raises a
        // DRAFT_INFO event carrying the enum name, such as "ARCHER".
        holder.infoButton.setOnClickListener(v -> {
            if (DraftActivity.isClicked) {
                return;
            }
            UpdatesListener.updateFrag(DraftActivity.class);
            GameEngineController.onEvent(
                    EventType.DRAFT_INFO,
                    new BundleUtil()
                            .type(type.name())
                            .get()
            );
        });
        // Without sea access, WARSHIP and SIEGE_WEAPON rows are dimmed to half opacity and the
        // count is removed from layout. A tap only shows the sea-access message through BASE_INFO
        // instead of drafting.
        if ((type == ArmyUnitType.WARSHIP || type == ArmyUnitType.SIEGE_WEAPON)
                && !PlayerCountry.getInstance().isSeaAccess()) {
            holder.itemView.setAlpha(0.5f);
            holder.unitCount.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                if (DraftActivity.isClicked) {
                    return;
                }
                UpdatesListener.updateFrag(DraftActivity.class);
                GameEngineController.onEvent(
                        EventType.BASE_INFO,
                        new BundleUtil().mes(R.string.countries_sea_access).get()
                );
            });
        } else {
            // Alpha and visibility are set again in this branch because holders are recycled. A
            // holder last bound as a dimmed sea row would otherwise keep that look.
            holder.itemView.setAlpha(1f);
            holder.unitCount.setVisibility(View.VISIBLE);
            // Only this path reaches the build callback. delayedReset runs after every accepted
            // one-click, whether or not the isClicked check let the build through.
            holder.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (!DraftActivity.isClicked) {
                        UpdatesListener.updateFrag(DraftActivity.class);
                        mListener.buildUnitClicked(type);
                    }
                    delayedReset();
                }
            });
        }
        // The count is read even for hidden rows and turned into a whole number. It is formatted
        // with French grouping, so 1234567 appears as "1 234 567".
        BigInteger unitCountValue = PlayerCountry.getInstance().getArmyByTypeWithoutInv(type).toBigInteger();
        holder.unitCount.setText(
                String.valueOf(NumberFormat.getNumberInstance(Locale.FRANCE).format(unitCountValue))
        );
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView draftTypeIcon;
        OpenSansTextView unitCount;
        OpenSansTextView tvBottom;
        ImageView infoButton;
        ImageView draftTypeRound;

        public ViewHolder(View itemView) {
            super(itemView);

            draftTypeIcon = itemView.findViewById(R.id.draftTypeIcon);
            unitCount = itemView.findViewById(R.id.unitCount);
            tvBottom = itemView.findViewById(R.id.tvBottom);
            infoButton = itemView.findViewById(R.id.infoButton);
            draftTypeRound = itemView.findViewById(R.id.draftTypeRound);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row after the unit types holds the maintenance item.
        return menuItemTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position){
        int result = position;
        // The threshold 6 equals the size of menuItemTypes. Positions 0–5 are unit rows (type 0)
        // and position 6 is the maintenance row (type 1).
        if (result < 6) {
            return 0;
        }
        return 1;
    }


    /**
     * Called with the row's unit type when an available unit row is tapped and the isClicked check
     * passes.
     */
    public interface OnClickListener {

        void buildUnitClicked(ArmyUnitType type);

    }

}
