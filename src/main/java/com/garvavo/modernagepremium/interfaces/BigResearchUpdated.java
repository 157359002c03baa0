/*
 * Declares one parameterless notification method, which can be implemented with a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface BigResearchUpdated {
    void bigResearchUpdated();
}
