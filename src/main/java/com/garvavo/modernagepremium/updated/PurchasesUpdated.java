/*
 * Declares one no-argument callback, onPurchasesUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface PurchasesUpdated {

    void onPurchasesUpdated();
}
