/*
 * Callback receiving one String argument, named currentFragmentTag.
 */
package com.garvavo.modernagepremium.interfaces;

public interface DialogClosed {
    void onDialogClosed(String currentFragmentTag);
}
