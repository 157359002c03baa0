/*
 * One no-argument void callback that carries no resource values.
 */
package com.garvavo.modernagepremium.interfaces;

public interface MilitaryResourcesUpdated {
    void militaryResourcesUpdated();
}
