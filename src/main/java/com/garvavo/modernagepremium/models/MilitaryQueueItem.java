/*
 * Holds one queued build for a single military building type, with its amount and remaining days
 * kept as text in QueueItem's fields. It saves itself as an SQL UPDATE on QUEUE_ITEM.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MilitaryBuildingType;

import java.math.BigInteger;
import java.util.Locale;

public class MilitaryQueueItem extends QueueItem {
    private MilitaryBuildingType type;

    public MilitaryQueueItem() {
        super();
    }

    public MilitaryQueueItem(MilitaryBuildingType type, BigInteger amount, BigInteger daysLeft, int countryId) {
        super();
        this.type = type;
        // The BigInteger values are turned into decimal text, which is stored in the inherited
        // String fields and written into quoted columns.
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public MilitaryBuildingType getType() {
        return type;
    }

    public void setType(MilitaryBuildingType type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        // The row is found by the fixed TYPE 'MILITARY', the country and the inner type, so the
        // update changes only the amount and the days left.
        return String.format(Locale.US,
                "UPDATE QUEUE_ITEM SET  "+
                        "AMOUNT = '%s', "+
                        "DAYS_LEFT = '%s'  " +
                        "WHERE TYPE = 'MILITARY'  " +
                        "AND COUNTRY_ID = %d  " +
                        "AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type
                );
    }
}
