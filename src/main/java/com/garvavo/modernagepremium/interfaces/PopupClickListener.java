/*
 * Four callbacks, each receiving only an int id argument.
 */
package com.garvavo.modernagepremium.interfaces;

public interface PopupClickListener {
    void onBuildClicked(int id);

    void onBuildDismissClicked(int id);

    void onBuildCancelClicked(int id);

    void onBuildInstantClicked(int id);
}
