/*
 * Adds to MeetingHistoryDecoder's fields the Savable SQL UPDATE for MEETINGS_HISTORY, reading the
 * inherited protected fields directly.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class MeetingHistory extends MeetingHistoryDecoder implements Savable {

    public MeetingHistory() {
        super();
    }

    public MeetingHistory(MeetingHistoryDecoder meetingHistoryData) {
        super(meetingHistoryData);
    }

    @Override
    public String getUpdateString() {
        // The row is matched by meetingId and countryId, not by id, and agreed is written as 1 or
        // 0.
        return String.format(Locale.US,
                "UPDATE MEETINGS_HISTORY SET  AGREED = %d, "+
                        "ATTITUDE = %d, "+
                        "VOTES = %d WHERE MEETING_ID = %d AND COUNTRY_ID = %d",
                        agreed?1:0, attitude, votes, meetingId, countryId
        );
    }
}
