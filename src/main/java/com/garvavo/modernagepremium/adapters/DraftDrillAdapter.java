/*
 * Builds the draft screen's drill menu: a header row, then six unit rows in a fixed order, then
 * one maintenance row bound by MaintenanceAdapterPart. Each unit row shows the player's unit
 * level, an icon, a round background chosen by type, and the drill end date from
 * DrillLevelController while training is under way. While a unit is idle, a row tap goes to the
 * DrillMenuOnClickListener. While it is training, a row tap or the instant button raises an
 * INSTANT_BUILD event through the game engine instead. The info button forwards the unit type to
 * the listener in either case.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.DrillLevelController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.util.ArrayList;

public class DraftDrillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private DrillMenuOnClickListener mListener;
    /**
     * Static order of the unit rows. A row's position minus one indexes this list, because
     * position 0 is the header.
     */
    private static final ArrayList<ArmyUnitType> menuItemTypes = new ArrayList<>();

    static {
        menuItemTypes.add(ArmyUnitType.SWORDSMAN);
        menuItemTypes.add(ArmyUnitType.SPEARMAN);
        menuItemTypes.add(ArmyUnitType.ARCHER);
        menuItemTypes.add(ArmyUnitType.HORSEMAN);
        menuItemTypes.add(ArmyUnitType.SIEGE_WEAPON);
        menuItemTypes.add(ArmyUnitType.WARSHIP);
    }

    public DraftDrillAdapter(Context context, DrillMenuOnClickListener listener) {
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 2), positions 1 to 6 are unit rows (type 0) and position
        // 7 is the maintenance row (type 1), which matches the eight items getItemCount reports.
        if (position == 0) {
            return 2;
        }
        if (position < 7) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view = mInflater.inflate(R.layout.rv_item_draft_maintenance, parent, false);
                MaintenanceAdapterPart.ViewHolderMaintenance vh = new MaintenanceAdapterPart.ViewHolderMaintenance(view);
                // Sets the pay label about 100 ms after creation, on the looper of the thread that
                // created the Handler.
                new Handler().postDelayed(() -> vh.maintenanceButton.setText(R.string.desertion_pay), 100);
                return vh;
            case 2:
                // The header is inflated from its own layout and never bound, so onBindViewHolder
                // has no case for type 2.
                View emptyCell = mInflater.inflate(R.layout.rv_item_drill_text, parent, false);
                return new EmptyHolder(emptyCell);
            default:
                View view1 = mInflater.inflate(R.layout.rv_item_drill_menu, parent, false);
                return new ViewHolder(view1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                onBindDrillViewHolder((ViewHolder) holder, position);
                break;
            case 1:
                MaintenanceAdapterPart.onBindViewHolder((MaintenanceAdapterPart.ViewHolderMaintenance) holder);
                break;
        }
    }

    public void onBindDrillViewHolder(ViewHolder holder, int position) {
        // Offset by one for the header, so position 3 gives index 2, which is ARCHER.
        ArmyUnitType type = menuItemTypes.get(position - 1);
        PlayerCountry country = PlayerCountry.getInstance();
        DrillLevelController drillLevelController = GameEngineController.getInstance().getDrillLevelController();

        ArmyUnit unit = country.getArmyUnitByType(type);
        holder.unitLevel.setText(String.valueOf(unit.getLevel()));

        // Read once per bind. An empty string means no drill is running for this type, and the
        // click handlers below keep using this captured value until the row is bound again.
        String endDate = drillLevelController.getEndDate(type);

        holder.drillTypeIcon.setImageResource(IconFactory.getResourceAttack(type));

        // Only WARSHIP and SIEGE_WEAPON rows depend on sea access and are drawn at half alpha
        // without it; all other rows are drawn at full alpha. Both branches set alpha, so recycled
        // rows are reset. Only the drawing changes; the click handlers stay wired.
        if ((type != ArmyUnitType.WARSHIP && type != ArmyUnitType.SIEGE_WEAPON) || PlayerCountry.getInstance().isSeaAccess()) {
            holder.itemView.setAlpha(1f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
        // Each unit type picks its round background. SWORDSMAN, SPEARMAN and ARCHER share the
        // ground image.
        if (type == ArmyUnitType.WARSHIP) {
            holder.drillTypeRound.setImageResource(R.drawable.ic_traning_sea);
        } else if (type == ArmyUnitType.SIEGE_WEAPON) {
            holder.drillTypeRound.setImageResource(R.drawable.ic_traning_darksea);
        } else if (type == ArmyUnitType.HORSEMAN) {
            holder.drillTypeRound.setImageResource(R.drawable.ic_traning_sky);
        } else {
            holder.drillTypeRound.setImageResource(R.drawable.ic_traning_ground);
        }
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // An idle unit opens the drill through the listener. A running drill instead
                // raises INSTANT_BUILD with the type name and a true flag, the same event the
                // instant button sends.
                if (endDate.isEmpty()) {
                    mListener.onUnitClicked(type);
                } else {
                    GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil().type(type.name()).bool(true).get());
                }
                delayedReset();
            }
        });
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                GameEngineController.onEvent(EventType.INSTANT_BUILD, new BundleUtil()
                        .type(type.name())
                        .bool(true)
                        .get());
                delayedReset();
            }
        });
        holder.infoButton.setOnClickListener(view -> mListener.onInfoClicked(type));

        // The label, background and instant button are set in both branches, so a recycled row
        // never keeps the other branch's state.
        if (endDate.isEmpty()) {
            holder.buildTime.setText(StringsFactory.getDraftTitle(type));
            holder.buildTime.setBackground(null);
            holder.buildInstantButton.setVisibility(View.GONE);
        } else {
            holder.buildTime.setText(endDate);
            holder.buildTime.setBackgroundDrawable(GameEngineController.getContext().getResources().getDrawable(R.drawable.bg_textview_build_time));
            holder.buildInstantButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Six unit rows plus the header and the maintenance row, eight items in total.
        return menuItemTypes.size() + 2;
    }

    /**
     * Implemented by the owner: onUnitClicked receives taps on idle units and onInfoClicked
     * receives taps on the info button.
     */
    public interface DrillMenuOnClickListener {
        void onUnitClicked(ArmyUnitType armyUnitType);
        void onInfoClicked(ArmyUnitType armyUnitType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView drillTypeIcon, buildInstantButton, infoButton, drillTypeRound;
        OpenSansTextView unitLevel, buildTime;

        public ViewHolder(View itemView) {
            super(itemView);
            drillTypeIcon = itemView.findViewById(R.id.drillTypeIcon);
            unitLevel = itemView.findViewById(R.id.unitLevel);
            infoButton = itemView.findViewById(R.id.infoButton);
            buildTime = itemView.findViewById(R.id.buildTime);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            drillTypeRound = itemView.findViewById(R.id.drillTypeRound);
        }
    }

    /**
     * Holds the header row, which needs no view references.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) { super(itemView); }
    }

}
