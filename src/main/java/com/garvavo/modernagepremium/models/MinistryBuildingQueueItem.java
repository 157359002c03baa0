/*
 * Keeps one country's queued batch of ministry buildings in QueueItem's text-encoded amount and
 * days left. It writes the batch back with an UPDATE keyed by the fixed MINISTRY_PRODUCTION
 * category, the country and the building kind's name.
 */
package com.garvavo.modernagepremium.models;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Queue entry of category MINISTRY_PRODUCTION: ministry buildings of one MinistriesType build kind.
 */
public class MinistryBuildingQueueItem extends QueueItem {

    private Enum type;

    public MinistryBuildingQueueItem() {
    }

    /**
     * String.valueOf turns a null BigInteger into the text "null", which QueueItem's getters
     * cannot parse back into a number.
     */
    public MinistryBuildingQueueItem(Enum type, BigInteger amount, BigInteger daysLeft, int countryId) {
        this.type = type;
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public Enum getType() {
        return type;
    }

    public void setType(Enum type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        // The type is formatted through its toString, so INNER_TYPE must hold exactly that text; a
        // null type matches the text 'null'.
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET " +
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'MINISTRY_PRODUCTION' " +
                        " AND COUNTRY_ID = %d " +
                        " AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type);
    }
}
