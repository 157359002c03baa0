/*
 * One no-argument callback; no name value is passed.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PlayerCountryNameUpdated {
    void playerCountryNameUpdated();
}
