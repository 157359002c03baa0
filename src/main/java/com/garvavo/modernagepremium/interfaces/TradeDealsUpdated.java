/*
 * Single void callback without parameters, usable as a lambda target.
 */
package com.garvavo.modernagepremium.interfaces;

public interface TradeDealsUpdated {
    void tradeDealsUpdated();
}
