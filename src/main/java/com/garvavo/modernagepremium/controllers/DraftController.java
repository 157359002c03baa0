/*
 * Keeps the player country's queue of army units being drafted and turns it into units as game
 * days pass. Items are loaded once per country when the singleton is first requested, changed in
 * memory and written back through the queue repositories. addToQueue and removeFromQueue grow or
 * shrink an item's amount and days left, using calculateDays to turn a unit count into build days.
 * dayChangedEvent, run each game day as a GameControllerObserver, counts those days down and hands
 * finished units to PlayerCountry. It then advances the army maintenance counter that raises
 * desertion events.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.activities.MainActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.DesertionDialogType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.models.ArmyUnitQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.updated.ArmyUnitUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftController implements GameControllerObserver {

    /**
     * Single shared instance; reset clears it so that the next getInstance rebuilds it from the
     * repository.
     */
    private static DraftController ourInstance;
    /**
     * addToQueue and removeFromQueue reuse any existing item of the same type, so they add at most
     * one item per type; every lookup below returns the first match.
     */
    private List<ArmyUnitQueueItem> armyUnitQueueItems;
    private QueueItemRepository repository = new QueueItemRepository();

    private DraftController(int countryId) {
        // Loads the ARMY_UNIT queue items stored for the given country id; a null result falls
        // back to an empty list so later loops need no null check.
        armyUnitQueueItems = (List<ArmyUnitQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.ARMY_UNIT);

        if (armyUnitQueueItems == null) {
            armyUnitQueueItems = new ArrayList<>();
        }
    }

    public static DraftController getInstance() {
        if (null == ourInstance) {
            // The country id is read only on first creation, so the queue follows another country
            // only after reset.
            ourInstance = new DraftController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }
    public void reset() {
        ourInstance = null;
    }

    public List<ArmyUnitQueueItem> getArmyUnitQueueItems() {
        return armyUnitQueueItems;
    }

    /**
     * Amount still waiting for the type, or zero when the type has no queue item.
     */
    public BigInteger getArmyUnitsInQueue(ArmyUnitType type) {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {
            if (armyUnitQueueItem.getType().equals(type)) {
                return armyUnitQueueItem.getAmount();
            }
        }
        return BigInteger.ZERO;
    }

    public ArmyUnitQueueItem getArmyUnitsQueueItem(ArmyUnitType type) {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {
            if (armyUnitQueueItem.getType().equals(type)) {
                return armyUnitQueueItem;
            }
        }
        return null;
    }

    /**
     * An empty string means the type is not queued or has no days left; otherwise
     * CalendarController formats the item's days left, narrowed to int.
     */
    public String getFinishDate(ArmyUnitType type) {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {
            if (armyUnitQueueItem.getType().equals(type)) {
                BigInteger daysLeft = armyUnitQueueItem.getDaysLeft();
                if (daysLeft.equals(BigInteger.ZERO)) {
                    return "";
                }
                return CalendarController.getInstance().getFormatTime(daysLeft.intValue());
            }
        }
        return "";
    }

    public BigInteger getDaysLeft(ArmyUnitType type) {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {
            if (armyUnitQueueItem.getType().equals(type)) {
                return armyUnitQueueItem.getDaysLeft();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Runs once per game day. Each active item loses a day, and units are released either all at
     * once when the days reach zero or in daily portions that keep the remaining amount in step
     * with the remaining days; the maintenance counter is advanced afterwards.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        for (ArmyUnitQueueItem item : armyUnitQueueItems) {

            // Empty, finished items are skipped.
            if (item.getAmount().equals(BigInteger.ZERO) && item.getDaysLeft().equals(BigInteger.ZERO)) {
                continue;
            }

            // An item whose amount was emptied, for example by removeFromQueue, loses its
            // remaining days; the reset is stored and no units are added.
            if (item.getAmount().equals(BigInteger.ZERO) && !item.getDaysLeft().equals(BigInteger.ZERO)) {
                item.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(item);
                continue;
            }

            // Warships and siege weapons progress only while the country has sea access; without
            // it the item is left untouched for the day and only the army view is told to refresh.
            if (item.getType().equals(ArmyUnitType.WARSHIP) || item.getType().equals(ArmyUnitType.SIEGE_WEAPON)) {
                if (PlayerCountry.getInstance().isSeaAccess()) {
                    BigInteger daysLeft = item.getDaysLeft().subtract(BigInteger.ONE);
                    if (daysLeft.compareTo(BigInteger.ZERO) <= 0) {
                        daysLeft = BigInteger.ZERO;
                    }
                    item.setDaysLeft(daysLeft);

                    // Build days for a single unit, used to decide how many units one day yields.
                    BigDecimal days = calculateDays(
                            ArmyUnitFactory.costBuild(item.getType()).getTime(),
                            BigInteger.ONE
                    );

                    // On the last day every remaining unit is delivered, whatever the daily rate.
                    if (item.getDaysLeft().compareTo(BigInteger.ZERO) == 0) {
                        PlayerCountry.getInstance().addArmyUnitByType(
                                item.getType(),
                                new BigDecimal(item.getAmount())
                        );

                        item.setAmount(BigInteger.ZERO);
                        new QueueItemRepository().update(item);
                    } else {

                        BigInteger quantity;
                        // When one unit takes under a day, a day yields the whole number of units
                        // that fit in it: 0.25 days per unit gives 1 / 0.25 = 4.00000, truncated
                        // to 4, and 0.3 gives 3.33333, truncated to 3. Otherwise one unit per day.
                        if (days.compareTo(BigDecimal.ONE) < 0) {
                            quantity = BigDecimal.ONE.divide(days, 5, BigDecimal.ROUND_HALF_UP).toBigInteger();
                        } else {
                            quantity = BigInteger.ONE;
                        }

                        // The portion never exceeds what is still queued.
                        if (quantity.compareTo(item.getAmount()) > 0) {
                            quantity = item.getAmount();
                        }

                        // Days the rest of the queue would still need after this portion, rounded
                        // half up.
                        BigInteger costDays = calculateDays(
                                ArmyUnitFactory.costBuild(item.getType()).getTime(),
                                item.getAmount().subtract(quantity)
                        ).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();

                        // More time left than that need means the item is ahead of schedule, so
                        // nothing is delivered today. Example: 5 units queued at 2.00 days each, 9
                        // days left after the decrement, and calculateDays giving 8.00 for the
                        // other 4; since 9 > 8 the day passes empty, and the next day 8 equals 8,
                        // so one unit is delivered.
                        if (item.getDaysLeft().compareTo(costDays) > 0) {
                            continue;
                        }
                        // Falling behind schedule with more than one unit queued doubles the
                        // portion to catch up; an exact match keeps it.
                        if (item.getDaysLeft().compareTo(costDays) < 0
                                && item.getAmount().compareTo(BigInteger.ONE) > 0) {
                            quantity = quantity.add(quantity);
                        }

                        PlayerCountry.getInstance().addArmyUnitByType(
                                item.getType(),
                                new BigDecimal(quantity)
                        );

                        // Delivered units leave the queue and the new amount is stored.
                        item.setAmount(item.getAmount().subtract(quantity));
                        new QueueItemRepository().update(item);
                    }
                } else {
                    UpdatesListener.update(ArmyUnitUpdated.class);
                }
            } else {
                // Other unit types follow the same countdown and delivery steps as the sea-bound
                // branch above, without the sea-access condition.
                BigInteger daysLeft = item.getDaysLeft().subtract(BigInteger.ONE);
                if (daysLeft.compareTo(BigInteger.ZERO) <= 0) {
                    daysLeft = BigInteger.ZERO;
                }
                item.setDaysLeft(daysLeft);

                BigDecimal days = calculateDays(
                        ArmyUnitFactory.costBuild(item.getType()).getTime(),
                        BigInteger.ONE
                );

                if (item.getDaysLeft().compareTo(BigInteger.ZERO) == 0) {
                    PlayerCountry.getInstance().addArmyUnitByType(
                            item.getType(),
                            new BigDecimal(item.getAmount())
                    );

                    item.setAmount(BigInteger.ZERO);
                    new QueueItemRepository().update(item);
                } else {

                    BigInteger quantity;
                    if (days.compareTo(BigDecimal.ONE) < 0) {
                        quantity = BigDecimal.ONE.divide(days, 5, BigDecimal.ROUND_HALF_UP).toBigInteger();
                    } else {
                        quantity = BigInteger.ONE;
                    }

                    if (quantity.compareTo(item.getAmount()) > 0) {
                        quantity = item.getAmount();
                    }

                    BigInteger costDays = calculateDays(
                            ArmyUnitFactory.costBuild(item.getType()).getTime(),
                            item.getAmount().subtract(quantity)
                    ).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();

                    if (item.getDaysLeft().compareTo(costDays) > 0) {
                        continue;
                    }
                    if (item.getDaysLeft().compareTo(costDays) < 0
                            && item.getAmount().compareTo(BigInteger.ONE) > 0) {
                        quantity = quantity.add(quantity);
                    }

                    PlayerCountry.getInstance().addArmyUnitByType(
                            item.getType(),
                            new BigDecimal(quantity)
                    );

                    item.setAmount(item.getAmount().subtract(quantity));
                    new QueueItemRepository().update(item);
                }
            }
        }
        // Refreshes the army view once, after all items are processed.
        UpdatesListener.update(ArmyUnitUpdated.class);

        PlayerCountry country = PlayerCountry.getInstance();
        // With no army, or an army that costs no gold upkeep, PlayerCountry recalculates the
        // maintenance state instead of counting down.
        if (country.getArmyCount().compareTo(BigDecimal.ZERO) == 0 || (country.getArmyCount().compareTo(BigDecimal.ZERO) > 0
                && country.getMaintenanceGoldCost().compareTo(BigDecimal.ZERO) == 0)
                ) {
            PlayerCountry.getInstance().updateMaintenanceArmy();
            UpdatesListener.updateFrag(MainActivity.class);
        } else {
            // Otherwise the maintenance counter drops by one each day and may go negative, and its
            // magnitude picks a dialog: a counter starting at 1 raises MAINTENANCE at 0, DESERTION
            // at -180 and -360, MASSIVE_DESERTION at -365 (a magnitude of 365 is checked before
            // the 180 rule) and DESERTION again at -540.
            country.setMaintenanceDaysLeftArmy(country.getMaintenanceDaysLeftArmy() - 1);
            int i = Math.abs(country.getMaintenanceDaysLeftArmy());
            DesertionDialogType desertion = null;
            if (i == 0) {
                desertion = DesertionDialogType.MAINTENANCE;
            } else if (i == 365) {
                desertion = DesertionDialogType.MASSIVE_DESERTION;
            } else if (i % 180 == 0 && country.getMaintenanceDaysLeftArmy() < 0) {
                desertion = DesertionDialogType.DESERTION;
            }
            if (desertion != null) {
                // The dialog type reaches the event handler as its enum name inside the bundle.
                GameEngineController.onEvent(EventType.DESERTION_ARMY,
                        new BundleUtil().type(desertion.name()).get()
                );
                UpdatesListener.updateFrag(MainActivity.class);
            }
        }
    }

    /**
     * Queues amount more units of the type; amount must be a decimal integer string, as new
     * BigInteger throws NumberFormatException otherwise. A batch needs at least one day: 0.60
     * computed days becomes 1, and 1.50 rounds half up to 2. A new item is saved and added to the
     * list; an existing item gets both the amount and these days added, so batches queue one after
     * another.
     */
    public void addToQueue(ArmyUnitType type, String amount) {
        ArmyUnitQueueItem item = getArmyUnitQueueItemByType(type);

        BigDecimal expectingDays = calculateDays(ArmyUnitFactory.costBuild(type).getTime(), new BigInteger(amount));

        BigInteger days;
        if (expectingDays.compareTo(BigDecimal.ONE) < 0) {
            days = BigInteger.ONE;
        } else {
            days = expectingDays.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        }

        if (item == null) {
            item = new ArmyUnitQueueItem(
                    type,
                    new BigInteger(amount),
                    days,
                    PlayerCountry.getInstance().getId()
            );
            repository.save(item, QueueItemType.ARMY_UNIT);
            armyUnitQueueItems.add(item);
        } else {
            item.setAmount(item.getAmount().add(new BigInteger(amount)));
            item.setDaysLeft(item.getDaysLeft().add(days));
            new QueueItemRepository().update(item);
        }
    }

    /**
     * Takes units off the queue, subtracting the same day count addToQueue would add for that
     * amount, with amount and days each clamped at zero. With no item for the type, an empty item
     * is saved and listed instead, so the type has an entry from then on.
     */
    public void removeFromQueue(ArmyUnitType type, String amount) {
        ArmyUnitQueueItem item = getArmyUnitQueueItemByType(type);

        BigDecimal expectingDays = calculateDays(ArmyUnitFactory.costBuild(type).getTime(), new BigInteger(amount));

        BigInteger days;
        if (expectingDays.compareTo(BigDecimal.ONE) < 0) {
            days = BigInteger.ONE;
        } else {
            days = expectingDays.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        }

        if (item == null) {
            item = new ArmyUnitQueueItem(
                    type,
                    BigInteger.ZERO,
                    BigInteger.ZERO,
                    PlayerCountry.getInstance().getId()
            );
            repository.save(item, QueueItemType.ARMY_UNIT);
            armyUnitQueueItems.add(item);
        } else {
            BigInteger tempAmount = item.getAmount().subtract(new BigInteger(amount));
            item.setAmount(tempAmount.compareTo(BigInteger.ZERO) <= 0 ? BigInteger.ZERO : tempAmount);
            BigInteger tempDays = item.getDaysLeft().subtract(days);
            item.setDaysLeft(tempDays.compareTo(BigInteger.ZERO) <= 0 ? BigInteger.ZERO : tempDays);
            new QueueItemRepository().update(item);
        }
    }

    private ArmyUnitQueueItem getArmyUnitQueueItemByType(ArmyUnitType type) {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {
            if (armyUnitQueueItem.getType().equals(type)) {
                return armyUnitQueueItem;
            }
        }
        return null;
    }

    /**
     * Recomputes every item's days left from its whole remaining amount and stores each item;
     * unlike addToQueue there is no one-day minimum, so a zero amount yields zero days.
     */
    public void updateUnitBuildingTime() {
        for (int c = 0; c < armyUnitQueueItems.size(); c++) {
            ArmyUnitQueueItem item = armyUnitQueueItems.get(c);

            item.setDaysLeft(calculateDays(
                            ArmyUnitFactory.costBuild(item.getType()).getTime(),
                            item.getAmount()
                    ).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger()
            );

            repository.update(item);
        }
    }

    /**
     * Converts a per-unit build time into total days for amount units. Example: 10 units of 3
     * days, drill coefficient 1.5 and draft speed 1 give 30 / 1.5 = 20.00 days, or 40.00 under an
     * army-build embargo. The drill coefficient must be non-zero, since BigDecimal.divide throws
     * ArithmeticException on zero.
     */
    public BigDecimal calculateDays(double days, BigInteger amount) {
        BigDecimal expectingDays = new BigDecimal(amount)
                .multiply(BigDecimal.valueOf(days))
                .divide(PlayerCountry.getInstance().getDrillUnitSpeedCoeff(), 2, BigDecimal.ROUND_HALF_EVEN)
                .multiply(ReligionController.getInstance().getArmyDraftSpeed());

        // An embargo on the player country's army building doubles the time.
        if (GameEngineController.getInstance().getMeetingsController().getEmbargoArmyBuild(PlayerCountry.getInstance().getId())) {
            expectingDays = expectingDays.multiply(new BigDecimal("2"));
        }

        expectingDays = expectingDays.setScale(2, BigDecimal.ROUND_UP);

        // Floor of a hundredth of a day per unit, so large orders never come out as zero days.
        BigDecimal temp = new BigDecimal(amount).multiply(new BigDecimal("0.01"));
        if (expectingDays.compareTo(temp) <= 0) {
            expectingDays = temp.setScale(2, BigDecimal.ROUND_UP);
        }
        return expectingDays;
    }

    /**
     * Like updateUnitBuildingTime but skips empty items and keeps the one-day minimum; changes
     * stay in memory and are not written to the repository.
     */
    public void resetDaysLeft() {
        for (ArmyUnitQueueItem armyUnitQueueItem : armyUnitQueueItems) {

            if (!armyUnitQueueItem.getAmount().equals(BigInteger.ZERO)) {
                ArmyUnitType type = armyUnitQueueItem.getType();
                BigInteger amount = armyUnitQueueItem.getAmount();

                BigDecimal expectingDays = calculateDays(ArmyUnitFactory.costBuild(type).getTime(), amount);
                armyUnitQueueItem.setDaysLeft(expectingDays.compareTo(BigDecimal.ONE) < 0 ? BigInteger.ONE : expectingDays.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger());
            }
        }
    }
}
