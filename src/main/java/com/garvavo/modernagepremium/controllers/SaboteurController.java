/*
 * Tracks the player's saboteur divisions from dispatch through outcome to return. It keeps an
 * in-memory list loaded from DivisionRepository and mirrors each division on the map as a
 * MilitaryAction keyed by the division id. sendDivision saves a division and draws its outbound
 * line. Each dayChangedEvent then counts days down, calls checkMissionSuccess when the check
 * counter reaches zero, calls endZeroDay when an active division arrives, and turns back divisions
 * whose target has vanished. Failure and success both make the division inactive and replace its
 * SABOTEUR movement with a SABOTEUR_RETURN one, adjusting gold, population, relations, armies,
 * messages and news on the way.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.CountriesActivity;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.SaboteursFailedMessage;
import com.garvavo.modernagepremium.messages.SaboteursSucceedMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DivisionRepository;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SaboteurController implements GameControllerObserver {

    /**
     * Single shared instance, built on the first getInstance call and dropped by reset.
     */
    private static SaboteurController ourInstance;
    /**
     * Every tracked saboteur division, whether outbound, returning or cooling down;
     * getWorkingSaboteurs sums their amounts, so a division keeps its saboteurs busy until
     * dayChangedEvent zeroes its amount on return.
     */
    private List<Division> saboteurDivisions;
    private DivisionRepository repository;

    public static SaboteurController getInstance() {
        if (ourInstance == null) {
            ourInstance = new SaboteurController();
        }
        return ourInstance;
    }

    /**
     * Clears only the static reference; the next getInstance builds a fresh controller that
     * reloads divisions from the repository.
     */
    public void reset() {
        ourInstance = null;
    }

    private SaboteurController() {
        repository = new DivisionRepository();
        // Loads every stored SABOTEUR division so missions in progress continue after a restart; a
        // null result is replaced with an empty list below.
        saboteurDivisions = repository.listAll(DivisionType.SABOTEUR);
        if (saboteurDivisions == null) {
            saboteurDivisions = new ArrayList<Division>();
        }
    }

    public List<Division> getSaboteurDivisions() {
        return saboteurDivisions;
    }

    /**
     * The report delay is a sixth of the target's total travelling days, rounded down but at least
     * 1: 20 days gives 3, and 4 days gives 1. An unknown country id gives 0.
     */
    public int getReportTime(int countryId) {
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        Country country = countriesController.getCountryById(countryId);
        if (country != null) {
            int reportTime = country.getSummaryTravellingDays() / 6;
            if (reportTime == 0) {
                return 1;
            } else {
                return reportTime;
            }
        } else {
            return 0;
        }
    }

    /**
     * Scans from the newest division backwards and returns the cooldown of the first one aimed at
     * this country that still has cooldown days, or 0 if there is none.
     */
    public int getCooldownTime(int countryId) {
        int cooldownTime = 0;
        for (int i = saboteurDivisions.size()-1; i >= 0; i--) {
            Division division = saboteurDivisions.get(i);
            if (division.getTargetCountryId() == countryId && division.getDaysCooldown() > 0) {
                cooldownTime = division.getDaysCooldown();
                break;
            }
        }
        return cooldownTime;
    }

    /**
     * The rate is divided by 10 to one decimal place, half up, after a 20% cut once the
     * sabotage-cost research is finished: a rate of 25 gives 2.5, or 2.0 with the research.
     */
    public BigDecimal getCostPerSaboteur(int saboteurRate) {
        BigDecimal saboteurPrice = new BigDecimal(String.valueOf(saboteurRate));
        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_SABOTAGE_COSTS)) {
            saboteurPrice = saboteurPrice.multiply(new BigDecimal(0.8));
        }
        saboteurPrice = saboteurPrice.divide(new BigDecimal("10"), 1, BigDecimal.ROUND_HALF_UP);
        return saboteurPrice;
    }

    /**
     * Does nothing when the target country no longer exists. Otherwise the division is typed,
     * saved so that the repository's id becomes its own, tracked and drawn on the map. The
     * movement's unique id is that saved id, which later lookups and deletions depend on.
     */
    public void sendDivision(Division division) {
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        Country targetCountry = countriesController.getCountryById(division.getTargetCountryId());
        if (targetCountry == null) {
            return;
        }
        division.setType(DivisionType.SABOTEUR);
        division.setId(repository.save(division));
        saboteurDivisions.add(division);

        MilitaryAction movement = createMilitaryAction(division, MilitaryActionType.SABOTEUR);
        MapController mapController  = GameEngineController.getInstance().getMapController();
        mapController.addMovement(movement);
    }

    /**
     * Returns true when the mission passes the security roll and false otherwise. It also returns
     * false with no side effects when the division is null, the target is gone or fewer than one
     * saboteur remains. On failure it settles losses, turns the division around, posts a message
     * and persists both the country and the division.
     */
    public boolean checkMissionSuccess(Division division) {
        if (division == null) {
            return false;
        }
        KievanLog.main("SaboteurController -> checking mission success...");
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        Country targetCountry = countriesController.getCountryById(division.getTargetCountryId());
        if (targetCountry == null || new BigDecimal(division.getAmount()).compareTo(BigDecimal.ONE) < 0) {
            return false;
        }
        MinistriesController mc = MinistriesController.getInstance();
        double securitySpendings = mc.getGoldSpendingForMinistry(MinistriesType.Ministries.SECURITY);
        // The security effect is one point per 100 gold spent on the security ministry plus 50,
        // raised by a fifth after the sabotage-success research: 3000 gold gives 80, or 96 with
        // the research.
        int securityEffect = (int) (securitySpendings / 100) + 50;
        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_SABOTAGE_SUCCESS)) {
            securityEffect = (int) (securityEffect * 1.2);
        }
        // A draw above the security effect means failure, so more security spending makes success
        // more likely.
        if (RandomHelper.randomInWideRange(1000) > securityEffect) {
            MapController mapController = GameEngineController.getInstance().getMapController();
            // The outbound line is removed first, because the division either dies or turns back.
            mapController.deleteMovement(division.getId(), MilitaryActionType.SABOTEUR);
            PlayerCountry playerCountry = PlayerCountry.getInstance();
            Message failedMessage = new SaboteursFailedMessage();
            failedMessage.category = MessageCategory.ACTION;
            failedMessage.type = MessageType.SABOTEURS_FAILED;
            failedMessage.date = CalendarController.getInstance().getCurrentDate().getTime();
            failedMessage.countryId = targetCountry.getId();
            failedMessage.countryName = targetCountry.getName();
            failedMessage.decision = DecisionType.NONE;
            // At war with the target, the whole division is lost: every saboteur is removed from
            // the player's population, and the message reports -1 as its cost.
            if (InvasionController.getInstance().isPlayerInWarWithCountry(targetCountry.getId())) {
                failedMessage.dead = new BigInteger(division.getAmount());
                failedMessage.cost = new BigDecimal(-1);
                playerCountry.decResourcesByType(PopulationSegmentType.SABOTEURS, new BigDecimal(division.getAmount()));
                division.setAmount("0");
            } else {
                // Outside war, relations drop by 5%, a random 1 to amount saboteurs die, and the
                // player pays the target 10 gold per dispatched saboteur: 40 saboteurs with 15
                // dead leave 25 to return and cost 400 gold.
                targetCountry.setRelationship(targetCountry.getRelationship() * 0.95);
                BigDecimal dead = RandomHelper.randomBetween(BigDecimal.ONE, new BigDecimal(division.getAmount())).setScale(0, RoundingMode.HALF_UP);
                BigInteger saved = new BigDecimal(division.getAmount()).subtract(dead).toBigInteger();
                KievanLog.main("SaboteurController -> Saboteurs failed, dead = " + dead);
                BigDecimal cost = new BigDecimal(division.getAmount()).multiply(BigDecimal.valueOf(10));
                playerCountry.decResourcesByType(OtherResourceType.GOLD, cost);
                targetCountry.addResourcesByType(OtherResourceType.GOLD, cost);
                playerCountry.decResourcesByType(PopulationSegmentType.SABOTEURS, dead);
                division.setAmount(String.valueOf(saved));
                failedMessage.dead = dead.toBigInteger();
                failedMessage.saved = saved;
                failedMessage.cost = cost;
                // A return line is drawn only if someone survived; with none saved, the division
                // ends with amount 0 and dayChangedEvent removes it later.
                if (saved.compareTo(BigInteger.ZERO) > 0) {
                    MilitaryAction backMovement = createMilitaryAction(division, MilitaryActionType.SABOTEUR_RETURN);
                    mapController.addMovement(backMovement);
                }
            }
            division.setIsActive(0);
            // The trip home lasts as long as the days already travelled: 10 total days with 4 left
            // gives 6 days.
            division.setDaysLeft(division.getTotalDays() - division.getDaysLeft());
            MessagesController messagesController = GameEngineController.getInstance().getMessagesController();
            messagesController.addMessage(failedMessage);
            new CountryRepository().update(targetCountry);
            new DivisionRepository().update(division);
            UpdatesListener.update(MilitaryActionsUpdated.class);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds up the amounts of every tracked division, returning ones included, and rounds the sum
     * to a whole number; these saboteurs are not available for new missions.
     */
    public BigDecimal getWorkingSaboteurs() {
        BigDecimal workingSaboteurs = BigDecimal.ZERO;
        for (Division d : saboteurDivisions) {
            workingSaboteurs = workingSaboteurs.add(new BigDecimal(d.getAmount()));
        }
        return workingSaboteurs.setScale(0, RoundingMode.HALF_EVEN);
    }

    /**
     * Saboteurs free to send: the player's SABOTEURS segment count minus those counted by
     * getWorkingSaboteurs.
     */
    public BigDecimal getMaxSaboteurs() {
        PlayerCountry player = PlayerCountry.getInstance();
        return player.getSegmentByType(PopulationSegmentType.SABOTEURS).getCount().subtract(getWorkingSaboteurs());
    }

    /**
     * Builds one map action per division: an outbound action for active divisions, a return action
     * for inactive divisions still carrying saboteurs, and nothing for empty inactive ones or
     * those whose target cannot be found.
     */
    public List<MilitaryAction> getActions() {
        List<MilitaryAction> result = new ArrayList<MilitaryAction>();
        // Works on a copy, so the loop reads a fixed set of divisions even if saboteurDivisions
        // changes meanwhile.
        List<Division> clonedList = new ArrayList<Division>(saboteurDivisions);
        for (int i = clonedList.size()-1; i >= 0; i--) {
            Division division = clonedList.get(i);
            MilitaryAction movement = null;
            if (division.getIsActive() == 0 && new BigDecimal(division.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                movement = createMilitaryAction(division, MilitaryActionType.SABOTEUR_RETURN);
            } else if (division.getIsActive() == 1) {
                movement = createMilitaryAction(division, MilitaryActionType.SABOTEUR);
            }
            if (movement != null) {
                result.add(movement);
            }
        }
        // The loop walked the list backwards, so reversing the result restores the divisions' list
        // order.
        Collections.reverse(result);
        return result;
    }

    /**
     * Returns null when the target is neither a live nor an annexed country. The finish date and
     * day counts are read from the division's current daysLeft and totalDays, so callers must set
     * those before calling.
     */
    private MilitaryAction createMilitaryAction(Division division, MilitaryActionType militaryActionType) {
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        AnnexationController annexationController = GameEngineController.getInstance().getAnnexationController();
        Country targetCountry = countriesController.getCountryById(division.getTargetCountryId());
        AnnexedCountry annexedCountry = annexationController.getAnnexedCountryById(division.getTargetCountryId());
        if (targetCountry == null && annexedCountry == null) {
            return null;
        }
        MilitaryAction movement = new MilitaryAction();
        movement.setType(militaryActionType);
        // A live country's name comes from a string resource looked up by its id; an annexed
        // country supplies its own stored name.
        String countryName = targetCountry != null ? ResByName.stringById(targetCountry.getId()) : annexedCountry.getName();
        movement.setCountryName(countryName);
        movement.setCountryId(division.getTargetCountryId());
        String finishDate = CalendarController.getInstance().getFormatTime(division.getDaysLeft());
        movement.setFinishDate(finishDate);
        // The division id links a map action back to its division; getDivision and the
        // MapController deletions both rely on it.
        movement.setUniqueId(division.getId());
        movement.setDaysLeft(division.getDaysLeft());
        movement.setTotalDays(division.getTotalDays());
        return movement;
    }

    /**
     * Only the two saboteur action types map to a division; any other type gives null.
     */
    public Division getDivision(MilitaryAction action) {
        if (action.getType() == MilitaryActionType.SABOTEUR || action.getType() == MilitaryActionType.SABOTEUR_RETURN) {
            return getDivisionById(action.getUniqueId());
        }
        return null;
    }

    public Division getDivisionById(int id) {
        for (int i = saboteurDivisions.size()-1; i >= 0; i--) {
            if (saboteurDivisions.get(i).getId() == id) {
                return saboteurDivisions.get(i);
            }
        }
        return null;
    }

    /**
     * Every division whose id matches is turned back; returnSaboteurs ignores divisions that are
     * already inactive.
     */
    public void cancelMilitaryAction(MilitaryAction action) {
        for (int i = saboteurDivisions.size()-1; i >= 0; i--) {
            if (saboteurDivisions.get(i).getId() == action.getUniqueId()) {
                returnSaboteurs(saboteurDivisions.get(i));
            }
        }
    }

    /**
     * Turns back every division aimed at the given country; inactive divisions stay as they are.
     */
    public void cancelSaboteursCampaigns(int countryId) {
        for (int i = saboteurDivisions.size()-1; i >= 0; i--) {
            if (saboteurDivisions.get(i).getTargetCountryId() == countryId) {
                returnSaboteurs(saboteurDivisions.get(i));
            }
        }
    }

    /**
     * Changes only active divisions, so repeated calls do nothing more. The remaining days become
     * the days already travelled and are set before the return action is built, because
     * createMilitaryAction reads them for the finish date. The division is then persisted and its
     * outbound line is swapped for a return line.
     */
    private void returnSaboteurs(Division division) {
        if (division.getIsActive() == 1) {
            division.setIsActive(0);
            division.setDaysLeft(division.getTotalDays() - division.getDaysLeft());
            division.setTotalDays(division.getTotalDays());
            DivisionRepository repository = new DivisionRepository();
            repository.update(division);

            MapController mapController = GameEngineController.getInstance().getMapController();
            mapController.deleteMovement(division.getId(), MilitaryActionType.SABOTEUR);

            MilitaryAction returnAction = createMilitaryAction(division, MilitaryActionType.SABOTEUR_RETURN);
            mapController.addMovement(returnAction);
            UpdatesListener.update(MilitaryActionsUpdated.class);
        }

    }

    /**
     * Called when an active division reaches its target. If the target still exists, it kills
     * troops of one defending unit, reports success, counts toward the PERFORM_SABOTAGE mission,
     * adds news and sends the division home over its full totalDays. If the target is gone, the
     * division returns over the days already travelled instead. In both cases the return line is
     * drawn, the division is persisted and listeners are notified.
     */
    public void endZeroDay(Division division) {
        if (division == null) {
            return;
        }
        KievanLog.main("SaboteurController -> Saboteurs succeed");
        MapController mapController = GameEngineController.getInstance().getMapController();
        mapController.deleteMovement(division.getId(), MilitaryActionType.SABOTEUR);
        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        Country targetCountry = countriesController.getCountryById(division.getTargetCountryId());
        if (targetCountry != null) {
            // Refreshes the target's army before the defending units are read.
            countriesController.updateCountryArmy(targetCountry);
            // Starts at 1, so if no unit has troops, nothing is removed but the success message
            // still reports 1 killed.
            BigDecimal killed = BigDecimal.ONE;
            InvasionController invasionController = GameEngineController.getInstance().getInvasionController();
            List<ArmyUnit> targetCountryArmy = invasionController.getDefendingArmyForCountry(targetCountry.getId());
            // Shuffling makes the hit unit a random one each time.
            Collections.shuffle(targetCountryArmy);
            for (ArmyUnit armyUnit : targetCountryArmy) {

            /*
                Only the first shuffled ArmyUnit with a positive amount is hit. Killed count is random from 1 to
                saboteurs amount divided by sabouterForDestroy (ArmyUnitFactory, getSabouterForDestroy method) for its type
            */
                division.setArmyUnitType(armyUnit.getType());
                BigDecimal existingTroops = new BigDecimal(armyUnit.getAmount());
                if (existingTroops.compareTo(BigDecimal.ZERO) > 0) {
                    // Example: 30 saboteurs against a unit type needing 10 per kill gives 3, so 1
                    // to 3 troops die; 4 saboteurs give 0, which max raises to 1.
                    BigDecimal divide = new BigDecimal(division.getAmount()).divide(BigDecimal.valueOf(ArmyUnitFactory.getSabouterForDestroy(division.getArmyUnitType())), 0, BigDecimal.ROUND_HALF_EVEN);
                    killed = RandomHelper.randomBetween(BigDecimal.ONE, divide.max(BigDecimal.ONE));
                    // Kills are capped at the troops present, so the unit count cannot go below
                    // zero.
                    if (killed.compareTo(existingTroops) > 0) {
                        killed = new BigDecimal(existingTroops.toString());
                    }
                    targetCountry.decArmyUnitByType(division.getArmyUnitType(), killed);
                    break;
                }
            }
            MessagesController messagesController = GameEngineController.getInstance().getMessagesController();
            messagesController.addMessage(new SaboteursSucceedMessage(targetCountry, killed, division.getArmyUnitType()));
            division.setIsActive(0);
            // daysLeft becomes totalDays, so the trip home takes as long as the trip out.
            division.setDaysLeft(division.getTotalDays());
            MissionsController missionsController = MissionsController.getInstance();
            missionsController.checkMissionForCompletion(MissionType.PERFORM_SABOTAGE, MissionType.PERFORM_SABOTAGE.toString(), 1);
            NewsController newsController = GameEngineController.getInstance().getNewsController();
            String newsText = GameEngineController.getContext().getString(R.string.news_saboteurs_completed_task);
            newsController.addNews(newsText, 112);
        } else {
            division.setIsActive(0);
            int daysLeft = division.getDaysLeft();
            division.setDaysLeft(division.getTotalDays() - daysLeft);
            // totalDays is shortened by the same amount, so both values describe only the trip
            // back.
            division.setTotalDays(division.getTotalDays() - daysLeft);
        }
        MilitaryAction returnAction = createMilitaryAction(division, MilitaryActionType.SABOTEUR_RETURN);
        mapController.addMovement(returnAction);
        DivisionRepository repository = new DivisionRepository();
        repository.update(division);
        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        for (int i = saboteurDivisions.size()-1; i >= 0; i--) {
            boolean finish = false;
            Division division = saboteurDivisions.get(i);
            CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
            Country targetCountry = countriesController.getCountryById(division.getTargetCountryId());
            // An active division whose target has vanished turns back at once over the days
            // already travelled; 10 total with 4 left gives 6 and 6. It skips the other steps on
            // this day.
            if (targetCountry == null && division.getIsActive() == 1) {
                MapController mapController = GameEngineController.getInstance().getMapController();
                mapController.deleteMovement(division.getId(), MilitaryActionType.SABOTEUR);
                division.setIsActive(0);
                int daysLeft = division.getDaysLeft();
                division.setDaysLeft(division.getTotalDays() - daysLeft);
                division.setTotalDays(division.getTotalDays() - daysLeft);
                MilitaryAction returnAction = createMilitaryAction(division, MilitaryActionType.SABOTEUR_RETURN);
                mapController.addMovement(returnAction);
            } else {
                // When the check counter is 0, the security roll runs. A failure leaves the
                // division inactive, and finish stops the countdown below from also running on
                // this day.
                if (division.getIsActive() == 1 && division.getDaysLeftToCheck() == 0) {
                    checkMissionSuccess(division);
                    if (division.getIsActive() == 0) { // unsuccessful mission
                        finish = true;
                    }
                }
                // On arrival, endZeroDay turns the division around with daysLeft reset, so the
                // decrement below already counts the first day home.
                if (division.getIsActive() == 1 && division.getDaysLeft() == 0) {
                    endZeroDay(division);
                }
                if (division.getDaysLeft() > 0 && !finish) {
                    division.daysDec();
                    if (division.getIsActive() == 1) {
                        GameEngineController.getInstance().getMapController().updateMovement(division.getId(), MilitaryActionType.SABOTEUR, division.getDaysLeft());
                    } else {
                        GameEngineController.getInstance().getMapController().updateMovement(division.getId(), MilitaryActionType.SABOTEUR_RETURN, division.getDaysLeft());
                    }
                }
                // The cooldown ticks down; the step from 1 to 0 also refreshes the countries
                // screen.
                if (division.getDaysCooldown() == 1) {
                    division.daysCooldownDec();
                    UpdatesListener.updateFrag(CountriesActivity.class);
                } else if (division.getDaysCooldown() > 0) {
                    division.daysCooldownDec();
                }
                // Decrements stop once the counter reaches -1, so the value 0 that triggers the
                // roll occurs on only one day.
                if (division.getDaysLeftToCheck() >= 0) {
                    division.daysLeftToCheckDec();
                }
                // For a division that is home, zeroing its amount frees its saboteurs from
                // getWorkingSaboteurs and makes the homecoming news appear once. The return line
                // is deleted only once, guarded by the deletedMovementLine flag.
                if (division.getIsActive() == 0 && division.getDaysLeft() <= 0) {
                    if (new BigDecimal(division.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                        division.setAmount("0");
                        String newsText = GameEngineController.getContext().getString(R.string.news_saboteurs_are_back);
                        NewsController newsController = GameEngineController.getInstance().getNewsController();
                        newsController.addNews(newsText, 111);
                        UpdatesListener.update(MilitaryActionsUpdated.class);
                    }
                    if (!division.isDeletedMovementLine()) {
                        MapController mapController  = GameEngineController.getInstance().getMapController();
                        mapController.deleteMovement(division.getId(), MilitaryActionType.SABOTEUR_RETURN);
                        division.setDeletedMovementLine(true);
                    }
                }
                // A division is dropped from storage and from the list only once it is home, empty
                // and off cooldown, so getCooldownTime can still read its cooldown until then.
                if (division.getIsActive() == 0 && division.getDaysCooldown() <= 0 && new BigDecimal(division.getAmount()).compareTo(BigDecimal.ZERO) <= 0) {
                    repository.delete(division.getId());
                    saboteurDivisions.remove(division);
                }
            }
        }
    }
}
