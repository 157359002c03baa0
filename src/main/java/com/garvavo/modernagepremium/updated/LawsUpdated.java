/*
 * Declares one no-argument callback, lawsUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface LawsUpdated {
    void lawsUpdated();
}
