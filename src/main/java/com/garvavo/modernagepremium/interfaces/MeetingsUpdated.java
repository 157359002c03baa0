/*
 * One no-argument callback, implementable by a lambda or method reference.
 */
package com.garvavo.modernagepremium.interfaces;

public interface MeetingsUpdated {
    void onMeetingsUpdated();
}
