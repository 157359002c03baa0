package com.garvavo.modernagepremium.interfaces;

/**
 * What the tutorial needs of the screen it runs on.
 */
public interface TutorialViewControl {
    void disableBackButton();

    void enableBackButton();

    /**
     * Reloads the screen, for when the tutorial cannot find the view of its current step.
     */
    void restart();
}
