/*
 * Builds the nuclear menu from the nuclear program controller and draws each row according to the
 * program status, which is read live from that controller on every bind. Three cases are handled:
 * status ZERO, status ONE, and any other value. Each case chooses the icon opacity, whether an end
 * date and an instant-build button appear, and the BigInteger code (ZERO, ONE or TEN) sent to the
 * listener when the icon is tapped. When the status equals TEN the program row is left out of the
 * list. Calling finishProgram rebuilds the list from the status at that moment.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.NuclearProgramController;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * The row list depends on the status when initItems last ran, but every bind re-reads the status,
 * so the two can differ until finishProgram is called.
 */
public class NuclearAdapter extends RecyclerView.Adapter<NuclearAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private OnClickListener mListener;
    /**
     * Order gives the row positions: the program row comes first when present, then MBR, then
     * nuclear war.
     */
    private ArrayList<NuclearDialogType> menuItemTypes;
    private NuclearProgramController controller;

    /**
     * Also re-fetches the controller, so finishProgram picks up whatever instance
     * GameEngineController holds at that moment.
     */
    private void initItems() {
        controller = GameEngineController.getInstance().getNuclearProgramController();
        menuItemTypes = new ArrayList<>();
        // BigDecimal.equals also compares scale, so only a value equal to TEN with the same scale
        // drops the program row. For example, at status TEN the list is [MBR, NUCLEAR_WAR] and
        // position 0 is MBR.
        if (!controller.getNuclearProgramStatus().equals(BigDecimal.TEN)) {
            menuItemTypes.add(NuclearDialogType.NUCLEAR_PROGRAM);
        }
        menuItemTypes.add(NuclearDialogType.MBR);
        menuItemTypes.add(NuclearDialogType.NUCLEAR_WAR);
    }

    public NuclearAdapter(Context context, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        initItems();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_nuclear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so the optional button, timer and queue count are hidden and the
        // icon opacity is restored first. Each status branch below turns back on only what it needs.
        NuclearDialogType type = menuItemTypes.get(position);
        // The default icon for the program row is the inactive drawable. Only the status-ONE
        // branch swaps in the active one.
        holder.itemIcon.setImageResource(getResourceIconForType(type));
        holder.itemIcon.setAlpha(1f);
        holder.btnInstantBuild.setVisibility(View.GONE);
        holder.itemBuildCount.setVisibility(View.GONE);
        holder.itemTitle.setText(getResourceStringForType(type));
        holder.researchTime.setVisibility(View.GONE);

        // This default handler reports ZERO and position 0. Every status branch below replaces it,
        // so it only matters if none of them applies.
        holder.itemIcon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                mListener.nuclearItemClicked(type, BigInteger.ZERO, 0);
                delayedReset();
            }
        });

        // Sizes are reset to font_small on each bind because the MBR queue case below shrinks
        // them, and a recycled holder would keep the smaller size. The dimension is in pixels and
        // is converted before setTextSize.
        int earlierFontSize = (int) GameEngineController.getContext().getResources().getDimension(R.dimen.font_small);
        holder.itemTitle.setTextSize(DisplayMetricsHelper.pxToDp(earlierFontSize));
        holder.itemBuildCount.setTextSize(DisplayMetricsHelper.pxToDp(earlierFontSize));

        // Status ZERO: only the program row stays at full opacity. The other rows are dimmed but
        // still clickable and still report ZERO.
        if (controller.getNuclearProgramStatus().equals(BigDecimal.ZERO)) {
            if (type != NuclearDialogType.NUCLEAR_PROGRAM) {
                holder.itemIcon.setAlpha(0.5f);
                holder.itemIcon.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        mListener.nuclearItemClicked(type, BigInteger.ZERO, 0);
                        delayedReset();
                    }
                });
            }
        } else if (controller.getNuclearProgramStatus().equals(BigDecimal.ONE)) {
            // Status ONE: the program row shows its end date and an instant-build button. That
            // button fires an INSTANT_BUILD event carrying the program type's name instead of
            // going through the listener.
            if (type == NuclearDialogType.NUCLEAR_PROGRAM) {
                holder.itemIcon.setImageResource(R.drawable.ic_nuclear_program);
                String endString = controller.getEndDate(type);
                holder.researchTime.setVisibility(View.VISIBLE);
                holder.researchTime.setText(endString);
                holder.btnInstantBuild.setVisibility(View.VISIBLE);
                holder.btnInstantBuild.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        delayedReset();
                        GameEngineController.onEvent(EventType.INSTANT_BUILD,
                                new BundleUtil().type(NuclearDialogType.NUCLEAR_PROGRAM.name()).get());
                    }
                });
            } else {
                holder.itemIcon.setAlpha(0.5f);
            }
            // Installed for every row type in the status-ONE case, so dimmed rows report ONE as
            // well.
            holder.itemIcon.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    mListener.nuclearItemClicked(type, BigInteger.ONE, 0);
                    delayedReset();
                }
            });
        } else {
            // Any other status, including TEN where the program row is absent: all rows are at
            // full opacity and only the MBR row gets extra content.
            holder.itemIcon.setAlpha(1f);
            if (type == NuclearDialogType.MBR) {
                // The MBR row's title shows the current amount in place of its name.
                holder.itemTitle.setText(String.valueOf(controller.getMbrAmount()));
                BigInteger mbrInQueue = controller.getMbrInQueue();
                if (mbrInQueue.equals(BigInteger.ZERO)) {
                    holder.itemBuildCount.setVisibility(View.GONE);
                    holder.researchTime.setVisibility(View.GONE);
                } else {
                    // With a queue present the title and count use the smaller font_small_general,
                    // which is why the size is reset at the top of every bind.
                    int smaller = (int) GameEngineController.getContext().getResources().getDimension(R.dimen.font_small_general);
                    holder.itemTitle.setTextSize(DisplayMetricsHelper.pxToDp(smaller));
                    holder.itemBuildCount.setTextSize(DisplayMetricsHelper.pxToDp(smaller));
                    String endString = controller.getEndDate(type);
                    holder.itemBuildCount.setVisibility(View.VISIBLE);
                    // The queue count is prefixed with a plus sign, so a queue of 3 shows "+3".
                    holder.itemBuildCount.setText(new StringBuilder("+" + mbrInQueue));
                    holder.researchTime.setVisibility(View.VISIBLE);
                    holder.researchTime.setText(endString);
                    holder.btnInstantBuild.setVisibility(View.VISIBLE);
                    holder.btnInstantBuild.setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            delayedReset();
                            // MBR instant build goes through the listener, unlike the program
                            // row's, which fires an event directly.
                            mListener.onBuildInstantClicked(type);
                        }
                    });
                }
            }
            holder.itemIcon.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // This is the only branch that passes a real position. It is read at click
                    // time, so RecyclerView returns NO_POSITION (-1) if the item has been removed
                    // since binding.
                    mListener.nuclearItemClicked(type, BigInteger.TEN, holder.getAdapterPosition());
                    delayedReset();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menuItemTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemIcon;
        ImageView btnInstantBuild;
        OpenSansTextView itemTitle;
        OpenSansTextView researchTime;
        OpenSansTextView itemBuildCount;

        public ViewHolder(View itemView) {
            super(itemView);

            itemIcon = itemView.findViewById(R.id.storageIcon);
            btnInstantBuild = itemView.findViewById(R.id.buildInstantButton);
            itemTitle = itemView.findViewById(R.id.industryTitle);
            researchTime = itemView.findViewById(R.id.researchTime);
            itemBuildCount = itemView.findViewById(R.id.unitBuildCount);
        }
    }

    /**
     * Maps each of the three types to its title string resource. Any other type returns 0.
     */
    private int getResourceStringForType(NuclearDialogType type) {
        switch (type) {
            case NUCLEAR_PROGRAM:
                return R.string.nuclear_title_nuclear_program;
            case MBR:
                return R.string.nuclear_title_mbr;
            case NUCLEAR_WAR:
                return R.string.nuclear_title_nuclear_warfare;
            default:
                return 0;
        }
    }

    /**
     * Gives the default icons. For the program row this is the inactive drawable, which the
     * status-ONE branch overrides.
     */
    private int getResourceIconForType(NuclearDialogType type) {
        switch (type) {
            case NUCLEAR_PROGRAM:
                return R.drawable.ic_nuclear_program_inactive;
            case MBR:
                return R.drawable.ic_nuclear_mbr;
            case NUCLEAR_WAR:
                return R.drawable.ic_nuclear_war;
            default:
                return 0;
        }
    }

    /**
     * completed carries the status-branch code (ZERO, ONE or TEN). position is 0 except in the
     * TEN-or-other branch.
     */
    public interface OnClickListener {
        void nuclearItemClicked(NuclearDialogType type, BigInteger completed, int position);

        void onBuildInstantClicked(NuclearDialogType type);
    }

    /**
     * No change notification is sent from here, so rows redraw only when the adapter is otherwise
     * told to refresh.
     */
    public void finishProgram() {
        menuItemTypes.clear();
        initItems();
    }
}
