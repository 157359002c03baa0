/*
 * Declares one no-argument void callback, usable as a lambda.
 */
package com.garvavo.modernagepremium.interfaces;

public interface StatisticsUpdated {
    void statisticsUpdated();
}
