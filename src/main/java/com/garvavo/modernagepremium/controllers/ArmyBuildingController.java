package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.DraftBuildFragment;
import com.garvavo.modernagepremium.models.ArmyBuilding;
import com.garvavo.modernagepremium.models.ArmyBuildingQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.ArmyBuildingRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton that holds the army building queue of the player country, one item per building
 * type, and builds one queued building at a time as the days pass.
 */
public class ArmyBuildingController implements GameControllerObserver {

    private static ArmyBuildingController ourInstance;
    private List<ArmyBuildingQueueItem> armyBuildingQueueItems;
    private QueueItemRepository repository = new QueueItemRepository();

    /**
     * A null result from the repository becomes an empty list, so callers never see null.
     */
    private ArmyBuildingController(int countryId) {
        armyBuildingQueueItems = (List<ArmyBuildingQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.ARMY_BUILDING);
        if (armyBuildingQueueItems == null) {
            armyBuildingQueueItems = new ArrayList<>();
        }
    }

    /**
     * Lazily created for the player country's id at the first call.
     */
    public static ArmyBuildingController getInstance() {
        if (ourInstance == null) {
            ourInstance = new ArmyBuildingController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    /**
     * The next getInstance call reloads the queue.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<ArmyBuildingQueueItem> getArmyBuildingQueueItems() {
        return armyBuildingQueueItems;
    }

    /**
     * Null when the type was never queued.
     */
    public ArmyBuildingQueueItem getArmyBuildingQueueItem(ArmyBuildType type) {
        for (ArmyBuildingQueueItem item : armyBuildingQueueItems) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The queued amount, or zero when the type has no item.
     */
    public BigInteger getArmyBuildingQueueItemsByType(ArmyBuildType type) {
        ArmyBuildingQueueItem item = getArmyBuildingQueueItem(type);
        return item == null ? BigInteger.ZERO : item.getAmount();
    }

    public BigInteger getQueueSize(ArmyBuildType type) {
        return getArmyBuildingQueueItemsByType(type);
    }

    public BigInteger getDaysLeft(ArmyBuildType type) {
        ArmyBuildingQueueItem item = getArmyBuildingQueueItem(type);
        return item == null ? BigInteger.ZERO : item.getDaysLeft();
    }

    /**
     * Empty when nothing of the type is in progress.
     */
    public String getEndDate(ArmyBuildType type) {
        BigInteger daysLeft = getDaysLeft(type);
        if (daysLeft.equals(BigInteger.ZERO)) {
            return "";
        }
        return CalendarController.getInstance().getFormatTime(daysLeft.intValue());
    }

    /**
     * The time is rounded half up and is at least one day. For a type already queued, both the
     * amount and the days are added to what is there, so the new order waits behind the old one.
     */
    public void addBuildingToQueue(ArmyBuildType type, BigInteger amount) {
        ArmyBuildingQueueItem item = getArmyBuildingQueueItem(type);
        BigInteger days = calculateDays(type, amount).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        if (days.compareTo(BigInteger.ONE) < 0) {
            days = BigInteger.ONE;
        }

        if (item == null) {
            item = new ArmyBuildingQueueItem(type, amount, days, PlayerCountry.getInstance().getId());
            repository.save(item, QueueItemType.ARMY_BUILDING);
            armyBuildingQueueItems.add(item);
        } else {
            item.setAmount(item.getAmount().add(amount));
            item.setDaysLeft(item.getDaysLeft().add(days));
            repository.update(item);
        }
    }

    /**
     * Zeroes the queue of the type. The item stays in the list so a later order reuses it. The
     * refund is the caller's task.
     */
    public void removeAllFromQueue(ArmyBuildType type) {
        ArmyBuildingQueueItem item = getArmyBuildingQueueItem(type);
        if (item == null || item.getAmount().equals(BigInteger.ZERO)) {
            return;
        }
        item.setAmount(BigInteger.ZERO);
        item.setDaysLeft(BigInteger.ZERO);
        repository.update(item);
    }

    /**
     * At most one building per item completes each day: when the days left fall to the time the
     * remaining amount minus one would need. Example: 3 barracks at 10 days each have 30 days; the
     * first one is built when 20 days are left.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        for (int i = armyBuildingQueueItems.size() - 1; i >= 0; i--) {
            ArmyBuildingQueueItem item = armyBuildingQueueItems.get(i);
            if (item.getAmount().equals(BigInteger.ZERO) && item.getDaysLeft().equals(BigInteger.ZERO)) {
                continue;
            }
            // An emptied item stops counting down.
            if (item.getAmount().equals(BigInteger.ZERO)) {
                item.setDaysLeft(BigInteger.ZERO);
                repository.update(item);
                continue;
            }

            BigInteger daysLeft = item.getDaysLeft().subtract(BigInteger.ONE);
            if (daysLeft.compareTo(BigInteger.ZERO) < 0) {
                daysLeft = BigInteger.ZERO;
            }
            item.setDaysLeft(daysLeft);

            BigDecimal days = calculateDays(item.getType(), item.getAmount().subtract(BigInteger.ONE));
            if (new BigDecimal(daysLeft).compareTo(days) <= 0) {
                KievanLog.main("ArmyBuildingController -> built " + item.getType());
                buildBuilding(item.getType(), 1);

                Context context = GameEngineController.getContext();
                String message = context.getString(R.string.news_military_building_complete,
                        context.getString(StringsFactory.getArmyConstruction(item.getType())));
                GameEngineController.getInstance().getNewsController().addNews(message, 100);

                item.setAmount(item.getAmount().subtract(BigInteger.ONE));
                repository.update(item);
            }
        }
        UpdatesListener.updateFrag(DraftBuildFragment.class);
    }

    /**
     * Adds the buildings to the country and saves them. New forges speed up the drill, so the
     * unit queue times are recomputed.
     */
    public void buildBuilding(ArmyBuildType type, int amount) {
        if (amount <= 0) {
            return;
        }
        ArmyBuilding building = PlayerCountry.getInstance().getArmyBuildingByType(type);
        building.addBuildings(amount);
        new ArmyBuildingRepository().update(building);
        if (type == ArmyBuildType.FORGE) {
            DraftController.getInstance().updateUnitBuildingTime();
        }
    }

    /**
     * Days for an amount of buildings: amount times the days of one building, shortened by the
     * building officer's speed bonus (1.1 cuts 10%), one decimal, at least one day per building.
     * Example: 3 barracks at 10 days with no bonus give 30.0; an amount of zero gives zero.
     */
    public BigDecimal calculateDays(ArmyBuildType type, BigInteger amount) {
        BigDecimal count = new BigDecimal(amount);
        BigDecimal days = count.multiply(BigDecimal.valueOf(ArmyBuildFactory.costBuild(type).getTime()));
        BigDecimal officersBonus = OfficersController.getInstance().getBuildSpeedCoeff().subtract(BigDecimal.ONE);
        days = days.subtract(days.multiply(officersBonus)).setScale(1, BigDecimal.ROUND_HALF_UP);
        if (days.compareTo(count) <= 0) {
            days = count;
        }
        return days;
    }

    /**
     * Electricity used by the country's army buildings, read from the current amounts so that
     * buildings removed elsewhere (annexation, caps) stop counting at once.
     */
    public double getElectricityConsumption() {
        double consumption = 0;
        List<ArmyBuilding> buildings = PlayerCountry.getInstance().getArmyBuildings();
        if (buildings == null) {
            return consumption;
        }
        for (ArmyBuilding building : buildings) {
            consumption += building.getAmount() * ArmyBuildFactory.costBuild(building.getType()).getEnergy();
        }
        return consumption;
    }
}
