/*
 * Builds the losses view for a nuclear strike message. Instead of filling a fixed layout,
 * getLayout creates a vertical block, inflates a header into it and shows the MBR amount for
 * attack and counter-attack types. It then adds one inflated row per unit type in
 * countryCasualties, each with the unit's attack icon and loss count. The block is appended to the
 * given layout, which is returned.
 */
package com.garvavo.modernagepremium.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.utils.DisplayMetricsHelper;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class NuclearWarfareMessage extends MessageWithLosses {

    @Override
    public View getLayout(LinearLayout layout, MessagesAdapter adapter) {

        Context context = GameEngineController.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The block spans the full width and gets 10 dp above and below, converted to pixels.
        layoutParams.setMargins(0, DisplayMetricsHelper.dpToPx(10), 0, DisplayMetricsHelper.dpToPx(10));
        infoLayout.setLayoutParams(layoutParams);
        inflater.inflate(R.layout.message_losses_nuclear_header, infoLayout, true);

        OpenSansTextView infoText = infoLayout.findViewById(R.id.infoText);
        // The MBR amount line is filled for attack and counter-attack types. Any other type hides
        // the line when the header contains it.
        if(this.type.equals(MessageType.NUCLEAR_WARFARE_ATTACK) || (this.type.equals(MessageType.NUCLEAR_WARFARE_COUNTER_ATTACK) && infoText != null)) {
            infoText.setText(context.getString(R.string.nuclear_dialog_title_amount_of_mbr) + ": " + mbrAmount);
        } else if (infoText != null) {
            infoText.setVisibility(View.GONE);
        }

        if (countryCasualties != null) {
            for (ArmyUnitType armyUnitType : countryCasualties.keySet()) {
                // Rows are inflated without a parent, so the row root's own layout params are
                // dropped and addView applies the container's defaults.
                LinearLayout table = (LinearLayout) inflater.inflate(R.layout.message_losses_nuclear_row, null, false);
                ImageView icon = table.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setImageResource(IconFactory.getResourceAttack(armyUnitType));
                }
                // This local shadows the field of the same name, which is why the count below is
                // read through NuclearWarfareMessage.this.
                OpenSansTextView countryCasualties = table.findViewById(R.id.countryCasualties);
                if (countryCasualties != null) {
                    countryCasualties.setText(String.valueOf(NuclearWarfareMessage.this.countryCasualties.get(armyUnitType)));
                }
                infoLayout.addView(table);
            }
        }
        layout.addView(infoLayout);
        // Returns the same layout it was given, now with the info block added at its end.
        return layout;
    }
}
