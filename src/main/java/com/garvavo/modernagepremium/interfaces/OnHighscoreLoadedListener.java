/*
 * Single no-argument callback; it passes no score data.
 */
package com.garvavo.modernagepremium.interfaces;

public interface OnHighscoreLoadedListener {
    void highscoreLoaded();
}
