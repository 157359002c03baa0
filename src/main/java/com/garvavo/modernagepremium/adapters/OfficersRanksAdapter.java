/*
 * Lists the ranks of one officer type given at construction. Position 0 is a header with the
 * type's title, and positions 1 to 4 are rank rows where the position is the rank number. Each
 * rank row gets its icon, its bonus as a percentage, and its maintenance cost from the factories.
 * The officer's current rank is read from OfficersController on every bind and shown at full
 * opacity. The last rank swaps the price for a donate label. Tapping a rank row reports the type
 * and rank to the listener.
 */
package com.garvavo.modernagepremium.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.OfficersController;
import com.garvavo.modernagepremium.enums.OfficerType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.factories.OfficersFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.models.Officer;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class OfficersRanksAdapter extends RecyclerView.Adapter<OfficersRanksAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private OnClickListener mListener;
    /**
     * Fixed for the adapter's lifetime. Showing another officer type requires a new adapter.
     */
    private OfficerType mType;

    public OfficersRanksAdapter(Context context, OfficerType type, OnClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        mType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_item_officer_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // One view type serves both header and rank rows, so each branch sets both visibilities to
        // undo whatever a recycled holder last showed.
        if (position != 0) {
            holder.typeOfficer.setVisibility(View.GONE);
            holder.rankRow.setVisibility(View.VISIBLE);
            // Fetched on each bind, so a rebind after a rank change moves the highlight.
            Officer officer = OfficersController.getInstance().getOfficer(mType);
            // The icon factory indexes from zero, so position 1 (rank 1) uses index 0.
            holder.officerRankIcon.setImageResource(IconFactory.getResourceOficer(position - 1, mType));
            // With a current rank of 2, the row at position 2 is opaque and the rows at positions
            // 1, 3 and 4 are at 0.7.
            if (position == officer.getOfficerRank()) {
                holder.officerRankIcon.setAlpha(1f);
            } else {
                holder.officerRankIcon.setAlpha(0.7f);
            }
            holder.officerRankBonus.setText(getBonusStringForType(position, mType));
            // The cost is still computed for rank 4, although that row hides the price container.
            holder.officerRankPrice.setText(String.valueOf(OfficersFactory.getOfficerMaintainCost(mType, position)));
            // 4 is the last position because getItemCount is 5. Changing the rank count means
            // updating both numbers.
            if (position == 4) {
                holder.priceContainer.setVisibility(View.GONE);
                holder.officerRankDonate.setVisibility(View.VISIBLE);
                holder.officerRankDivider.setVisibility(View.GONE);
            } else {
                holder.priceContainer.setVisibility(View.VISIBLE);
                holder.officerRankDonate.setVisibility(View.GONE);
                holder.officerRankDivider.setVisibility(View.VISIBLE);
            }

            holder.rankRow.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // position is captured at bind time and passed as the rank.
                    mListener.chooseOfficerRankClicked(mType, position);
                    delayedReset();
                }
            });
        } else {
            holder.typeOfficer.setVisibility(View.VISIBLE);
            holder.rankRow.setVisibility(View.GONE);
            holder.typeOfficer.setText(StringsFactory.getTitleOfficer(mType));
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus ranks 1 to 4.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView officerRankIcon;
        OpenSansTextView officerRankBonus;
        OpenSansTextView officerRankPrice;
        LinearLayout priceContainer;
        OpenSansTextView officerRankDonate;
        LinearLayout officerRankDivider;
        RelativeLayout rankRow;
        OpenSansTextView typeOfficer;

        public ViewHolder(View itemView) {
            super(itemView);

            officerRankIcon = itemView.findViewById(R.id.officerRankIcon);
            officerRankBonus = itemView.findViewById(R.id.officerRankBonus);
            officerRankPrice = itemView.findViewById(R.id.officerRankPrice);
            officerRankDonate = itemView.findViewById(R.id.officerRankDonate);
            priceContainer = itemView.findViewById(R.id.officerRankPriceContainer);
            officerRankDivider = itemView.findViewById(R.id.officerRankDivider);
            rankRow = itemView.findViewById(R.id.rankRow);
            typeOfficer = itemView.findViewById(R.id.typeOfficer);
        }
    }

    public interface OnClickListener {

        void chooseOfficerRankClicked(OfficerType officer, int rank);
    }

    /**
     * Turns a multiplier coefficient into a whole percentage for the format string. A coefficient
     * of 1.15 becomes 0.15, then 15.00, then 15. intValue truncates, so 1.125 gives 12, not 13.
     */
    private String getBonusStringForType(int rank, OfficerType type) {
        Context context = GameEngineController.getContext();
        switch (type) {
            case NAVY_OFFICER:
                return context.getString(R.string.officer_dialog_bonus_navy_officer,
                        OfficersFactory.getFleetAttackDefenseCoeff(rank).subtract(BigDecimal.ONE).multiply(new BigDecimal("100")).intValue());
            case MILITARY_OFFICER:
                return context.getString(R.string.officer_dialog_bonus_military_officer,
                        OfficersFactory.getMilitaryAttackDefenseCoeff(rank).subtract(BigDecimal.ONE).multiply(new BigDecimal("100")).intValue());
            case GENERAL_OFFICER:
                return context.getString(R.string.officer_dialog_bonus_general_officer,
                        OfficersFactory.getArmyAttackDefenseCoeff(rank).subtract(BigDecimal.ONE).multiply(new BigDecimal("100")).intValue());
            case TRIBUTE_OFFICER:
                return context.getString(R.string.officer_dialog_bonus_tribute_officer,
                        OfficersFactory.geTributeIncomeCoeff(rank).subtract(BigDecimal.ONE).multiply(new BigDecimal("100")).intValue());
            case BUILDING_OFFICER:
                return context.getString(R.string.officer_dialog_bonus_building_officer,
                        OfficersFactory.getBuildSpeedCoeff(rank).subtract(BigDecimal.ONE).multiply(new BigDecimal("100")).intValue());
            // Unlisted types get an empty bonus line.
            default:
                return "";
        }
    }
}
