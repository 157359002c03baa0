/*
 * Declares one no-argument callback, signInUpdated, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface SignInUpdated {

    void signInUpdated();
}
