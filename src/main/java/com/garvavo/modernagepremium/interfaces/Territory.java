package com.garvavo.modernagepremium.interfaces;

/**
 * A country as lists and spinners of countries show it.
 */
public interface Territory {
    int getId();

    String getName();

    /**
     * The name in the current language, which is the one lists sort by.
     */
    String getNameTrans();
}
