/*
 * Single parameterless void method, so it can be implemented as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface GameSpeedUpdated {
    void updateGameSpeedSwitch();
}
