/*
 * Fills a failed spy mission's view with the number of spies killed and the number that survived,
 * both read from inherited fields.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.text.NumberFormat;
import java.util.Locale;

public class SpiesFailedMessage extends Message {

    @Override
    public void manageLayout(LinearLayout main, MessagesAdapter adapter) {
        OpenSansTextView deadSpiesTV = main.findViewById(R.id.deadSpies);
        if (deadSpiesTV != null) {
            // The French locale groups thousands with a space-like separator, so 12345 shows as
            // "12 345" whatever the device locale.
            deadSpiesTV.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(dead));
        }

        OpenSansTextView savedTextView = main.findViewById(R.id.aliveSpies);
        if (savedTextView != null) {
            savedTextView.setText(NumberFormat.getNumberInstance(Locale.FRANCE).format(saved));
        }
    }
}
