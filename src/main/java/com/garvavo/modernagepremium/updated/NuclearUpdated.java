/*
 * Declares two no-argument callbacks, nuclearProgramUpdated and mbrUpdated, for implementers.
 */
package com.garvavo.modernagepremium.updated;

public interface NuclearUpdated {
    void nuclearProgramUpdated();

    void mbrUpdated();
}
