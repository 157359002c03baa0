/*
 * Single no-argument void callback, compatible with lambdas.
 */
package com.garvavo.modernagepremium.interfaces;

public interface SellOutClosed {
    void sellOutClosed();
}
