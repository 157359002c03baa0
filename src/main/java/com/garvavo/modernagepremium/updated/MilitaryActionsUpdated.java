/*
 * Declares one no-argument callback, militaryActionsUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface MilitaryActionsUpdated {
    void militaryActionsUpdated();
}
