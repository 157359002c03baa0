/*
 * Declares one parameterless void notification method.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ResearchLevelUpdated {
    void researchLevelUpdated();
}
