/*
 * Storage categories: the three resource groups plus gold.
 */
package com.garvavo.modernagepremium.enums;

public enum StorageType {

    FOSSIL,
    DOMESTIC,
    MILITARY,
    GOLD;

    /**
     * The name must match exactly, case included. An unknown name gives null, while a null
     * argument still throws NullPointerException.
     */
    public static StorageType fromString(String value) {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
