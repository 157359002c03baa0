/*
 * One parameterless void callback, usable as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PurchasesUpdated {
    void onPurchasesUpdated();
}
