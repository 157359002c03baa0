package com.garvavo.modernagepremium.models;

import java.math.BigInteger;

/**
 * One row of a ministry's statistic tab: its icon, its name and the value it had when the row was
 * made (for sport, the country's place in that sport's world ranking).
 */
public class SportItem {

    private final int iconRes;
    private final int nameRes;
    private final BigInteger rate;

    public SportItem(int iconRes, int nameRes, BigInteger rate) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.rate = rate;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public BigInteger getRate() {
        return rate;
    }
}
