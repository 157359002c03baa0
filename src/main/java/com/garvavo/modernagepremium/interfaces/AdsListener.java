package com.garvavo.modernagepremium.interfaces;

/**
 * A screen that shows the ad button. AdsController tells it when ads are ready, when the button
 * should appear or go, and when its animation should run again.
 */
public interface AdsListener {
    void adsInitialised();

    void showAdButton();

    /**
     * @param loadFailed true when the hide follows a failed ad load, false when the shown ad was
     *                   used up; either way the button stays hidden until the next ad is loaded
     */
    void hideAdButton(boolean loadFailed);

    void repeatAnimation();
}
