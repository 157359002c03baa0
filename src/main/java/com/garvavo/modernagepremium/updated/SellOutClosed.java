/*
 * Declares one no-argument callback, sellOutClosed, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface SellOutClosed {

    void sellOutClosed();
}
