package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.QueueItemType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.fragments.MinistryProductionFragment;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.MinistryBuilding;
import com.garvavo.modernagepremium.models.MinistryBuildingQueueItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.repository.MinistryBuildingRepository;
import com.garvavo.modernagepremium.repository.QueueItemRepository;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The player's ministry buildings (hospitals, schools, roads, ports, stadiums, houses...): the
 * construction queue, at most one item per kind since orders of one kind add up and are built one
 * after the other, the electricity the built ones draw, and what they give. A ministry's
 * coefficient is 1 plus the effect of its buildings per million inhabitants; the other
 * controllers multiply or divide by it. A communal building raises the rating by its effect when
 * it is finished, as long as housing of its kind is still needed.
 */
public class MinistryProductionController implements GameControllerObserver {

    /**
     * Inhabitants per building of each communal kind that the country needs, in the order of
     * MinistriesType.HouseCommunal.Build: a house in disrepair to repair per million, a house per
     * 250,000, an apartment house per 2 million.
     */
    private static final long[] PEOPLE_PER_COMMUNAL_BUILDING = {1000000, 250000, 2000000};

    private static MinistryProductionController ourInstance;

    private final QueueItemRepository repository = new QueueItemRepository();
    private List<MinistryBuildingQueueItem> ministryBuildingQueueItems;
    private double electricityConsumption;
    private final Map<MinistriesType.Ministries, Double> coefs = new EnumMap<>(MinistriesType.Ministries.class);

