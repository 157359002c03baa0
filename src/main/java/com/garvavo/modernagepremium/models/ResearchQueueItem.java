/*
 * A queue entry for the next level of one research line, stored in QUEUE_ITEM. It adds only the
 * industry type to the inherited queue fields, and its UPDATE finds the row by category RESEARCH,
 * country and INNER_TYPE.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.IndustryType;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Queue entry of category RESEARCH: the next level of one research line (an industry).
 */
public class ResearchQueueItem extends QueueItem {

    private IndustryType type;

    public ResearchQueueItem() {
    }

    public ResearchQueueItem(IndustryType type, BigInteger amount, BigInteger daysLeft, int countryId) {
        this.type = type;
        // BigInteger values are kept as decimal text, so amounts beyond the long range survive; a
        // null argument becomes the text null.
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public IndustryType getType() {
        return type;
    }

    public void setType(IndustryType type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET " +
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'RESEARCH' " +
                        " AND COUNTRY_ID = %d " +
                        " AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type);
    }
}
