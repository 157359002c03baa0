/*
 * Single void callback without parameters, implementable by a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PopulationUpdated {
    void populationChanged();
}
