/*
 * Declares one no-argument callback, ideologyUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface IdeologyUpdated {

    void ideologyUpdated();
}
