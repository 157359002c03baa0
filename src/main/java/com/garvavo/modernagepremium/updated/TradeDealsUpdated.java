/*
 * Declares one no-argument callback, tradeDealsUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface TradeDealsUpdated {

    void tradeDealsUpdated();
}
