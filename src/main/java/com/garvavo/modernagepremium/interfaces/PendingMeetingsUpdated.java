/*
 * Single parameterless void notification method for implementers.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PendingMeetingsUpdated {
    void onPendingMeetingsUpdated();
}
