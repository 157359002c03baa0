/*
 * Runs the player's spy divisions from dispatch to return, and keeps three things in step: an
 * in-memory list, the stored division rows and the map movements. Each movement's unique id is the
 * division id. sendDivision saves a division and starts its outbound movement. Each day,
 * dayChangedEvent runs the failure roll (checkMissionSuccess), handles arrival (endZeroDay) and
 * finishes return trips (endZeroDayReturn). Arrival builds a spy report message, and failure kills
 * part of the division. The isActive flag gives the direction: 1 is outbound and 0 is returning.
 * Several steps read this flag to pick between the ESPIONAGE and ESPIONAGE_RETURN movements.
 */
package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DivisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.NuclearDialogType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.SpiesFailedMessage;
import com.garvavo.modernagepremium.messages.SpiesSucceedMessage;
import com.garvavo.modernagepremium.models.AnnexedCountry;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Division;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.SpyReportItem;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DivisionRepository;
import com.garvavo.modernagepremium.repository.MainResourcesRepository;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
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

public class SpiesController implements GameControllerObserver {

    /**
     * Shared instance, created lazily by getInstance and dropped by reset.
     */
    private static SpiesController ourInstance;
    /**
     * Holds every spy division, outbound and returning, loaded once from storage in the
     * constructor. Entries are added only by addDivision and removed when a division dies,
     * finishes its return or loses its invasion.
     */
    private List<Division> spyDivisions;
    /**
     * Used to load, save and delete rows; some update paths use a fresh DivisionRepository
     * instead.
     */
    private DivisionRepository repository;

    private SpiesController() {
        repository = new DivisionRepository();
        spyDivisions = repository.listAll(DivisionType.SPY);
        // listAll may give null, so an empty list is used and later loops and add calls still
        // work.
        if (spyDivisions == null) {
            spyDivisions = new ArrayList<>();
        }
    }

    /**
     * Lazy creation without locking; the first call loads the divisions from storage.
     */
    public static SpiesController getInstance() {
        if (ourInstance == null) {
            ourInstance = new SpiesController();
        }
        return ourInstance;
    }

    /**
     * Only clears the reference, so the next getInstance builds a new controller and reloads
     * divisions from the repository.
     */
    public void reset() {
        ourInstance = null;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller change this controller's
     * state.
     */
    public List<Division> getSpyDivisions() {
        return spyDivisions;
    }

    //days for getting the spies report
    public int getReportTime(int countryId) {

        //get the Country, find summary travelling days and divide it by 6
        Country country = GameEngineController.getInstance().getCountriesController().getCountryById(countryId);
        // The report time is the target's summary travelling days divided by 6 with integer
        // division, and never below 1 for a known country. For example, 20 days gives 3, and 5
        // days gives 0, which is raised to 1. An unknown country id gives 0.
        if (country != null) {

            int summaryDays = country.getSummaryTravellingDays();
            summaryDays /= 6;
            if (summaryDays == 0) {
                return 1;
            } else {
                return summaryDays;
            }
        } else {
            return 0;
        }
    }

    /**
     * The cost is the amount, times 0.8 once the espionage-cost research is finished, divided by
     * 12 and rounded half up to one decimal. For example, an amount of 100 gives 8.3 without the
     * research, and 80 / 12 = 6.7 with it.
     */
    public BigDecimal getCostPerSpy(int amount) {
        BigDecimal amountNumber = new BigDecimal(String.valueOf(amount));
        BigDecimal result;
        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_ESPIONAGE_COSTS)) {
            result = amountNumber.multiply(new BigDecimal(0.8));
        } else {
            result = amountNumber;
        }

