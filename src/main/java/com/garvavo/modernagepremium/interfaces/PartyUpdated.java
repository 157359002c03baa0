/*
 * Declares one no-argument void callback, usable as a lambda target.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PartyUpdated {
    void partyUpdated();
}
