package com.garvavo.modernagepremium.interfaces;

/**
 * Something with a gold price per level and day, such as a ministry department.
 */
public interface Price {
    int getPrice();
}
