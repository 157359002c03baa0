/*
 * Single parameterless void notification method that carries no data.
 */
package com.garvavo.modernagepremium.interfaces;

public interface StorageUpdated {
    void storageUpdated();
}
