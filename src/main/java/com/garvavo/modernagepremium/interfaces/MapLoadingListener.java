package com.garvavo.modernagepremium.interfaces;

/**
 * Reports the loading of a libGDX screen to its loading dialog.
 */
public interface MapLoadingListener {

    void onLoadingProgressChanged(int progress);

    void onMapLoaded();
}
