/*
 * Overloads addResource for int, double and BigDecimal amounts; the raw Enum key accepts any enum
 * constant.
 */
package com.garvavo.modernagepremium.interfaces;

import java.math.BigDecimal;

public interface ResourceCost {
    void addResource(Enum resource, int value);

    void addResource(Enum resource, double value);

    void addResource(Enum resource, BigDecimal value);

    void addResourceCancel(Enum resource, int value);
}
