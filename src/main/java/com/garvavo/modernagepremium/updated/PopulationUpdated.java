/*
 * Declares one no-argument callback, populationChanged, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface PopulationUpdated {
    void populationChanged();
}
