/*
 * One no-argument callback, usable as a lambda target.
 */
package com.garvavo.modernagepremium.interfaces;

public interface DiplomacyTreatyDialogOnClickListener {
    void onTreatyAccepted();
}
