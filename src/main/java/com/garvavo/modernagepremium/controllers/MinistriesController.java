package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.factories.MinistryBuildingFactory;
import com.garvavo.modernagepremium.factories.MinistryResourcesFactory;
import com.garvavo.modernagepremium.interfaces.Price;
import com.garvavo.modernagepremium.models.Ministries;
import com.garvavo.modernagepremium.models.MinistryBuilding;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.Statistics;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.MinistryStatisticRepository;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.widgets.CustomSeekBarView;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The ministries' budgets and what they buy. Each department is funded by a level from 1 to 10
 * (the seekbar of the ministry screen); a ministry spends the sum of level times price of its
 * departments in gold a day, and the other controllers read that spending as the ministry's
 * effect. Once a month the ministry statistics (crimes, pollution, places in the sports rankings)
 * are worked out anew from the funding and the ministry buildings, saved and shown.
 */
public class MinistriesController implements GameControllerObserver {

    /**
     * The level every department of a new country starts with.
     */
    public static final short DEFAULT_LEVEL = 5;

    /**
     * Monthly crimes per 100,000 inhabitants at middle police funding, in the order of
     * MinistriesType.Police.Statistic.
     */
    private static final double[] CRIMES_PER_100K = {0.5, 5, 30, 10};
    /**
     * Monthly pollution per 1,000 inhabitants at middle funding of the matching department, in the
     * order of MinistriesType.Environment.Statistic.
     */
    private static final double[] POLLUTION_PER_1000 = {5, 2, 30, 0.1};

    private static MinistriesController ourInstance;

    private final Map<MinistriesType.Ministries, Long> goldSpending = new EnumMap<>(MinistriesType.Ministries.class);

    /**
     * Told when a ministry's statistics or ranking place have changed.
     */
    public interface MinistryStatisticsUpdated {
        void statisticUpdated(MinistriesType.Ministries ministry);
    }