    public static MinistryProductionController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MinistryProductionController(PlayerCountry.getInstance().getId());
        }
        return ourInstance;
    }

    private MinistryProductionController(int countryId) {
        ministryBuildingQueueItems = (List<MinistryBuildingQueueItem>) repository.listAll("COUNTRY_ID", countryId, QueueItemType.MINISTRY_PRODUCTION);
        if (ministryBuildingQueueItems == null) {
            ministryBuildingQueueItems = new ArrayList<>();
        }
        recalculateConsumption();
        for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
            recalculateCoefs(ministry);
        }
    }

    public void reset() {
        ourInstance = null;
    }

    public List<MinistryBuildingQueueItem> getMinistryBuildingQueueItems() {
        return ministryBuildingQueueItems;
    }

    /**
     * The queue item of the kind, also one already emptied; null if the kind was never ordered.
     */
    public MinistryBuildingQueueItem getMinistryBuildingQueueItem(Enum type) {
        for (MinistryBuildingQueueItem item : ministryBuildingQueueItems) {
            if (item.getType() != null && item.getType().equals(type)) {
                return item;
            }
        }
        return null;
    }

    /**
     * How many buildings of the kind are waiting in the queue.
     */
    public BigInteger getMinistryBuildingQueueSizeItemsByType(Enum type) {
        MinistryBuildingQueueItem item = getMinistryBuildingQueueItem(type);
        return item == null ? BigInteger.ZERO : item.getAmount();
    }

    public BigInteger getQueueSize(Enum type) {
        return getMinistryBuildingQueueSizeItemsByType(type);
    }

    /**
     * Days until the whole order of the kind is built.
     */
    public BigInteger getDaysLeft(Enum type) {
        MinistryBuildingQueueItem item = getMinistryBuildingQueueItem(type);
        return item == null ? BigInteger.ZERO : item.getDaysLeft();
    }

    /**
     * The date the order of the kind will be finished, or "" when nothing is being built.
     */
    public String getEndDate(Enum type) {
        BigInteger daysLeft = getDaysLeft(type);
        if (daysLeft.signum() <= 0) {
            return "";
        }
        return CalendarController.getInstance().getFormatTime(daysLeft.intValue());
    }

    /**
     * Queues amount buildings of the kind, already paid for. The days are rounded half up, at
     * least one; an order of a kind already queued is built after it.
     */
    public void addBuildingToQueue(Enum type, BigInteger amount) {
        if (amount == null || amount.signum() <= 0) {
            return;
        }
        BigInteger days = calculateDays(type, amount).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
        if (days.compareTo(BigInteger.ONE) < 0) {
            days = BigInteger.ONE;
        }
        MinistryBuildingQueueItem item = getMinistryBuildingQueueItem(type);
        if (item == null) {
            item = new MinistryBuildingQueueItem(type, amount, days, PlayerCountry.getInstance().getId());
            repository.save(item, QueueItemType.MINISTRY_PRODUCTION);
            ministryBuildingQueueItems.add(item);
        } else {
            item.setAmount(item.getAmount().add(amount));
            item.setDaysLeft(item.getDaysLeft().add(days));
            new DatabaseRepositoryImpl().update(item);
        }
        KievanLog.main("MinistryProductionController -> queued " + amount + " of " + type + " for " + days + " days");
    }

    /**
     * Empties the queue of the kind; the item stays with amount and days 0. The refund is the
     * caller's.
     */
    public void removeAllFromQueue(Enum type) {
        MinistryBuildingQueueItem item = getMinistryBuildingQueueItem(type);
        if (item == null || item.getAmount().signum() == 0) {
            return;
        }
        item.setAmount(BigInteger.ZERO);
        item.setDaysLeft(BigInteger.ZERO);
        new DatabaseRepositoryImpl().update(item);
    }

    /**
     * Days to build amount buildings of the kind one after the other: amount times the days of one,
     * shortened by the religion's and the building officer's build speed, at least one day per
     * building.
     */
    public BigDecimal calculateDays(Enum type, BigInteger amountBig) {
        BigDecimal amount = new BigDecimal(amountBig);
        BigDecimal valueBase = amount.multiply(BigDecimal.valueOf(MinistryBuildingFactory.getBuilding(type).getDays()));
        BigDecimal valueWithReligion = valueBase.subtract(valueBase.multiply(
                ReligionController.getInstance().getBuildSpeedCoeff().subtract(BigDecimal.ONE)));
        BigDecimal value = valueWithReligion.subtract(valueWithReligion.multiply(
                OfficersController.getInstance().getBuildSpeedCoeff().subtract(BigDecimal.ONE))).setScale(1, BigDecimal.ROUND_HALF_UP);
        if (value.compareTo(amount) <= 0) {
            value = amount;
        }
        return value;
    }

    /**
     * A day of construction: each order loses a day and finishes a building whenever the days left
     * fit the buildings still to come.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        for (int i = ministryBuildingQueueItems.size() - 1; i >= 0; i--) {
            MinistryBuildingQueueItem item = ministryBuildingQueueItems.get(i);
            if (item.getAmount().signum() == 0) {
                if (item.getDaysLeft().signum() != 0) {
                    item.setDaysLeft(BigInteger.ZERO);
                    new DatabaseRepositoryImpl().update(item);
                }
                continue;
            }

            BigInteger daysLeft = item.getDaysLeft().subtract(BigInteger.ONE);
            if (daysLeft.signum() < 0) {
                daysLeft = BigInteger.ZERO;
            }
            item.setDaysLeft(daysLeft);

            // Example: 3 buildings of 2 days each are due in 6 days; the first is done when 4 days
            // are left, the second at 2, the last at 0.
            BigDecimal daysForRest = calculateDays(item.getType(), item.getAmount().subtract(BigInteger.ONE));
            if (new BigDecimal(daysLeft).compareTo(daysForRest) <= 0) {
                KievanLog.main("MinistryProductionController -> built " + item.getType());
                buildBuilding(item.getType(), 1);

                Context context = GameEngineController.getContext();
                String message = context.getString(R.string.news_military_building_complete,
                        context.getString(MinistryResourcesFactory.getProductionMinistry(item.getType(), false)));
                GameEngineController.getInstance().getNewsController().addNews(message, 100);

                item.setAmount(item.getAmount().subtract(BigInteger.ONE));
                if (item.getAmount().signum() == 0) {
                    item.setDaysLeft(BigInteger.ZERO);
                }
            }
            new DatabaseRepositoryImpl().update(item);
        }
        // The coefficients follow the population, which changes every day.
        for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
            recalculateCoefs(ministry);
        }
        UpdatesListener.updateFrag(MinistryProductionFragment.class);
    }

    /**
     * Adds amount finished buildings of the kind to the country: their electricity, the ministry's
     * coefficient, and for communal buildings the rating of those still needed.
     */
    public void buildBuilding(Enum type, int amount) {
        if (amount <= 0) {
            return;
        }
        MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(type);
        if (building == null) {
            return;
        }
        if (type instanceof MinistriesType.HouseCommunal.Build) {
            long stillNeeded = calculateCountCommunalBuildings(type).longValue() - building.getAmount();
            long useful = Math.max(0, Math.min(amount, stillNeeded));
            if (useful > 0) {
                MainResources mainResources = PlayerCountry.getInstance().getMainResources();
                mainResources.setRating(mainResources.getRating() + useful * building.getEffect());
                new MainResourcesRepository().update(mainResources);
                Context context = GameEngineController.getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).updateRating();
                }
            }
        }
        building.addAmount(amount);
        electricityConsumption += amount * building.getElectricityConsumption();
        new MinistryBuildingRepository().update(building);
        MinistriesType.Ministries ministry = MinistryResourcesFactory.getMinistryOfBuild(type);
        if (ministry != null) {
            recalculateCoefs(ministry);
        }
    }

    /**
     * 1 plus the effect of the ministry's buildings per million inhabitants (at least one
     * million); 1 for a ministry without buildings.
     */
    public double getCoefForMinistry(MinistriesType.Ministries ministry) {
        Double coef = coefs.get(ministry);
        if (coef == null) {
            recalculateCoefs(ministry);
            coef = coefs.get(ministry);
        }
        return coef;
    }

    /**
     * Works the ministry's coefficient out anew; call it after its buildings have changed.
     */
    public void recalculateCoefs(MinistriesType.Ministries ministry) {
        double effect = 0;
        if (ministry != MinistriesType.Ministries.HOUSE_COMMUNAL) {
            for (Enum type : MinistryResourcesFactory.getBuildList(ministry)) {
                MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(type);
                if (building != null) {
                    effect += building.getAmount() * building.getEffect();
                }
            }
        }
        double millions = Math.max(1, PlayerCountry.getInstance().getMainResources().getPopulation().doubleValue() / 1000000);
        coefs.put(ministry, 1 + effect / millions);
    }

    /**
     * Sums the electricity all the player's ministry buildings draw.
     */
    public void recalculateConsumption() {
        double consumption = 0;
        List<MinistryBuilding> buildings = PlayerCountry.getInstance().getMinistryBuildings();
        if (buildings != null) {
            for (MinistryBuilding building : buildings) {
                consumption += building.getAmount() * building.getElectricityConsumption();
            }
        }
        electricityConsumption = consumption;
    }

    public double getElectricityConsumption() {
        return electricityConsumption;
    }

    /**
     * How many communal buildings of the kind the population needs in all (see
     * PEOPLE_PER_COMMUNAL_BUILDING); 0 for any other kind.
     */
    public static BigInteger calculateCountCommunalBuildings(Enum type) {
        if (!(type instanceof MinistriesType.HouseCommunal.Build)) {
            return BigInteger.ZERO;
        }
        BigInteger population = PlayerCountry.getInstance().getMainResources().getPopulation();
        return population.divide(BigInteger.valueOf(PEOPLE_PER_COMMUNAL_BUILDING[type.ordinal()]));
    }
}
