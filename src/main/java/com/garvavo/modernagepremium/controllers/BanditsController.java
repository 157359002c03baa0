/*
 * Tracks groups of pirates and robbers from creation to removal and places them on the game map.
 * Each group is created pending with a random countdown. The daily tick makes it active when a
 * free map point can be found, and it then gains troops every 365 active days until it is
 * defeated, hidden or deleted. The singleton keeps the persisted banditsList and a parallel
 * banditsOnMapList of map markers, which is built from active and defeated groups. Static point
 * tables are loaded from a text resource and shared by placement, distance and map code. The
 * constructor must fill banditsList before loadAndSortPoints runs, because that method re-binds
 * each group's point and builds the markers.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.libgdx.model.BanditsOnMap;
import com.garvavo.modernagepremium.libgdx.model.Point;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.BanditsRepository;
import com.garvavo.modernagepremium.updated.CountryMapUpdate;
import com.garvavo.modernagepremium.utils.ParserForMovementLines;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BanditsController implements GameControllerObserver {

    /**
     * Point ids of the form "<prefix>_<n>" whose prefix is below 600 are pirate spots, and all
     * others are robber spots. Subtracting 600 from a robber prefix gives the country it belongs
     * to, so "612_3" belongs to country 12.
     */
    public static final int ROBBERS_ID_INDICATOR = 600;
    /**
     * Generated group ids are drawn with bounds 1001 and 2000 in generateUniqueId.
     */
    public static final int BANDITS_ID_INDICATOR = 1000;

    /**
     * Status codes are shared by Bandits and BanditsOnMap. Pending groups count down, active and
     * defeated groups occupy a map point, and hidden groups are taken off the map while invasions
     * against them return.
     */
    public static final int BANDITS_PENDING = 0;
    public static final int BANDITS_ACTIVE = 1;
    public static final int BANDITS_DEFEATED = 2;
    public static final int BANDITS_HIDDEN = 3;

    /**
     * Caps how many PIRATES_FAR groups may be pending or active at the same time.
     */
    public static final int PIRATES_FAR_MAX = 2;

    /**
     * Filled by loadAndSortPoints and keyed by the point id from the text file. Center points are
     * keyed "0" followed by a country id, for example "012" for country 12.
     */
    private static HashMap<String, Point> centerPointsOnMap;
    private static HashMap<String, Point> piratesPointsOnMap;
    private static HashMap<String, Point> robbersPointsOnMap;

    /**
     * Divisors that turn map distance into travelling days. getDistanceCoefficient picks one
     * according to the graphics quality setting.
     */
    private int distanceCoefficientSd = 13;
    private int distanceCoefficientHd = 26;

    private BanditsRepository repository = new BanditsRepository();
    private List<BanditsOnMap> banditsOnMapList;
    private List<Bandits> banditsList;
    /**
     * Point of the most recent activation. loadAndSortPoints re-resolves it by id so that it
     * matches the freshly loaded point objects.
     */
    private Point lastAddedBanditsPoint;
    /**
     * Round-robin cursor into the active pirates, sorted by travel days, used by
     * getNextPiratesPoint.
     */
    private int lastChosenPiratesPoint;
    /**
     * Cached flag recomputed by checkIfBanditsHaveInfluence and read through the synchronized
     * getter.
     */
    private boolean isRobbersHaveInfluence;

    /**
     * Maps a warning text to the days it has left before the news message is taken down.
     */
    private Map<String, Integer> warningMessageList;

    private static BanditsController ourInstance;

    /**
     * Lazy creation without locking, so the first call should come from a single thread.
     */
    public static BanditsController getInstance() {
        if (ourInstance == null) {
            ourInstance = new BanditsController();
        }
        return ourInstance;
    }

    /**
     * Army units are read back only for active groups. Pending groups get their units on
     * activation.
     */
    private BanditsController() {
        banditsList = repository.listAll();
        if (banditsList == null) {
            banditsList = new ArrayList<>();
        }
        warningMessageList = new HashMap<>();

        loadAndSortPoints();
        ArmyUnitRepository armyUnitRepository = new ArmyUnitRepository();
        for (Bandits bandits : banditsList) {
            if (bandits.getStatus() == BANDITS_ACTIVE) {
                bandits.setArmyUnits(armyUnitRepository.listAll("COUNTRY_ID", bandits.getBanditsId()));
            }
        }
        checkIfBanditsHaveInfluence();
    }

    /**
     * The next getInstance call builds a new controller, which re-reads groups from the repository
     * and reloads the point tables.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<Bandits> getBanditsList() {
        return banditsList;
    }

    /**
     * Creation stops silently once isActiveBanditsMaximum reports the cap for the type. Otherwise
     * the new group starts pending with a countdown from getDaysLeft and an id not yet in
     * banditsList, and it is saved at once.
     */
    public synchronized void createBandits(BanditType banditType) {
        if (isActiveBanditsMaximum(banditType)) {
            return;
        }

        int daysLeft = getDaysLeft(banditType);
        Bandits bandits = new Bandits(generateUniqueId(), banditType, daysLeft);
        banditsList.add(bandits);
        repository.save(bandits);
    }

    public Bandits getBanditsById(int banditsId) {
        for (Bandits b : banditsList) {
            if (b.getBanditsId() == banditsId) {
                return b;
            }
        }
        return null;
    }

    /**
     * Pirates get a single warship unit of 5 to 50 ships. Other types get swordsmen sized from the
     * part of the player's total potential that getMilitaryPotential does not cover. For example,
     * total 1,000,000 and potential 600,000 leave 400,000, a tenth of that is 40,000, and a random
     * split of 70 keeps 30 percent, 12,000. That figure is then divided by the swordsman default
     * strength, with a floor of 100 men.
     */
    private List<ArmyUnit> createArmyUnits(BanditType banditType, int banditsId) {
        List<ArmyUnit> armyUnits = new ArrayList<>();

        if (banditType.equals(BanditType.PIRATES_NEAR) || banditType.equals(BanditType.PIRATES_FAR)) {
            int warShipsAmount = RandomHelper.randomBetween(5, 50);
            armyUnits.add(ArmyUnitFactory.buildUnit(ArmyUnitType.WARSHIP, String.valueOf(warShipsAmount), banditsId));
        } else {
            int randomDividePercentage = RandomHelper.randomBetween(60, 90);

            BigInteger militaryTotalPower = PlayerCountry.getInstance().getMilitaryTotalPotential();
            BigInteger militaryPower = PlayerCountry.getInstance().getMilitaryPotential(false, null);
            BigInteger militaryPowerLeft = militaryTotalPower.subtract(militaryPower);
            BigInteger totalPowerOfBandits = militaryPowerLeft.divide(BigInteger.TEN);

            int swordsmenAmount = new BigDecimal(totalPowerOfBandits)
                    .multiply(new BigDecimal(((double)(100 - randomDividePercentage)) / 100))
                    .intValue() / ArmyUnitFactory.getDefaultStrengthForType(ArmyUnitType.SWORDSMAN);

            if (swordsmenAmount < 100) {
                swordsmenAmount = 100;
            }
            armyUnits.add(ArmyUnitFactory.buildUnit(ArmyUnitType.SWORDSMAN, String.valueOf(swordsmenAmount), banditsId));
        }
        return armyUnits;
    }

    /**
     * Amounts are stored as strings, so each one is parsed, grown and written back in place.
     */
    private void increaseArmy(List<ArmyUnit> armyUnits, BanditType banditType, int year) {
        for (ArmyUnit unit : armyUnits) {
            String increasedAmount = increaseArmyUnit(banditType, Integer.valueOf(unit.getAmount()), year);
            unit.setAmount(increasedAmount);
        }
    }

    /**
     * Growth depends on the year number passed in. Robbers gain 10 percent in years 1 to 30, 5
     * percent up to year 100, then 1 percent. Other types gain 10 percent up to year 30, 5 percent
     * up to year 50, then 3 percent. A year of 0 leaves the amount unchanged. Because the
     * increment is truncated, 1000 ships in year 2 become 1100, while 9 ships in year 2 stay 9.
     */
    private String increaseArmyUnit(BanditType banditType, int amount, int yearsLeft) {
        int amountIncrement = 0;

        double militaryPotentialIncreasePercentage = 0.03;
        if (banditType.equals(BanditType.ROBBERS)) {
            militaryPotentialIncreasePercentage = 0.01;
        }

        if (yearsLeft != 0) {
            if (banditType.equals(BanditType.ROBBERS)) {
                if (yearsLeft > 0 && yearsLeft <= 30) {
                    double increaseBy5 = (double) amount * 0.10;
                    amountIncrement = (int) increaseBy5;
                } else if (yearsLeft > 30 && yearsLeft <= 100) {
                    double increaseBy10 = (double) amount * 0.05;
                    amountIncrement = (int) increaseBy10;
                } else {
                    double increaseByOtherPercent = (double) amount * militaryPotentialIncreasePercentage;
                    amountIncrement = (int) increaseByOtherPercent;
                }
            } else {
                if (yearsLeft > 0 && yearsLeft <= 30) {
                    double increaseBy10 = (double) amount * 0.10;
                    amountIncrement = (int) increaseBy10;
                } else if (yearsLeft > 30 && yearsLeft <= 50) {
                    double increaseBy5 = (double) amount * 0.05;
                    amountIncrement = (int) increaseBy5;
                } else if (yearsLeft > 50) {
                    double increaseByPercent = (double) amount * militaryPotentialIncreasePercentage;
                    amountIncrement = (int) increaseByPercent;
                }
            }
        }
        amount += amountIncrement;
        return String.valueOf(amount);
    }

    /**
     * Only the calendar year fields are compared, so a start on 31 December counts one year passed
     * on the next day.
     */
    private int getYearsPassed() {
        Calendar startDate = CalendarController.getInstance().getStartDate();
        Calendar currentDate = CalendarController.getInstance().getCurrentDate();

        return currentDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
    }

    /**
     * PIRATES_FAR may have two pending or active groups at once, while PIRATES_NEAR and ROBBERS
     * may have one each. Any other type is never capped.
     */
    private boolean isActiveBanditsMaximum(BanditType banditType) {
        int bandits = getPresentBanditsAmountByType(banditType);
        switch (banditType) {
            case PIRATES_FAR:
                return bandits >= PIRATES_FAR_MAX;
            case PIRATES_NEAR:
            case ROBBERS:
                return bandits > 0;
            default:
                return false;
        }
    }

    /**
     * Only pending and active groups count, so defeated and hidden groups free a slot for new
     * ones.
     */
    private int getPresentBanditsAmountByType(BanditType banditType) {
        int amount = 0;
        for (Bandits bandits : banditsList) {
            if (bandits.getType().equals(banditType)
                    && (bandits.getStatus() == BanditsController.BANDITS_PENDING
                        || bandits.getStatus() == BanditsController.BANDITS_ACTIVE)) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * A pending group counts down first and is checked for activation in the same tick, so a group
     * with 1 day left activates today. An active group reuses daysLeft as a count of days active.
     * Each 365th active day triggers growth with year number daysLeft / 365, so day 730 applies
     * the year-2 rate.
     */
    @Override
    public synchronized void dayChangedEvent(Date calendar) {
        for (int i = 0; i < banditsList.size(); i++) {
            Bandits bandits = banditsList.get(i);

            boolean changed = false;
            //DAILY DECREASE
            if (bandits.getStatus() == BANDITS_PENDING && bandits.getDaysLeft() > 0) {
                bandits.decreaseDays();
                changed = true;
            }
            //STATUS CHANGE
            if (bandits.getStatus() == BANDITS_PENDING && bandits.getDaysLeft() <= 0) {
                // Activation can fail when no free point exists, in which case setBanditsActive
                // puts the group back into pending with a new countdown.
                changed = setBanditsActive(bandits);
            } else if (bandits.getStatus() == BANDITS_ACTIVE){
                bandits.increaseDays();
                changed = true;

                //POTENTIAL INCREASE
                if (bandits.getDaysLeft() % 365 == 0) {
                    int yearsLeft = bandits.getDaysLeft() / 365;
                    increaseArmy(bandits.getArmyUnits(), bandits.getType(), yearsLeft);
                }
            }

            if (changed) {
                repository.update(bandits);
            }
        }

        // Warning entries start at 3 on activation and lose one per tick. On the tick after
        // reaching 0 the top news message is removed and the flag is cleared, so the warning lasts
        // four ticks.
        Iterator iterator = warningMessageList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry element = (Map.Entry) iterator.next();
            if((int)element.getValue() == 0) {
                NewsController.getInstance().removeTopMessage();
                BaseActivity.isBandit = false;
                iterator.remove();
            }
            if ((int)element.getValue() > 0) {
                // Replacing the value of an existing key is not a structural change to the
                // HashMap, so the live iterator stays valid.
                warningMessageList.put((String) element.getKey(), (int)element.getValue() - 1);
            }
        }
    }

    /**
     * Returns false when no point was found and true when the group went active. On failure the
     * new countdown lies between the cooldown and the cooldown plus a fresh countdown, for example
     * 365 to 545 days for near pirates. On success, travelling days are the distance to the
     * player's center point divided by the coefficient, so a distance of 260 gives 20 days with 13
     * or 10 days with 26.
     */
    private boolean setBanditsActive(Bandits bandits) {
        boolean changed = true;
        Point newPoint = getPoint(bandits.getType());
        if (newPoint == null) {
            changed = false;
            bandits.setStatus(BANDITS_PENDING);
            int coolDownTime = getCoolDown(bandits.getType());
            int daysLeft = RandomHelper.randomBetween(coolDownTime, getDaysLeft(bandits.getType()) + coolDownTime);
            bandits.setDaysLeft(daysLeft);
        } else {
            Point centerPoint = centerPointsOnMap.get("0" + PlayerCountry.getInstance().getId());
            bandits.setStatus(BANDITS_ACTIVE);
            bandits.setPoint(newPoint);
            bandits.setTravellingDays(getLength(bandits.getPoint(), centerPoint) / getDistanceCoefficient());
            lastAddedBanditsPoint = newPoint;

            // Units must be attached before the marker is added and the influence flag is
            // recomputed, so the rest of the game sees the group fully set up.
            List<ArmyUnit> armyUnits = createArmyUnits(bandits.getType(), bandits.getBanditsId());
            bandits.setArmyUnits(armyUnits);

            addBanditsOnMap(bandits);

            checkIfBanditsHaveInfluence();

            ArmyUnitRepository unitRepository = new ArmyUnitRepository();
            unitRepository.saveAll(armyUnits);

            if (GameEngineController.getContext() instanceof CountryMapUpdate) {
                ((CountryMapUpdate) GameEngineController.getContext()).addBanditsOnMap(bandits.getBanditsId());
            }

            ((BaseActivity) GameEngineController.getContext()).notifyBanditsHaveAppeared(bandits.getType());
            TimerController.getInstance().startBanditNotification();
            // Both pirate types share one warning text and therefore one key. A second pirate
            // activation inside the window restarts the countdown at 3 instead of adding an entry.
            warningMessageList.put(getWarningMessageByType(bandits.getType()), 3);
            MissionsController.getInstance().updateChallengeAvailability(null);
        }
        return changed;
    }

    /**
     * The marker is removed even when no group with that id remains. Army units are deleted by the
     * group id, which is also their owner id.
     */
    public void deleteBandits(int banditsId) {
        Bandits bandits = getBanditsById(banditsId);

        BanditsOnMap banditsOnMap = getBanditsOnMapById(banditsId);
        if (banditsOnMap != null) {
            deleteBanditsOnMap(banditsOnMap);
        }

        if (bandits != null) {
            banditsList.remove(bandits);

            BanditsRepository repository = new BanditsRepository();
            repository.delete(banditsId);

            ArmyUnitRepository armyUnitRepository = new ArmyUnitRepository();
            armyUnitRepository.delete(banditsId);
        }
    }

    /**
     * The group and its marker must exist, since neither lookup is null-checked. Near pirates and
     * robbers always start the cooldown. Far pirates start it only when at least two non-defeated
     * far groups exist, a count taken before this group is marked defeated and therefore including
     * it. The marker stays on the map, so its point remains used.
     */
    public void defeatBandits(int banditsId) {
        Bandits bandits = getBanditsById(banditsId);

        if (bandits.getType().equals(BanditType.PIRATES_NEAR) || bandits.getType().equals(BanditType.ROBBERS)) {
            setBanditsCoolDownByType(bandits.getType());
        } else if (bandits.getType().equals(BanditType.PIRATES_FAR) && getBanditsAmountByType(bandits.getType()) >= 2) {
            setBanditsCoolDownByType(bandits.getType());
        }

        bandits.setStatus(BANDITS_DEFEATED);
        BanditsOnMap banditsOnMap = getBanditsOnMapById(banditsId);
        banditsOnMap.setStatus(BANDITS_DEFEATED);

        repository.update(bandits);

        if (GameEngineController.getContext() instanceof CountryMapUpdate) {
            ((CountryMapUpdate) GameEngineController.getContext()).changeBanditsStatus(banditsId, BANDITS_DEFEATED);
        }

        checkIfBanditsHaveInfluence();
        MissionsController.getInstance().checkBanditsMissionForCompletion(bandits.getType());
    }

    //MAP

    public void loadAndSortPoints() {
        // Keys containing "_" are split by prefix into pirate and robber tables. Keys without "_"
        // that start with "0" are center points, and every other key is ignored.
        ParserForMovementLines parser = new ParserForMovementLines();
        HashMap<String, Point> allPoints = parser.loadPointsFromTxt();

        centerPointsOnMap = new HashMap<>();
        piratesPointsOnMap = new HashMap<>();
        robbersPointsOnMap = new HashMap<>();

        for (Map.Entry<String, Point> entry : allPoints.entrySet()) {
            int zeroIndex = entry.getKey().indexOf("0");

            if (entry.getKey().contains("_")) {
                int id = Integer.valueOf(entry.getKey().substring(0, entry.getKey().indexOf("_")));
                if (id < ROBBERS_ID_INDICATOR) {
                    piratesPointsOnMap.put(entry.getKey(), entry.getValue());
                } else {
                    robbersPointsOnMap.put(entry.getKey(), entry.getValue());
                }
            } else {
                if (zeroIndex == 0) {
                    centerPointsOnMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        for (Bandits bandits : banditsList) {
            // Groups keep only a point id between loads, so each one is re-bound to the loaded
            // point for that id. An id missing from the file leaves the group with a null point.
            if (bandits.getPoint().pointId != null && !bandits.getPoint().pointId.equals("null")) {
                Point newPoint = allPoints.get(bandits.getPoint().pointId);
                bandits.setPoint(newPoint);
                repository.update(bandits);
            }
        }

        if (lastAddedBanditsPoint != null) {
            lastAddedBanditsPoint = allPoints.get(lastAddedBanditsPoint.pointId);
        }

        // The marker list is rebuilt from scratch each time, so a repeated call does not duplicate
        // markers.
        initializeBanditsOnMapList();
    }

    /**
     * Returns null when nothing suitable is free, which keeps the group pending. Any type other
     * than the three handled ones gets the fresh empty Point.
     */
    private Point getPoint(BanditType type) {
        Point result = new Point();
        if (type.equals(BanditType.ROBBERS)) {
            List<Point> robbersPoints = new ArrayList<>();

            // Only the player's country and its annexed countries that have robber points can
            // receive robbers.
            List<Integer> countriesListToInfluence = getAllPlayerCountryIdsAvailableForRobbers();

            if (countriesListToInfluence.size() == 0) {
                return null;
            }

            int randomCountryId = countriesListToInfluence.get(RandomHelper.randomBetween(0, countriesListToInfluence.size() - 1));

            for (Map.Entry<String, Point> entry : robbersPointsOnMap.entrySet()) {
                // Removing the robber offset from a key such as "612_3" gives 12, which is then
                // matched against the chosen country.
                int id = Integer.valueOf(entry.getKey().substring(0, entry.getKey().indexOf("_")));
                id -= ROBBERS_ID_INDICATOR;
                if (String.valueOf(id).equals(String.valueOf(randomCountryId)) && !isUsedPoint(entry.getValue())) {
                    robbersPoints.add(entry.getValue());
                }
            }
            if (robbersPoints.size() == 0) {
                return null;
            }
            return robbersPoints.get(RandomHelper.randomBetween(0, robbersPoints.size() - 1));
        } else {
            // All pirate points are ranked by their distance from the player's center point.
            Point centerPoint = centerPointsOnMap.get("0" + PlayerCountry.getInstance().getId());

            List<Point> allPoints = new ArrayList<>(piratesPointsOnMap.values());
            final List<Point> closePoints = new ArrayList<>();
            final List<Point> farPoints = new ArrayList<>();

            //sort from closest to furthest
            Collections.sort(allPoints, (o1, o2) -> {
                int length1 = getLength(o1, centerPoint);
                int length2 = getLength(o2, centerPoint);
                return length1 - length2;
            });

            for (int i = 0; i < allPoints.size(); i++) {
                Point closePoint;
                Point farPoint;

                Point point = allPoints.get(i);

                // The four nearest free points are candidates for near pirates.
                if (i < 4 && !isUsedPoint(point)) {
                    closePoints.add(point);
                } else if (!isUsedPoint(point)) {
                    if (i > 4) {
                        closePoint = allPoints.get(i - 1);
                    } else {
                        closePoint = null;
                    }
                    if (i < allPoints.size() - 1) {
                        farPoint = allPoints.get(i + 1);
                    } else {
                        farPoint = null;
                    }
                    if ((closePoint == null || !isUsedPoint(closePoint)) && (farPoint == null || !isUsedPoint(farPoint))) {
                        farPoints.add(allPoints.get(i));
                    }
                }
            }

            if (type.equals(BanditType.PIRATES_NEAR)) {
                // Both picks take an index from 0 to size-1, and an empty candidate list gives
                // null so the group waits again.
                if (closePoints.isEmpty()) {
                    return null;
                }
                return closePoints.get(RandomHelper.randomBetween(0, closePoints.size() - 1));
            } else if (type.equals(BanditType.PIRATES_FAR)) {
                if (farPoints.isEmpty()) {
                    return null;
                }
                return farPoints.get(RandomHelper.randomBetween(0, farPoints.size() - 1));
            }
        }
        return result;
    }

    /**
     * A country is kept only if a robber point with suffix "_0" exists for it, for example "612_0"
     * for country 12.
     */
    private List<Integer> getAllPlayerCountryIdsAvailableForRobbers() {
        List<Integer> list = new ArrayList<>();
        List<Integer> result = new ArrayList<>();

        List<AnnexedCountry> annexedCountries = AnnexationController.getInstance().getAnnexedByCountryId(PlayerCountry.getInstance().getId());

        list.add(PlayerCountry.getInstance().getId());

        for(AnnexedCountry annexedCountry : annexedCountries) {
            list.add(annexedCountry.getCountryId());
        }
        for (Integer i : list) {
            if (robbersPointsOnMap.containsKey((i + ROBBERS_ID_INDICATOR) + "_0")) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Points are matched by coordinates, not by id. Only active and defeated groups block a point,
     * so pending and hidden ones leave it free.
     */
    private synchronized boolean isUsedPoint(Point p) {
        for (Bandits bandits : banditsList) {
            if (bandits.getStatus() == BanditsController.BANDITS_ACTIVE || bandits.getStatus() == BanditsController.BANDITS_DEFEATED) {
                if (bandits.getPoint().x == p.x && bandits.getPoint().y == p.y) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Straight-line distance truncated to an int. An exception inside the calculation, such as one
     * from a null point, is caught and the distance becomes 0.
     */
    private static int getLength(Point p1, Point p2) {
        try {
            return (int) Math.sqrt(Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Only active and defeated groups get a marker, matching the points that isUsedPoint treats as
     * taken.
     */
    private void initializeBanditsOnMapList() {
        banditsOnMapList = new ArrayList<>();
        for (Bandits bandits : banditsList) {
            if (bandits.getStatus() == BANDITS_ACTIVE || bandits.getStatus() == BANDITS_DEFEATED) {
                BanditsOnMap banditsOnMap = new BanditsOnMap(bandits.getBanditsId(), bandits.getStatus(), bandits.getType(), bandits.getPoint());
                banditsOnMapList.add(banditsOnMap);
            }
        }
    }

    /**
     * Markers are only added here for groups that have just gone active.
     */
    private void addBanditsOnMap(Bandits bandits) {
        if (bandits.getStatus() == BANDITS_ACTIVE) {
            BanditsOnMap banditsOnMap = new BanditsOnMap(bandits.getBanditsId(), bandits.getStatus(), bandits.getType(), bandits.getPoint());
            banditsOnMapList.add(banditsOnMap);
        }
    }

    /**
     * The map view is told first, then the marker is dropped from the list.
     */
    private void deleteBanditsOnMap(BanditsOnMap banditsOnMap) {
        if (GameEngineController.getContext() instanceof CountryMapUpdate) {
            ((CountryMapUpdate) GameEngineController.getContext()).deleteBanditsFromMap(banditsOnMap.getBanditsId());
        }
        banditsOnMapList.remove(banditsOnMap);
    }

    /**
     * Removes robbers placed in the given country. Ids are collected first because deleteBandits
     * shrinks banditsList, which would shift the indexes of a loop over it. The collected groups
     * are any non-pending robbers, so defeated and hidden ones are included, and each needs a
     * point id containing "_".
     */
    public void removeRobbersOnRestoredCountry(int countryId) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < banditsList.size(); i++) {
            Bandits bandits = banditsList.get(i);
            if (bandits.getType().equals(BanditType.ROBBERS) && bandits.getStatus() != BANDITS_PENDING) {
                int id = Integer.valueOf(bandits.getPoint().pointId.substring(0, bandits.getPoint().pointId.indexOf("_")));
                if ((id - ROBBERS_ID_INDICATOR) == countryId) {
                    list.add(bandits.getBanditsId());
                }
            }
        }
        for (Integer banditsId : list) {
            // Group ids serve as the target country ids of invasions.
            List<Invasion> invasions = InvasionController.getInstance().getInvasionsOnCountry(banditsId);
            // When invasions target the group, it is hidden instead of deleted so that those
            // invasions can be sent back. The cooldown starts only if at least one of them is an
            // attack.
            if (invasions.size() > 0) {
                deleteBanditsOnMap(getBanditsOnMapById(banditsId));
                Bandits bandits = getBanditsById(banditsId);
                bandits.setStatus(BANDITS_HIDDEN);
                repository.update(bandits);
                boolean isAttack = false;
                for (Invasion invasion : invasions) {
                    if (invasion.getIsAttack() == 1) {
                        isAttack = true;
                    }
                }
                if (isAttack) {
                    setBanditsCoolDownByType(bandits.getType());
                }
                returnAllInvasionsOnBandits(banditsId);
            } else {
                // Without invasions the cooldown is set before deletion, while the group's type
                // can still be read.
                setBanditsCoolDownByType(getBanditsById(banditsId).getType());
                deleteBandits(banditsId);
            }
        }
    }

    /**
     * Every invasion whose target is this group is handed back to InvasionController.
     */
    private void returnAllInvasionsOnBandits(int banditsId) {
        for (Invasion invasion : InvasionController.getInstance().getInvasions()) {
            if (invasion.getTargetCountryId() == banditsId) {
                InvasionController.getInstance().returnInvasionOnBandits(invasion);
            }
        }
    }

    public List<BanditsOnMap> getBanditsOnMapList() {
        return banditsOnMapList;
    }

    /**
     * Linear search by id that returns null when no marker matches.
     */
    public BanditsOnMap getBanditsOnMapById(int banditsId) {
        for (BanditsOnMap b : banditsOnMapList){
            if (b.getBanditsId() == banditsId) {
                return b;
            }
        }
        return null;
    }

    /**
     * Potential is the sum of amount times strength per unit, truncated to a long. For example,
     * 1100 ships at strength 2.5 give 2750. An unknown id gives zero.
     */
    public BigInteger getBanditsPotential(int banditsId) {
        BigInteger bandits = BigInteger.ZERO;
        for (Bandits thisBandits : banditsList) {
            if (thisBandits.getBanditsId() == banditsId) {
                for (ArmyUnit unit : thisBandits.getArmyUnits()) {
                    double growth = unit.getStrength();
                    bandits = bandits.add(BigInteger.valueOf((long) (Integer.valueOf(unit.getAmount()) * growth)));
                }
            }
        }
        return bandits;
    }

    public synchronized boolean isRobbersHaveInfluence() {
        return isRobbersHaveInfluence;
    }

    /**
     * The flag is cleared first and set again if any active robber group is found.
     */
    public void checkIfBanditsHaveInfluence() {
        isRobbersHaveInfluence = false;
        for (int i = 0; i < banditsList.size(); i++) {
            Bandits bandits = banditsList.get(i);
            checkIfSpecificBanditsHaveInfluence(bandits);
        }
    }

    /**
     * Returns true only for active robbers, and as a side effect it can set the shared flag but
     * never clears it.
     */
    public boolean checkIfSpecificBanditsHaveInfluence(Bandits bandits) {
        if(bandits.getStatus() == BANDITS_ACTIVE) {
            if (bandits.getType().equals(BanditType.ROBBERS)) {
                isRobbersHaveInfluence = true;
                return true;
            }
        }
        return false;
    }

    public String getBanditsNameByType(BanditType type) {
        switch (type) {
            case ROBBERS:
                return GameEngineController.getContext().getString(R.string.bandits_title_terrorists);
            default:
                return GameEngineController.getContext().getString(R.string.bandits_title_pirates);
        }
    }

    /**
     * Returns 0 when no group has the given id.
     */
    public int getBanditsEmblemById(int banditsId) {
        Bandits bandits = getBanditsById(banditsId);
        if (bandits == null) {
            return 0;
        }
        return getEmblemBitmapByType(bandits.getType());
    }

    public int getEmblemBitmapByType(BanditType type) {
        switch (type) {
            case PIRATES_NEAR:
            case PIRATES_FAR:
                return R.drawable.emblem_pirates;
            default:
                return R.drawable.emblem_robbers;
        }
    }

    /**
     * Pending countdowns are 1 to 180 days for near pirates and 1 to 360 days for far pirates.
     * Robbers get 1 to 180 days during the first two calendar years and 1 to 360 days after that.
     */
    private int getDaysLeft(BanditType type) {
        switch (type) {
            case PIRATES_NEAR:
                return RandomHelper.randomBetween(1, 180);
            case PIRATES_FAR:
                return RandomHelper.randomBetween(1, 360);
            case ROBBERS:
                if (getYearsPassed() < 2) {
                    return RandomHelper.randomBetween(1, 180);
                } else {
                    return RandomHelper.randomBetween(1, 360);
                }
            default:
                return 0;
        }
    }

    public int getCoolDown(BanditType type) {
        switch (type) {
            case PIRATES_NEAR:
            case PIRATES_FAR:
            case ROBBERS:
                return 365;
            default:
                return 0;
        }
    }

    /**
     * Pushes the cooldown for the type into EventController. Other types have no effect.
     */
    private void setBanditsCoolDownByType(BanditType type) {
        switch (type) {
            case PIRATES_NEAR:
                EventController.getInstance().setPiratesNearPlayerCoolDown(getCoolDown(type));
                break;
            case PIRATES_FAR:
                EventController.getInstance().setPiratesFarFromPlayerCoolDown(getCoolDown(type));
                break;
            case ROBBERS:
                EventController.getInstance().setRobbersCoolDown(getCoolDown(type));
                break;
        }
    }

    public String getWarningMessageByType(BanditType type) {
        switch (type) {
            case ROBBERS:
                return GameEngineController.getContext().getString(com.garvavo.modernagepremium.R.string.bandits_warning_terrorists_appearance);
            case PIRATES_NEAR:
            case PIRATES_FAR:
                return GameEngineController.getContext().getString(com.garvavo.modernagepremium.R.string.bandits_warning_pirates_appearance);
            default:
                return null;
        }
    }

    /**
     * Falls back to the first matching active group when nothing has been activated since this
     * instance was created.
     */
    public Point getLastBanditsPoint(BanditType type) {
        if (lastAddedBanditsPoint != null) {
            return lastAddedBanditsPoint;
        } else {
            return getCenterPointOnMapByType(type);
        }
    }

    /**
     * Returns the point of the first active group of that type in banditsList order. For a pirate
     * type, an active group of either pirate type also matches.
     */
    public Point getCenterPointOnMapByType(BanditType type) {
        for (Bandits b : banditsList) {
            if (b.getStatus() == BANDITS_ACTIVE) {
                if (b.getType().equals(type)) {
                    return b.getPoint();
                } else if (type.equals(BanditType.PIRATES_NEAR) || type.equals(BanditType.PIRATES_FAR)) {
                    if (b.getType().equals(BanditType.PIRATES_NEAR) || b.getType().equals(BanditType.PIRATES_FAR)) {
                        return b.getPoint();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the point of the first group that passes checkIfSpecificBanditsHaveInfluence, which
     * may also set the shared influence flag.
     */
    public Point getBanditsWithInfluencePoint(BanditType type) {
        for (Bandits b : banditsList) {
            if (type.equals(BanditType.PIRATES_NEAR) || type.equals(BanditType.PIRATES_FAR)) {
                if (b.getType().equals(BanditType.PIRATES_NEAR) || b.getType().equals(BanditType.PIRATES_FAR)) {
                    if (checkIfSpecificBanditsHaveInfluence(b)) {
                        return b.getPoint();
                    }
                }
            } else {
                if (b.getType().equals(type) && checkIfSpecificBanditsHaveInfluence(b)) {
                    return b.getPoint();
                }
            }
        }
        return null;
    }

    /**
     * Counts pending, active and hidden groups, and skips only defeated ones.
     */
    public int getBanditsAmountByType(BanditType banditType) {
        int amount = 0;
        for (Bandits bandits : banditsList) {
            if (bandits.getStatus() == BANDITS_DEFEATED) {
                continue;
            }
            if (bandits.getType().equals(banditType)) {
                amount++;
            }
        }
        return amount;
    }

    public int getActiveBanditsAmountByType(BanditType banditType) {
        int amount = 0;
        for (Bandits bandits : banditsList) {
            if (bandits.getStatus() != BANDITS_ACTIVE) {
                continue;
            }
            if (bandits.getType().equals(banditType)) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * Draws again until the id is not used by any group in banditsList.
     */
    private int generateUniqueId() {
        int banditsId;
        do {
            banditsId = RandomHelper.randomBetween(BANDITS_ID_INDICATOR + 1, (BANDITS_ID_INDICATOR * 2));
        } while (idNotUnique(banditsId));

        return banditsId;
    }

    private boolean idNotUnique(int banditsId) {
        boolean isNotUnique = false;
        for (int i = 0; i < banditsList.size(); i++) {
            if (banditsId == banditsList.get(i).getBanditsId()) {
                isNotUnique = true;
                break;
            }
        }
        return isNotUnique;
    }

    public boolean isActivePiratesAmountNotNull() {
        for (Bandits banditsThis : banditsList) {
            if (!banditsThis.getType().equals(BanditType.ROBBERS) && banditsThis.getStatus() == BANDITS_ACTIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cycles through active pirate groups ordered by travel days, so three groups are returned as
     * 0, 1, 2, 0. At least one active pirate group must exist, which isActivePiratesAmountNotNull
     * can confirm.
     */
    public Point getNextPiratesPoint() {
        List<Bandits> list = new ArrayList<>();
        for (Bandits bandits : banditsList) {
            if (!bandits.getType().equals(BanditType.ROBBERS) && bandits.getStatus() == BANDITS_ACTIVE) {
                list.add(bandits);
            }
        }
        Collections.sort(list, (o1, o2) -> o1.getTravellingDays() - o2.getTravellingDays());
        if (lastChosenPiratesPoint >= list.size()) {
            resetLastChosenPoint();
        }
        return list.get(lastChosenPiratesPoint++).getPoint();
    }

    /**
     * Makes the next getNextPiratesPoint call start again from the closest pirate group.
     */
    public void resetLastChosenPoint() {
        lastChosenPiratesPoint = 0;
    }

    private int getDistanceCoefficient() {
        if (UserSettingsController.isHighQualityGraphics()) {
            return distanceCoefficientHd;
        } else {
            return distanceCoefficientSd;
        }
    }
}
