package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigInteger;

/**
 * A row of QUEUE_ITEM: something being built, trained or researched for a country, how many and
 * in how many days it is done. Amount and days left are kept as decimal text so BigInteger values
 * of any size round-trip. Each kind names its own item type (a building, unit, research...).
 */
public abstract class QueueItem implements Savable {

    protected String amount = "0";
    protected String daysLeft = "0";
    protected int countryId;

    public QueueItem() {
    }

    public abstract Enum getType();

    public BigInteger getAmount() {
        return new BigInteger(amount);
    }

    public void setAmount(BigInteger amount) {
        this.amount = String.valueOf(amount);
    }

    public BigInteger getDaysLeft() {
        return new BigInteger(daysLeft);
    }

    public void setDaysLeft(BigInteger daysLeft) {
        this.daysLeft = String.valueOf(daysLeft);
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
