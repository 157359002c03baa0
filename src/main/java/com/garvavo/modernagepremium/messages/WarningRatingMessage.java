package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Warning sent once when the daily rating change turns into a fall. RatingController fills the
 * fields.
 */
public class WarningRatingMessage extends Message {

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        ((OpenSansTextView) view.findViewById(R.id.infoMessage)).setText(R.string.warning_rating_message);
    }
}
