package com.garvavo.modernagepremium.models;

import java.math.BigDecimal;

/**
 * One paid item of a reward: the resource name (an IndustryType, resource type or OtherResourceType
 * name) and the amount given.
 */
public class ParleyTradeItem {

    private final String type;
    private final BigDecimal amount;

    public ParleyTradeItem(String type, BigDecimal amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
