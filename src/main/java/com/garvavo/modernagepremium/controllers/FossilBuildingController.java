/*
 * Tracks the player country's fossil buildings under construction and the running electricity
 * demand of those already built. A lazily created singleton loads the country's queue items once
 * and sums the energy cost of every existing building. addBuildingToQueue merges an order into the
 * existing item for that type, or saves a new one, and adds its build days. dayChangedEvent counts
 * each item down by a day and finishes one building whenever the days left fall to the time needed
 * for one fewer building. Cancelling refunds wood, stone and gold and zeroes the item, which stays
 * in the list.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.StringsFactory;
import com.garvavo.modernagepremium.fragments.ProductionFossilFragment;
import com.garvavo.modernagepremium.models.FossilBuilding;
import com.garvavo.modernagepremium.models.FossilBuildingQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.FossilBuildingRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FossilBuildingController implements GameControllerObserver {

    /**
     * Created on the first getInstance call with the player country's id at that moment; reset()
     * drops it so the next call reloads everything.
     */
    private static FossilBuildingController ourInstance;
    private QueueItemRepository repository = new QueueItemRepository();
    private List<FossilBuildingQueueItem> fossilBuildingQueueItems;
    /**
     * Starts as the sum over built buildings of count times the factory's energy cost; after that
     * it changes only through addElectricity and decElectricity.
     */
    private double electricityConsumption;

    public static FossilBuildingController getInstance() {
        if (ourInstance == null) {
            ourInstance = new FossilBuildingController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    private FossilBuildingController(int countryId) {
        // The repository may return null, so an empty list is used and every loop below can
        // iterate without a null check.
        fossilBuildingQueueItems = (List<FossilBuildingQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.FOSSIL_BUILDING);
        if (fossilBuildingQueueItems == null) {
            fossilBuildingQueueItems = new ArrayList<>();
        }
        List<FossilBuilding> list = PlayerCountry.getInstance().getFossilBuildings();
        for (FossilBuilding fossilBuilding : list) {
            electricityConsumption += fossilBuilding.getAmount() * FossilBuildFactory.costBuild(fossilBuilding.getType()).getEnergy();
        }
    }

    public void reset() {
        ourInstance = null;
    }

    public List<FossilBuildingQueueItem> getFossilBuildingQueueItems() {
        return fossilBuildingQueueItems;
    }

    public FossilBuildingQueueItem getFossilBuildingQueueItem(FossilBuildingType type) {
        for (FossilBuildingQueueItem item : fossilBuildingQueueItems) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the queued count of the first item of that type, or zero when no item of that type
     * exists.
     */
    public BigInteger getFossilBuildingQueueItemsByType(FossilBuildingType type) {
        for (FossilBuildingQueueItem item : fossilBuildingQueueItems) {
            if (item.getType().equals(type)){
                return item.getAmount();
            }
        }
        return BigInteger.ZERO;
    }

    public void addBuildingToQueue(FossilBuildingType type, BigInteger amount) {
        FossilBuildingQueueItem fossilBuildingQueueItem = getBuildingByType(type);
        // The fractional day count is rounded half up, so 2.5 days becomes 3; an amount of zero
        // gives zero days, which is then raised to one.
        BigInteger days = calculateDays(type, amount).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        if (days.compareTo(BigInteger.ONE) < 0) {
            days = BigInteger.ONE;
        }

        // When no item exists for the type, a new one is saved and appended. Otherwise amount and
        // days are added to the existing item: 3 buildings with 6 days plus an order of 2 needing
        // 4 days gives 5 buildings and 10 days.
        if (fossilBuildingQueueItem == null) {
            FossilBuildingQueueItem fossilItem = new FossilBuildingQueueItem(type, amount, days, PlayerCountry.getInstance().getId());
            repository.save(fossilItem, QueueItemType.FOSSIL_BUILDING);
            fossilBuildingQueueItems.add(fossilItem);
        } else {
            fossilBuildingQueueItem.setAmount(fossilBuildingQueueItem.getAmount().add(amount));
            fossilBuildingQueueItem.setDaysLeft(fossilBuildingQueueItem.getDaysLeft().add(days));
            new DatabaseRepositoryImpl().update(fossilBuildingQueueItem);
        }
    }

    private FossilBuildingQueueItem getBuildingByType(FossilBuildingType type) {
        for (FossilBuildingQueueItem item : fossilBuildingQueueItems) {
            if (item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    public BigInteger getQueueSize(FossilBuildingType type) {
        for (FossilBuildingQueueItem fossilBuildingQueueItem : fossilBuildingQueueItems) {
            if (fossilBuildingQueueItem.getType().equals(type)) {
                return fossilBuildingQueueItem.getAmount();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * Gives an empty string when there is no item or its days left are zero; otherwise
     * CalendarController formats the day count, cut to an int.
     */
    public String getEndDate(FossilBuildingType type) {
        for (FossilBuildingQueueItem fossilBuildingQueueItem : fossilBuildingQueueItems) {
            if (fossilBuildingQueueItem.getType().equals(type)) {
                BigInteger daysLeft = fossilBuildingQueueItem.getDaysLeft();
                if (daysLeft.equals(BigInteger.ZERO)) {
                    return "";
                }
                return CalendarController.getInstance().getFormatTime(daysLeft.intValue());
            }
        }
        return "";
    }

    public BigInteger getDaysLeft(FossilBuildingType type) {
        for (FossilBuildingQueueItem fossilBuildingQueueItem : fossilBuildingQueueItems) {
            if (fossilBuildingQueueItem.getType().equals(type)) {
                return fossilBuildingQueueItem.getDaysLeft();
            }
        }
        return BigInteger.ZERO;
    }

    /**
     * The amount only sizes the refund; removeAllFromQueue zeroes every queued building of the
     * type, whatever amount was passed.
     */
    public void removeBuildingsFromQueue(FossilBuildingType type, BigInteger amount) {
        restoreOfResources(type, amount);
        removeAllFromQueue(type);
    }

    private void restoreOfResources(FossilBuildingType type, BigInteger amount) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        // Wood and stone are stored under the SAWMILL and QUARRY type names, the buildings that
        // produce them.
        playerCountry.addResourcesByType(String.valueOf(FossilBuildingType.SAWMILL), calculateWoodNeeded(type, amount));
        playerCountry.addResourcesByType(String.valueOf(FossilBuildingType.QUARRY), calculateStoneNeeded(type, amount));
        playerCountry.addResourcesByType(String.valueOf(OtherResourceType.GOLD), new BigDecimal(calculateGoldNeeded(type, amount)));
    }

    /**
     * Rescales days left by a speed multiplier as daysLeft minus ceil(daysLeft * (built - 1)),
     * then keeps the result between the item's amount and the freshly computed days for that
     * amount. With 10 days and built 1.2 this gives 10 - 2 = 8; with 3 buildings whose
     * calculateDays is 7.6 (truncated to 7), the result becomes 7.
     */
    public void changeDaysLeft(BigDecimal built) {
        for (FossilBuildingQueueItem fossilBuildingQueueItem : fossilBuildingQueueItems) {
            if (fossilBuildingQueueItem.getAmount().equals(BigInteger.ZERO)) {
                continue;
            }
            // toBigInteger truncates, so 7.6 days counts as 7 here, unlike the half-up rounding in
            // addBuildingToQueue.
            BigInteger days = calculateDays(fossilBuildingQueueItem.getType(), fossilBuildingQueueItem.getAmount()).toBigInteger();
            BigInteger temp = fossilBuildingQueueItem.getDaysLeft().subtract(new BigDecimal(fossilBuildingQueueItem.getDaysLeft()).multiply(built.subtract(BigDecimal.ONE)).setScale(0, BigDecimal.ROUND_UP).toBigInteger());

            if (temp.compareTo(fossilBuildingQueueItem.getAmount()) < 0) {
                temp = fossilBuildingQueueItem.getAmount();
            }
            if (temp.compareTo(days) <= 0) {
                days = temp;
            }
            fossilBuildingQueueItem.setDaysLeft(days);
            UpdatesListener.updateFrag(ProductionFossilFragment.class);
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date calendar) {
        for (int i = fossilBuildingQueueItems.size() - 1; i >= 0 ; i--) {
            FossilBuildingQueueItem fossilBuildingQueueItem = fossilBuildingQueueItems.get(i);
            if (fossilBuildingQueueItem.getAmount().equals(BigInteger.ZERO) && fossilBuildingQueueItem.getDaysLeft().equals(BigInteger.ZERO)) {
                continue;
            }
            if (fossilBuildingQueueItem.getAmount().equals(BigInteger.ZERO) && !fossilBuildingQueueItem.getDaysLeft().equals(BigInteger.ZERO)) {
                fossilBuildingQueueItem.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(fossilBuildingQueueItem);
                continue;
            }

            // Counts down one day and never goes below zero.
            BigInteger temp = fossilBuildingQueueItem.getDaysLeft().subtract(BigInteger.ONE);
            if (temp.compareTo(BigInteger.ZERO) <= 0) {
                temp = BigInteger.ZERO;
            }
            fossilBuildingQueueItem.setDaysLeft(temp);
            // The threshold is the build time for one fewer building, so a building completes each
            // time the days left reach it. With 3 buildings of 2 days each and 6 days left (all
            // coefficients at 1), day 1 leaves 5 > 4, and day 2 leaves 4 <= 4, so one is built. A
            // single building completes at zero days, because calculateDays(0) is 0. At most one
            // building per item completes each day.
            BigDecimal days = calculateDays(fossilBuildingQueueItem.getType(), fossilBuildingQueueItem.getAmount().subtract(BigInteger.ONE));
            BigDecimal daysLeft = new BigDecimal(String.valueOf(fossilBuildingQueueItem.getDaysLeft()));
            if (daysLeft.compareTo(days) <= 0) {
                KievanLog.main("FossilBuildingController -> built " + fossilBuildingQueueItem.getType());
                buildBuilding(fossilBuildingQueueItem.getType(), 1);

                Context context = GameEngineController.getContext();
                NewsController newsController = GameEngineController.getInstance().getNewsController();
                // The news text reuses the military building completion string, filled with the
                // localized name of the fossil building type.
                String message = context.getString(R.string.news_military_building_complete, context.getString(StringsFactory.getProductionBuild(String.valueOf(fossilBuildingQueueItem.getType()))));
                newsController.addNews(message, 100);

                fossilBuildingQueueItem.setAmount(fossilBuildingQueueItem.getAmount().subtract(BigInteger.ONE));
                // The day count is also written to the database here; on days when nothing
                // completes, the decrement stays only in memory.
                new QueueItemRepository().update(fossilBuildingQueueItem);
            }
        }
        UpdatesListener.updateFrag(ProductionFossilFragment.class);
    }

    /**
     * Expects the country to already hold a FossilBuilding for the type. It raises the count and
     * the electricity demand, then saves the building.
     */
    public void buildBuilding(FossilBuildingType fossilBuildingType, int amount) {
        FossilBuilding building = PlayerCountry.getInstance().getFossilBuildingByType(fossilBuildingType);
        building.addBuildings(amount);
        addElectricity(fossilBuildingType, amount);
        new FossilBuildingRepository().update(building);
    }

    public void decElectricity(FossilBuildingType fossilBuildingType, int amount) {
        electricityConsumption -= amount * FossilBuildFactory.costBuild(fossilBuildingType).getEnergy();
    }

    public void addElectricity(FossilBuildingType fossilBuildingType, int amount) {
        electricityConsumption += amount * FossilBuildFactory.costBuild(fossilBuildingType).getEnergy();
    }

    /**
     * The factory's per-building cost, keyed by the SAWMILL type for wood, is multiplied by the
     * amount.
     */
    public BigDecimal calculateWoodNeeded(FossilBuildingType fossilBuildingType, BigInteger amount) {
        BigDecimal wood = FossilBuildFactory.costBuild(fossilBuildingType).getCost(FossilBuildingType.SAWMILL);
        return wood.multiply(new BigDecimal(amount));
    }

    public BigDecimal calculateStoneNeeded(FossilBuildingType fossilBuildingType, BigInteger amount) {
        BigDecimal stone = FossilBuildFactory.costBuild(fossilBuildingType).getCost(FossilBuildingType.QUARRY);
        return stone.multiply(new BigDecimal(amount));
    }

    /**
     * The gold cost is cut to a whole number before multiplying, so a cost of 2.5 for 4 buildings
     * gives 8, not 10.
     */
    public BigInteger calculateGoldNeeded(FossilBuildingType fossilBuildingType, BigInteger amount) {
        BigDecimal gold = FossilBuildFactory.costBuild(fossilBuildingType).getCost(OtherResourceType.GOLD);
        return gold.toBigInteger().multiply(amount);
    }

    /**
     * Base days (amount times the factory days) are divided by the research coefficient to 2
     * decimals, rounded down. Each of the laws, religion and officer coefficients c then scales
     * the value by (2 - c), and the result is rounded to 1 decimal. For example, 2 buildings of 5
     * days give 10, research 1.25 gives 8.00, and laws 1.1 gives 7.2.
     */
    public BigDecimal calculateDays(FossilBuildingType fossilBuildingType, BigInteger amountBig) {
        BigDecimal amount = new BigDecimal(amountBig);
        BigDecimal valueBase = amount.multiply(BigDecimal.valueOf(FossilBuildFactory.getDays(fossilBuildingType)));
        BigDecimal valueWithResearch = valueBase.divide(GameEngineController.getInstance().getResearchController().getFossilBuildingCoeff(), 2, BigDecimal.ROUND_DOWN);
        BigDecimal valueWithLaws = valueWithResearch.subtract(valueWithResearch.multiply(GameEngineController.getInstance().getLawsController().getFactoriesMinesBuildCoeff().subtract(BigDecimal.ONE)));
        BigDecimal valueWithReligion = valueWithLaws.subtract(valueWithLaws.multiply(GameEngineController.getInstance().getReligionController().getBuildSpeedCoeff().subtract(BigDecimal.ONE)));
        BigDecimal value = valueWithReligion.subtract(valueWithReligion.multiply(OfficersController.getInstance().getBuildSpeedCoeff().subtract(BigDecimal.ONE))).setScale(1, BigDecimal.ROUND_HALF_UP);

        // at least one day per building
        if (value.compareTo(amount) <= 0) {
            value = amount;
        }
        return value;
    }

    /**
     * Matching items are zeroed and saved but kept in the list. Items that already have zero
     * amount are skipped, so their days are left as they are.
     */
    public void removeAllFromQueue(FossilBuildingType fossilBuildingType) {
        for (int i = fossilBuildingQueueItems.size() - 1; i >= 0 ; i--) {
            FossilBuildingQueueItem fossilBuildingQueueItem = fossilBuildingQueueItems.get(i);
            if (fossilBuildingQueueItem.getAmount().equals(BigInteger.ZERO)) {
                continue;
            }
            if (fossilBuildingQueueItem.getType().equals(fossilBuildingType)) {
                fossilBuildingQueueItem.setAmount(BigInteger.ZERO);
                fossilBuildingQueueItem.setDaysLeft(BigInteger.ZERO);
                new DatabaseRepositoryImpl().update(fossilBuildingQueueItem);
            }
        }
    }

    /**
     * Adds the mapped count to each matching country building, raises electricity and saves it.
     * Types missing from the map are unchanged, and map keys with no country building are ignored.
     */
    public void addFossilBuildings(HashMap<FossilBuildingType, Integer> map) {
        List<FossilBuilding> list = PlayerCountry.getInstance().getFossilBuildings();
        for (FossilBuilding fossilBuilding : list) {
            Integer amount = map.get(fossilBuilding.getType());
            if (amount != null) {
                fossilBuilding.setAmount(fossilBuilding.getAmount() + amount);
                FossilBuildingController.getInstance().addElectricity(fossilBuilding.getType(), amount);
                new FossilBuildingRepository().update(fossilBuilding);
            }
        }
    }

    /**
     * Refunds the full build cost of every built building of the type, then lowers electricity by
     * that count, sets it to zero and saves it.
     */
    public void removeAllBuildingsWithCompensation(FossilBuildingType type) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        BigInteger amount = BigInteger.valueOf(playerCountry.getFossilBuildingByType(type).getAmount());
        playerCountry.addResourcesByType(String.valueOf(FossilBuildingType.SAWMILL), calculateWoodNeeded(type, amount));
        playerCountry.addResourcesByType(String.valueOf(FossilBuildingType.QUARRY), calculateStoneNeeded(type, amount));
        playerCountry.addResourcesByType(String.valueOf(OtherResourceType.GOLD), new BigDecimal(calculateGoldNeeded(type, amount)));

        //remove all from country fossil buildings
        decElectricity(type, amount.intValue());
        playerCountry.getFossilBuildingByType(type).setAmount(0);
        new FossilBuildingRepository().update(playerCountry.getFossilBuildingByType(type));
    }

    /**
     * Measured in the factory's energy units; FossilResourcesController adds this to the other
     * controllers' consumption.
     */
    public double getElectricityConsumption() {
        return electricityConsumption;
    }
}
