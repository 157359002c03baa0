package com.garvavo.modernagepremium.interfaces;

/**
 * Host of a libGDX fragment: told how far the fragment has loaded (in added percent) and when it
 * has finished.
 */
public interface OnGdxFragmentAction {

    void loadingProgress(int progress);

    void dataLoaded();
}
