/*
 * Tracks allied armies in both directions, the ones the player sends to help bot countries and the
 * ones bot countries send to the player, and moves each through three stages: traveling, staying
 * and returning. The list is loaded once from AlliedArmyRepository when the singleton is first
 * built. Every change is written back to storage and shown on the map as a military action whose
 * type comes from the army's stage and direction. dayChangedEvent drives the clock: it counts days
 * down, turns arrived armies into staying ones, deletes armies that are back home, and marks ally
 * help-query messages obsolete once time runs out. Battle code applies losses through the decrease
 * methods, and the cancel and return methods send armies home, changing relationships when an
 * agreed help query is answered or withdrawn.
 */
package com.garvavo.modernagepremium.controllers;

import android.util.Pair;

import com.garvavo.modernagepremium.Constants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AlliedArmy;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.AlliedArmyRepository;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.repository.PlayerCountryRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.updated.RelationsUpdated;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.ResByName;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.garvavo.modernagepremium.enums.ArmyUnitType.ARCHER;
import static com.garvavo.modernagepremium.enums.ArmyUnitType.HORSEMAN;
import static com.garvavo.modernagepremium.enums.ArmyUnitType.SIEGE_WEAPON;
import static com.garvavo.modernagepremium.enums.ArmyUnitType.SPEARMAN;
import static com.garvavo.modernagepremium.enums.ArmyUnitType.SWORDSMAN;
import static com.garvavo.modernagepremium.enums.ArmyUnitType.WARSHIP;
import static com.garvavo.modernagepremium.enums.DecisionType.AGREED;
import static com.garvavo.modernagepremium.enums.DecisionType.DISAGREED;
import static com.garvavo.modernagepremium.enums.DecisionType.NONE;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY_BOT;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY_CAME;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY_CAME_BOT;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY_RETURN;
import static com.garvavo.modernagepremium.enums.MilitaryActionType.ALLIED_ARMY_RETURN_BOT;

/**
 * Singleton controller. dayChangedEvent is its only observer override and is the only place where
 * army time moves forward.
 */
public class AlliedArmyController implements GameControllerObserver {

    /**
     * Movement stage values stored on each AlliedArmy. getActionType(int, boolean) turns each into
     * a map action type, and any other value falls back to the traveling type.
     */
    public static final int TRAVELING = 0; // on the way
    public static final int STAYING = 1;   // staying at the allied country, waits for command
    public static final int RETURNING = 2;   // returning back

    /**
     * Created on first use. reset clears it, so the next getInstance reloads every army from the
     * repository.
     */
    private static AlliedArmyController ourInstance;
    /**
     * Shared working list that every method reads and changes. Removals shift the indexes, which
     * is why loops that delete an army step their index back by one.
     */
    private List<AlliedArmy> alliedArmies;

    private AlliedArmyController() {
        // listAll may return null. The list is replaced by an empty one so that the other methods
        // can loop over it without checking for null.
        alliedArmies = new AlliedArmyRepository().listAll();
        if (alliedArmies == null) {
            alliedArmies = new ArrayList<>();
        }
    }

    public static AlliedArmyController getInstance() {
        if (ourInstance == null) {
            ourInstance = new AlliedArmyController();
        }
        return ourInstance;
    }

    /**
     * Only drops the cached instance. Code that already holds the old controller or its list keeps
     * using that old state.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<AlliedArmy> getAlliedArmies() {
        return alliedArmies;
    }

    /**
     * Linear search that returns null for an unknown id. The int overloads of endZeroDay,
     * endZeroDayReturn and cancelMilitaryAction pass the result on without a check, so callers
     * must give an id that exists.
     */
    public AlliedArmy getAlliedArmyById(int alliedArmyId) {
        for (int i = 0; i < alliedArmies.size(); i++) {
            if (alliedArmies.get(i).getAlliedArmyId() == alliedArmyId)
                return alliedArmies.get(i);
        }
        return null;
    }

    // player's allied army (not bot's)
    public AlliedArmy getAlliedArmyToCountry(int targetCountryId, boolean withReturningArmies) {
        // Only the player's own armies (playerTakesHelp false) match. It returns the first army
        // aimed at the target. When withReturningArmies is false, returning armies are skipped, so
        // the first one that is traveling or staying is returned.
        for (int i = 0; i < alliedArmies.size(); i++) {
            AlliedArmy army = alliedArmies.get(i);
            if (!army.isPlayerTakesHelp() && army.getTargetCountryId() == targetCountryId) {
                if (withReturningArmies || army.getMovementStage() != RETURNING)
                return army;
            }
        }

        return null;
    }

