/*
 * Runs unit drill upgrades for the player country, where each queue item stands for one pending
 * level increase of an army unit type. addBuildingToQueue starts or restarts an upgrade with a
 * duration based on the unit's current level, dayChangedEvent counts it down once per game day,
 * and endZeroDay raises the unit's level, stores both records and reports mission progress. The
 * queue is loaded once per country when the singleton is first requested. calculateTotalDrillCost
 * prices the levels already gained plus the upgrades still running.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.fragments.DraftDrillFragment;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.DrillLevelQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrillLevelController implements GameControllerObserver {

    private QueueItemRepository repository = new QueueItemRepository();
    private static DrillLevelController ourInstance;
    /**
     * Loaded from DRILL_LEVEL queue items; an item with amount zero and no days left is idle and
     * is reused by the next upgrade of that type.
     */
    private List<DrillLevelQueueItem> drillLevelQueueItems;

    private DrillLevelController(int countryId) {
        // A null load becomes an empty list so the loops need no null check.
        drillLevelQueueItems = (List<DrillLevelQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.DRILL_LEVEL);

        if (drillLevelQueueItems == null) {
            drillLevelQueueItems = new ArrayList<>();
        }
    }

    public static DrillLevelController getInstance() {
        if (null == ourInstance) {
            ourInstance = new DrillLevelController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    public List<DrillLevelQueueItem> getDrillLevelQueueItems() {
        return drillLevelQueueItems;
    }

    /**
     * An upgrade lasts ten days per target level: a unit at level 2 takes (2 + 1) * 10 = 30 days.
     * An existing item for the type is reset to one pending upgrade with the full duration rather
     * than added to.
     */
    public void addBuildingToQueue(ArmyUnitType type) {
        DrillLevelQueueItem drillLevelQueueItem = getBuildingByType(type);
        int daysLeft = (PlayerCountry.getInstance().getArmyUnitByType(type).getLevel() + 1) * 10;

        if (drillLevelQueueItem == null) {
            drillLevelQueueItem = new DrillLevelQueueItem(
                    type,
                    BigInteger.ONE,
                    BigInteger.valueOf(daysLeft),
                    PlayerCountry.getInstance().getId()
            );
            repository.save(drillLevelQueueItem, QueueItemType.DRILL_LEVEL);
            drillLevelQueueItems.add(drillLevelQueueItem);
        } else {
            drillLevelQueueItem.setAmount(BigInteger.ONE);
            drillLevelQueueItem.setDaysLeft(BigInteger.valueOf(daysLeft));
            new ArmyUnitRepository().update(drillLevelQueueItem);
        }
    }

    public DrillLevelQueueItem getBuildingByType(ArmyUnitType type) {
        for (DrillLevelQueueItem drillLevelQueueItem : drillLevelQueueItems) {
            if (drillLevelQueueItem.getType().equals(type)) {
                return drillLevelQueueItem;
            }
        }
        return null;
    }

    /**
     * Empty when the type has no upgrade running; otherwise CalendarController formats the days
     * left.
     */
    public String getEndDate(ArmyUnitType type) {
        if (getDaysLeft(type).equals(BigInteger.ZERO)) {
            return "";
        }
        return CalendarController.getInstance().getFormatTime(getDaysLeft(type).intValue());
    }

    public BigInteger getDaysLeft(ArmyUnitType type) {
        for (DrillLevelQueueItem drillLevelQueueItem : drillLevelQueueItems) {
            if (drillLevelQueueItem.getType().equals(type)) {
                return drillLevelQueueItem.getDaysLeft();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Each level reached costs 75 times its number, so a unit at level 2 counts 75 + 150 = 225.
     * Each running upgrade adds the price of its next level, here 75 * 3 = 225 more, giving 450.
     */
    public BigDecimal calculateTotalDrillCost() {
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal startCost = new BigDecimal(75);
        PlayerCountry playerCountry = PlayerCountry.getInstance();

        for (int q = 0; q < ArmyUnitType.values().length; q++) {
            int armyUnitLevel = playerCountry.getArmyUnitByType(ArmyUnitType.values()[q]).getLevel();
            for (int i = 1; i <= armyUnitLevel; i++) {
                cost = cost.add(startCost.multiply(new BigDecimal(i)));
            }
        }

        for (int i = 0; i < drillLevelQueueItems.size(); i++) {
            DrillLevelQueueItem item = drillLevelQueueItems.get(i);

            // Only items with days left count as running upgrades.
            if (item.getDaysLeft().compareTo(BigInteger.ZERO) > 0) {
                for (int c = 0; c < ArmyUnitType.values().length; c++) {
                    ArmyUnitType type = ArmyUnitType.values()[c];
                    if (item.getType().equals(type)) {
                        int armyUnitLevel = playerCountry.getArmyUnitByType(type).getLevel();
                        cost = cost.add(startCost.multiply((new BigDecimal(armyUnitLevel + 1))));
                    }
                }
            }
        }

        return cost;
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        // Items are walked from the end of the list; each active one loses a day, and one that
        // reaches zero is completed through endZeroDay. The decremented days are stored only when
        // the item completes.
        for (int q = drillLevelQueueItems.size() - 1; q >= 0; q--) {
            DrillLevelQueueItem item = drillLevelQueueItems.get(q);

            if (item.getAmount().equals(BigInteger.ZERO) && item.getDaysLeft().equals(BigInteger.ZERO)) {
                continue;
            }

            // An item emptied before it finished is cleared and stored, and no level is granted.
            if (item.getAmount().equals(BigInteger.ZERO) && !item.getDaysLeft().equals(BigInteger.ZERO)) {
                item.setDaysLeft(BigInteger.ZERO);
                new QueueItemRepository().update(item);
            } else {
                BigInteger daysLeft = item.getDaysLeft().subtract(BigInteger.ONE);
                if (daysLeft.compareTo(BigInteger.ZERO) <= 0) {
                    daysLeft = BigInteger.ZERO;
                }
                item.setDaysLeft(daysLeft);

                if (item.getDaysLeft().compareTo(BigInteger.ZERO) == 0) {
                    endZeroDay(item);
                }
            }
        }
    }

    /**
     * Completes an upgrade: the unit gains one level, the item drops to no pending upgrade and no
     * days left, both are stored and one unit-level mission step is counted. The drill view is
     * refreshed even when item is null.
     */
    public void endZeroDay(DrillLevelQueueItem item) {
        if (null != item){
            ArmyUnit armyUnit = PlayerCountry.getInstance().getArmyUnitByType(item.getType());
            armyUnit.setLevel(armyUnit.getLevel() + 1);
            KievanLog.main("DrillLevelController -> upgraded " + item.getType() + " to level " + armyUnit.getLevel());
            item.setAmount(item.getAmount().subtract(BigInteger.ONE));
            item.setDaysLeft(BigInteger.ZERO);

            new ArmyUnitRepository().update(armyUnit);
            new QueueItemRepository().update(item);

                MissionsController.getInstance().checkMissionForCompletion(MissionType.INCREASE_UNIT_LEVEL, MissionType.INCREASE_UNIT_LEVEL.toString(), 1);

        }
        UpdatesListener.updateFrag(DraftDrillFragment.class);
    }
}
