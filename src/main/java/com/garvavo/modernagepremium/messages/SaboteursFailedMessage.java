/*
 * Fills the failed sabotage report with the number of dead saboteurs. When the cost is not
 * negative, it also shows the survivors and the compensation. Otherwise it hides every cost and
 * survivor view.
 */
package com.garvavo.modernagepremium.messages;

import android.view.View;
import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class SaboteursFailedMessage extends Message {

    @Override
    public void manageLayout(LinearLayout layout, MessagesAdapter adapter) {
        OpenSansTextView deadSaboteurs = layout.findViewById(R.id.deadSaboteurs);
        if (deadSaboteurs != null) {
            // Counts use French number grouping, so 12345 is shown with a space between 12 and
            // 345.
            deadSaboteurs.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(dead));
        }

        // A zero or positive cost shows survivors and compensation. A negative cost hides the
        // whole cost block, the influence label and all three survivor views.
        if (cost.compareTo(BigDecimal.ZERO) >= 0) {
            OpenSansTextView aliveSaboteurs = layout.findViewById(R.id.aliveSaboteurs);
            if (aliveSaboteurs != null) {
                aliveSaboteurs.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(saved));
            }
            OpenSansTextView compensation = layout.findViewById(R.id.compensation);
            if (compensation != null) {
                // toBigInteger drops the fraction, so a cost of 12.9 is shown as 12.
                compensation.setText(String.valueOf(cost.toBigInteger()));
            }
        } else {
            layout.findViewById(R.id.containerCostText).setVisibility(View.GONE);
            layout.findViewById(R.id.containerCostValue).setVisibility(View.GONE);
            layout.findViewById(R.id.tvInfluence).setVisibility(View.GONE);
            layout.findViewById(R.id.aliveSaboteursText).setVisibility(View.GONE);
            layout.findViewById(R.id.aliveSaboteurs).setVisibility(View.GONE);
            layout.findViewById(R.id.aliveIcon).setVisibility(View.GONE);
        }
    }
}
