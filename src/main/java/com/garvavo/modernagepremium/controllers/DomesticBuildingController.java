/*
 * Tracks the player's queue of domestic buildings under construction and adds finished buildings
 * to the country. It also keeps a running total of the electricity those buildings use. The single
 * shared instance loads its queue rows for the player's country once and derives the electricity
 * total from the buildings the country already has. After that the queue list in memory is the
 * working copy: each day the day-change event counts its items down, adds one building whenever
 * the remaining days fall to the time needed for the rest, and writes the changed rows back.
 * Calling reset drops the instance, so the next getInstance reloads from storage.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.ProductionDomesticFragment;
import com.garvavo.modernagepremium.models.DomesticBuilding;
import com.garvavo.modernagepremium.models.DomesticBuildingQueueItem;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.DomesticBuildingRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DomesticBuildingController implements GameControllerObserver {

    private static DomesticBuildingController ourInstance;
    /**
     * In-memory copy of the stored queue rows, holding at most one item per type. Emptied items
     * stay in the list with zero amount and zero days, and adding that type later reuses them.
     */
    private List<DomesticBuildingQueueItem> domesticBuildingQueueItems;
    private QueueItemRepository repository = new QueueItemRepository();
    /**
     * Sum of amount times per-building energy cost. It is kept current only through addElectricity
     * and decElectricity, so any change to building counts must go through them.
     */
    private double electricityConsumption;

    private DomesticBuildingController(int countryId) {
        // A null result means no rows were found. It is replaced by an empty list so the loops
        // below never need a null check.
        domesticBuildingQueueItems = (List<DomesticBuildingQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.DOMESTIC_BUILDING);
        if (domesticBuildingQueueItems == null){
            domesticBuildingQueueItems = new ArrayList<>();
        }
        for (DomesticBuilding domesticBuilding : PlayerCountry.getInstance().getDomesticBuildings()) {
            electricityConsumption += domesticBuilding.getAmount() * DomesticBuildFactory.costBuild(domesticBuilding.getType()).getEnergy();
        }
    }

    public static DomesticBuildingController getInstance() {
        if (ourInstance == null) {
            // Uses whichever country PlayerCountry holds at the moment of first use, so
            // PlayerCountry must be loaded before this runs.
            ourInstance = new DomesticBuildingController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    public void reset() {
        ourInstance = null;
    }

    public List<DomesticBuildingQueueItem> getDomesticBuildingQueueItems() {
        return domesticBuildingQueueItems;
    }

    /**
     * Returns the first item of that type, or null if the type was never queued. An emptied item
     * is still returned.
     */
    public DomesticBuildingQueueItem getDomesticBuildingQueueItem(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                return domesticBuildingQueueItem;
            }
        }
        return null;
    }

    public BigInteger getDomesticBuildingQueueItemsByType(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                return domesticBuildingQueueItem.getAmount();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Rescales the days left by a speed multiplier. Subtracting ceil(daysLeft × (m − 1)) shortens
     * the time when m > 1 and lengthens it when m < 1, because ROUND_UP rounds away from zero. The
     * result is then held between the item's amount and the freshly calculated full time.
     */
    public void changeDaysLeft(BigDecimal multiplayer) {
        for (DomesticBuildingQueueItem d : domesticBuildingQueueItems) {
            // Emptied items are skipped, so their zero days stay zero.
            if (d.getAmount().equals(BigInteger.ZERO)) {
                continue;
            }
            // Example: amount 3 with calculateDays at 9.5 gives maxTime 9. With daysLeft 10 and m
            // = 1.2, 10 × 0.2 = 2, so daysLeft becomes 8. That is not below 3 and is ≤ 9, so 8 is
            // kept.
            BigInteger maxTime = this.calculateDays(d.getType(), d.getAmount()).toBigInteger();
            BigInteger daysLeft = d.getDaysLeft().subtract(
                    new BigDecimal(d.getDaysLeft())
                            .multiply(multiplayer.subtract(BigDecimal.ONE))
                            .setScale(0, BigDecimal.ROUND_UP)
                            .toBigInteger()
            );
            // Each remaining building keeps at least one day.
            if (daysLeft.compareTo(d.getAmount()) < 0) {
                daysLeft = d.getAmount();
            }
            if (daysLeft.compareTo(maxTime) <= 0) {
                maxTime = daysLeft;
            }

            d.setDaysLeft(maxTime);
        }
        UpdatesListener.updateFrag(ProductionDomesticFragment.class);
    }

    @Override
    public synchronized void dayChangedEvent(Date currentDate) {
        DomesticBuildingQueueItem buildingQueue;
        // Walks from the end of the list, the same order removeAllFromQueue uses.
        for (int i = domesticBuildingQueueItems.size() - 1; i >= 0; i--) {
            buildingQueue = domesticBuildingQueueItems.get(i);
            if (buildingQueue.getAmount().equals(BigInteger.ZERO) && buildingQueue.getDaysLeft().equals(BigInteger.ZERO)) continue;
            // Clears leftover days on an item whose buildings are all gone, so the next day skips
            // it.
            if (buildingQueue.getAmount().equals(BigInteger.ZERO) && !buildingQueue.getDaysLeft().equals(BigInteger.ZERO)) {
                buildingQueue.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(buildingQueue);
            } else {
                BigInteger daysLeft = buildingQueue.getDaysLeft().subtract(BigInteger.ONE);
                if (daysLeft.compareTo(BigInteger.ZERO) <= 0) {
                    daysLeft = BigInteger.ZERO;
                }
                buildingQueue.setDaysLeft(daysLeft);

                // Time the remaining buildings would need once this one is done. For the last
                // building, calculateDays(type, 0) is 0, so it completes when daysLeft reaches 0.
                // Example: amount 3 and calculateDays(type, 2) = 6.0. Days left go from 7 to 6,
                // and 6 ≤ 6 finishes one building, leaving amount 2.
                BigDecimal days = calculateDays(buildingQueue.getType(), buildingQueue.getAmount().subtract(BigInteger.ONE));
                if (new BigDecimal(String.valueOf(buildingQueue.getDaysLeft())).compareTo(days) <= 0) {
                    KievanLog.main("DomesticBuildingController -> built " + buildingQueue.getType());
                    buildBuilding(buildingQueue.getType(), 1);
                    Context context = GameEngineController.getContext();
                    String message = context.getString(R.string.news_military_building_complete,
                            context.getString(StringsFactory.getProductionBuild(String.valueOf(buildingQueue.getType()))));
                    GameEngineController.getInstance().getNewsController().addNews(message, 100);
                    buildingQueue.setAmount(buildingQueue.getAmount().subtract(BigInteger.ONE));
                    // Written at once; a day without a completion is queued with the day's
                    // progress by GameEngineController.
                    new QueueItemRepository().update(buildingQueue);
                }
            }
        }
    }

    /**
     * Throws NullPointerException if the country has no building entry for the type. The
     * electricity total changes before the building row is saved.
     */
    public void buildBuilding(DomesticBuildingType type, int amount) {
        DomesticBuilding domesticBuilding = PlayerCountry.getInstance().getDomesticBuildingByType(type);
        domesticBuilding.addBuildings(amount);
        addElectricity(type, amount);
        new DomesticBuildingRepository().update(domesticBuilding);
    }

    public void decElectricity(DomesticBuildingType type, int amount) {
        electricityConsumption -= amount * DomesticBuildFactory.costBuild(type).getEnergy();
    }

    public void addElectricity(DomesticBuildingType type, int amount) {
        electricityConsumption += amount * DomesticBuildFactory.costBuild(type).getEnergy();
    }

    /**
     * Returns the same value as getDomesticBuildingQueueItemsByType: the queued amount, or zero
     * when the type is absent.
     */
    public BigInteger getQueueSize(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                return domesticBuildingQueueItem.getAmount();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Returns an empty string both when nothing is queued and when the days have run out.
     * Otherwise it returns the calendar text for that many days ahead.
     */
    public String getEndDate(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                BigInteger daysLeft = domesticBuildingQueueItem.getDaysLeft();
                if (daysLeft.equals(BigInteger.ZERO)) {
                    return "";
                }
                return CalendarController.getInstance().getFormatTime(daysLeft.intValue());
            }
        }
        return "";
    }

    public BigInteger getDaysLeft(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                return domesticBuildingQueueItem.getDaysLeft();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Queues more buildings of a type. The time is rounded half up, but anything under one day
     * becomes one day, so 2.5 gives 3 and 0.4 gives 1.
     */
    public void addBuildingToQueue(DomesticBuildingType type, BigInteger amount) {
        DomesticBuildingQueueItem buildingFromQueue = getBuildingByType(type);
        BigDecimal bigDecimal = calculateDays(type, amount);
        BigInteger days;
        if (bigDecimal.compareTo(BigDecimal.ONE) < 0) {
            days = BigInteger.ONE;
        } else {
            days = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        }
        if (buildingFromQueue == null) {
            buildingFromQueue = new DomesticBuildingQueueItem(type, amount, days, PlayerCountry.getInstance().getId());
            // A new row is saved first and then added to the list, and the player's main resources
            // are written in the same step. Saving main resources happens only on this path.
            repository.save(buildingFromQueue, QueueItemType.DOMESTIC_BUILDING);
            domesticBuildingQueueItems.add(buildingFromQueue);
            MainResources mainResources = PlayerCountry.getInstance().getMainResources();
            new DatabaseRepositoryImpl().update(mainResources);
        } else {
            // For an existing item, the new amount and its days are appended to what is left.
            // Example: 2 queued with 5 days left, plus 3 more needing 7 days, gives 5 queued with
            // 12 days.
            buildingFromQueue.setAmount(buildingFromQueue.getAmount().add(amount));
            buildingFromQueue.setDaysLeft(buildingFromQueue.getDaysLeft().add(days));
            new DatabaseRepositoryImpl().update(buildingFromQueue);
        }
    }

    private DomesticBuildingQueueItem getBuildingByType(DomesticBuildingType type) {
        for (DomesticBuildingQueueItem domesticBuildingQueueItem : domesticBuildingQueueItems) {
            if (domesticBuildingQueueItem.getType().equals(type)) {
                return domesticBuildingQueueItem;
            }
        }
        return null;
    }

    /**
     * Returns construction days for a number of buildings: amount × base time, divided by the
     * research coefficient and rounded down to 2 decimals. Each further coefficient c then scales
     * the cost by (2 − c), so c above 1 speeds building and c below 1 slows it.
     */
    public BigDecimal calculateDays(DomesticBuildingType buildingType, BigInteger buildingAmount) {
        BigDecimal cost = new BigDecimal(buildingAmount).multiply(
                BigDecimal.valueOf(DomesticBuildFactory.costBuild(buildingType).getTime())
        );
        cost = cost.divide(GameEngineController.getInstance().getResearchController().getFoodBuildingCoeff(), 2, BigDecimal.ROUND_DOWN);

        BigDecimal buildSpeedBonusLaws = GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff().subtract(BigDecimal.ONE);
        // Example: amount 2 and base time 10 give 20. A research coefficient of 1.25 gives 16.00.
        // A laws coefficient of 1.1 gives 16 − 1.6 = 14.4. Religion and officers at 1 change
        // nothing, and 14.4 stays above the minimum of 2.
        cost = cost.subtract(cost.multiply(buildSpeedBonusLaws));

        BigDecimal buildSpeedBonusReligion = GameEngineController.getInstance().getReligionController().getBuildSpeedCoeff().subtract(BigDecimal.ONE);
        cost = cost.subtract(cost.multiply(buildSpeedBonusReligion));

        BigDecimal buildSpeedBonusCharactersBonus = OfficersController.getInstance().getBuildSpeedCoeff().subtract(BigDecimal.ONE);
        cost = cost.subtract(cost.multiply(buildSpeedBonusCharactersBonus));

        cost = cost.setScale(1, BigDecimal.ROUND_HALF_UP);
        // Floors the result at one day per building. An amount of zero yields zero.
        BigDecimal minTime = new BigDecimal(buildingAmount);
        if (cost.compareTo(minTime) <= 0)
            cost = minTime;
        return cost;
    }

    /**
     * Cancels a type's queue by zeroing and saving its item. The item is kept in the list rather
     * than removed, and no building or electricity changes are made.
     */
    public void removeAllFromQueue(DomesticBuildingType type) {
        DomesticBuildingQueueItem queueItemToRemove;
        for (int i = domesticBuildingQueueItems.size() - 1; i >= 0; i--) {
            queueItemToRemove = domesticBuildingQueueItems.get(i);
            if (queueItemToRemove.getAmount().equals(BigInteger.ZERO)) {
                continue;
            }
            if (queueItemToRemove.getType().equals(type)) {
                queueItemToRemove.setAmount(BigInteger.ZERO);
                queueItemToRemove.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(queueItemToRemove);
            }
        }
    }

    /**
     * Adds counts from the map to the matching country buildings. Types missing from the map are
     * skipped, and map keys with no matching building are ignored.
     */
    public void addDomesticBuildings(HashMap<DomesticBuildingType, Integer> domesticBuildingMap) {
        for (DomesticBuilding domesticBuilding : PlayerCountry.getInstance().getDomesticBuildings()) {
            Integer amount = domesticBuildingMap.get(domesticBuilding.getType());
            if (amount != null) {
                domesticBuilding.setAmount(domesticBuilding.getAmount() + amount);
                // Goes through getInstance(), so after a reset the electricity is added to the new
                // instance rather than to this one.
                getInstance().addElectricity(domesticBuilding.getType(), amount);
                new DomesticBuildingRepository().update(domesticBuilding);
            }
        }
    }

    public double getElectricityConsumption() {
        return electricityConsumption;
    }
}
