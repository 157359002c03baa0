/*
 * Declares one void callback that takes no arguments and is lambda-compatible.
 */
package com.garvavo.modernagepremium.interfaces;

public interface MilitaryActionsUpdated {
    void militaryActionsUpdated();
}
