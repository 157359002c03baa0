/*
 * One no-argument void callback, implementable by a method reference.
 */
package com.garvavo.modernagepremium.interfaces;

public interface TimerNotificationListener {
    void cancelNotification();
}
