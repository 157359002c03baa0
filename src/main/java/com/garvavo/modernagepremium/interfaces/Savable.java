package com.garvavo.modernagepremium.interfaces;

/**
 * A model that can write itself to the database.
 */
public interface Savable {
    /**
     * A complete SQL statement that stores the current state.
     */
    String getUpdateString();
}
