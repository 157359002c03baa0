/*
 * Single no-argument void notification that carries no resource values.
 */
package com.garvavo.modernagepremium.interfaces;

public interface DomesticResourcesUpdated {
    void domesticResourcesUpdated();
}
