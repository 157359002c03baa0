/*
 * Declares one no-argument void callback for implementers.
 */
package com.garvavo.modernagepremium.interfaces;

public interface FossilResourcesUpdated {
    void fossilResourcesUpdated();
}
