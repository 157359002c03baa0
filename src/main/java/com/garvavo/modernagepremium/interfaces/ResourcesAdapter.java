/*
 * Getter and setter pair for an int topic value.
 */
package com.garvavo.modernagepremium.interfaces;

public interface ResourcesAdapter {
    int getCurrentTopic();

    void setCurrentTopic(int topic);
}
