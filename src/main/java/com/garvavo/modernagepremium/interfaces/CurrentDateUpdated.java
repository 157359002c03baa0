/*
 * Callback that receives the current date as a String rather than a Date.
 */
package com.garvavo.modernagepremium.interfaces;

public interface CurrentDateUpdated {
    void refreshCurrentDate(String currentDate);
}
