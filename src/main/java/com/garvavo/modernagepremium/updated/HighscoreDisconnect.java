/*
 * Declares one no-argument callback, highscoreDisconnect, for implementers to supply.
 */
package com.garvavo.modernagepremium.updated;

public interface HighscoreDisconnect {
    void highscoreDisconnect();
}
