/*
 * Single parameterless callback, implementable as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface MinistryResourcesUpdated {
    void ministryResourcesUpdated();
}
