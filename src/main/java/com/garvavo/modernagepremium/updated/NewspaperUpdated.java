/*
 * Declares one no-argument callback, onNewspaperUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface NewspaperUpdated {
    void onNewspaperUpdated();
}
