package com.garvavo.modernagepremium.interfaces;

/**
 * Callback run when the player confirms, or when a timer ticks.
 */
@FunctionalInterface
public interface ConfirmPositive {
    void onPositive();
}
