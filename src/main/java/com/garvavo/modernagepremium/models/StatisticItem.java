package com.garvavo.modernagepremium.models;

import java.math.BigDecimal;

/**
 * One line of the gold statistic: a kind of income or expense (an IncomeGoldType or a ministry)
 * and its amount per day. Items sort by amount, smallest (the largest expense) first.
 */
public class StatisticItem implements Comparable<StatisticItem> {

    private final Enum type;
    private BigDecimal value = BigDecimal.ZERO;

    public StatisticItem(Enum type) {
        this.type = type;
    }

    public Enum getType() {
        return type;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value == null ? BigDecimal.ZERO : value;
    }

    @Override
    public int compareTo(StatisticItem other) {
        return value.compareTo(other.value);
    }
}
