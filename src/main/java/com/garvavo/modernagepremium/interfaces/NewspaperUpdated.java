/*
 * Declares a single no-argument void notification method.
 */
package com.garvavo.modernagepremium.interfaces;

public interface NewspaperUpdated {
    void onNewspaperUpdated();
}
