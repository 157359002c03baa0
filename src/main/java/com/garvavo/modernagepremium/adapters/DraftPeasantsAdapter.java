/*
 * Feeds a RecyclerView for drafting peasant units: six army unit rows, then a maintenance row
 * delegated to MaintenanceAdapterPart. Besides owned counts, each unit row shows the
 * DraftController queue for that type. The queued amount, finish text and an instant-build button
 * appear only while getFinishDate returns a non-empty string. Taps check DraftActivity.isClicked,
 * then go three ways: the build callback to the constructor's listener, info and sea-access
 * messages as GameEngineController events, and instant-build requests to UpdatesListener under
 * BuildInstantClicked. Info taps are enabled only while InteractiveController reports step 0.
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
import com.garvavo.modernagepremium.controllers.DraftController;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.updated.BuildInstantClicked;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DraftPeasantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private OnClickListener mListener;

    /**
     * Positions 0–5 map to these types in this order, and getArmyUnitType reads the same list. Any
     * change here shifts both the display and the lookups.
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
     * Only positions 0–5 are valid. Position 6, the maintenance row, is past the list and makes
     * ArrayList.get throw.
     */
    public ArmyUnitType getArmyUnitType(int position) {
        return menuItemTypes.get(position);
    }

    public DraftPeasantsAdapter(Context context, OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.rv_item_draft_maintenance, parent, false);
            MaintenanceAdapterPart.ViewHolderMaintenance viewHolder = new MaintenanceAdapterPart.ViewHolderMaintenance(view);
            // Sets the maintenance button label 100 ms after creation on the creating thread. That
            // puts it after the first bind in the same layout pass.
            new Handler().postDelayed(() -> viewHolder.maintenanceButton.setText(R.string.desertion_pay), 100);
            return viewHolder;

        } else {
            View view = mInflater.inflate(R.layout.rv_item_draft_peasants, parent, false);

            // On API 19 and below, unit rows take a third of the list's current height. A 900 px
            // list gives 300 px rows.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                RelativeLayout baseLayout = view.findViewById(R.id.baseLayout);
                baseLayout.getLayoutParams().height = parent.getHeight() / 3;
            }
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's view type so each cast matches the holder created for it.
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
        // WARSHIP, SIEGE_WEAPON and HORSEMAN each get their own round backdrop, and the remaining
        // types share the ground drawable.
        if (type == ArmyUnitType.WARSHIP) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_sea);
        } else if (type == ArmyUnitType.SIEGE_WEAPON) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_darksea);
        } else if (type == ArmyUnitType.HORSEMAN) {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_sky);
        } else {
            holder.draftTypeRound.setImageResource(R.drawable.ic_traning_ground);
        }

        // Info taps raise DRAFT_INFO only at interactive step 0. At any other step the button is
        // made non-clickable. Setting a listener on a later step-0 bind makes the view clickable
        // again, so recycled holders recover.
        if (InteractiveController.getInstance().getStep() == 0) {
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
        } else {
            holder.infoButton.setClickable(false);
        }

        // Without sea access, WARSHIP and SIEGE_WEAPON rows are dimmed and their count is hidden
        // but keeps its space (INVISIBLE, not GONE). A tap shows the sea-access message instead of
        // drafting.
        if ((type == ArmyUnitType.WARSHIP || type == ArmyUnitType.SIEGE_WEAPON)
                && !PlayerCountry.getInstance().isSeaAccess()) {
            holder.itemView.setAlpha(0.5f);
            holder.unitCount.setVisibility(View.INVISIBLE);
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
            // Alpha and visibility are reset here because a recycled holder may have been a dimmed
            // sea row. The owned count is written only in this branch and formatted with French
            // grouping, so 25000 shows as "25 000".
            holder.itemView.setAlpha(1f);
            holder.unitCount.setVisibility(View.VISIBLE);
            BigInteger unitCountValue = PlayerCountry.getInstance().getArmyByTypeWithoutInv(type).toBigInteger();
            holder.unitCount.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(unitCountValue));
            // The build callback fires only while isClicked is clear. delayedReset is called after
            // every accepted one-click either way.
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

        // The queue count is filled for every row, including dimmed sea rows. Zero shows a bare
        // "0", and any other amount gets a plus sign, so 1500 queued shows "+1 500".
        DraftController draftController = DraftController.getInstance();
        BigInteger units = draftController.getArmyUnitsInQueue(type);
        if (units.equals(BigInteger.ZERO)) {
            holder.unitBuildCount.setText(String.valueOf(units));
        } else {
            holder.unitBuildCount.setText(
                    "+" + NumberFormat.getNumberInstance(Locale.FRANCE).format(units)
            );
        }

        // An empty finish string means nothing is queued for this type. The queue count and
        // instant button are then removed, and the build-time field shows the draft title with no
        // background. Otherwise the field shows the finish text on its badge drawable.
        String timeString = draftController.getFinishDate(type);
        if (timeString.isEmpty()) {
            holder.unitBuildCount.setVisibility(View.GONE);
            holder.buildInstantButton.setVisibility(View.GONE);
            holder.buildTime.setText(StringsFactory.getDraftTitle(type));
            holder.buildTime.setBackground(null);
        } else {
            holder.unitBuildCount.setVisibility(View.VISIBLE);
            holder.buildInstantButton.setVisibility(View.VISIBLE);
            holder.buildTime.setText(timeString);
            holder.buildTime.setBackgroundDrawable(GameEngineController.getContext().getResources().getDrawable(R.drawable.bg_textview_build_time));
        }
        // The listener is attached even when the button is hidden. It passes the enum ordinal, not
        // the row position, to BuildInstantClicked listeners, so the receiver must map it back
        // through ArmyUnitType's declaration order.
        holder.buildInstantButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (!DraftActivity.isClicked) {
                    UpdatesListener.updateFrag(DraftActivity.class);
                    UpdatesListener.update(BuildInstantClicked.class, type.ordinal());
                }
                delayedReset();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView draftTypeIcon;
        OpenSansTextView unitCount;
        OpenSansTextView buildTime;
        OpenSansTextView unitBuildCount;
        ImageView infoButton;
        ImageView buildInstantButton;
        ImageView draftTypeRound;

        public ViewHolder(View itemView) {
            super(itemView);

            draftTypeIcon = itemView.findViewById(R.id.draftTypeIcon);
            buildTime = itemView.findViewById(R.id.buildTime);
            unitBuildCount = itemView.findViewById(R.id.unitBuildCount);
            unitCount = itemView.findViewById(R.id.unitCount);
            infoButton = itemView.findViewById(R.id.infoButton);
            buildInstantButton = itemView.findViewById(R.id.buildInstantButton);
            draftTypeRound = itemView.findViewById(R.id.draftTypeRound);
        }

    }

    @Override
    public int getItemCount() {
        // The extra row after the six unit types is the maintenance item.
        return menuItemTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position){
        int result = position;
        // 6 matches the size of menuItemTypes. Positions 0–5 return unit type 0 and position 6
        // returns maintenance type 1.
        if (result < 6) {
            return 0;
        }
        return 1;
    }

    /**
     * Receives the tapped unit type when an available row passes the isClicked check.
     */
    public interface OnClickListener {

        void buildUnitClicked(ArmyUnitType type);

    }

}
