/*
 * Queues construction of one domestic building type for a country. Quantity and remaining time are
 * kept as decimal strings in fields inherited from QueueItem, and getUpdateString writes them to
 * the QUEUE_ITEM row matched by the fixed kind DOMESTIC_BUILDING, the country and the inner type.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.DomesticBuildingType;

import java.math.BigInteger;
import java.util.Locale;

public class DomesticBuildingQueueItem extends QueueItem {

    private DomesticBuildingType type;

    public DomesticBuildingQueueItem() {

    }

    /**
     * String.valueOf turns a BigInteger quantity of 1000 into "1000", so large values are kept
     * without int overflow.
     */
    public DomesticBuildingQueueItem(DomesticBuildingType type, BigInteger quantity, BigInteger time, int countryId) {
        this.type = type;
        this.amount = String.valueOf(quantity);
        this.daysLeft = String.valueOf(time);
        this.countryId = countryId;
    }

    @Override
    public DomesticBuildingType getType() {
        return type;
    }

    public void setType(DomesticBuildingType type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET " +
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'DOMESTIC_BUILDING' " +
                        " AND COUNTRY_ID = %d " +
                        " AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, getType());

    }
}
