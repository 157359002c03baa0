package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.QueueItemType;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Queue entry of category NUCLEAR: missiles (MBR) being built. A country has at most one such
 * row, so its type is the category itself.
 */
public class NuclearProgramQueueItem extends QueueItem {

    public NuclearProgramQueueItem() {
    }

    public NuclearProgramQueueItem(BigInteger amount, BigInteger daysLeft, int countryId) {
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public QueueItemType getType() {
        return QueueItemType.NUCLEAR;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET " +
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'NUCLEAR' " +
                        " AND COUNTRY_ID = %d",
                amount, daysLeft, countryId);
    }
}