    public static MinistriesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MinistriesController();
        }
        return ourInstance;
    }

    private MinistriesController() {
        for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
            recalculateSpendGold(ministry);
        }
        // Statistics never worked out (a new game) are filled at once, so the statistic tab shows
        // figures before the first month has passed.
        Statistics statistics = PlayerCountry.getInstance().getMinistryStatistics();
        if (statistics != null && statistics.month == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(CalendarController.getInstance().getCurrentDateTime());
            updateStatistics(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        }
    }

    public void reset() {
        ourInstance = null;
    }

    /**
     * The department levels a country starts with: DEFAULT_LEVEL for every department of every
     * ministry. Every country starts alike: countryId is not read.
     */
    public static Ministries getPlayerCountryMinistries(String countryId) {
        Ministries ministries = new Ministries();
        for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
            for (Enum department : MinistryResourcesFactory.getDepartmentsList(ministry)) {
                ministries.setMinistry(ministry, department.name(), DEFAULT_LEVEL);
            }
        }
        return ministries;
    }

    /**
     * Statistics of a new game: every item of the police, sport and environment statistics at 0,
     * dated month 0 so that they are worked out on the first day.
     */
    public static Statistics getPlayerStatistics() {
        Statistics statistics = new Statistics();
        MinistriesType.Ministries[] kept = {MinistriesType.Ministries.POLICE,
                MinistriesType.Ministries.SPORT, MinistriesType.Ministries.ENVIRONMENT};
        for (MinistriesType.Ministries ministry : kept) {
            for (Enum item : MinistryBuildingFactory.getStatisticItems(ministry)) {
                statistics.setStatistic(ministry, item.name(), 0);
            }
        }
        statistics.month = 0;
        statistics.year = 0;
        return statistics;
    }

    /**
     * Gold the ministry spends a day: the sum of level times price of its departments.
     */
    public long getGoldSpendingForMinistry(MinistriesType.Ministries ministry) {
        Long spending = goldSpending.get(ministry);
        if (spending == null) {
            recalculateSpendGold(ministry);
            spending = goldSpending.get(ministry);
        }
        return spending;
    }

    /**
     * Works the ministry's daily spending out anew from the player's department levels; call it
     * after a level has changed.
     */
    public void recalculateSpendGold(MinistriesType.Ministries ministry) {
        long sum = 0;
        Ministries ministries = PlayerCountry.getInstance().getMinistries();
        if (ministries != null) {
            for (Map.Entry<String, Short> entry : ministries.getMinistry(ministry).entrySet()) {
                Price department = MinistriesType.departmentFromString(ministry, entry.getKey());
                if (department != null && entry.getValue() != null) {
                    sum += (long) department.getPrice() * entry.getValue();
                }
            }
        }
        goldSpending.put(ministry, sum);
    }

    /**
     * The buildings shown on the ministry's building tab.
     */
    public List<Enum> getBuildingList(MinistriesType.Ministries ministry) {
        return MinistryResourcesFactory.getBuildList(ministry);
    }

    /**
     * The country's place in the world ranking of the ministry, from 1 to the number of
     * countries: the better funded the ministry and the more its buildings give, the higher.
     */
    public BigInteger getRate(MinistriesType.Ministries ministry) {
        double score;
        if (ministry == MinistriesType.Ministries.HOUSE_COMMUNAL) {
            score = getHousingShare();
        } else {
            score = getFundingShare(ministry);
            if (!MinistryResourcesFactory.getBuildList(ministry).isEmpty()) {
                score = 0.6 * score + 0.4 * getBuildingShare(ministry);
            }
        }
        return BigInteger.valueOf(getPlace(score));
    }

    /**
     * The value of one statistic item of the ministry as last worked out: crimes of the month for
     * the police, pollution for the environment, the place in the world ranking of a sport for
     * sport. 0 for an item never worked out.
     */
    public BigInteger getRate(MinistriesType.Ministries ministry, Enum statistic) {
        Statistics statistics = PlayerCountry.getInstance().getMinistryStatistics();
        if (statistics == null) {
            return BigInteger.ZERO;
        }
        Long value = statistics.getStatistic(ministry).get(statistic.name());
        return value == null ? BigInteger.ZERO : BigInteger.valueOf(value);
    }

    /**
     * On the first day of a new month the statistics are worked out anew.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        Statistics statistics = PlayerCountry.getInstance().getMinistryStatistics();
        if (statistics == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        if (statistics.month != month || statistics.year != year) {
            updateStatistics(month, year);
        }
    }

    /**
     * Works out the police, environment and sport statistics for the month, saves them and tells
     * the ministry screen, if one is open.
     */
    private void updateStatistics(int month, int year) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        Statistics statistics = playerCountry.getMinistryStatistics();
        double population = playerCountry.getMainResources().getPopulation().doubleValue();

        // Crimes fall with police funding and with the police buildings.
        double policeFactor = (1.5 - getFundingShare(MinistriesType.Ministries.POLICE))
                / MinistryProductionController.getInstance().getCoefForMinistry(MinistriesType.Ministries.POLICE);
        for (MinistriesType.Police.Statistic crime : MinistriesType.Police.Statistic.values()) {
            double crimes = population / 100000 * CRIMES_PER_100K[crime.ordinal()] * policeFactor
                    * RandomHelper.randomBetween(0.9, 1.1);
            statistics.setStatistic(MinistriesType.Ministries.POLICE, crime.name(), Math.round(crimes));
        }

        // Each kind of pollution falls with the funding of the department that fights it.
        Map<String, Short> environment = playerCountry.getMinistries().getEnvironment();
        MinistriesType.Environment.Departments[] fighters = {
                MinistriesType.Environment.Departments.AIR_PROTECTION,
                MinistriesType.Environment.Departments.WATER_PROTECTION,
                MinistriesType.Environment.Departments.WASTE_RECYCLING,
                MinistriesType.Environment.Departments.FORESTRY};
        for (MinistriesType.Environment.Statistic pollution : MinistriesType.Environment.Statistic.values()) {
            double level = getLevel(environment, fighters[pollution.ordinal()].name());
            double amount = population / 1000 * POLLUTION_PER_1000[pollution.ordinal()]
                    * (1.5 - level / CustomSeekBarView.getSegmentsMax()) * RandomHelper.randomBetween(0.9, 1.1);
            statistics.setStatistic(MinistriesType.Ministries.ENVIRONMENT, pollution.name(), Math.round(amount));
        }

        // The place in each sport's ranking follows that sport's funding and the sport buildings,
        // give or take a place.
        Map<String, Short> sport = playerCountry.getMinistries().getSport();
        double buildings = getBuildingShare(MinistriesType.Ministries.SPORT);
        for (MinistriesType.Sport.Departments discipline : MinistriesType.Sport.Departments.values()) {
            double score = 0.6 * getLevel(sport, discipline.name()) / CustomSeekBarView.getSegmentsMax() + 0.4 * buildings;
            int place = getPlace(score) + RandomHelper.randomBetween(-1, 1);
            place = Math.max(1, Math.min(getCountriesCount(), place));
            statistics.setStatistic(MinistriesType.Ministries.SPORT, discipline.name(), place);
        }

        statistics.month = month;
        statistics.year = year;
        MinistryStatisticRepository repository = new MinistryStatisticRepository();
        repository.dropTable();
        repository.saveAll(statistics, month, year);

        Context context = GameEngineController.getContext();
        if (context instanceof MinistryStatisticsUpdated) {
            GameEngineController.runOnUiThread(() -> {
                for (MinistriesType.Ministries ministry : MinistriesType.Ministries.values()) {
                    ((MinistryStatisticsUpdated) context).statisticUpdated(ministry);
                }
            });
        }
    }

    /**
     * Mean level of the ministry's departments as a share of the highest level (0 to 1).
     */
    private double getFundingShare(MinistriesType.Ministries ministry) {
        Ministries ministries = PlayerCountry.getInstance().getMinistries();
        if (ministries == null) {
            return 0;
        }
        Map<String, Short> levels = ministries.getMinistry(ministry);
        if (levels.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Short level : levels.values()) {
            sum += level == null ? 0 : level;
        }
        return sum / levels.size() / CustomSeekBarView.getSegmentsMax();
    }

    /**
     * What the ministry's buildings add (the coefficient above 1), at most 1.
     */
    private double getBuildingShare(MinistriesType.Ministries ministry) {
        double coef = MinistryProductionController.getInstance().getCoefForMinistry(ministry) - 1;
        return Math.max(0, Math.min(1, coef));
    }

    /**
     * The part of the housing need that the communal buildings cover (0 to 1).
     */
    private double getHousingShare() {
        double needed = 0;
        double built = 0;
        for (Enum house : MinistryResourcesFactory.getBuildList(MinistriesType.Ministries.HOUSE_COMMUNAL)) {
            double need = MinistryProductionController.calculateCountCommunalBuildings(house).doubleValue();
            MinistryBuilding building = PlayerCountry.getInstance().getMinistryBuildingByType(house);
            needed += need;
            built += building == null ? 0 : Math.min(building.getAmount(), need);
        }
        return needed == 0 ? 1 : built / needed;
    }

    private static double getLevel(Map<String, Short> levels, String department) {
        Short level = levels.get(department);
        return level == null ? 0 : level;
    }

    /**
     * Place for a score from 0 (last) to 1 (first).
     */
    private int getPlace(double score) {
        int countries = getCountriesCount();
        score = Math.max(0, Math.min(1, score));
        return 1 + (int) Math.round((countries - 1) * (1 - score));
    }

    /**
     * The countries of the world, the player's included.
     */
    private int getCountriesCount() {
        return CountriesController.getInstance().getCountryNonSort().size() + 1;
    }
}
