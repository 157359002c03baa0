/*
 * Single-method callback with no arguments, so lambdas or method references fit.
 */
package com.garvavo.modernagepremium.interfaces;

public interface BackPressed {
    void backPressed();
}
