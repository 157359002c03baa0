/*
 * Three callbacks: one with no arguments, one with an int country id, and one with an id plus a
 * double value.
 */
package com.garvavo.modernagepremium.interfaces;

public interface RelationsUpdated {
    @SuppressWarnings("unused")
    void relationsUpdated(int countryId);

    void relationsUpdated();

    void relationUpdated(int countryId, double newRelation);
}
