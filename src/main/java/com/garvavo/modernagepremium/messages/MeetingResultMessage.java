/*
 * Fills the opened body of a meeting result with two views, one naming the resolution type and the
 * other showing whether it was agreed. When meetingType is null, the type view gets a fixed
 * international-result text instead.
 */
package com.garvavo.modernagepremium.messages;

import android.widget.LinearLayout;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.adapters.MessagesAdapter;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

/**
 * Result of an assembly vote on a resolution of meetingType: AGREED means it was adopted.
 */
public class MeetingResultMessage extends Message {

    @Override
    public void manageLayout(LinearLayout view, MessagesAdapter adapter) {
        OpenSansTextView meetingTypeView = view.findViewById(R.id.meetingType);
        // Only the type view depends on meetingType. Any decision other than AGREED, including
        // NONE or null, shows the disagree text.
        if (meetingType != null) {
            meetingTypeView.setText(StringsFactory.getMeetingType(meetingType));
        } else {
            meetingTypeView.setText(R.string.message_international_meeting_result);
        }
        ((OpenSansTextView) view.findViewById(R.id.meetingResult)).setText(
                decision == DecisionType.AGREED ? R.string.meetings_vote_agree : R.string.meetings_vote_disagree);
    }
}
