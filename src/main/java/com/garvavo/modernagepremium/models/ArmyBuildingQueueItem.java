/*
 * A queued batch of army buildings for one country, whose amount and remaining days are kept as
 * decimal text in the inherited QueueItem fields, so BigInteger values of any size can be stored.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.ArmyBuildType;

import java.math.BigInteger;
import java.util.Locale;

public class ArmyBuildingQueueItem extends QueueItem {

    private ArmyBuildType type;

    public ArmyBuildingQueueItem() {
    }

    public ArmyBuildingQueueItem(ArmyBuildType type, BigInteger amount, BigInteger daysLeft, int countryId) {
        this.type = type;
        this.amount = String.valueOf(amount);
        this.daysLeft = String.valueOf(daysLeft);
        this.countryId = countryId;
    }

    @Override
    public ArmyBuildType getType() {
        return type;
    }

    public void setType(ArmyBuildType type) {
        this.type = type;
    }

    @Override
    public String getUpdateString() {
        // Amount and days are written quoted as text; rows are matched by the fixed ARMY_BUILDING
        // type, the country and the building type's name.
        return String.format(Locale.US, "UPDATE QUEUE_ITEM SET "+
                        " AMOUNT = '%s', DAYS_LEFT = '%s' " +
                        " WHERE TYPE = 'ARMY_BUILDING' " +
                        " AND COUNTRY_ID = %d " +
                        " AND INNER_TYPE = '%s'",
                amount, daysLeft, countryId, type);
    }
}
