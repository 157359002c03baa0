/*
 * Declares relationsUpdated overloaded with and without an id, plus relationUpdated with a double.
 */
package com.garvavo.modernagepremium.updated;

public interface RelationsUpdated {

    void relationsUpdated(int id);

    void relationsUpdated();

    void relationUpdated(int id, double amountChanged);
}
