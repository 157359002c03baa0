/*
 * Two independent no-argument callbacks, and implementers must define both.
 */
package com.garvavo.modernagepremium.interfaces;

public interface NuclearUpdated {
    void mbrUpdated();

    void nuclearProgramUpdated();
}
