/*
 * Represents one pending rise in an army unit type's drill level. The constructor turns the
 * BigInteger amount and days into decimal text held in fields inherited from QueueItem, and
 * getUpdateString writes them back to the QUEUE_ITEM row picked by category DRILL_LEVEL, country
 * id and the unit type's text form.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyUnitType;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Queue entry of category DRILL_LEVEL: raising the drill level of one army unit type.
 */
public class DrillLevelQueueItem extends QueueItem {

    private ArmyUnitType type;

    public DrillLevelQueueItem() {
    }

    public DrillLevelQueueItem(ArmyUnitType type, BigInteger amount, BigInteger daysLeft, int countryId) {
        this.type = type;
        // String.valueOf gives the plain decimal digits, so 1500 becomes "1500"; a null BigInteger
        // becomes the text "null".
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public ArmyUnitType getType() {
        return type;
    }

    public void setType(ArmyUnitType type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET " +
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'DRILL_LEVEL' " +
                        " AND COUNTRY_ID = %d " +
                        " AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type);
    }
}