        BigDecimal divider = new BigDecimal("12");
        return result.divide(divider, 1, BigDecimal.ROUND_HALF_UP);
    }

    public void sendDivision(Division division) {
        // A nonzero target invasion id means spying on an invasion; zero means spying on the
        // country itself.
        if (division.getTargetInvasionId() != 0) {

            //lets find the Invasion
            List<Invasion> invasions = GameEngineController.getInstance().getInvasionController().getInvasions();
            // If no invasion has the id, the loop ends without saving the division or showing any
            // message.
            for (Invasion invasion : invasions) {
                if (invasion.getInvasionId() == division.getTargetInvasionId()) {
                    // The mission is refused when fewer than 10 days remain or the invasion is not
                    // an attack; the division is then neither saved nor listed.
                    if (invasion.getDaysLeft() < 10 || invasion.getIsAttack() == 0) {
                        //not enough days for espionage, error toast
                        GameEngineController.onEvent(EventType.BASE_INFO,
                                new BundleUtil().mes(R.string.espionage_not_enough_days_left).get());
                    } else {
                        // Both the outbound trip and the total take half of the invasion's
                        // remaining days, truncated, so 15 days left gives 7.
                        division.setDaysLeft((int) (invasion.getDaysLeft() / 2.0));
                        division.setTotalDays((int) (invasion.getDaysLeft() / 2.0));
                        division.setType(DivisionType.SPY);


                        //it is a back and forth action, it has activity bit flag
                        //marks if an army is in transport to a country
                        division.setIsActive(1);

                        addDivision(division);
                        showSpiesSentDialog();
                    }
                    break;
                }
            }
        } else {
            // In this branch daysLeft must already hold the travel days set by the caller, and
            // isActive keeps whatever value the caller gave it.
            division.setType(DivisionType.SPY);
            //total days start as the travel days
            division.setTotalDays(division.getDaysLeft());

            addDivision(division);
            showSpiesSentDialog();
        }
    }

    private void showSpiesSentDialog() {
        GameEngineController.onEvent(EventType.BASE_INFO,
                new BundleUtil().mes(R.string.dialog_spies_dispatched_wait_result).get());
    }

    private void addDivision(Division division) {
        // Saving first gives the division its id. createMilitaryAction then copies that id as the
        // movement's unique id, which later deleteMovement and updateMovement calls use to find
        // it.
        division.setId(repository.save(division));
        spyDivisions.add(division);

        GameEngineController.getInstance().getMapController().addMovement(
                createMilitaryAction(division, MilitaryActionType.ESPIONAGE));
    }

    /**
     * Rolls for failure on an outbound division. It returns true when the spies slip through. It
     * returns false when they are caught, the division is null or the target country no longer
     * exists. Only a catch cuts relations to 95% (60 becomes 57), kills some spies, posts a report
     * and sends the survivors home.
     */
    public boolean checkMissionSuccess(Division division) {

        //there might be a case when spies get killed prior to this call
        if (division == null) {
            return false;
        }

        // A draw below espionageChance means failure, so the success research lowers the failure
        // threshold from 200 to 160 on a 0 to 1000 draw.
        long chance = RandomHelper.randomBetween(0, 1000);
        int espionageChance;
        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_ESPIONAGE_SUCCESS)) {
            espionageChance = 160;
        } else {
            espionageChance = 200;
        }

        if (chance < espionageChance) {

            // The outbound movement is removed before the country lookup. If the country is
            // missing, the division keeps isActive 1 and nothing else changes.
            GameEngineController.getInstance().getMapController()
                    .deleteMovement(division.getId(), MilitaryActionType.ESPIONAGE);

            //get the country
            PlayerCountry player = PlayerCountry.getInstance();
            Country country = GameEngineController.getInstance().getCountriesController()
                    .getCountryById(division.getTargetCountryId());
            if (country == null) {
                return false;
            }

            //relationship between countries go down in case of fail
            country.setRelationship(country.getRelationship() * 0.95);

            //generate random amount of dead spies: division.getAmount() >= amountOfDeadSpies >= 1
            BigDecimal amountOfDeadSpies = RandomHelper.randomBetween(
                    BigDecimal.ONE,
                    new BigDecimal(division.getAmount())).setScale(0, RoundingMode.HALF_UP);

            // The number of dead is drawn between 1 and the division amount and rounded to whole
            // spies, and the survivors are the rest. For example, an amount of 10 with 4 dead
            // leaves 6. The dead are also taken from the player's SPIES population segment.
            BigInteger amountOfSpiesLeft = new BigDecimal(division.getAmount()).subtract(amountOfDeadSpies).toBigInteger();
            KievanLog.main("SpiesController -> Spies failed, dead = " + amountOfDeadSpies);

            //reduce the resource amount
            player.decResourcesByType(PopulationSegmentType.SPIES, amountOfDeadSpies);

            //report the failure
            Message message = new SpiesFailedMessage();
            // The failure message carries the dead and surviving counts and the invasion id, which
            // is 0 for a country mission.
            message.category = MessageCategory.ACTION;
            message.type = MessageType.SPIES_FAILED;
            message.date = CalendarController.getInstance().getCurrentDate().getTime();
            message.countryId = country.getId();
            message.countryName = country.getName();
            message.decision = DecisionType.NONE;
            message.dead = amountOfDeadSpies.toBigInteger();
            message.saved = amountOfSpiesLeft;
            message.invasionId = division.getTargetInvasionId();
            GameEngineController.getInstance().getMessagesController().addMessage(message);

            //division is now return, lets reflect that
            division.setAmount(amountOfSpiesLeft.toString());

            //returning
            if (division.getAmount().equalsIgnoreCase("0")) {

                //division is dead
                division.setIsActive(0);
                // When no spy survives, the division is deleted from storage and from the list,
                // and no return movement is added.
                repository.delete(division.getId());
                spyDivisions.remove(division);
            } else {

                //it is a back and forth action, it has activity bit flag
                //marks if an army is in transport back from the country
                division.setIsActive(0);
                // As in returnSpies: with totalDays 10 and daysLeft 3, the return takes 7 days out of 10.
                division.setDaysLeft(division.getTotalDays() - division.getDaysLeft());

                //add a military action to map
                GameEngineController.getInstance().getMapController().addMovement(
                        createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN));
            }

            // The player's resources, the country's relationship and the division are all written
            // to storage here, after either branch.
            MainResourcesRepository mainResourcesRepository = new MainResourcesRepository();
            mainResourcesRepository.update(player.getMainResources());

            CountryRepository countryRepository = new CountryRepository();
            countryRepository.update(country);

            DivisionRepository divisionRepository = new DivisionRepository();
            divisionRepository.update(division);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes every spy division attached to the invasion, including its stored row and map
     * movement. A zero id is ignored because country missions use 0 as their invasion id and would
     * all match.
     */
    public void deleteSpyOnArmy(int invasionId) {
        if (invasionId == 0) {
            return;
        }
        boolean hasToUpdate = false;
        // Iterates backwards so that removing by index does not skip the next element. The stored
        // rows and map movements are removed as well.
        for (int i = spyDivisions.size() - 1; i >= 0; i--) {
            Division division = spyDivisions.get(i);
            if (division.getTargetInvasionId() == invasionId) {
                spyDivisions.remove(i);
                repository.delete(division.getId());
                // The movement type to delete follows the direction: isActive 1 is the outbound
                // ESPIONAGE movement and 0 is the ESPIONAGE_RETURN movement.
                GameEngineController.getInstance().getMapController().deleteMovement(division.getId(),
                        division.getIsActive() == 1 ? MilitaryActionType.ESPIONAGE : MilitaryActionType.ESPIONAGE_RETURN);
                hasToUpdate = true;
            }
        }
        // The UI is notified once, and only when at least one division was removed.
        if (hasToUpdate) {
            UpdatesListener.update(MilitaryActionsUpdated.class);
        }
    }

    /**
     * Adds up the amount strings of every listed division, so spies on their way home still count
     * as working. The total is rounded to a whole number.
     */
    public BigDecimal getWorkingSpies() {
        BigDecimal amount = BigDecimal.ZERO;
        for (Division division : spyDivisions) {
            amount = amount.add(new BigDecimal(division.getAmount()));
        }

        return amount.setScale(0, RoundingMode.HALF_EVEN);
    }

    /**
     * The number of report fields won is spies × 0.1 × a random factor from 0 to 2 (the draw
     * divided by 500) × Security gold spending / 1000. For example, 50 spies with a draw of 500
     * and spending of 200 give 50 × 0.1 × 1 × 0.2 = 1 field.
     */
    private int getAvailableFields(BigInteger numberOfSpies) {

        //get the Security spending
        double percents = MinistriesController.getInstance().getGoldSpendingForMinistry(MinistriesType.Ministries.SECURITY);

        //get the 10% and then multiply by a random number between 0 and 2
        BigDecimal interception = BigDecimal.valueOf(Math.abs(numberOfSpies.doubleValue()))
                .multiply(BigDecimal.valueOf(0.1))
                .multiply(BigDecimal.valueOf(RandomHelper.randomBetween(0, 1000) / 500d));

        //adjust it to the Security spending
        interception = interception.multiply(new BigDecimal(percents / 1000));

        //keep the whole part only
        BigInteger numbers = interception.toBigInteger();
        return numbers.intValue();
    }

    /**
     * Builds one map action per division with a positive amount: ESPIONAGE_RETURN for returning
     * divisions and ESPIONAGE for the rest. Walking backward and then reversing leaves the result
     * in list order. A division whose target is neither a live nor an annexed country yields null
     * and is left out.
     */
    public List<MilitaryAction> getActions() {
        List<MilitaryAction> actions = new ArrayList<>();

        for (int i = spyDivisions.size() - 1; i >= 0; i--) {
            Division division = spyDivisions.get(i);
            MilitaryAction action = null;
            if (division.getIsActive() == 0 && new BigDecimal(division.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                action = createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN);
            } else if (new BigDecimal(division.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                action = createMilitaryAction(division, MilitaryActionType.ESPIONAGE);
            }
            if (action != null){
                actions.add(action);
            }
        }
        Collections.reverse(actions);
        return actions;
    }

    /**
     * Looks up the target among live countries first, then among annexed ones, and returns null
     * when neither has the id. The two branches differ only in the name: annexed countries use
     * their stored name, while live ones use a string resource found by the country id.
     */
    private MilitaryAction createMilitaryAction(Division division, MilitaryActionType type) {
        Country country = GameEngineController.getInstance().getCountriesController()
                .getCountryById(division.getTargetCountryId());
        if (country == null) {
            AnnexedCountry annexedCountry = GameEngineController.getInstance().getAnnexationController()
                    .getAnnexedCountryById(division.getTargetCountryId());
            if (annexedCountry == null) {
                return null;
            } else {
                //adding espionage action
                MilitaryAction action = new MilitaryAction();
                action.setType(type);
                action.setCountryName(annexedCountry.getName());
                action.setCountryId(division.getTargetCountryId());
                action.setInvasionId(division.getTargetInvasionId());
                // The finish date and daysLeft are copied at build time, so an action built after
                // daysLeft changes shows the new values.
                action.setFinishDate(CalendarController.getInstance().getFormatTime(division.getDaysLeft()));
                // The division id becomes the action's unique id, which links the action back to
                // the division through getDivisionById.
                action.setUniqueId(division.getId());
                action.setDaysLeft(division.getDaysLeft());
                action.setTotalDays(division.getTotalDays());
                return action;
            }
        } else {
            //adding espionage action
            MilitaryAction action = new MilitaryAction();
            action.setType(type);

            action.setCountryName(ResByName.stringById(country.getId()));
            action.setCountryId(division.getTargetCountryId());
            action.setInvasionId(division.getTargetInvasionId());
            action.setFinishDate(CalendarController.getInstance().getFormatTime(division.getDaysLeft()));
            action.setUniqueId(division.getId());
            action.setDaysLeft(division.getDaysLeft());
            action.setTotalDays(division.getTotalDays());
            return action;
        }
    }

    /**
     * For DEFENCE actions the unique id is treated as an invasion id and matched against target
     * invasion ids. For espionage actions it is treated as a division id. Any other type gives
     * null.
     */
    public Division getDivision(MilitaryAction action) {
        if (action.getType() == MilitaryActionType.DEFENCE) {
            return getDefenceById(action.getUniqueId());
        } else if (action.getType() == MilitaryActionType.ESPIONAGE || action.getType() == MilitaryActionType.ESPIONAGE_RETURN) {
            return getDivisionById(action.getUniqueId());
        } else {
            return null;
        }
    }

    public Division getDivisionById(int id) {
        for (int i = 0; i < spyDivisions.size(); i++) {
            if (spyDivisions.get(i).getId() == id) {
                return spyDivisions.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first division targeting the given invasion, or null if there is none.
     */
    public Division getDefenceById(int id) {
        for (int i = 0; i < spyDivisions.size(); i++) {
            if (spyDivisions.get(i).getTargetInvasionId() == id) {
                return spyDivisions.get(i);
            }
        }
        return null;
    }

    /**
     * Each division with the action's id is turned back; returnSpies does nothing to one already
     * returning.
     */
    public void cancelMilitaryAction(MilitaryAction action) {
        for (int i = 0; i < spyDivisions.size(); i++) {
            if (spyDivisions.get(i).getId() == action.getUniqueId()) {
                returnSpies(spyDivisions.get(i));
            }
        }
    }

    /**
     * Turns back every outbound division heading to the country; returnSpies leaves returning
     * divisions alone.
     */
    public void cancelSpiesCampaigns(int countryId) {
        for (int i = 0; i < spyDivisions.size(); i++) {
            if (spyDivisions.get(i).getTargetCountryId() == countryId) {
                returnSpies(spyDivisions.get(i));
            }
        }
    }

    /**
     * Acts only on outbound divisions. The way home takes as long as has already been travelled: a
     * total of 8 days with 5 left gives 3 days back.
     */
    private void returnSpies(Division division) {
        if (division.getIsActive() == 1) {

            //it is a back and forth action, it has activity bit flag
            //marks if an army is in transport back from the country
            division.setIsActive(0);
            division.setDaysLeft(division.getTotalDays() - division.getDaysLeft());
            division.setTotalDays(division.getTotalDays());
            // The row is saved as returning before the outbound movement is swapped for the return
            // one.
            new DivisionRepository().update(division);

            //delete Espionage
            GameEngineController.getInstance().getMapController()
                    .deleteMovement(division.getId(), MilitaryActionType.ESPIONAGE);
            //add Espionage Return
            GameEngineController.getInstance().getMapController()
                    .addMovement(createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN));

            //update the UI
            UpdatesListener.update(MilitaryActionsUpdated.class);
        }
    }

    /**
     * Finishes a return trip: the stored row, the list entry and the ESPIONAGE_RETURN movement are
     * removed, and a news item is added. A null division is ignored. dayChangedEvent calls this
     * once a returning division's days are at zero or below.
     */
    public void endZeroDayReturn(Division division) {
        if (division != null) {
            repository.delete(division.getId());
            spyDivisions.remove(division);

            GameEngineController.getInstance().getMapController().deleteMovement(
                    division.getId(), MilitaryActionType.ESPIONAGE_RETURN);
            GameEngineController.getInstance().getNewsController().addNews(
                    GameEngineController.getContext().getString(R.string.news_spies_are_back), 114);
        }
    }

    /**
     * Handles an outbound division reaching its target. Both branches mark it as returning with
     * the full totalDays for the way back, and persist that before building the report. Country
     * missions report the country's army, buildings, stocks, gold and possibly MBR, and count
     * toward PERFORM_ESPIONAGE. Invasion missions report the invading force and may turn back
     * other spies heading to the same country.
     */
    public void endZeroDay(Division division) {
        if (division == null) {
            return;
        }

        //delete Espionage
        GameEngineController.getInstance().getMapController()
                .deleteMovement(division.getId(), MilitaryActionType.ESPIONAGE);

        if (division.getTargetInvasionId() == 0) {

            //means the spies succeed
            KievanLog.main("SpiesController -> Spies succeed");

            //it is a back and forth action, it has activity bit flag
            //marks if an army is in transport back from the country
            division.setIsActive(0);
            // The way back takes the full outbound totalDays, unlike returnSpies, which uses only
            // the days already travelled.
            division.setDaysLeft(division.getTotalDays());
            new DivisionRepository().update(division);

            //count how many fields of information were obtained
            int initNumberOfAvailableFields = getAvailableFields(new BigInteger(division.getAmount()));

            //get the information about the Country
            Country country = GameEngineController.getInstance().getCountriesController().getCountryById(
                    division.getTargetCountryId());

            //if country has not been destroyed
            if (country != null) {

                //update the spied country
                CountriesController.getInstance().updateCountryResources(country);
                // The country's resources and army are updated before any report row is read, so
                // the report shows the updated values.
                CountriesController.getInstance().updateCountryArmy(country);

                //report the gathered information
                SpiesSucceedMessage message = new SpiesSucceedMessage();
                message.category = MessageCategory.ACTION;
                message.type = MessageType.SPIES_SUCCEED;
                message.date = CalendarController.getInstance().getCurrentDate().getTime();
                message.countryId = country.getId();
                message.countryName = country.getName();
                message.decision = DecisionType.AGREED;
                message.amount = new BigDecimal(String.valueOf(initNumberOfAvailableFields));
                message.report = new ArrayList<>();
                // There is one army row per ArmyUnitType, with the strength including its level as
                // power and the unit count as amount.
                for (int i = 0; i < ArmyUnitType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    report.type = String.valueOf(ArmyUnitType.values()[i]);
                    report.power = (int) country.getArmyUnitByType(ArmyUnitType.values()[i]).
                            getStrengthWithLevel();
                    report.amount = new BigDecimal(country.getArmyUnitByType(ArmyUnitType.values()[i]).
                            getAmount());
                    message.report.add(report);
                }

                for (int i = 0; i < FossilBuildingType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    // The -FACTORY suffix tells these building rows apart from the resource rows
                    // of the same enum further down, which use the bare enum name.
                    report.type = FossilBuildingType.values()[i] + "-FACTORY";
                    report.amount = new BigDecimal(
                            country.getFossilBuildingsByType(FossilBuildingType.values()[i]));
                    message.report.add(report);
                }

                for (int i = 0; i < DomesticBuildingType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    report.type = DomesticBuildingType.values()[i] + "-FACTORY";
                    // Domestic building counts are cut to one decimal, rounding down.
                    report.amount = new BigDecimal(
                            country.getDomesticBuildingsByType(DomesticBuildingType.values()[i])).setScale(1, RoundingMode.DOWN);
                    message.report.add(report);
                }

                for (int i = 0; i < MilitaryBuildingType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    report.type = String.valueOf(MilitaryBuildingType.values()[i]);
                    report.amount = country.getMilitaryResources().getAmountByType(MilitaryBuildingType.values()[i]);
                    message.report.add(report);
                }

                for (int i = 0; i < FossilBuildingType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    report.type = String.valueOf(FossilBuildingType.values()[i]);
                    report.amount = country.getFossilResources().getAmountByType(FossilBuildingType.values()[i]);
                    message.report.add(report);
                }

                for (int i = 0; i < DomesticBuildingType.values().length; i++) {
                    SpyReportItem report = new SpyReportItem();
                    report.type = String.valueOf(DomesticBuildingType.values()[i]);
                    report.amount = country.getDomesticResources().getAmountByType(DomesticBuildingType.values()[i]);
                    message.report.add(report);
                }

                SpyReportItem gold = new SpyReportItem();
                gold.type = String.valueOf(OtherResourceType.GOLD);
                // The gold row is the country's budget, converted through its string form.
                gold.amount = new BigDecimal(String.valueOf(country.getMainResources().getBudget()));
                message.report.add(gold);

                // The MBR row is added only when the nuclear status equals BigDecimal.TEN.
                // BigDecimal.equals also compares scale, so a status of 10.0 would not match.
                if (country.getNuclearProgram().getNuclearProgramStatus().equals(BigDecimal.TEN)) {
                    SpyReportItem mbr = new SpyReportItem();
                    mbr.type = String.valueOf(NuclearDialogType.MBR);
                    mbr.amount = country.getNuclearProgram().getMbr();
                    message.report.add(mbr);
                }

                GameEngineController.getInstance().getMessagesController().addMessage(message);

                //add military action to map
                GameEngineController.getInstance().getMapController().addMovement(
                        createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN));

                //check mission
                MissionsController.getInstance().checkMissionForCompletion(
                        MissionType.PERFORM_ESPIONAGE,
                        MissionType.PERFORM_ESPIONAGE.toString(), 1);

                GameEngineController.getInstance().getNewsController().addNews(GameEngineController.getContext()
                        .getString(R.string.news_spies_completed_task), 113);

            }

        } else {

            //means the spies succeed and we obtain the information
            //count how many fields of information we have obtained
            division.setIsActive(0);
            // The switch to returning happens before the invasion lookup, so it is already stored
            // even if the invasion turns out to be gone.
            division.setDaysLeft(division.getTotalDays());
            new DivisionRepository().update(division);
            int initNumberOfAvailableFields = getAvailableFields(new BigInteger(division.getAmount()));

            // This runs before the invasion lookup. With enough fields, it turns back other
            // outbound spies heading to the same country.
            checkIfReceivedFullData(division, initNumberOfAvailableFields);

            //look for the Invasion with that ID
            Invasion invasion = GameEngineController.getInstance().getInvasionController()
                    .getInvasionById(division.getTargetInvasionId());
            // If the invasion is gone, deleteSpyOnArmy removes this division and any others on the
            // same invasion, together with their rows and movements.
            if (invasion != null) {

                //get the information about the Country
                Country country = GameEngineController.getInstance().getCountriesController().getCountryById(
                        division.getTargetCountryId());
                if (country != null) {
                    //report the gathered information
                    SpiesSucceedMessage message = new SpiesSucceedMessage();
                    message.category = MessageCategory.ACTION;
                    message.type = MessageType.SPIES_SUCCEED;
                    message.date = CalendarController.getInstance().getCurrentDate().getTime();
                    message.countryId = country.getId();
                    message.countryName = country.getName();
                    message.decision = DecisionType.DISAGREED;
                    message.amount = new BigDecimal(String.valueOf(initNumberOfAvailableFields));
                    message.report = new ArrayList<>();
                    // Unlike the country branch, the message keeps the invasion id and uses
                    // DecisionType.DISAGREED.
                    message.invasionId = division.getTargetInvasionId();

                    for (int i = 0; i < ArmyUnitType.values().length; i++) {
                        SpyReportItem report = new SpyReportItem();
                        report.type = String.valueOf(ArmyUnitType.values()[i]);
                        report.power = (int) country.getArmyUnitByType(ArmyUnitType.values()[i]).getStrengthWithLevel();
                        // Unit counts come from the invasion force, while power comes from the
                        // country's matching unit type.
                        report.amount = new BigDecimal(invasion.getAmountByType(ArmyUnitType.values()[i]));
                        message.report.add(report);
                    }

                    if (country.getNuclearProgram().getNuclearProgramStatus().equals(BigDecimal.TEN)) {
                        SpyReportItem mbr = new SpyReportItem();
                        mbr.type = String.valueOf(NuclearDialogType.MBR);
                        mbr.amount = country.getNuclearProgram().getMbr();
                        message.report.add(mbr);
                    }

                    GameEngineController.getInstance().getMessagesController().addMessage(message);

                    //add military action to map
                    GameEngineController.getInstance().getMapController().addMovement(
                            createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN));
                }

            } else {
                //the Invasion was not found, it was terminated
                deleteSpyOnArmy(division.getTargetInvasionId());
            }
        }

        // The movement dialog is refreshed after either branch, including when nothing was
        // reported.
        CalendarController.getInstance().updateMovementOnMapDialog();
    }

    /**
     * Runs the daily tick for each division. An outbound division whose country no longer exists
     * is turned back. A returning division at zero days or less is finished. Otherwise the failure
     * roll runs when daysLeftToCheck is 0, arrival runs when daysLeft is 0, and the counters count
     * down. The method is synchronized, but the other methods here are not.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        boolean hasToUpdate = false;
        // Iterates over a copy because endZeroDayReturn and deleteSpyOnArmy remove entries from
        // spyDivisions during the loop.
        List<Division> divisions = new ArrayList<>(spyDivisions);
        for (int i = divisions.size() - 1; i >= 0; i--) {
            Division division = divisions.get(i);
            // Skips divisions already removed earlier in this tick, such as by deleteSpyOnArmy for
            // another division on the same invasion.
            if (!spyDivisions.contains(division)) {
                continue;
            }
            Country country = GameEngineController.getInstance().getCountriesController()
                    .getCountryById(division.getTargetCountryId());

            // A returning division whose country has disappeared does not match here; it falls
            // through to the other branches and keeps walking home.
            if (country == null && (division.getIsActive() == 1)) {

                //division is traveling to the country, cancel the action right there
                GameEngineController.getInstance().getMapController()
                        .deleteMovement(division.getId(), MilitaryActionType.ESPIONAGE);
                division.setIsActive(0);
                // As in returnSpies: with totalDays 10 and daysLeft 3, the return takes 7 days out of 10.
                division.setDaysLeft(division.getTotalDays() - division.getDaysLeft());
                //add Espionage Return
                GameEngineController.getInstance().getMapController().addMovement(
                        createMilitaryAction(division, MilitaryActionType.ESPIONAGE_RETURN));
                hasToUpdate = true;
            } else if (division.getIsActive() == 0 && division.getDaysLeft() <= 0) { //zero day

                //end the return of the spies
                endZeroDayReturn(division);
                hasToUpdate = true;
            } else {

                // The roll comes before the arrival check. A failed roll sets isActive to 0, so
                // endZeroDay is skipped for that division on the same day.
                if (division.getIsActive() == 1 && division.getDaysLeftToCheck() == 0) {

                    //time to check the chance of success
                    checkMissionSuccess(division);
                    hasToUpdate = true;
                }

                if (division.getIsActive() == 1 && division.getDaysLeft() == 0) {

                    //spies are on a place, do whatever they needed to do
                    endZeroDay(division);
                    hasToUpdate = true;
                }

                //decrease the days and move the division on the map
                if (division.getDaysLeft() >= 0) {
                    division.daysDec();

                    // The direction decides which of the division's two movement types is advanced
                    // on the map.
                    if (division.getIsActive() == 1) {//traveling to
                        GameEngineController.getInstance().getMapController().updateMovement(
                                division.getId(),
                                MilitaryActionType.ESPIONAGE, division.getDaysLeft());
                    } else {// traveling back
                        GameEngineController.getInstance().getMapController().updateMovement(
                                division.getId(),
                                MilitaryActionType.ESPIONAGE_RETURN, division.getDaysLeft());
                    }
                }

                //decrease the days left to check. Returning days are not checked.
                if (division.getDaysLeftToCheck() >= 0) {
                    division.daysLeftToCheckDec();
                }
            }
        }
        // The UI is notified once per tick, and only if some division changed state.
        if (hasToUpdate) {
            UpdatesListener.update(MilitaryActionsUpdated.class);
        }
    }

    /**
     * Free spies are the SPIES segment count minus all working spies: for example, 100 minus 30
     * gives 70.
     */
    public BigDecimal getMaxSpies() {
        PlayerCountry player = PlayerCountry.getInstance();
        return player.getSegmentByType(PopulationSegmentType.SPIES).getCount().subtract(getWorkingSpies());
    }

    /**
     * Full data needs 6 fields, or 7 when the country's nuclear status equals TEN (the case that
     * adds an MBR row). For example, 6 fields are enough without a nuclear program but not with
     * one.
     */
    private void checkIfReceivedFullData(Division division, int initNumberOfAvailableFields) {
        int requiredNumberOfFields = 6;

        Country country = CountriesController.getInstance().getCountryById(division.getTargetCountryId());

        if (country.getNuclearProgram().getNuclearProgramStatus().equals(BigDecimal.TEN)) {
            requiredNumberOfFields = 7;
        }

        if (initNumberOfAvailableFields >= requiredNumberOfFields) {
            //cancel all other travelling spies to this country
            for (Division division1 : spyDivisions) {
                if (division1.getId() != division.getId() &&
                        division1.getTargetCountryId() == division.getTargetCountryId() &&
                        division1.getIsActive() == 1) {
                    GameEngineController.getInstance().getSpiesController()
                            .cancelMilitaryAction(createMilitaryAction(division1, MilitaryActionType.ESPIONAGE));
                }
            }
        }
    }
}
