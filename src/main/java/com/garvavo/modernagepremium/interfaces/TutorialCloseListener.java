/*
 * Declares one parameterless void callback for implementers.
 */
package com.garvavo.modernagepremium.interfaces;

public interface TutorialCloseListener {
    void tutorialClosed();
}
