/*
 * Single no-argument void callback that passes no ideology data.
 */
package com.garvavo.modernagepremium.interfaces;

public interface IdeologyUpdated {
    void ideologyUpdated();
}
