/*
 * Declares one no-argument callback, onMeetingsUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface MeetingsUpdated {
    void onMeetingsUpdated();
}
