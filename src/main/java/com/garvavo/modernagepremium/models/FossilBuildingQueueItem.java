/*
 * Queue entry for a fossil building order. The constructor stores amount and days left as decimal
 * strings in the QueueItem fields, and getUpdateString writes them back to the matching QUEUE_ITEM
 * row.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.FossilBuildingType;

import java.math.BigInteger;
import java.util.Locale;

public class FossilBuildingQueueItem extends QueueItem {

    private FossilBuildingType type;

    public FossilBuildingQueueItem() {

    }

    public FossilBuildingQueueItem(FossilBuildingType type, BigInteger amount, BigInteger daysLeft, int countryId) {
        this.type = type;
        // String.valueOf turns a null BigInteger into the text "null" instead of throwing.
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public FossilBuildingType getType() {
        return type;
    }

    public void setType(FossilBuildingType type) {
        this.type = type;
    }

    @Override
    public void setDaysLeft(BigInteger daysLeft) {
        this.daysLeft = String.valueOf(daysLeft);
    }

    @Override
    public String getUpdateString() {
        // Rows are matched by the fixed TYPE 'FOSSIL_BUILDING', the country and INNER_TYPE from
        // the type's string form, so the update reaches every row sharing that pair.
        return String.format(Locale.US,
                "UPDATE QUEUE_ITEM " +
                        "SET  AMOUNT = '%s', DAYS_LEFT = '%s'  WHERE TYPE = 'FOSSIL_BUILDING'  AND COUNTRY_ID = %d  AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type);
    }
}
