/*
 * Binds the army maintenance block for rows whose holder is a ViewHolderMaintenance, reading all
 * state from the PlayerCountry singleton. The block is shown only while both the army count and
 * the maintenance gold cost are above zero. Inside the block, it shows either the next maintenance
 * date or a pay button, depending on the days left.
 */
package com.garvavo.modernagepremium.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.utils.OnOneClickListener;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;

public class MaintenanceAdapterPart {
    /**
     * Static, so any adapter with a ViewHolderMaintenance holder can call it from its own
     * onBindViewHolder.
     */
    public static void onBindViewHolder(MaintenanceAdapterPart.ViewHolderMaintenance holder) {
        final PlayerCountry playerCountry = PlayerCountry.getInstance();
        if (playerCountry.getArmyCount().compareTo(BigDecimal.ZERO) > 0
                && playerCountry.getMaintenanceGoldCost().compareTo(BigDecimal.ZERO) > 0) {
            // Positive days left show the due date. Zero or fewer days show the button instead,
            // and its click calls payMaintenanceArmy.
            if (playerCountry.getMaintenanceDaysLeftArmy() > 0) {
                holder.maintenanceDate.setVisibility(View.VISIBLE);
                holder.maintenanceButton.setVisibility(View.GONE);
                holder.maintenanceDate.setText(playerCountry.getMaintenanceDateText());
            } else {
                holder.maintenanceDate.setVisibility(View.GONE);
                holder.maintenanceButton.setVisibility(View.VISIBLE);
                holder.maintenanceButton.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        playerCountry.payMaintenanceArmy();
                        delayedReset();
                    }
                });
            }
            holder.maintenanceLayout.setVisibility(View.VISIBLE);
            // The cost is shown with one decimal and half-even rounding; for example, 12.25
            // becomes 12.2 and 12.35 becomes 12.4.
            holder.desertionCost.setText(String.valueOf(playerCountry
                    .getMaintenanceGoldCost()
                    .setScale(1, BigDecimal.ROUND_HALF_EVEN)));
        } else {
            holder.maintenanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the block's views once, so the item layout has to contain all four ids.
     */
    public static class ViewHolderMaintenance extends RecyclerView.ViewHolder {

        LinearLayout maintenanceLayout;
        OpenSansTextView maintenanceDate;
        OpenSansTextView desertionCost;
        OpenSansButton maintenanceButton;

        public ViewHolderMaintenance(@NonNull View itemView) {
            super(itemView);
            this.maintenanceLayout = itemView.findViewById(R.id.maintenanceLayout);
            this.maintenanceDate = itemView.findViewById(R.id.maintenanceDate);
            this.desertionCost = itemView.findViewById(R.id.desertionCost);
            this.maintenanceButton = itemView.findViewById(R.id.maintenanceButton);
        }

    }
}
