/*
 * Keeps the daily discounted-offer state in memory and writes it back as one UPDATE of SELL_OUT.
 * The statement has no WHERE clause, so it sets the same values on every row of that table.
 * Callers change the fields through the setters and then save through getUpdateString.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.utils.DateFormatHelper;

import java.util.Date;
import java.util.Locale;

/**
 * The single row of SELL_OUT: today's discounted purchase, whether the offer was already shown
 * today, the day it was last shown and how many accelerations were bought.
 */
public class SellOutInfo implements Savable {

    private boolean curentDayVisited;
    private InAppPurchaseType purchaseType;
    private Date lastDayVisited;
    private int accelerationCount;

    public boolean isCurentDayVisited() {
        return curentDayVisited;
    }

    public void setCurentDayVisited(boolean curentDayVisited) {
        this.curentDayVisited = curentDayVisited;
    }

    public InAppPurchaseType getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(InAppPurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public Date getLastDayVisited() {
        return lastDayVisited;
    }

    public void setLastDayVisited(Date lastDayVisited) {
        this.lastDayVisited = lastDayVisited;
    }

    public int getAccelerationCount() {
        return accelerationCount;
    }

    public void setAccelerationCount(int accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    @Override
    public String getUpdateString() {
        // True and false are stored as 1 and 0. The purchase type goes in quotes through its
        // toString. The last visit date is written as the text DateFormatHelper.formatFullDate
        // produces, so whatever reads LAST_DAY_VISITED back has to accept that form.
        return String.format(Locale.US,
                "UPDATE SELL_OUT SET CURRENT_DAY_VISITED = %d, CURRENT_TYPE_SELL = '%s', LAST_DAY_VISITED = '%s', ACCELERATION_COUNT = %d",
                curentDayVisited ? 1 : 0, purchaseType, DateFormatHelper.formatFullDate(lastDayVisited), accelerationCount);
    }
}