    /**
     * Matches bot-sent armies on targetCountryId. For armies made by callToArms, that field holds
     * the id of the bot country that sent them, so this finds that country's help in the given
     * stage.
     */
    public AlliedArmy getAlliedArmyFromCountry(int playerCountryId, int movementStage) {
        for (int i = 0; i < alliedArmies.size(); i++) {
            AlliedArmy army = alliedArmies.get(i);
            if (army.isPlayerTakesHelp() && army.getTargetCountryId() == playerCountryId && army.getMovementStage() == movementStage)
                return army;
        }
        return null;
    }

    // playerTakesHelp false - gets player's allied armies that are sent to target country (the country doesn't sent help to player)
    // playerTakesHelp true - gets allied armies that were ordered by bot countries to help player
    public List<AlliedArmy> getSentArmies(int targetCountryId, boolean playerTakesHelp) {
        // When playerTakesHelp is true, the country test always passes, so every non-returning bot
        // army comes back whatever id is given. decreaseAlliedArmies relies on this by passing -1.
        // Returning armies are always left out.
        List<AlliedArmy> armiesList = new ArrayList<>();
        for (int i = 0; i < alliedArmies.size(); i++) {
            AlliedArmy army = alliedArmies.get(i);

            if (army.isPlayerTakesHelp() == playerTakesHelp) {
                // This is the stored object itself, not a copy. Callers such as
                // decreaseAlliedArmies change the armies in place.
                AlliedArmy armyCopy = army;
                if (armyCopy.getTargetCountryId() == targetCountryId || playerTakesHelp) {
                    if (armyCopy.getMovementStage() != RETURNING)
                        armiesList.add(armyCopy);
                }
            }
        }

        return armiesList;
    }

