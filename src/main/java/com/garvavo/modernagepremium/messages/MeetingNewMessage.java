/*
 * Fills the opened body of a new-meeting notice, putting into one text view either a fixed
 * international-meeting text or the meeting type's name and description.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Notice that the assembly is to vote on a resolution of meetingType.
 */
public class MeetingNewMessage extends Message {

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        OpenSansTextView infoMessage = view.findViewById(R.id.infoMessage);
        // A null meetingType has no name or description to look up, so the fixed text is shown and
        // the method returns before the format.
        if (meetingType == null) {
            infoMessage.setText(R.string.message_international_meeting);
            return;
        }
        // Both parts are resource ids turned into text, joined as "name. description".
        infoMessage.setText(String.format("%s. %s",
                view.getContext().getString(StringsFactory.getMeetingType(meetingType)),
                view.getContext().getString(StringsFactory.getMeetingDescription(meetingType))));
    }
}
