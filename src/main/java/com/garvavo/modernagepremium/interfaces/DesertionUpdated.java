/*
 * Declares a single parameterless void notification method, implementable as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface DesertionUpdated {
    void desertionUpdated();
}
