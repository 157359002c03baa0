/*
 * Two callbacks: one takes a boolean flag, the other takes no arguments.
 */
package com.garvavo.modernagepremium.interfaces;

public interface MissionsUpdated {
    void updateInterface(boolean isEnableByResources);
    void updateExperience();
}
