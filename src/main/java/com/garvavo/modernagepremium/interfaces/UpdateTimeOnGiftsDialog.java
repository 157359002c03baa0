/*
 * Callback that receives a time value as a String argument.
 */
package com.garvavo.modernagepremium.interfaces;

public interface UpdateTimeOnGiftsDialog {
    void updateTime(String time);
}
