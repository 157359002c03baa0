/*
 * Declares one no-argument callback, playerCountryNameUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface PlayerCountryNameUpdated {
    void playerCountryNameUpdated();
}