    /**
     * Builds the army, adds it to memory, saves it, settles any open help query, and finally adds
     * its map movement and refreshes the listeners. Each of the six unit types is read from
     * armiesToSend.
     */
    public void sendAlliedArmy(Map<ArmyUnitType, BigInteger> armiesToSend, int allyCountryId, int enemyCountryId, int daysToGo, boolean playerTakesHelp) {
        AlliedArmy army = new AlliedArmy();

        // The id is unique only among the armies now in the list.
        army.setAlliedArmyId(generateUniqueId());
        army.setAllyCountryId(allyCountryId);
        army.setTargetCountryId(enemyCountryId);
        // daysLeft and totalDays both start at the travel time. cancelMilitaryAction later uses
        // the two to work out how long the way back takes.
        army.setDaysLeft(daysToGo);
        army.setTotalDays(daysToGo);
        army.setMovementStage(TRAVELING);
        army.setPlayerTakesHelp(playerTakesHelp);
        army.setAmountByType(SWORDSMAN, armiesToSend.get(SWORDSMAN));
        army.setAmountByType(SPEARMAN,  armiesToSend.get(SPEARMAN));
        army.setAmountByType(ARCHER,    armiesToSend.get(ARCHER));
        army.setAmountByType(HORSEMAN,  armiesToSend.get(HORSEMAN));
        army.setAmountByType(WARSHIP,   armiesToSend.get(WARSHIP));
        army.setAmountByType(SIEGE_WEAPON, armiesToSend.get(SIEGE_WEAPON));
        alliedArmies.add(army);

        new AlliedArmyRepository().save(army);

        if (!playerTakesHelp) {
            // Only armies the player sends can answer a help query. The +5 is given at most once
            // per query, because updateQueryMessage then sets AGREED, and isThereActiveHelpQuery
            // stops matching on the next send.
            if (isThereActiveHelpQuery(enemyCountryId)) {
                // this help query is answered positively, change relations with this country
                Country country = CountriesController.getInstance().getCountryById(enemyCountryId);
                country.setRelationship(country.getRelationship() + 5);

                updateQueryMessage(enemyCountryId, AGREED);
            }
        }

        // The stage is TRAVELING here, so createMilitaryAction does not hit its null case, which
        // only happens for returning bot armies.
        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(army));
        updateInterface();
    }

    /**
     * A query counts as active when any message for the country is not obsolete and not AGREED, so
     * NONE and DISAGREED both count. The loop checks every message and does not stop at the first
     * match.
     */
    private boolean isThereActiveHelpQuery(int countryId) {
        List<Message> messages = MessagesController.getInstance().getAllyHelpQueryMessages();
        boolean active = false;

        for (Message message : messages) {
            if (message.countryId == countryId) {
                if (!message.obsolete && message.decision != AGREED) {
                    active = true;
                }
            }
        }

        return active;
    }

    /**
     * Unlike the active check, this ignores the obsolete flag. A query agreed earlier still counts
     * after it has gone obsolete.
     */
    private boolean isThereAgreedHelpQuery(int countryId) {
        List<Message> messages = MessagesController.getInstance().getAllyHelpQueryMessages();
        boolean active = false;

        for (Message message : messages) {
            if (message.countryId == countryId) {
                if (message.decision == AGREED) {
                    active = true;
                }
            }
        }

        return active;
    }

    /**
     * Sets the decision on every help-query message for the country, not only the newest one. Each
     * is saved, and the screen is told only when the context implements MessagesUpdated.
     */
    private void updateQueryMessage(int countryId, DecisionType decision) {
        List<Message> messages = MessagesController.getInstance().getAllyHelpQueryMessages();
        MessagesRepository messagesRepository = new MessagesRepository();

        for (Message message : messages) {
            if (message.countryId == countryId) {
                message.decision = decision;
                messagesRepository.update(message);
                if (GameEngineController.getContext() instanceof MessagesUpdated) {
                    ((MessagesUpdated) GameEngineController.getContext()).messageUpdated(message);
                }
            }
        }
    }

    /**
     * Getting of allied army units, summed up by type, if at least one of the armies is staying
     * @param countryId id of the country the player's armies are sent to
     * @param getFrom
     *        true - get allied units that bot countries sent to the player
     *        false - get player's allied units that are sent to this country
     * @return allied army units
     */
    public List<ArmyUnit> getAlliedArmyUnitsToCountry(int countryId, boolean getFrom) {
        // Gives one clone of each template unit, with its amount set to the total across all
        // matching armies. Traveling armies are counted too, once at least one army is staying.
        // Example: a staying army with 100 swordsmen and a traveling one with 50 gives one
        // swordsman unit of 150. Amounts are added up as int.
        List<ArmyUnit> units = new ArrayList<>();
        List<AlliedArmy> armyList = getSentArmies(countryId, getFrom);

        if (armyList.size() == 0) {
            return units;
        }

        boolean isActive = false;
        for (AlliedArmy army : armyList) {
            if (army.getMovementStage() == STAYING) {
                isActive = true;
                break;
            }
        }

        if (!isActive) {
            return units;
        }

        List<ArmyUnit> units1;
        if (!getFrom) {
            units1 = PlayerCountry.getInstance().getArmyUnits();
        } else {
            // With getFrom true, the list holds bot armies from every country. The unit template
            // comes from the sending country of the first army only.
            Country country = CountriesController.getInstance().getCountryById(armyList.get(0).getTargetCountryId());
            if (country == null) {
                return units;
            }
            units1 = country.getArmyUnits();
        }

        // Every ArmyUnitType gets an entry, so the later lookup finds a total for each type the
        // template holds.
        Map<ArmyUnitType, Integer> countUnitsType = new HashMap<>();
        ArmyUnitType[] armyUnitTypes;
        for (AlliedArmy army : armyList) {
            armyUnitTypes = ArmyUnitType.values();
            for (ArmyUnitType type : armyUnitTypes) {
                if (countUnitsType.containsKey(type)) {
                    int amount = countUnitsType.get(type);
                    amount += army.getAmountByType(type).intValue();
                    countUnitsType.put(type, amount);
                } else {
                    countUnitsType.put(type, army.getAmountByType(type).intValue());
                }
            }
        }
        for (ArmyUnit unit : units1) {
            // Cloning keeps the country's own unit objects unchanged. Only the amount of the copy
            // is replaced.
            ArmyUnit unitClone = unit.clone();
            unitClone.setAmount(String.valueOf(countUnitsType.get(unit.getType())));
            units.add(unitClone);
        }

        return units;
    }

    /**
     * Applies one loss fraction to every bot army helping the player and adds the dead of each
     * type to totalLosses. Example: a fraction of 0.25 on 103 archers kills 25 after rounding
     * down, leaving 78. The sending country loses the same units from its own army.
     */
    public void decreaseAlliedArmies(HashMap<ArmyUnitType, BigInteger> totalLosses, BigDecimal totalLossesPercent) {
        List<AlliedArmy> armies = getSentArmies(-1, true);
        CountriesController countriesController = CountriesController.getInstance();
        CountryRepository countryRepository = new CountryRepository();

        for (AlliedArmy army : armies) {
            Country country = countriesController.getCountryById(army.getTargetCountryId());
            // If the sending country no longer exists, the army is removed and its units are not
            // added to the losses.
            if (country == null) {
                removeDestroyedArmy(army);
                continue;
            }

            // number of unit types with survivors
            int counter = 0;
            ArmyUnitType[] armyUnitTypes = ArmyUnitType.values();
            for (ArmyUnitType type : armyUnitTypes) {
                BigDecimal current = new BigDecimal(army.getAmountByType(type));
                BigDecimal dead = current
                        .multiply(totalLossesPercent)
                        .setScale(0, RoundingMode.DOWN);

                // Caps losses at the current amount. The >= also holds for a type with zero units,
                // so empty types never count as surviving. An army is removed only when no type
                // has units left after the losses.
                if (dead.compareTo(current) >= 0) {
                    dead = current;
                } else {
                    counter++;
                }
                army.setAmountByType(type, current.subtract(dead).toBigInteger());
                // The dead units are also taken out of the sending country's own army, so its
                // units that went as help stay counted in it.
                country.decArmyUnitByType(type, dead);

                // Adds to any value already in totalLosses, so the totals add up across several
                // armies and across earlier callers.
                if (totalLosses.containsKey(type)) {
                    totalLosses.put(type, totalLosses.get(type).add(dead.toBigInteger()));
                } else {
                    totalLosses.put(type, dead.toBigInteger());
                }
            }
            if (counter == 0) {
                removeDestroyedArmy(army);
            } else {
                new AlliedArmyRepository().update(army);
            }
            countryRepository.update(country);
        }
        // A single notification once all armies are done, not one per army.
        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    /**
     * Same loss rules as decreaseAlliedArmies, but for the player's army sent to the given
     * country, and the losses come out of PlayerCountry. The method returns true only when that
     * army was wiped out and removed. It returns false when there is no such army or when some
     * units survive.
     */
    public boolean decreasePlayerAlliedArmy(HashMap<ArmyUnitType, BigInteger> totalLosses, int playerCountry, BigDecimal totalLossesPercent) {
        AlliedArmy alliedArmy = getAlliedArmyToCountry(playerCountry, false);
        if (alliedArmy == null) {
            return false;
        }

        PlayerCountry country = PlayerCountry.getInstance();
        // number of unit types with survivors
        int counter = 0;
        ArmyUnitType[] armyUnitTypes = ArmyUnitType.values();
        for (ArmyUnitType type : armyUnitTypes) {
            BigDecimal current = new BigDecimal(alliedArmy.getAmountByType(type));
            BigDecimal dead = current
                    .multiply(totalLossesPercent)
                    .setScale(0, RoundingMode.DOWN);

            if (dead.compareTo(current) >= 0) {
                dead = current;
            } else {
                counter++;
            }
            alliedArmy.setAmountByType(type, current.subtract(dead).toBigInteger());
            country.decArmyUnitByType(type, dead);

            // Unlike decreaseAlliedArmies, this uses put, which replaces any value already stored
            // for the type instead of adding to it.
            totalLosses.put(type, dead.toBigInteger());
        }

        if (counter == 0) {
            removeDestroyedArmy(alliedArmy);
        } else {
            new AlliedArmyRepository().update(alliedArmy);
        }

        new PlayerCountryRepository().update(country);

        UpdatesListener.update(MilitaryActionsUpdated.class);

        return counter == 0;
    }

    /**
     * Walks the list backwards, so the newest armies come first. Returning bot armies give null
     * and are left out.
     */
    public List<MilitaryAction> getActions() {
        List<MilitaryAction> militaryActions = new ArrayList<>();
        MilitaryAction action;
        for (int i = alliedArmies.size()-1; i >= 0; i--) {
            action = createMilitaryAction(alliedArmies.get(i));
            if (action != null) {
                militaryActions.add(action);
            }
        }
        return militaryActions;
    }

    /**
     * Returning bot armies have no map action, so null is returned for them. Staying armies show a
     * dash instead of a date, because their daysLeft is -1 and nothing counts down.
     */
    private MilitaryAction createMilitaryAction(AlliedArmy army) {
        MilitaryActionType type = getActionType(army.getMovementStage(), army.isPlayerTakesHelp());
        if (type.equals(MilitaryActionType.ALLIED_ARMY_RETURN_BOT)) {
            return null;
        }
        String victory = ResByName.stringById(army.getTargetCountryId());
        String date;
        if (army.getMovementStage() == STAYING) {
            date = "—";
        } else {
            date = CalendarController.getInstance().getFormatTime(army.getDaysLeft());
        }

        MilitaryAction action = new MilitaryAction();
        action.setType(type);
        action.setCountryName(victory);
        action.setCountryId(army.getTargetCountryId());
        action.setFinishDate(date);
        action.setUniqueId(army.getAlliedArmyId());
        action.setDaysLeft(army.getDaysLeft());
        action.setTotalDays(army.getTotalDays());

        return action;
    }

    /**
     * The type depends on both the stage and whether the army comes from a bot. The default branch
     * is reached only for stage values outside the three constants.
     */
    private MilitaryActionType getActionType(int movementStage, boolean playerTakesHelp) {
        switch (movementStage) {
            case TRAVELING:
                return playerTakesHelp ? ALLIED_ARMY_BOT : ALLIED_ARMY;
            case STAYING:
                return playerTakesHelp ? ALLIED_ARMY_CAME_BOT : ALLIED_ARMY_CAME;
            case RETURNING:
                return playerTakesHelp ? ALLIED_ARMY_RETURN_BOT : ALLIED_ARMY_RETURN;
        }
        return playerTakesHelp ? ALLIED_ARMY_BOT : ALLIED_ARMY;
    }

    /**
     * Turns a player-side action type into its bot counterpart when playerTakesHelp is true. Map
     * movements are found by id and type, so updates and deletes must use the same type that was
     * used when the movement was added.
     */
    private MilitaryActionType getActionType(MilitaryActionType actionType, boolean playerTakesHelp) {
        switch (actionType) {
            case ALLIED_ARMY_CAME:
                return playerTakesHelp ? ALLIED_ARMY_CAME_BOT : actionType;
            case ALLIED_ARMY_RETURN:
                return playerTakesHelp ? ALLIED_ARMY_RETURN_BOT : actionType;
            default:
                return playerTakesHelp ? ALLIED_ARMY_BOT : actionType;
        }
    }

    /**
     * Runs once per game day and is synchronized against itself. Armies with time left count down
     * and update their map movement. Any army at zero days either arrives or is deleted. After
     * that, help queries that can no longer be met are closed.
     */
    @Override
    public synchronized void dayChangedEvent(Date newDate) {
        for (int i = 0; i < alliedArmies.size(); i++) {
            final AlliedArmy army = alliedArmies.get(i);
            boolean needToSave = false;

            // Staying armies hold -1 and are skipped, so only traveling and returning armies count
            // down.
            if (army.getDaysLeft() > 0) {
                army.decDays();
                needToSave = true;

                //update last day for time
                if (army.getMovementStage() == TRAVELING) {
                    // Refreshes the remaining days shown on the map movement. The type must match
                    // the one the movement was added with.
                    GameEngineController
                            .getInstance()
                            .getMapController()
                            .updateMovement(
                                    army.getAlliedArmyId(),
                                    getActionType(ALLIED_ARMY, army.isPlayerTakesHelp()),
                                    army.getDaysLeft()
                            );
                } else if (army.getMovementStage() == RETURNING) {
                    GameEngineController
                            .getInstance()
                            .getMapController()
                            .updateMovement(
                                    army.getAlliedArmyId(),
                                    getActionType(ALLIED_ARMY_RETURN, army.isPlayerTakesHelp()),
                                    army.getDaysLeft()
                            );
                }
            }
            // Only armies that were counted down, or already sat at 0, reach this point. A
            // traveling army arrives and still gets saved, because needToSave stays true.
            if (army.getDaysLeft() == 0) {
                if (army.getMovementStage() == TRAVELING) {
                    endZeroDay(army);
                } else if (army.getMovementStage() == RETURNING) {
                    endZeroDayReturn(army);
                    needToSave = false;
                    // endZeroDayReturn removes the army from alliedArmies, so the next army moves
                    // into index i. Without stepping back, it would be skipped this day.
                    // needToSave is cleared because the record has already been deleted.
                    i--;
                }
            }
            if (needToSave) {
                GameEngineController.addUpdateToDB(army);
            }
        }

        // help queries become obsolete when the player's army can't arrive before the invasion ends
        List<Message> messages = MessagesController.getInstance().getAllyHelpQueryMessages();
        // Each open query is checked against the invasion it names. A query still at NONE becomes
        // DISAGREED and costs 5 relationship, the opposite of the +5 for agreeing. Queries that
        // were already decided are only marked obsolete.
        for (Message message : messages) {
            if (!message.obsolete) {
                if (!isPlayerHaveEnoughTime(message.countryId, message.invasionId)) {

                    if (message.decision == NONE) {
                        // this help query didn't get decision, mark it as negative and reduce relationship
                        Country country = CountriesController.getInstance().getCountryById(message.countryId);
                        country.setRelationship(country.getRelationship() - 5);
                        message.decision = DISAGREED;
                    }
                    message.obsolete = true;
                    GameEngineController.addUpdateToDB(message);

                    if (GameEngineController.getContext() instanceof MessagesUpdated) {
                        ((MessagesUpdated) GameEngineController.getContext()).messageUpdated(message);
                    }
                }
            }
        }
    }

    /**
     * The id must belong to a listed army, or the overload receives null.
     */
    public void endZeroDay(int alliedArmyId) {
        AlliedArmy army = getAlliedArmyById(alliedArmyId);
        endZeroDay(army);
    }

    /**
     * Turns a traveling army into a staying one. daysLeft -1 marks an army with no countdown. The
     * traveling map movement is swapped for an arrived one, and news is posted only for armies
     * that came to help the player.
     */
    public void endZeroDay(AlliedArmy army) {
        army.setMovementStage(STAYING);
        army.setDaysLeft(-1);
        new AlliedArmyRepository().update(army);

        //update the map movement
        GameEngineController
                .getInstance()
                .getMapController()
                .deleteMovement(
                        army.getAlliedArmyId(),
                        getActionType(ALLIED_ARMY, army.isPlayerTakesHelp())
                );

        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(army));
        updateInterface();

        if (army.isPlayerTakesHelp()) {
            NewsController.getInstance().addNews(GameEngineController.getString(R.string.diplomacy_allied_army_arrived_and_preparing_for_battle), 149);
        }
    }

    public void endZeroDayReturn(int alliedArmyId) {
        AlliedArmy army = getAlliedArmyById(alliedArmyId);
        endZeroDayReturn(army);
    }

    /**
     * Removes the army from memory and storage, then deletes its returning map movement. The army
     * object is still read after removal, for its id and direction.
     */
    public void endZeroDayReturn(AlliedArmy army) {
        //delete from memory
        removeAlliedArmy(army);

        //update the map movement
        MapController.getInstance().deleteMovement(
                army.getAlliedArmyId(), getActionType(ALLIED_ARMY_RETURN, army.isPlayerTakesHelp())
        );
        updateInterface();
    }

    /**
     * The id must exist, since a null army goes straight into the overload.
     */
    public void cancelMilitaryAction(int armyId) {
        AlliedArmy army = getAlliedArmyById(armyId);
        cancelMilitaryAction(army);
    }

    /**
     * Sends an army home. Armies that are already returning are left as they are. The way back
     * lasts totalDays for a staying army, or the days already spent traveling for a moving one.
     * Example: totalDays 10 with 4 days left gives a 6-day return.
     */
    public void cancelMilitaryAction(AlliedArmy army) {
        if (army.getMovementStage() == AlliedArmyController.RETURNING) {
            return;
        }
        // Worked out before the stage changes, because the delete below must match the movement
        // that exists now.
        MilitaryActionType actionType =
                army.getMovementStage() == AlliedArmyController.STAYING ?
                        getActionType(ALLIED_ARMY_CAME, army.isPlayerTakesHelp()) :
                        getActionType(ALLIED_ARMY, army.isPlayerTakesHelp());

        army.setDaysLeft(
                army.getMovementStage() == AlliedArmyController.STAYING ?
                        army.getTotalDays() :
                        army.getTotalDays() - army.getDaysLeft()
        );
        army.setMovementStage(AlliedArmyController.RETURNING);
        new AlliedArmyRepository().update(army);

        // Withdrawing help the player had agreed to costs 5 relationship, and every query message
        // for that country becomes DISAGREED.
        if (!army.isPlayerTakesHelp()) {
            if (isThereAgreedHelpQuery(army.getTargetCountryId())) {
                // the agreed help is withdrawn, worsen relations with this country
                Country country = CountriesController.getInstance().getCountryById(army.getTargetCountryId());
                country.setRelationship(country.getRelationship() - 5);

                updateQueryMessage(army.getTargetCountryId(), DISAGREED);
            }
        }

        //update the map movement
        GameEngineController
                .getInstance()
                .getMapController()
                .deleteMovement(
                        army.getAlliedArmyId(),
                        actionType
                );
        // For a bot army, createMilitaryAction gives null here, because returning bot armies have
        // no map action.
        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(army));
        UpdatesListener.update(MilitaryActionsUpdated.class);
        updateInterface();
    }

    /**
     * Deletes the map movements of the bot invasions on the country, then recalls every army whose
     * target is that country. When the flag is true, those armies are also removed at once instead
     * of walking home, and i-- makes up for the removal. The flag comes from the caller, not from
     * each army.
     */
    public void cancelAllActionsWithCountry(int countryId, boolean playerTakesHelp){
        List<Invasion> invasions = InvasionController.getInstance().getInvasionsOnCountry(countryId);
        for (int i = 0; i < invasions.size(); i++) {
            //update the map movement
            MapController.getInstance().deleteMovement(
                    invasions.get(i).getInvasionId(), MilitaryActionType.INVASION_BOT
            );
        }

        for (int i = 0; i < alliedArmies.size(); i++) {
            AlliedArmy alliedArmy = alliedArmies.get(i);
            if (alliedArmy.getTargetCountryId() == countryId) {
                cancelMilitaryAction(alliedArmy);
                if (playerTakesHelp) {
                    endZeroDayReturn(alliedArmy);
                    i--;
                }
            }
        }
    }

    /**
     * Recalls every bot army. It returns true whenever at least one bot army exists, including one
     * that was already returning and so was left unchanged.
     */
    public boolean returnAllAlliedBotArmies() {
        boolean someoneWasBack = false;
        for (int i = 0; i < alliedArmies.size(); i++) {
            AlliedArmy army = alliedArmies.get(i);
            if (army.isPlayerTakesHelp()) {
                cancelMilitaryAction(army);
                someoneWasBack = true;
            }
        }
        return someoneWasBack;
    }

    /**
     * Deletes the arrived map movement, so it fits armies that were staying when they were
     * destroyed.
     */
    public void removeDestroyedArmy(AlliedArmy army){
        removeAlliedArmy(army);
        MapController.getInstance().deleteMovement(
                army.getAlliedArmyId(), getActionType(ALLIED_ARMY_CAME, army.isPlayerTakesHelp())
        );
    }

    /**
     * Removes the army from the shared list and deletes its stored record.
     */
    private void removeAlliedArmy(AlliedArmy army){
        alliedArmies.remove(army);
        new AlliedArmyRepository().deleteInTransaction(army);
    }

    /**
     * Given the player's id, this adds up the units of all armies the player sent, whatever the
     * destination. Given a bot country id, it adds up what that country sent to the player. Armies
     * in every stage are counted, including returning ones.
     */
    public BigInteger getSentUnitsByType(ArmyUnitType type, int playerCountryId) {
        BigInteger amountSent = BigInteger.ZERO;
        if (alliedArmies != null) {
            for (int i = alliedArmies.size()-1; i >= 0; i--) {
                AlliedArmy alliedArmy = alliedArmies.get(i);
                if (playerCountryId == PlayerCountry.getInstance().getId() && !alliedArmy.isPlayerTakesHelp()) {
                    amountSent = amountSent.add(alliedArmy.getAmountByType(type));
                } else if (alliedArmy.getTargetCountryId() == playerCountryId && alliedArmy.isPlayerTakesHelp()) {
                    amountSent = amountSent.add(alliedArmy.getAmountByType(type));
                }
            }
        }
        return amountSent;
    }

    /**
     * True if any invasion the player defends against lasts strictly longer than the travel time.
     * Example: with 5 travel days, defences with 5 and 7 days left give true because of the 7.
     */
    public boolean isArmyHaveEnoughTime(int countryId) {
        int daysToGo = CountriesController.getInstance().getMilitaryTravelingDays(countryId);
        List<Invasion> defences = InvasionController.getInstance().getPlayersDefences();
        for (Invasion invasion : defences) {
            if (invasion.getDaysLeft() > daysToGo) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if player has enough time to send army (the invasion ends later than the army would arrive)
     * @param countryId id of the country to check
     * @param invasionId id of invasion, if there's no specific invasion, we just check for any (-1)
     */
    public boolean isPlayerHaveEnoughTime(int countryId, int invasionId) {
        // The travel days are scaled by a factor from the player's current unit mix, cut by 20%
        // after the research, and never allowed below 1. Example: 10 days × 1.5 × 0.8 = 12, so an
        // invasion with 12 days left is not enough, because the check is strict. A specific
        // invasionId must exist.
        Country country = CountriesController.getInstance().getCountryById(countryId);

        Map<ArmyUnitType, String> armyUnitMap = new HashMap<>();
        List<ArmyUnit> armyUnits = PlayerCountry.getInstance().getArmyUnits();
        for (ArmyUnit armyUnit : armyUnits) {
            armyUnitMap.put(armyUnit.getType(), armyUnit.getAmount());
        }

        double coefficient = (double) country.getTravellingDays();
        double altitudeCoefficient = InvasionController.getInstance().calculateInvasionTravelTimeCoefficient(armyUnitMap);
        coefficient = coefficient * altitudeCoefficient;

        if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_FIVE_DOUBLE_TIME)) {
            coefficient *= 0.8; // 20% less time
        }

        // The floor of 1 keeps very fast armies from passing against an invasion that is about to
        // end.
        if (coefficient < 1) coefficient = 1;

        if (invasionId == -1) {
            List<Invasion> invasions = InvasionController.getInstance().getInvasionsOnCountry(countryId);
            for (Invasion invasion : invasions) {
                if (invasion.getDaysLeft() > coefficient) {
                    return true;
                }
            }
        } else {
            Invasion invasion = InvasionController.getInstance().getInvasionById(invasionId);
            if (invasion.getDaysLeft() > coefficient) {
                return true;
            }
        }
        return false;
    }

    /**
     * The country's army left over after invasions must be greater than half of its full army,
     * rounded half up. Example: a total of 101 halves to 51, so 52 or more is needed.
     */
    public boolean isCountryHaveEnoughArmy(int countryId) {
        Country country = CountriesController.getInstance().getCountryById(countryId);
        BigDecimal initialArmy = country.getArmyCount().divide(new BigDecimal(2), 0, RoundingMode.HALF_UP);

        return country.getArmyCountWithoutInv().compareTo(initialArmy) > 0;
    }

    /**
     * Returns the date of whichever force is bigger: the units this country sent to the player, or
     * its largest invasion. Ties go to the invasion. The allied branch needs a returning army from
     * the country, and the invasion branch needs at least one invasion with units.
     */
    public String getArmyReturnDate(int countryId) {
        int bot = getAlliedArmyCount(countryId);

        // return date of the biggest army: the allied one or the largest invasion
        List<Invasion> invasions = InvasionController.getInstance().getInvasionsByCountry(countryId);
        // Starts at a count of 0, so only an invasion with at least one unit replaces the empty
        // entry.
        Pair<Invasion, Integer> maxCountInvasion = new Pair<>(null, 0);
        for (Invasion invasion : invasions) {
            int inv = invasion.getSwordsmen().intValue() +
                    invasion.getSpearmen().intValue() +
                    invasion.getArchers().intValue() +
                    invasion.getHorsemen().intValue() +
                    invasion.getWarships().intValue() +
                    invasion.getSiegeWeapon().intValue();

            if (inv > maxCountInvasion.second) {
                maxCountInvasion = new Pair<>(invasion, inv);
            }
        }

        if (bot > maxCountInvasion.second) {
            AlliedArmy army = getAlliedArmyFromCountry(countryId, AlliedArmyController.RETURNING);
            return CalendarController.getInstance()
                    .getFormatTime(army.getDaysLeft());
        } else {
            return CalendarController.getInstance()
                    .getFormatTime(maxCountInvasion.first.getDaysLeft());
        }
    }

    /**
     * Adds up every unit type the country sent to the player, as an int.
     */
    private int getAlliedArmyCount(int countryId) {
        int bot = 0;
        ArmyUnitType[] armyUnitTypes = ArmyUnitType.values();
        for (ArmyUnitType type : armyUnitTypes) {
            bot += getSentUnitsByType(type, countryId).intValue();
        }

        return bot;
    }

    /**
     * The bot country sends, for each type, a random share between 0.3 and 0.8 of its army that is
     * not tied up in invasions. The toBigInteger rounding drops any fraction. All types go only
     * when both sides have sea access. Example: 1000 spearmen at 0.5 sends 500.
     */
    public void callToArms(int targetCountryId) {
        Country country = CountriesController.getInstance().getCountryById(targetCountryId);

        Map<ArmyUnitType, BigInteger> armiesToSend = new HashMap<>();
        boolean seaAccess = country.isSeaAccess() && PlayerCountry.getInstance().isSeaAccess();
        ArmyUnitType[] armyUnitTypes = seaAccess ? ArmyUnitType.values() : ArmyUnitType.land();
        for (ArmyUnitType type : armyUnitTypes) {
            BigDecimal percentage = new BigDecimal(RandomHelper.randomBetween(0.3, 0.8));
            BigDecimal amountToSend = country.getArmyByTypeWithoutInv(type).multiply(percentage);
            armiesToSend.put(type, amountToSend.toBigInteger());
        }

        sendAlliedArmy(
            armiesToSend,
            PlayerCountry.getInstance().getId(),
            targetCountryId,
            CountriesController.getInstance().getMilitaryTravelingDays(country.getId()),
            true
        );
    }

    /**
     * Once the player has no defences left, every bot army is recalled, and one info message is
     * posted only if any bot army existed.
     */
    public void checkInvasionsAndReturnAllies() {
        if (InvasionController.getInstance().getPlayersDefences().size() == 0) {
            if (returnAllAlliedBotArmies()) {
                Message message = new InfoMessage();
                message.category = MessageCategory.MILITARY;
                message.type = MessageType.ALLIED_ARMIES_DONE;
                message.countryId = Constants.ALLY_EMBLEM_ID;
                message.countryName = GameEngineController.getContext().getString(R.string.title_allies);
                message.resType = InfoMessageType.ALLIES_DONE_DUTY.toString();

                GameEngineController.getInstance().getMessagesController().addMessage(message);
            }
        }
    }

    /**
     * Draws random ids between 1 and 1000 until none of the current armies uses one. Ids of
     * removed armies can be drawn again.
     */
    private int generateUniqueId() {
        int uniqueId;

        do {
            uniqueId = RandomHelper.randomBetween(1, 1000);
        } while (idNotUnique(uniqueId));

        return uniqueId;
    }

    private boolean idNotUnique(int uniqueId) {
        for (int i = alliedArmies.size()-1; i >= 0; i--) {
            if (uniqueId == alliedArmies.get(i).getAlliedArmyId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both listeners are notified, because sending and cancelling armies can also change
     * relationships.
     */
    private void updateInterface() {
        UpdatesListener.update(MilitaryActionsUpdated.class);
        UpdatesListener.update(RelationsUpdated.class);
    }

}
