/*
 * Tracks armies moving between countries, both advancing and returning, as Invasion records kept
 * in a list and in InvasionRepository, and advances them once per game day through
 * dayChangedEvent. createInvasion builds a record, and startInvasion gives it an id, stores it and
 * posts news. resolveInvasionActions then counts it down, and at zero days it either removes a
 * homecoming army or fights a battle. Each battle compares military potentials, turns their ratio
 * into loss rates, cuts population and units, then deletes the invasion or sends the survivors
 * home. Results go out as messages, news, map movements, war-end dialog records, loot caravans,
 * annexations and a saved game.
 */
package com.garvavo.modernagepremium.controllers;

import android.content.Context;

import com.garvavo.modernagepremium.CountryDistances;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.InfoMessageType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.enums.MilitaryActionType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.NewspaperNewsType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.StorageType;
import com.garvavo.modernagepremium.factories.ArmyUnitFactory;
import com.garvavo.modernagepremium.messages.AttackMessage;
import com.garvavo.modernagepremium.messages.InfoMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.messages.MessageWithLosses;
import com.garvavo.modernagepremium.messages.SeparatismMessage;
import com.garvavo.modernagepremium.messages.WarAlreadyAnnexedMessage;
import com.garvavo.modernagepremium.messages.WarLoseMessage;
import com.garvavo.modernagepremium.messages.WarWinMessage;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.Bandits;
import com.garvavo.modernagepremium.models.BaseCountry;
import com.garvavo.modernagepremium.models.Caravan;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DomesticResources;
import com.garvavo.modernagepremium.models.FossilResources;
import com.garvavo.modernagepremium.models.Invasion;
import com.garvavo.modernagepremium.models.MainResources;
import com.garvavo.modernagepremium.models.MilitaryAction;
import com.garvavo.modernagepremium.models.MilitaryResources;
import com.garvavo.modernagepremium.models.NewspaperNews;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.models.PopulationSegment;
import com.garvavo.modernagepremium.models.WarEndDialogItem;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.ArmyUnitRepository;
import com.garvavo.modernagepremium.repository.BanditsRepository;
import com.garvavo.modernagepremium.repository.CountryRepository;
import com.garvavo.modernagepremium.repository.DatabaseRepositoryImpl;
import com.garvavo.modernagepremium.repository.DomesticResourcesRepository;
import com.garvavo.modernagepremium.repository.FossilResourcesRepository;
import com.garvavo.modernagepremium.repository.InvasionRepository;
import com.garvavo.modernagepremium.repository.MessagesRepository;
import com.garvavo.modernagepremium.repository.MilitaryResourcesRepository;
import com.garvavo.modernagepremium.repository.WarEndDialogRepository;
import com.garvavo.modernagepremium.updated.MessagesUpdated;
import com.garvavo.modernagepremium.updated.MilitaryActionsUpdated;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.CountryPotentialCalculator;
import com.garvavo.modernagepremium.utils.DateFormatHelper;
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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that is notified of day changes through GameControllerObserver. It owns the invasion
 * list, the pending war-end dialog items, and a per-day map that limits how often gems are paid
 * for beating the same country.
 */
public class InvasionController implements GameControllerObserver {

    /**
     * Created lazily by getInstance and cleared by reset. The next getInstance after a reset
     * reloads invasions and the dialog record from storage.
     */
    private static InvasionController ourInstance;

    /**
     * In-memory mirror of the stored invasions. Code that adds or removes an entry also saves it
     * to or deletes it from the repository. Several loops walk backwards and re-check the bounds
     * because resolving one invasion can remove that entry or others.
     */
    private List<Invasion> invasions;

    /**
     * War id of the dialog item that is treated as the current one. removeWarEndDialog marks the
     * stored record closed only when the removed item carries this id, and it then resets this
     * field to 0.
     */
    private int lastWarId;
    /**
     * Kept for the controller's lifetime. Some methods still create a fresh InvasionRepository for
     * their updates.
     */
    private InvasionRepository repository;

    /**
     * War-end dialog items that have not been dismissed yet. generateUniqueWarId checks new ids
     * against this list.
     */
    private ArrayList<WarEndDialogItem> warEndDialogItem;
    /**
     * Keyed by the enemy country id. It holds the dialog item that received gems for a win against
     * that country today. dayChangedEvent replaces it with an empty map at the end of each day, so
     * the top-up rule in resolvePlayersBattle only compares wins from the same day.
     */
    private HashMap<Integer, WarEndDialogItem> warEndHashMap;

    /**
     * Loads the stored invasions and falls back to an empty list when the repository returns null.
     * It then reads the war-end dialog record with id 1. If the record is absent, an empty one is
     * created and saved. If it exists and is not closed, it is restored as pending, its units are
     * loaded, and it becomes lastWarId.
     */
    private InvasionController() {

        repository = new InvasionRepository();
        invasions = repository.listAll();
        // A null result means nothing is stored yet. Replacing it keeps later loops and add calls
        // from failing.
        if (invasions == null) {
            invasions = new ArrayList<>();
        }

        warEndDialogItem = new ArrayList<>();
        warEndHashMap = new HashMap<>();

        // Only the record with id 1 is consulted here. Any other stored dialog records are not
        // reloaded.
        WarEndDialogItem item = new WarEndDialogRepository().findById(1);
        // Saving an empty record on first start gives later update calls on the dialog repository
        // a stored row to work with.
        if (item == null) {
            WarEndDialogItem saveItem = new WarEndDialogItem();
            saveItem.createEmpty();
            new WarEndDialogRepository().save(saveItem);
        } else if(!item.isClose()){
            warEndDialogItem.add(item);
            item.loadUnit();
            lastWarId = item.getWarId();
        }
    }

    /**
     * Builds the controller on the first call. Later calls return the same object until reset is
     * called.
     */
    public static InvasionController getInstance() {
        if (ourInstance == null) {

            ourInstance = new InvasionController();
        }
        return ourInstance;
    }

    /**
     * Only drops the reference. Nothing is saved here, so the state that gets reloaded is whatever
     * was last written to the repositories.
     */
    public void reset() {

        ourInstance = null;
    }

    public List<Invasion> getInvasions() {

        return invasions;
    }

    /**
     * Linear search by invasion id. Returns null when no live invasion has that id.
     */
    public Invasion getInvasionById(int id) {

        for (Invasion invasion : invasions) {
            if (invasion.getInvasionId() == id) {

                return invasion;
            }
        }

        return null;
    }

    /**
     * Strips all warships and siege weapons from an invasion and from the player's army. The
     * amounts are copied before zeroing so the player's totals drop by exactly what the invasion
     * held. If the invasion then counts zero or less, it is deleted from storage and the list and
     * its map movement is removed. Otherwise it is queued for a database update.
     * cancelMilitaryAction calls this when the player has no sea access.
     */
    public void setZeroWarship(Invasion invasion) {

        // Read before the two setters below, because afterwards the invasion reports zero for both
        // types.
        BigDecimal siegeWeapon = new BigDecimal(invasion.getSiegeWeapon());
        BigDecimal galleon = new BigDecimal(invasion.getWarships());

        invasion.setSiegeWeapon(BigInteger.ZERO);
        invasion.setWarships(BigInteger.ZERO);

        // An army made only of ships and siege weapons has nothing left to march home with, so the
        // record and its map movement are dropped.
        if (invasion.getCount().compareTo(BigInteger.ZERO) <= 0) {
            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);

            MapController.getInstance().deleteMovement(
                    invasion.getInvasionId(),
                    invasion.getMilitaryAction());
        } else {
            GameEngineController.addUpdateToDB(invasion);
        }

        // Decrementing after the invasion update means the player's totals lose the same numbers
        // captured at the top, whichever branch ran.
        PlayerCountry.getInstance().decArmyUnitByType(ArmyUnitType.SIEGE_WEAPON, siegeWeapon);
        PlayerCountry.getInstance().decArmyUnitByType(ArmyUnitType.WARSHIP, galleon);
    }

    /**
     * True when any invasion aimed at the player is still advancing. Armies that already turned
     * back (isAttack 0) do not count, and neither do invasions by the player.
     */
    public boolean getPlayerUnderAttack() {

        for (Invasion invasion : invasions) {
            if (invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) {
                if (invasion.getIsAttack() == 1) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns a new list of every invasion whose target is countryId, whether advancing or
     * returning. The list is empty when none match.
     */
    public List<Invasion> getInvasionsOnCountry(int countryId) {

        List<Invasion> result = new ArrayList<>();

        for (int i = 0; i < invasions.size(); i++) {
            if (invasions.get(i).getTargetCountryId() == countryId) {
                result.add(invasions.get(i));
            }
        }

        return result;
    }

    /**
     * Returns a new list of every invasion sent by countryId, whether advancing or returning.
     */
    public List<Invasion> getInvasionsByCountry(int countryId) {

        List<Invasion> result = new ArrayList<>();

        for (int i = 0; i < invasions.size(); i++) {
            if (invasions.get(i).getInvaderCountryId() == countryId) {
                result.add(invasions.get(i));
            }
        }

        return result;
    }

    /**
     * Registers a built invasion. It assigns a random id that is unused among live invasions,
     * stores it, adds it to the list, logs the army and posts a war-start newspaper item for every
     * invasion, foreign ones included. A map movement is added only when the player is the invader
     * or the target, and the guards below filter out the cases the map should not show.
     */
    public void startInvasion(Invasion invasion) {

        // The id must be set before saving, because map movements, spies, help requests and
        // caravans refer to the invasion by this id.
        invasion.setInvasionId(generateUniqueId());
        repository.save(invasion);
        invasions.add(invasion);

        KievanLog.main("InvasionController -> startInvasion, id " + invasion.getInvasionId() + ", from "
                + invasion.getInvaderCountryId() +", to " + invasion.getTargetCountryId() + ", daysLeft " + invasion.getDaysLeft());
        KievanLog.main("... archers=" + invasion.getArchers() + ", swordsman=" + invasion.getSwordsmen() + ", spearman=" + invasion.getSpearmen());
        KievanLog.main("... horseman=" + invasion.getHorsemen() + ", siege=" + invasion.getSiegeWeapon() + ", ships=" + invasion.getWarships());

        // The newspaper item is added before the player checks, so wars between computer countries
        // are reported too.
        NewspaperController newspaperController = GameEngineController.getInstance().getNewspaperController();
        newspaperController.addNewspaperNews(new NewspaperNews(newspaperController.generateNewNewsId(), 0, 0,
                NewspaperNewsType.MILITARY_WAR_START, 0, invasion.getInvaderCountryId(), invasion.getTargetCountryId(), null, null, null, "",
                0, null, null));

        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();

        // Neither side is the player, so no map movement is created here. Attacks on the player's
        // allies get their movement from generationRandomArmyAndInvasion instead.
        if ((invasion.getTargetCountryId() != PlayerCountry.getInstance().getId()) && (invasion.getInvaderCountryId() != PlayerCountry.getInstance().getId()))
            return;
        // An invasion aimed at the player that is already turning back is not drawn as an incoming
        // attack.
        if((invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) && (invasion.getIsAttack() == 0))
            return;
        // The invading country no longer exists, for example because it was annexed, so there is
        // no sender to show on the map.
        if((invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) && (countriesController.getCountryById(invasion.getInvaderCountryId()) == null))
            return;

        // Built from the same invasion, so the movement's unique id equals the invasion id. Later
        // deleteMovement and updateMovement calls rely on that.
        MilitaryAction militaryAction = createMilitaryAction(invasion);
        GameEngineController.getInstance().getMapController().addMovement(militaryAction);
    }

    /**
     * Builds an unsaved invasion that is advancing (isAttack 1), with total and remaining days
     * both set to days. Every unit amount is parsed from the map's string, so the map must hold an
     * integer string for each of the six types read below. A missing type or a non-integer value
     * makes the BigInteger constructor throw. Pass the result to startInvasion to give it an id
     * and store it.
     */
    public Invasion createInvasion(Map<ArmyUnitType, String> army, int invaderCountryId, int targetCountryId, int days, boolean queried) {

        Invasion invasion = new Invasion();
        invasion.setTargetCountryId(targetCountryId);
        invasion.setInvaderCountryId(invaderCountryId);

        invasion.setTotalDays(days);
        invasion.setDaysLeft(days);
        invasion.setIsAttack(1);
        invasion.setQueried(queried);

        // The strings are whole numbers such as "120". A decimal such as "12.5" would be rejected
        // by the BigInteger constructor.
        invasion.setSwordsmen(new BigInteger(army.get(ArmyUnitType.SWORDSMAN)));
        invasion.setSpearmen(new BigInteger(army.get(ArmyUnitType.SPEARMAN)));
        invasion.setArchers(new BigInteger(army.get(ArmyUnitType.ARCHER)));
        invasion.setHorsemen(new BigInteger(army.get(ArmyUnitType.HORSEMAN)));
        invasion.setWarships(new BigInteger(army.get(ArmyUnitType.WARSHIP)));
        invasion.setSiegeWeapon(new BigInteger(army.get(ArmyUnitType.SIEGE_WEAPON)));

        return invasion;
    }

    /**
     * Sums one unit type over every invasion sent by countryId, including armies on their way
     * home. Null entries are skipped. Example: invasions of 30 and 20 archers give 50, and no
     * invasions give zero.
     */
    public BigInteger getInvadersByType(ArmyUnitType unitType, int countryId) {

        BigInteger result = BigInteger.ZERO;

        // The list is never left null by the constructor. This check only guards against a later
        // reassignment.
        if (invasions != null) {
            for (int i = invasions.size() - 1; i >= 0; i--) {
                Invasion invasion = invasions.get(i);

                if (invasion != null) {
                    if (invasion.getInvaderCountryId() == countryId) {

                        result = result.add(invasion.getAmountByType(unitType));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the largest speed value among the unit types the army actually contains, or 1 if the
     * army is empty or every present speed is zero. Example: if only two types are present, with
     * speeds 1.5 and 2, the result is 2. Each type in ArmyUnitType must have an entry in the map,
     * or the equals call fails.
     */
    public double calculateInvasionTravelTimeCoefficient(Map<ArmyUnitType, String> army) {

        double speedCoefficient = 0;
        for (int i = ArmyUnitType.values().length - 1; i >= 0; i--) {
            ArmyUnitType armyUnitType = ArmyUnitType.values()[i];
            // Only the exact string "0" counts as absent, so a type is compared by its text and
            // not by its numeric value.
            if (!army.get(armyUnitType).equals("0") && speedCoefficient < ArmyUnitFactory.getArmyUnitSpeed(armyUnitType)) {
                speedCoefficient = ArmyUnitFactory.getArmyUnitSpeed(armyUnitType);
            }
        }

        // Falling back to 1 keeps callers that multiply or divide by this coefficient from working
        // with zero.
        if (speedCoefficient == 0) {

            speedCoefficient = 1;
        }

        return speedCoefficient;
    }

    /**
     * Map actions for every invasion that involves the player and still has zero or more days
     * left. The same skip rules as startInvasion apply. The scan runs backwards over a copy and
     * re-checks each entry against the live list, so an invasion removed meanwhile is left out.
     * The final reverse restores list order.
     */
    public List<MilitaryAction> getActions() {

        List<MilitaryAction> result = new ArrayList<>();

        // Copying lets the loop keep its own indices even if the live list shrinks while actions
        // are built.
        List<Invasion> copy = new ArrayList<>(invasions);

        for (int i = copy.size() - 1; i >= 0; i--) {
            Invasion invasion = copy.get(i);
            // Skips entries that have already left the live list since the copy was taken.
            if (invasions.contains(invasion)) {
                // Negative day counts are left off the map.
                if (invasion.getDaysLeft() >= 0) {

                    CountriesController countriesController = GameEngineController.getInstance().getCountriesController();

                    if ((invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) || (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId())) {
                        if ((invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) && (invasion.getIsAttack() == 0))
                            continue;
                        if ((invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) && (countriesController.getCountryById(invasion.getInvaderCountryId()) == null))
                            continue;

                        MilitaryAction action = createMilitaryAction(invasion);
                        result.add(action);
                    }
                }
            }
        }

        // The loop collected entries from last to first, so reversing gives the same order as the
        // invasion list.
        Collections.reverse(result);

        return result;
    }

    /**
     * Map actions for advancing invasions whose target is one of the player's defensive allies
     * rather than the player. deleteBotMovement uses this list to find the movements it must
     * remove.
     */
    public List<MilitaryAction> getBotActions() {

        List<MilitaryAction> result = new ArrayList<>();

        for (int i = 0; i < invasions.size(); i++) {
            Invasion invasion = invasions.get(i);

            if (invasion.getTargetCountryId() != PlayerCountry.getInstance().getId()) {
                if (invasion.getIsAttack() == 1) {
                    if (isAlly(invasion.getTargetCountryId())) {
                        MilitaryAction action = createMilitaryAction(invasion);
                        result.add(action);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Converts an invasion into the MilitaryAction used on the map. The type comes from
     * invasion.getMilitaryAction. DEFENCE shows the invader. RETURN and INVASION show the target,
     * with bandit targets named by their bandit type. INVASION_BOT swaps the ids, so countryId is
     * the target and targetCountryId is the invader, and it sets no name. The unique id is always
     * the invasion id.
     */
    private MilitaryAction createMilitaryAction(Invasion invasion) {

        MilitaryAction action = new MilitaryAction();

        // Every later branch depends on this type, and other types only receive the day and id
        // fields below.
        action.setType(invasion.getMilitaryAction());

        // An incoming attack on the player is labelled with the country that sent it.
        if (action.getType() == MilitaryActionType.DEFENCE) {

            action.setCountryName(ResByName.stringById(invasion.getInvaderCountryId()));
            action.setCountryId(invasion.getInvaderCountryId());
            action.setInvasionId(invasion.getInvasionId());

        } else if (action.getType() == MilitaryActionType.RETURN) {

            // Ids at or above BANDITS_ID_INDICATOR denote bandit camps. Their display name comes
            // from BanditsController by bandit type instead of a string resource.
            if(invasion.getTargetCountryId() < BanditsController.BANDITS_ID_INDICATOR) {
                action.setCountryName(ResByName.stringById(invasion.getTargetCountryId()));
            } else {
                Bandits bandits = BanditsController.getInstance().getBanditsById(invasion.getTargetCountryId());
                action.setCountryName(BanditsController.getInstance().getBanditsNameByType(bandits.getType()));
            }

            action.setCountryId(invasion.getTargetCountryId());

        } else if (action.getType() == MilitaryActionType.INVASION) {

            if(invasion.getTargetCountryId() < BanditsController.BANDITS_ID_INDICATOR) {
                action.setCountryName(ResByName.stringById(invasion.getTargetCountryId()));
            } else {
                Bandits bandits = BanditsController.getInstance().getBanditsById(invasion.getTargetCountryId());
                action.setCountryName(BanditsController.getInstance().getBanditsNameByType(bandits.getType()));
            }

            action.setCountryId(invasion.getTargetCountryId());

        } else if (action.getType() == MilitaryActionType.INVASION_BOT) {

            // Swapped relative to the other branches: countryId holds the ally under attack and
            // targetCountryId the attacker.
            action.setCountryId(invasion.getTargetCountryId());
            action.setTargetCountryId(invasion.getInvaderCountryId());
        }

        action.setDaysLeft(invasion.getDaysLeft());
        action.setTotalDays(invasion.getTotalDays());
        // The finish date is formatted from the remaining days, so it shifts as the invasion
        // counts down.
        action.setFinishDate(CalendarController.getInstance().getFormatTime(invasion.getDaysLeft()));
        action.setUniqueId(invasion.getInvasionId());

        return action;
    }

    /**
     * Outgoing player armies that are still advancing. Returning armies are excluded because
     * isAttack is 0 for them.
     */
    public List<Invasion> getPlayersAttacks() {

        ArrayList<Invasion> actions = new ArrayList<>();

        for (Invasion invasion : invasions) {
            if (invasion.getIsAttack() != 1) continue;
            if (invasion.getInvaderCountryId() != PlayerCountry.getInstance().getId()) continue;

            actions.add(invasion);
        }

        return actions;
    }

    /**
     * Incoming attacks on the player that are still advancing. Attackers already turned back are
     * excluded.
     */
    public List<Invasion> getPlayersDefences() {

        ArrayList<Invasion> actions = new ArrayList<>();

        for (Invasion invasion : invasions) {
            if (invasion.getIsAttack() != 1) continue;
            if (invasion.getTargetCountryId() != PlayerCountry.getInstance().getId()) continue;

            actions.add(invasion);
        }

        return actions;
    }

    /**
     * Turns an advancing army around. The return trip lasts as long as the army has already
     * marched: total 10 and 4 days left give 6 days home. Any ally map movement is removed first,
     * and help requests tied to this invasion are made obsolete. Nothing is persisted and no
     * player movement is added here, so callers save the invasion and add the return movement
     * themselves.
     */
    public void cancelInvasion(Invasion invasion) {

        deleteBotMovement(invasion);

        // Setting isAttack to 0 is what the other methods read as returning. For example,
        // dayChangedEvent ends the trip once days reach zero.
        invasion.setIsAttack(0);
        // Must run after isAttack changes only by convention. Both fields read the current
        // daysLeft, so this subtraction must happen before anything else resets the days.
        invasion.setDaysLeft(invasion.getTotalDays() - invasion.getDaysLeft());

        // Without this, the player could still answer a help request for an attack that is no
        // longer coming.
        disableQueryHelpMessages(invasion);
    }

    /**
     * Finds each ally help request linked to this invasion by invasionId, marks it obsolete if it
     * is not already, and stores the change. Messages that are already obsolete are left
     * untouched.
     */
    private void disableQueryHelpMessages(Invasion invasion) {

        List<Message> allyHelpQueryMessages = MessagesController.getInstance().getAllyHelpQueryMessages();

        for (Message message : allyHelpQueryMessages) {

            if (message.invasionId == invasion.getInvasionId()) {
                if (!message.obsolete) {
                    message.obsolete = true;
                    new MessagesRepository().update(message);

                    // Only a context that implements MessagesUpdated is told, so an open message
                    // screen can refresh the changed entry.
                    if (GameEngineController.getContext() instanceof MessagesUpdated) {
                        ((MessagesUpdated) GameEngineController.getContext()).messageUpdated(message);
                    }
                }
            }
        }
    }

    /**
     * Removes the map movement of an attack on one of the player's allies. getBotActions only
     * lists such attacks, so for any other invasion this does nothing.
     */
    private void deleteBotMovement(Invasion invasion) {

        List<MilitaryAction> actions = getBotActions();

        for (MilitaryAction action : actions) {
            if (action.getUniqueId() == invasion.getInvasionId()) {
                MapController mapController = GameEngineController.getInstance().getMapController();
                mapController.deleteMovement(action.getUniqueId(), action.getType());
            }
        }
    }

    /**
     * Maps a map action back to its invasion, but only for INVASION and RETURN actions. Other
     * action types return null even when an invasion has the same id.
     */
    public Invasion getInvasion(MilitaryAction action) {
        if ((action.getType() == MilitaryActionType.INVASION) || (action.getType() == MilitaryActionType.RETURN)) {

            for (Invasion invasion : invasions) {
                if (invasion.getInvasionId() == action.getUniqueId()) {

                    return invasion;
                }
            }
        }

        return null;
    }

    /**
     * Handles the player recalling an army from the map. The matching invasion is turned around,
     * saved, and its INVASION movement is swapped for one built from the now-returning record.
     * Listeners are then told to refresh. Without sea access, ships and siege weapons are stripped
     * through setZeroWarship, which may delete the invasion entirely.
     */
    public void cancelMilitaryAction(MilitaryAction action) {

        for (int i = invasions.size() - 1; i >= 0; i--) {
            // setZeroWarship can remove the invasion, and with it the current index, so the bound
            // is checked again before each read.
            if (i < invasions.size()) {
                Invasion invasion = invasions.get(i);

                if (invasion.getInvasionId() == action.getUniqueId()) {

                    cancelInvasion(invasion);
                    new InvasionRepository().update(invasion);

                    // The old movement is deleted under INVASION explicitly, because
                    // createMilitaryAction on the returning invasion may produce a different
                    // action type.
                    GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), MilitaryActionType.INVASION);
                    // Added after cancelInvasion so the new movement carries the reversed day
                    // count.
                    GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));

                    UpdatesListener.update(MilitaryActionsUpdated.class);
                    // Written a second time after listeners ran, so any change they made to the
                    // invasion is stored too.
                    new InvasionRepository().update(invasion);

                    // A country without sea access cannot bring ships or siege weapons home, so
                    // they are removed from both the invasion and the player's army.
                    boolean seaAccess = PlayerCountry.getInstance().isSeaAccess();
                    if (!seaAccess) {
                        getInstance().setZeroWarship(invasion);
                    }
                }
            }
        }
    }

    /**
     * Army a computer country has at home. Returns null when the country no longer exists. Each
     * unit is cloned so the subtraction never touches the country's own records. Every invasion
     * the country sent, advancing or returning, is then subtracted. Example: 100 archers at home
     * with invasions of 30 and 20 leave 50.
     */
    public List<ArmyUnit> getDefendingArmyForCountry(int countryId) {

        if (CountriesController.getInstance().getCountryById(countryId) == null) {

            return null;
        }

        // Looked up a second time after the null check. Both lookups must return the same country
        // for the clones to match.
        List<ArmyUnit> country = CountriesController.getInstance().getCountryById(countryId).getArmyUnits();

        List<ArmyUnit> result = new ArrayList<>();

        for (ArmyUnit unit: country) {

            // Cloning keeps the stored amounts intact, because the loop below rewrites the clones'
            // amounts.
            result.add(unit.clone());
        }

        // subtract the units that are away on this country's own invasions
        for (Invasion invasion : invasions) {
            if (invasion.getInvaderCountryId() == countryId) {
                for (ArmyUnit unit : result) {
                    // The stored amount is parsed as BigDecimal and truncated to a whole number
                    // before the invasion's share is taken off.
                    BigInteger value = new BigDecimal(unit.getAmount()).toBigInteger().subtract(invasion.getAmountByType(unit.getType()));
                    unit.setAmount(value.toString());
                }
            }
        }

        return result;
    }

    /**
     * Clones the player's units and replaces each amount with
     * PlayerCountry.getArmyByTypeWithoutInv for that type. Only the clones change, so callers can
     * compute potentials and losses without altering the player's records.
     */
    public List<ArmyUnit> getDefendingArmyForPlayerCountry() {

        List<ArmyUnit> country = PlayerCountry.getInstance().getArmyUnits();

        List<ArmyUnit> result = new ArrayList<>();

        for (ArmyUnit unit: country) {

            ArmyUnit unitClone = unit.clone();
            // Stored as a string because ArmyUnit keeps its amount in text form.
            unitClone.setAmount(String.valueOf(PlayerCountry.getInstance().getArmyByTypeWithoutInv(unit.getType())));

            result.add(unitClone);
        }

        return result;
    }

    /**
     * Starts a random war between two computer countries. At least two countries are needed. The
     * invader is chosen uniformly and removed from the candidates, and the target is chosen by
     * chooseRandomCountryForAttack. Both armies are refreshed before the army is drawn. Returns
     * true only if an invasion was actually started.
     */
    public boolean makeRandomForeignWar() {

        List<Country> list = new ArrayList<>(CountriesController.getInstance().getCountryNonSort());

        // With one country or fewer there is no distinct pair to fight.
        if (list.size() <= 1) {

            return false;
        }

        // randomBetween is used with an inclusive upper bound of size - 1 so any index can be
        // picked.
        int idInvaderCountry = list.get(RandomHelper.randomBetween(0, list.size() - 1)).getId();

        // Removing the invader ensures chooseRandomCountryForAttack cannot pick the same country
        // as its target.
        for (int i = list.size() - 1; i >= 0; i--) {
            Country country = list.get(i);
            if (country.getId() == idInvaderCountry) {

                list.remove(i);
                break;
            }
        }

        // Passing false makes the religion weighting use the invader's religion, not the player's.
        int idTargetCountry = chooseRandomCountryForAttack(idInvaderCountry, list, false);

        if (idTargetCountry == -1) {

            return false;
        }

        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();
        Country invaderCountry = countriesController.getCountryById(idInvaderCountry);
        Country targetCountry = countriesController.getCountryById(idTargetCountry);

        // Both armies are refreshed so the generated army and any later battle use current
        // numbers.
        countriesController.updateCountryArmy(invaderCountry);
        countriesController.updateCountryArmy(targetCountry);

        // Called with percent 1, so each unit type sends a random 50 to 99 percent of its stock.
        // needProcessAlly is true, so an attack on a player ally is also shown on the map.
        boolean success = generationRandomArmyAndInvasion(invaderCountry, targetCountry, true, 1, false);

        if (success) {

            GameEngineController.getInstance().getNewsController().addNews(
                    GameEngineController.getString(R.string.news_countries_war, ResByName.stringById(invaderCountry.getId()), ResByName.stringById(targetCountry.getId())), 80);

            return true;
        }

        return false;
    }

    /**
     * Draws an army from the invader's units and starts the invasion if any unit is sent. Ships
     * and siege weapons go only when both countries have sea access. With percent exactly 1, each
     * stock contributes a random amount between 50% and 99%. Otherwise it contributes a fixed
     * share: 200 swordsmen at 0.25 give 50. An attack on a player ally also gets a map movement,
     * news, and possibly a help request. Returns whether an invasion was created.
     */
    public boolean generationRandomArmyAndInvasion(BaseCountry invaderCountry, BaseCountry targetCountry, boolean needProcessAlly,
                                                   double percent, boolean queried) {

        // Starts from the factory's default map. Only types with a positive stock are overwritten
        // below.
        Map<ArmyUnitType, String> hashArmy = ArmyUnitFactory.getArmyHashDefoult();

        for (int i = invaderCountry.getArmyUnits().size() - 1; i >= 0; i--) {
            ArmyUnit unit = (ArmyUnit) invaderCountry.getArmyUnits().get(i);
            // Naval and siege units stay home unless both sides have sea access, so the army never
            // includes units that cannot reach the target.
            if ((unit.getType() == ArmyUnitType.WARSHIP) || (unit.getType() == ArmyUnitType.SIEGE_WEAPON)) {
                if (!invaderCountry.isSeaAccess() || !targetCountry.isSeaAccess()) {

                    continue;
                }
            }

            BigDecimal amount = new BigDecimal(unit.getAmount());

            if (amount.compareTo(BigDecimal.ZERO) > 0) {
                // Exact double comparison: only the value 1 picks the random branch, and any other
                // value scales every stock by the same factor.
                if (percent == 1) {
                    hashArmy.put(unit.getType(), String.valueOf(
                            RandomHelper.randomBetween(amount.multiply(new BigDecimal(0.5)), amount.multiply(new BigDecimal(0.99))).toBigInteger()));
                } else {
                    // intValue truncates, so small stocks can round down to zero. Example: 3 units
                    // at 0.25 give 0.
                    hashArmy.put(unit.getType(), String.valueOf(amount.multiply(new BigDecimal(percent)).intValue()));
                }
            }
        }

        // An army with every amount at zero would be an empty invasion, so nothing is started
        // unless some type is positive.
        boolean needInvasion = false;

        for (Map.Entry<ArmyUnitType, String> entry : hashArmy.entrySet()) {
            if (new BigDecimal(entry.getValue()).compareTo(BigDecimal.ZERO) > 0) {

                needInvasion = true;
                break;
            }
        }

        if (needInvasion) {

            // Travel time comes from CountriesController for this pair of countries and becomes
            // both total and remaining days.
            int daysToCountry = CountriesController.getInstance().getMilitaryTravelingDays(invaderCountry.getId(), targetCountry.getId());
            Invasion invasion = createInvasion(hashArmy, invaderCountry.getId(), targetCountry.getId(), daysToCountry, queried);
            startInvasion(invasion);

            // needProcessAlly is false for attacks on the player, so this block only handles
            // attacks on the player's defensive allies.
            if (needProcessAlly && isAlly(targetCountry.getId())) {

                NewsController.getInstance().addNews(GameEngineController.getContext().getString(R.string.dialog_enemies_attack_our_ally), 105);

                MapController mapController = GameEngineController.getInstance().getMapController();
                MilitaryAction botAction = createMilitaryAction(invasion);
                mapController.addMovement(botAction);

                // A help request is sent only if the player can still arrive in time and no allied
                // army is already assigned to that country.
                if (AlliedArmyController.getInstance().isPlayerHaveEnoughTime(targetCountry.getId(), invasion.getInvasionId())) {
                    if (AlliedArmyController.getInstance().getAlliedArmyToCountry(targetCountry.getId(), false) == null) {

                        // The cast holds because an ally here is a computer country, not the
                        // player.
                        sendAllyHelpQueryMessage((Country) targetCountry, invasion.getInvasionId());
                    }
                }
            }
        }

        return needInvasion;
    }

    /**
     * Builds a DEFENSIVE_ALLIANCE info message asking the player to help an attacked ally. The
     * invasion id links it to the attack so disableQueryHelpMessages can make it obsolete once the
     * attack turns back or is deleted.
     */
    private void sendAllyHelpQueryMessage(Country country, int invasionId) {

        Message message = new InfoMessage();
        message.category = MessageCategory.MILITARY;
        message.type = MessageType.DEFENSIVE_ALLIANCE;
        message.countryId = country.getId();
        message.countryName = country.getName();
        // This link is the only way the request is matched to its attack later.
        message.invasionId = invasionId;
        message.resType = InfoMessageType.STATE_REQUEST_HELP.name();

        GameEngineController.getInstance().getMessagesController().addMessage(message);
    }

    /**
     * Picks an attacker from the candidate list and launches it against the player with a random
     * share of its army. Returns false when the list is empty or no attack could be created.
     */
    public boolean createAttackCountry(List<Country> list) {

        if (list.size() == 0) {

            return false;
        }

        // Passing true makes same-religion weighting use the player's current religion.
        int enemyId = chooseRandomCountryForAttack(PlayerCountry.getInstance().getId(), list, true);

        if (enemyId == -1) {

            return false;
        }

        // percent 1 means each unit type sends a random 50 to 99 percent of its stock.
        return createAttackAgainstPlayer(enemyId, 1);
    }

    /**
     * Launches a computer country's attack on the player. Returns false when the country does not
     * exist, has no army at home, or has only naval units while sea travel is impossible. On
     * success it sends an attack message, sets relations to 0, flags a notification update,
     * notifies listeners and refreshes the defend-country challenge.
     */
    public boolean createAttackAgainstPlayer(int idInvaderCountry, double percent) {

        CountriesController countriesController = CountriesController.getInstance();
        Country invaderCountry = countriesController.getCountryById(idInvaderCountry);

        if (invaderCountry == null) {

            return false;
        }

        countriesController.updateCountryArmy(invaderCountry);

        // Some army must be at home and not already away on invasions.
        if (invaderCountry.getArmyCountWithoutInv().compareTo(BigDecimal.ZERO) > 0) {
            // Land units alone are enough. An army with only naval and siege units needs sea
            // access on both sides, because generationRandomArmyAndInvasion drops those units
            // otherwise.
            if (invaderCountry.getArmyCountWithoutInvAndSea().compareTo(BigDecimal.ZERO) > 0 || (invaderCountry.isSeaAccess() && PlayerCountry.getInstance().isSeaAccess())) {

                boolean success = generationRandomArmyAndInvasion(invaderCountry, PlayerCountry.getInstance(), false, percent, false);

                if (success) {

                    //send Fly Army notify
                    Message message = new AttackMessage();

                    message.category = MessageCategory.MILITARY;
                    message.type = MessageType.ATTACK;
                    message.date = CalendarController.getInstance().getCurrentDate().getTime();
                    message.countryId = invaderCountry.getId();
                    message.countryName = invaderCountry.getName();
                    message.decision = DecisionType.NONE;

                    GameEngineController.getInstance().getMessagesController().addMessage(message);

                    // Relations drop to 0 right away, so the attacker fails the relation filter in
                    // makeRandomAttack until relations recover.
                    invaderCountry.setRelationship(0);

                    // Stores a boolean flag in the shared preferences. apply writes it
                    // asynchronously.
                    GameEngineController.getShared().edit().putBoolean("NotificationUpdate", true).apply();

                    UpdatesListener.update(MilitaryActionsUpdated.class);

                    MissionsController.getInstance().updateChallengeAvailability(MissionType.DEFEND_COUNTRY.toString());

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Chooses a computer country that may attack the player and starts the attack. Countries
     * already attacking the player are removed. The rest must have no peace treaty term, relations
     * below a threshold, and no defensive alliance with the player. On the harder level they must
     * also not already be on their way toward the player. Example: relations of 40 qualify on the
     * normal level (below 59) but not on the easy level (below 2).
     */
    public boolean makeRandomAttack(boolean easyLevel) {

        CountriesController countriesController = GameEngineController.getInstance().getCountriesController();

        List<Country> enemyCountries = new ArrayList<>(countriesController.getCountryNonSort());

        List<Country> list = new ArrayList<>();

        DiplomacyController diplomacyController = DiplomacyController.getInstance();

        // getInvasionDefencePlayer returns invasions whose action type is DEFENCE, so their
        // invaders drop out of the candidates.
        List<Invasion> invasionsOnPlayer = new ArrayList<>(getInvasionDefencePlayer());
        if (invasionsOnPlayer.size() > 0) {
            for (Invasion i : invasionsOnPlayer) {
                enemyCountries.remove(CountriesController.getInstance().getCountryById(i.getInvaderCountryId()));
            }
        }
        invasionsOnPlayer.clear();

        // Walks backwards over the remaining candidates, adding each one that passes every filter.
        for (int i = enemyCountries.size() - 1; i >= 0; i--) {
            Country c = enemyCountries.get(i);
            boolean isEnemyDefence = false;

            // On the easy level this loop is skipped, so isEnemyDefence stays false.
            if (!easyLevel) {
                for (Invasion invasion : getInstance().getPlayersDefences()) {
                    if (invasion.getInvaderCountryId() == c.getId()) {
                        isEnemyDefence = true;
                    }
                }
            }

            // The easy level uses a much lower threshold, so far fewer countries qualify as
            // attackers.
            int relationLevel = 2;

            if (!easyLevel) {
                relationLevel = 59;
            }

            // A peace treaty term of zero means no treaty is running between this country and the
            // player.
            if ((diplomacyController.getDiplomacyAsset(c.getId()).getPeaceTreatyTerm() == 0) && (enemyCountries.get(i).getRelationship() < relationLevel) && (isEnemyDefence == false) && !isAlly(c.getId())) {

                list.add(enemyCountries.get(i));
            }
        }

        return createAttackCountry(list);
    }

    /**
     * Picks a target near startId. Each candidate's weight starts as its distance, and the list is
     * sorted from farthest to nearest. The ten nearest are kept, and same-religion weights are
     * doubled so those countries look farther away. The list is re-sorted ascending and the pick
     * is made from the lower half. Example: weights 3, 5, 8 and 12 leave 3 and 5 to choose from.
     * At least one candidate must be passed, or the final get fails.
     */
    private int chooseRandomCountryForAttack(int startId, List<Country> enemyCountries, boolean attackToPlayer) {

        List<CountryWithWeight> weights = new ArrayList<>();
        for (int i = enemyCountries.size() - 1; i >= 0; i--) {
            Country country = enemyCountries.get(i);
            // Distance comes from a fixed table via CountryDistances and serves as the weight.
            int distance = CountryDistances.getDistance(startId, country.getId());
            weights.add(new CountryWithWeight(country, distance));
        }

        // Descending order puts the nearest countries at the end of the list.
        Collections.sort(weights, (w1, w2) -> w2.weight - w1.weight);

        List<CountryWithWeight> limitCountries = new ArrayList<>();
        // Iterating from the end collects the nearest countries first.
        for (int i = weights.size() - 1; i >= 0; i--) {
            // Skips every index at or below size - 11, leaving indices size - 10 to size - 1.
            // Example: with 15 countries, indices 5 to 14 remain, which is ten entries.
            if (weights.size() - 11 >= i) continue;

            limitCountries.add(weights.get(i));
        }

        // Doubling a weight pushes a country toward the far half, which makes it less likely to be
        // picked.
        if (attackToPlayer) {
            ReligionController religion = ReligionController.getInstance();

            for (CountryWithWeight country : limitCountries) {
                if (country.country.getReligion() == religion.getReligion().getCurrentReligion()) {
                    country.weight *= 2;
                }
            }
        } else {
            Country currentCountry = GameEngineController.getInstance().getCountriesController().getCountryById(startId);

            for (CountryWithWeight country : limitCountries) {
                if (country.country.getReligion() == currentCountry.getReligion()) {
                    country.weight *= 2;
                }
            }
        }

        // Ascending order puts the lightest, usually nearest, candidates first.
        Collections.sort(limitCountries, (w1, w2) -> w1.weight - w2.weight);

        // Only the lower half is eligible. With one candidate, size is 0 and is raised to 1 so
        // that candidate can still be picked.
        int size = (int) (limitCountries.size() / 2);

        if (size == 0) {
            size = 1;
        }
        // randomBetween is used with an inclusive upper bound of size - 1, so every index in the
        // lower half can be picked.
        return limitCountries.get(RandomHelper.randomBetween(0, size - 1)).country.getId();
    }

    /**
     * Daily tick, synchronized on the controller. The first pass handles every invasion not sent
     * by the player, and the second pass handles the player's. Each pass runs backwards and checks
     * the index against the current size, because resolving a battle can delete the current
     * invasion or others. At the end the per-day gem map is cleared.
     */
    @Override
    public synchronized void dayChangedEvent(Date currentDate) {
        // Foreign attacks, including those on the player, are resolved before the player's own
        // armies move.
        for (int i = invasions.size() - 1; i >= 0; i--) {
            if (i < invasions.size()) {
                Invasion invasion = invasions.get(i);
                if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {

                    continue;
                }
                resolveInvasionActions(invasions.get(i));
            }
        }
        // The player's armies are handled in a separate pass so attacks on the player are settled
        // first.
        for (int i = invasions.size() - 1; i >= 0; i--) {
            if (i < invasions.size()) {
                Invasion invasion = invasions.get(i);
                if (invasion.getInvaderCountryId() != PlayerCountry.getInstance().getId()) {

                    continue;
                }
                // A player army that has arrived home is announced and removed here. Any other
                // player invasion goes through resolveInvasionActions.
                if ((invasions.get(i).getIsAttack() == 0) && (invasions.get(i).getDaysLeft() == 0)) {
                    GameEngineController.getInstance().getNewsController().addNews(GameEngineController.getContext().getString(R.string.news_campaign_completed),115);
                    endZeroReturnArmy(invasions.get(i));
                } else {
                    resolveInvasionActions(invasions.get(i));
                }
            }
        }

        // Clearing the map at the end of the day lets the next day's first win against a country
        // be checked against its reward date again.
        warEndHashMap = new HashMap<>();
    }

    /**
     * Removes an army that has finished returning. Any spy placed on it is deleted, and the
     * record, the list entry and the map movement are dropped. If the target was a bandit camp,
     * the camp is deleted when it is defeated or hidden and no other invasion still targets it.
     * Listeners are notified even when the invasion is null.
     */
    public void endZeroReturnArmy(Invasion invasion) {
        if(invasion != null) {

            KievanLog.main("InvasionController -> invasion returned, deleting; id = " + invasion.getInvasionId());

            // Spies are linked by invasion id, so they must be removed before the id is forgotten.
            GameEngineController.getInstance().getSpiesController().deleteSpyOnArmy(invasion.getInvasionId());

            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);
            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());

            // Strictly greater than BANDITS_ID_INDICATOR here, while createMilitaryAction treats
            // ids at or above it as bandits.
            if(invasion.getTargetCountryId() > BanditsController.BANDITS_ID_INDICATOR) {

                Bandits bandits = BanditsController.getInstance().getBanditsById(invasion.getTargetCountryId());
                // Starts true and becomes false when any remaining invasion targets the same camp,
                // so true means no one else is still heading there.
                boolean otherInvasions = true;

                for(Invasion i : invasions) {
                    if(i.getTargetCountryId() == invasion.getTargetCountryId()) {
                        otherInvasions = false;
                    }
                }

                if(bandits != null) {
                    // Only a defeated or hidden camp that nobody is still marching on is removed.
                    if((bandits.getStatus() == BanditsController.BANDITS_DEFEATED || bandits.getStatus() == BanditsController.BANDITS_HIDDEN) && otherInvasions) {
                        BanditsController.getInstance().deleteBandits(invasion.getTargetCountryId());
                    }
                }
            }
        }
        // Listeners refresh the military action lists whether or not anything was removed.
        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    /**
     * Handles a player army reaching its target. The marching movement is removed, screen clicks
     * are blocked, and the battle is fought against a country or a bandit camp depending on the
     * target id. The map dialog then refreshes. The caller must pass an army that has arrived.
     */
    public void endZeroInvasionArmy(Invasion invasion) {
        if(invasion != null) {

            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
            KievanLog.main("InvasionController -> resolving Players attack, id = " + invasion.getInvasionId());
            // resolvePlayersBattle re-enables clicks only when the battle is lost.
            // resolvePlayerAgainstBanditsBattle re-enables them at its end.
            GameEngineController.disableClicks();

            // Ids below BANDITS_ID_INDICATOR are countries. Anything else is a bandit camp.
            if (invasion.getTargetCountryId() < BanditsController.BANDITS_ID_INDICATOR) {
                resolvePlayersBattle(invasion);
            } else {
                resolvePlayerAgainstBanditsBattle(invasion);
            }

            // Refreshes the movement dialog after the invasion may have been deleted or turned
            // home.
            CalendarController.getInstance().updateMovementOnMapDialog();
        }
    }

    /**
     * One day of progress for one invasion. At zero or fewer days left, a returning army is
     * removed and an advancing army fights: the player's attack, an attack on the player, or a
     * foreign battle. Otherwise an advancing army whose target was annexed is turned back, the day
     * count drops by one, and the map is updated for invasions that involve the player or an ally.
     */
    private void resolveInvasionActions(Invasion invasion) {

        // Zero or negative both count as arrived, so an invasion that overshot zero still
        // resolves.
        if (invasion.getDaysLeft() <= 0) {

            if (invasion.getIsAttack() == 0) {
                endZeroReturnArmy(invasion);

            } else if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {
                endZeroInvasionArmy(invasion);

            } else if (invasion.getTargetCountryId() == PlayerCountry.getInstance().getId()) {

                KievanLog.main("InvasionController -> resolving Players defence, id = " + invasion.getInvasionId());
                resolveOnPlayerBattle(invasion, false, null);

            } else { // foreign invasion finished

                // start resolving battle immediately without any waiting
                KievanLog.main("InvasionController -> resolving Foreign Battle, id = " + invasion.getInvasionId());
                resolveEnemyBattle(invasion);
            }

        } else { // normal invasion still goes

            // Checked before decDays, so an army turned back because its target was annexed
            // already loses one day from its return trip today.
            if (invasion.getIsAttack() == 1) {
                returnInvasion(invasion);
            }

            // Runs for every invasion with days left, advancing or returning.
            invasion.decDays();

            // Only movements the map shows are updated: those involving the player, or attacks on
            // a defensive ally.
            if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId() || invasion.getTargetCountryId() == PlayerCountry.getInstance().getId() || isAlly(invasion.getTargetCountryId())) {
                GameEngineController.getInstance().getMapController().updateMovement(invasion.getInvasionId(), invasion.getMilitaryAction(), invasion.getDaysLeft());
            }
        }
    }

    //return if attacking bandits with player.
    public void returnInvasionOnBandits(Invasion invasion) {

        // Only advancing armies are turned back. A returning army is left as it is.
        if (invasion.getIsAttack() == 1) {

            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());

            cancelInvasion(invasion);
            new InvasionRepository().update(invasion);

            if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {

                GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));
            }
        }
    }

    /**
     * Turns back an advancing army whose target has been annexed, unless the target is the player.
     * The player is told through a WarAlreadyAnnexedMessage, and its old movement is replaced by a
     * return movement. Computer invaders are turned back without a message or map change. The
     * invasion is saved either way.
     */
    public void returnInvasion(Invasion invasion) {

        // send the army back when its target has already been annexed
        if (invasion.getIsAttack() == 1) {
            // Attacks on the player are never redirected here. They are resolved in
            // resolveOnPlayerBattle.
            if (invasion.getTargetCountryId() != PlayerCountry.getInstance().getId()) {
                if (AnnexationController.getInstance().getAnnexedCountryById(invasion.getTargetCountryId()) != null) {

                    if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {

                        // The name is resolved through getTargetCountryName, which falls back to
                        // the annexed-country record because the target no longer exists as a
                        // country.
                        GameEngineController.getInstance().getMessagesController().addMessage(new WarAlreadyAnnexedMessage(invasion.getTargetCountryId(), getTargetCountryName(invasion.getTargetCountryId())));

                        GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
                    }

                    // cancelInvasion sets the return trip to the days already marched, so the army
                    // needs as long to get back as it spent going.
                    cancelInvasion(invasion);
                    new InvasionRepository().update(invasion);

                    if (invasion.getInvaderCountryId() == PlayerCountry.getInstance().getId()) {

                        GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));
                    }
                }
            }
        }
    }

    /**
     * Clears invasions involving countryId. Every invasion sent by that country is deleted
     * outright, with no return trip, together with its map movement and any help requests. Every
     * other invasion goes through returnInvasion, which turns back those heading for a target that
     * is now annexed. Iteration runs backwards by index because entries are removed with
     * remove(i).
     */
    public void clearAllAnnexInvasion(int countryId) {
        for (int i = invasions.size() - 1; i >= 0; i--) {
            Invasion invasion = invasions.get(i);

            // An invader that no longer exists has no home to return to, so its armies are dropped
            // instead of being turned around.
            if (invasion.getInvaderCountryId() == countryId) {

                repository.deleteInTransaction(invasion);
                invasions.remove(i);
                GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
                disableQueryHelpMessages(invasion);

            } else {

                // Other countries' armies that were attacking an annexed country are turned back
                // here.
                returnInvasion(invasion);
            }
        }

        UpdatesListener.update(MilitaryActionsUpdated.class);
    }

    /**
     * Lowers each of the player's population segments by percent percent of its current value.
     * Example: percent 2 and a segment of 5000 removes 100.
     */
    private void decreasingCountryPopulation(List<PopulationSegment> list, double percent) {

        PlayerCountry playerCountry = PlayerCountry.getInstance();

        BigDecimal currentPercent;
        BigDecimal valuePercent;

        for (PopulationSegment segment : list) {

            // new BigDecimal(double) keeps the exact binary value of percent / 100, so results can
            // carry long fractional tails.
            currentPercent = new BigDecimal(percent / 100);

            valuePercent = playerCountry.getResourcesByType(segment.getType()).multiply(currentPercent);

            playerCountry.decResourcesByType(segment.getType(), valuePercent);
        }
    }

    /**
     * Lowers only the country's POPULATION resource. BigDecimal.valueOf uses the double's decimal
     * string, so 2.0 becomes 0.02 exactly. Example: 2.0 percent of 10000 removes 200.
     */
    private void decreasingCountryPopulation(Country country, double percent) {

        BigDecimal currentPercent = BigDecimal.valueOf(percent / 100);

        BigDecimal valuePercent = country.getResourcesByType(OtherResourceType.POPULATION).multiply(currentPercent);

        country.decResourcesByType(OtherResourceType.POPULATION, valuePercent);
    }

    /**
     * Resolves the player's attack on a computer country. The invasion's power, scaled by religion
     * and research, is compared with the country's home army, and the player wins ties. Gems are
     * set from the two countries' overall potentials. Both sides lose population and units. A win
     * builds a war-end dialog and pays gems. Afterwards the invasion is deleted if wiped out, or
     * otherwise sent home for its full trip length. Relations, achievements, war history and the
     * save are updated last.
     */
    private void resolvePlayersBattle(Invasion invasion) {

        Country enemyCountry = GameEngineController.getInstance().getCountriesController().getCountryById(invasion.getTargetCountryId());

        boolean somethingRemained = false;

        if (enemyCountry != null) {

            PlayerCountry playerCountry = PlayerCountry.getInstance();

            CountriesController.getInstance().updateCountryResources(enemyCountry);
            CountriesController.getInstance().updateCountryArmy(enemyCountry);

            // A fresh calculator is used for each battle.
            CountryPotentialCalculator potentialCalculator = new CountryPotentialCalculator();
            List<ArmyUnit> result = getDefendingArmyForCountry(enemyCountry.getId());
            // Taken before the player's losses are subtracted from the invasion below.
            boolean noWarships = invasion.getWarships().signum() == 0;
            boolean noSiegeWeapons = invasion.getSiegeWeapon().signum() == 0;

            // If the invasion brought no warships or no siege weapons, and the player has no sea
            // access, the defender's units of that type are ignored in the power comparison.
            for (ArmyUnit unit : result) {
                if (unit.getType() == ArmyUnitType.WARSHIP && noWarships || unit.getType() == ArmyUnitType.SIEGE_WEAPON && noSiegeWeapons) {
                    if (!PlayerCountry.getInstance().isSeaAccess()) {
                        unit.setAmount("0");
                    }
                }
            }

            // The enemy's power uses only its home army, after subtracting any armies it has sent
            // out.
            BigInteger enemyPower = potentialCalculator.getMilitaryPotential(result, null, false, enemyCountry.getId(), null);

            BigDecimal enemyPowerDecimal = new BigDecimal(enemyPower);

            BigInteger playerPower = potentialCalculator.getMilitaryPotentialInvasion(invasion);

            // Multiplied by the religion attack factor from ReligionController.
            BigDecimal playerPowerDecimal = new BigDecimal(playerPower).multiply(ReligionController.getInstance().getAttackArmy());

            // Completed fortification research raises attack power by 20 percent.
            if (BigResearchController.getInstance().isFinish(BigResearchType.MILITARY_THREE_FORTIFICATION)) {
                playerPowerDecimal = playerPowerDecimal.multiply(new BigDecimal(1.2));
            }

            BigInteger playerCountryPower = playerCountry.getMilitaryTotalPotential();
            BigDecimal playerCountryPowerDecimal = new BigDecimal(playerCountryPower);

            BigInteger enemyCountryPower = enemyCountry.getMilitaryTotalPotential();
            BigDecimal enemyCountryPowerDecimal = new BigDecimal(enemyCountryPower);

            // Gems come from the two countries' total potentials, not from this battle's armies,
            // so weaker targets pay fewer gems.
            int gems = 0;

            // 50 gems when the enemy is at least as strong overall.
            if (enemyCountryPowerDecimal.compareTo(playerCountryPowerDecimal) >= 0) {
                gems = 50;
            } else {
                // The lead is the player's surplus as a percentage of the enemy's potential,
                // rounded half-even. Example: 300 against 200 gives 50, which is not above 50, so
                // the next band applies and the reward is 30 gems. A lead over 100 gives 5, over
                // 50 gives 20, and 20 or less gives 40.
                int powerLeadPercent = playerCountryPowerDecimal.subtract(enemyCountryPowerDecimal).multiply(BigDecimal.valueOf(100)).divide(enemyCountryPowerDecimal, 0, RoundingMode.HALF_EVEN).intValue();

                if (powerLeadPercent > 100) {
                    gems = 5;
                } else if (powerLeadPercent > 50) {
                    gems = 20;
                } else if (powerLeadPercent > 20) {
                    gems = 30;
                } else {
                    gems = 40;
                }
            }

            boolean playerWon;
            double playerPopulationLoss;
            double enemyPopulationLoss;

            // compareTo above -1 means equal or greater, so a tie goes to the player.
            if ((playerPowerDecimal.compareTo(enemyPowerDecimal)) > -1) {

                playerWon = true;
                // The winner loses 0.1 to 1.0 percent of its population and the loser 1 to 3
                // percent, in both branches.
                playerPopulationLoss = (double) RandomHelper.randomBetween(1, 10) / 10;
                enemyPopulationLoss = (double) RandomHelper.randomBetween(1, 3);
                playerCountry.getMainResources().setRatingAfterWar(true);

            } else { // battle lost

                // A lost battle shows no war-end dialog, so clicks are re-enabled here. A win
                // keeps them blocked for the dialog.
                GameEngineController.enableClicks();

                playerWon = false;
                playerPopulationLoss = (double) RandomHelper.randomBetween(1, 3);
                enemyPopulationLoss = (double) RandomHelper.randomBetween(1, 10) / 10;
                playerCountry.getMainResources().setRatingAfterWar(false);
            }

            // player loses some population
            decreasingCountryPopulation(playerCountry.getPopulationSegments(), playerPopulationLoss);

            // enemy loses some population
            decreasingCountryPopulation(enemyCountry, enemyPopulationLoss);

            // Records the player's losses for every ArmyUnitType, so later get calls on this map
            // always find a value.
            HashMap<ArmyUnitType, BigInteger> armyLossesPlayer = new HashMap<>();

            BigDecimal attackerLossRate;

            // With no enemy power the player loses nothing.
            if (enemyPowerDecimal.compareTo(BigDecimal.ZERO) == 0) {
                attackerLossRate = BigDecimal.ZERO;
            } else {

                // The ratio keeps three decimals. Example: player 1000 and enemy 500 give 2.000.
                attackerLossRate = playerPowerDecimal.divide(enemyPowerDecimal, 3, RoundingMode.HALF_UP);

                // A ratio that rounds to zero means the player was hopelessly outmatched, so every
                // unit sent is lost.
                if (attackerLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    attackerLossRate = BigDecimal.ONE;
                } else {
                    // The loss rate is 0.4 divided by the ratio, so 2.000 gives 0.200: the invader
                    // loses about a fifth of each type. The float 0.4f widens to a double slightly
                    // above 0.4.
                    attackerLossRate = BigDecimal.valueOf(0.4f).divide(attackerLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // Applies the rate to each unit type in the invasion and records the loss.
            for (ArmyUnitType type : ArmyUnitType.values()) {

                BigInteger value = invasion.getAmountByType(type);

                BigDecimal decCoeff = (new BigDecimal(value)).multiply(attackerLossRate);

                // A loss that reaches the whole stock is clamped to it. A type with zero units
                // also lands here, so somethingRemained is set only when some type still has units
                // left.
                if (decCoeff.toBigInteger().compareTo(invasion.getAmountByType(type)) >= 0) {
                    decCoeff = new BigDecimal(invasion.getAmountByType(type));
                } else {

                    somethingRemained = true;
                }

                // The truncated loss is both recorded and subtracted, so the message matches what
                // the invasion lost.
                armyLossesPlayer.put(type, decCoeff.toBigInteger());

                // decreasing player's invaders army
                invasion.setAmountByType(type, invasion.getAmountByType(type).subtract(decCoeff.toBigInteger()));
            }

            // decreasing player's army
            for (ArmyUnit unit : playerCountry.getArmyUnits()) {

                // The same losses are also taken off the player's army totals, as in
                // setZeroWarship.
                ArmyUnitType type = unit.getType();

                // The map holds every ArmyUnitType, so this never returns null for a known type.
                BigInteger value = armyLossesPlayer.get(unit.getType());

                // Subtracts the recorded loss for this type from the player's army.
                playerCountry.decArmyUnitByType(type, new BigDecimal(value));
            }

            // Holds only the types found in the enemy's home army.
            HashMap<ArmyUnitType, BigInteger> armyLossesEnemy = new HashMap<>();

            // Mirror of the attacker formula: 0.4 divided by enemy over player. Example: enemy 500
            // and player 1000 give 0.5, so the defender loses 0.8 of each type.
            BigDecimal defenderLossRate;
            if (playerPowerDecimal.compareTo(BigDecimal.ZERO) == 0) {
                defenderLossRate = BigDecimal.ZERO;
            } else {

                // A zero player power is handled above, so this division never divides by zero.
                defenderLossRate = enemyPowerDecimal.divide(playerPowerDecimal, 3, RoundingMode.HALF_UP);

                if (defenderLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    defenderLossRate = BigDecimal.ONE;
                } else {
                    defenderLossRate = BigDecimal.valueOf(0.4).divide(defenderLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // Computed again from the country's current units, so the losses apply to its home
            // army after earlier changes.
            for (ArmyUnit unit : getDefendingArmyForCountry(enemyCountry.getId())) {

                String value = unit.getAmount();

                BigDecimal decCoeff = (new BigDecimal(value)).multiply(defenderLossRate);

                // A rate above 1 can produce a loss larger than the stock, so the loss is capped
                // at the stock.
                if (decCoeff.compareTo(new BigDecimal(value)) > 0) {
                    decCoeff = new BigDecimal(value);
                }

                // Units that were ignored in the power comparison also take no losses.
                if (unit.getType() == ArmyUnitType.WARSHIP && noWarships || unit.getType() == ArmyUnitType.SIEGE_WEAPON && noSiegeWeapons) {
                    if (!PlayerCountry.getInstance().isSeaAccess()) {
                        decCoeff = BigDecimal.ZERO;
                    }
                }

                // Losses are truncated to whole units when recorded.
                armyLossesEnemy.put(unit.getType(), decCoeff.toBigInteger());

                // decreasing enemy country army
                for (ArmyUnit armyUnit : enemyCountry.getArmyUnits()) {

                    // The real army entry of the same type is reduced and saved immediately.
                    if (armyUnit.getType() == unit.getType()) {

                        value = armyUnit.getAmount();
                        // The unrounded loss is subtracted and the result truncated, so fractions
                        // never reach the stored amount.
                        BigDecimal decrement = new BigDecimal(value).subtract(decCoeff);

                        armyUnit.setAmount(decrement.toBigInteger().toString());

                        // Each unit is saved separately through ArmyUnitRepository.
                        new ArmyUnitRepository().update(armyUnit);
                    }
                }
            }

            // If the country has no unit left at 1 or more, CountriesController.setMinArmy is
            // called.
            updateCountryArmy(enemyCountry);

            KievanLog.main("InvasionController -> Players attack resolved, won = " + (playerWon ? 1 : 0) + ", armyLeft = " + (somethingRemained ? 1 : 0));

            // player attacks country
            MessageWithLosses message;
            // The message is created before the dialog so the dialog can keep its message id.
            if (playerWon) {
                message = new WarWinMessage(enemyCountry.getId(), enemyCountry.getName(), armyLossesPlayer, armyLossesEnemy);
            } else {
                message = new WarLoseMessage(enemyCountry.getId(), enemyCountry.getName(), armyLossesPlayer, armyLossesEnemy);
            }

            // The message goes out before the dialog is built, so getMessageId is available below.
            GameEngineController.getInstance().getMessagesController().addMessage(message);

            // The win dialog gets four lists: the player's losses, what remains in the invasion
            // after losses, the enemy's losses, and the enemy's home army after losses.
            if (playerWon) {

                // Posted to the UI thread, so clicks stay blocked until the war-end dialog is
                // dealt with.
                GameEngineController.runOnUiThread(() -> GameEngineController.disableClicks()); // disable clicks

                // This local shadows the field of the same name, so the field is reached through
                // this below.
                WarEndDialogItem warEndDialogItem = new WarEndDialogItem();
                ArrayList<ArmyUnit> armyUnitsCasualtiesPlayer = new ArrayList<>();
                ArrayList<ArmyUnit> armyUnitsBeforeWarPlayer = new ArrayList<>();
                ArrayList<ArmyUnit> armyUnitsCasualtiesEnemy = new ArrayList<>();
                ArrayList<ArmyUnit> armyUnitsBeforeWarEnemy = new ArrayList<>();

                // Walks unit types in reverse order, building one entry per type in each list.
                for (int i = ArmyUnitType.values().length - 1; i >= 0; i--) {
                    ArmyUnitType armyUnitType = ArmyUnitType.values()[i];

                    // String.valueOf writes the recorded loss for this type.
                    String amount = String.valueOf(armyLossesPlayer.get(armyUnitType));

                    ArmyUnit armyUnitCasualties = new ArmyUnit(10000, armyUnitType, amount, 0);

                    armyUnitsCasualtiesPlayer.add(armyUnitCasualties);

                    amount = String.valueOf(armyLossesEnemy.get(armyUnitType));

                    armyUnitCasualties = new ArmyUnit(10002, armyUnitType, amount, 0);

                    armyUnitsCasualtiesEnemy.add(armyUnitCasualties);

                    // Read after the losses were subtracted, so this is what the invasion still
                    // holds.
                    amount = String.valueOf(invasion.getAmountByType(armyUnitType));

                    ArmyUnit armyUnitBeforeWarPlayer = new ArmyUnit(10001, armyUnitType, amount, 0);

                    armyUnitsBeforeWarPlayer.add(armyUnitBeforeWarPlayer);

                    // Recomputed for every type, and now reflects the enemy's losses already
                    // applied.
                    for (ArmyUnit unit : getDefendingArmyForCountry(enemyCountry.getId())) {
                        if (unit.getType() == armyUnitType) {

                            amount = unit.getAmount();

                            ArmyUnit armyUnitBeforeWarEnemy = new ArmyUnit(10003, armyUnitType, amount, 0);

                            armyUnitsBeforeWarEnemy.add(armyUnitBeforeWarEnemy);

                            break;
                        }
                    }
                }

                // A random id from 1 to 1000 that is unused among pending dialog items.
                warEndDialogItem.setWarId(generateUniqueWarId());

                // The return trip takes the full total days, matching the later reset of daysLeft.
                warEndDialogItem.setDaysReturn(invasion.getTotalDays());
                warEndDialogItem.setCountryId(enemyCountry.getId());
                warEndDialogItem.setInvasionId(invasion.getInvasionId());
                warEndDialogItem.setCasualtiesPlayer(armyUnitsCasualtiesPlayer);
                warEndDialogItem.setBeforePlayer(armyUnitsBeforeWarPlayer);
                warEndDialogItem.setBeforeEnemy(armyUnitsBeforeWarEnemy);
                warEndDialogItem.setCasualtiesEnemy(armyUnitsCasualtiesEnemy);
                // Links the dialog to the message just sent.
                warEndDialogItem.setMessageId(message.getMessageId());

                // Gem payout rule follows.
                CalendarController calendarController = CalendarController.getInstance();
                // Non-null only if the player already beat this country earlier today.
                WarEndDialogItem warEndDialogItemVies = warEndHashMap.get(enemyCountry.getId());

                // The first win of the day against a country pays only once the country's reward
                // date has passed. The next reward date is then set seven days ahead and stored.
                if (calendarController.getCurrentDateTime().after(DateFormatHelper.parseDateCountryUpdate(enemyCountry.getLastRewardGemsDate())) && warEndDialogItemVies == null) {

                    // Seven days from the current game time.
                    String nextRewardDate = DateFormatHelper.formatDateCountryUpdate(calendarController.getAfterCurrentTime(7));
                    enemyCountry.setLastRewardGemsDate(nextRewardDate);
                    new CountryRepository().update(enemyCountry);

                    warEndDialogItem.setGemsReward(gems);
                    playerCountry.addResourcesByType(IndustryType.GEMS, new BigDecimal(gems));

                    warEndHashMap.put(enemyCountry.getId(), warEndDialogItem);

                } else if (warEndDialogItemVies != null) {

                    // A win worth the same or fewer gems adds nothing.
                    if (gems > warEndDialogItemVies.getGemsReward()) {

                        warEndDialogItem.setGemsReward(gems);
                        // Only the difference is added, so a country never pays more than the best
                        // reward of the day.
                        playerCountry.addResourcesByType(IndustryType.GEMS, new BigDecimal(gems - warEndDialogItemVies.getGemsReward()));
                        warEndDialogItemVies.setGemsReward(gems);

                        warEndHashMap.put(enemyCountry.getId(), warEndDialogItem);

                    }

                }

                // Added to the pending list so it can be shown and its id reserved.
                this.warEndDialogItem.add(warEndDialogItem);

                // Written to the dialog repository with update, which the constructor's saved
                // first record makes possible.
                new WarEndDialogRepository().update(warEndDialogItem);

                // Saves the unit lists held by the item.
                warEndDialogItem.updateUnit();

                // This item becomes the current dialog, so dismissing it will mark it closed.
                lastWarId = warEndDialogItem.getWarId();
                // The WAR_END event carries the war id, so whoever handles it can look up the item
                // with getWarEndById.
                GameEngineController.onEvent(EventType.WAR_END, new BundleUtil().id(warEndDialogItem.getWarId()).get());
            }
        } else {

            somethingRemained = false;
        }

        // The country existed and the invasion was wiped out, so the record is dropped.
        if ((somethingRemained == false) && (enemyCountry != null)) {

            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);

        } else if (enemyCountry == null) {

            // The target vanished before the battle, so the player is told and the army starts
            // home.
            GameEngineController.getInstance().getMessagesController().addMessage(
                    new WarAlreadyAnnexedMessage(invasion.getTargetCountryId(), getTargetCountryName(invasion.getTargetCountryId())));

            // The full total days apply, unlike cancelInvasion, which uses the days already
            // marched.
            invasion.setDaysLeft(invasion.getTotalDays());
            invasion.setIsAttack(0);

            GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));

            new InvasionRepository().update(invasion);

        } else {

            // Survivors head home over the full trip length, and the return movement is added to
            // the map.
            invasion.setDaysLeft(invasion.getTotalDays());
            invasion.setIsAttack(0);

            GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));

            new InvasionRepository().update(invasion);
        }

        // Relations are reset only when no player attack on this country is still advancing.
        if (enemyCountry != null) {
            // A war still running keeps relations untouched.
            if (!isPlayerInWarWithCountry(invasion.getTargetCountryId())) {
                // A random value from 5 to 15.
                int newRelationLevel = RandomHelper.randomBetween(0, 10) + 5;
                enemyCountry.setRelationship(newRelationLevel);
            }
        }

        // Counted for every player attack, won or lost.
        AchievementController.getInstance().countPlayerBattle();
        UpdatesListener.update(MilitaryActionsUpdated.class);

        // Logged whether or not the enemy still exists.
        WarHistoryController.getInstance().addWarHistory(invasion.getInvaderCountryId(), invasion.getTargetCountryId());

        ((BaseActivity) GameEngineController.getContext()).saveGame(true, false);
    }

    /**
     * Resolves an attack on the player. In the separatism case the given country is the opponent.
     * Otherwise the invader is looked up and refreshed. The player's home army, scaled by the
     * religion defence factor, plus any allied army is compared with the invasion, and the player
     * wins ties. Losses are applied to both sides. A loss either frees a separatist country or
     * lets the enemy plunder stock above storage limits. The invasion is then deleted or sent
     * home, and the game is saved.
     */
    public void resolveOnPlayerBattle(Invasion invasion, boolean separatism, Country country) {

        Country enemyCountry;

        // A separatist country takes no population or home-army losses below.
        if (separatism) {

            enemyCountry = country;

        } else {

            // This may be null when the invader was annexed during the march.
            enemyCountry = GameEngineController.getInstance().getCountriesController().getCountryById(invasion.getInvaderCountryId());

            CountriesController.getInstance().updateCountryResources(enemyCountry);
            CountriesController.getInstance().updateCountryArmy(enemyCountry);
        }

        // When true, allied armies are sent home at the end.
        boolean alliedArmyUsed = false;
        boolean somethingRemained = false;

        if (enemyCountry != null) {

            PlayerCountry playerCountry = PlayerCountry.getInstance();

            CountryPotentialCalculator potentialCalculator = new CountryPotentialCalculator();

            // The player's defending army excludes units counted by getArmyByTypeWithoutInv.
            List<ArmyUnit> result = getDefendingArmyForPlayerCountry();

            // The power value is computed from that defending army.
            BigInteger playerPowerInteger = potentialCalculator.getMilitaryPotential(result, null, true, playerCountry.getId(), null);
            BigDecimal playerPower = new BigDecimal(playerPowerInteger);
            ReligionController controller = ReligionController.getInstance();
            // Multiplied by the religion defence factor, then truncated to a BigInteger.
            BigDecimal newPlayerPower = playerPower.multiply(controller.getArmyDefense());

            playerPowerInteger = newPlayerPower.toBigInteger();

            KievanLog.log("Got country potential = " + playerPowerInteger.toString());

            // Allied armies sent to the attacked country add their power to the defence.
            BigInteger alliedPower = potentialCalculator.getMilitaryPotential(AlliedArmyController.getInstance().getAlliedArmyUnitsToCountry(invasion.getTargetCountryId(), true), null, false, 1001, null);

            // The player's defence plus any allied power.
            BigInteger totalPower = playerPowerInteger.add(alliedPower);

            // The invasion's own strength.
            BigInteger enemyPower = potentialCalculator.getMilitaryPotentialInvasion(invasion);

            boolean playerWon;
            double playerPopulationLoss;
            double enemyPopulationLoss;

            // Strictly greater, so a tie counts as a player win.
            if (enemyPower.compareTo(totalPower) > 0) {

                playerWon = false;
                enemyPopulationLoss = (double) RandomHelper.randomBetween(1, 10) / 10;
                playerPopulationLoss = (double) RandomHelper.randomBetween(1, 3);

                playerCountry.getMainResources().setRatingAfterWar(false);

            } else {

                playerWon = true;
                enemyPopulationLoss = (double) RandomHelper.randomBetween(1, 3);
                playerPopulationLoss = (double) RandomHelper.randomBetween(1, 10) / 10;
                playerCountry.getMainResources().setRatingAfterWar(true);
            }

            // player loses some population
            decreasingCountryPopulation(playerCountry.getPopulationSegments(), playerPopulationLoss);

            // A separatist country loses no population here.
            if (!separatism) {

                // enemy loses some population
                decreasingCountryPopulation(enemyCountry, enemyPopulationLoss);
            }

            // One entry for each ArmyUnitType.
            HashMap<ArmyUnitType, BigInteger> armyLossesEnemy = new HashMap<>();

            // Converted through double, so very large powers lose precision.
            BigDecimal bigEnemyPower = BigDecimal.valueOf(enemyPower.doubleValue());
            BigDecimal bigTotalPower = BigDecimal.valueOf(totalPower.doubleValue());

            BigDecimal attackerLossRate;

            // With no defence at all, the attacker loses nothing.
            if (bigTotalPower.compareTo(BigDecimal.ZERO) == 0) {
                attackerLossRate = BigDecimal.ZERO;
            } else {

                // Ten decimals here. Example: enemy 600 and total 1200 give 0.5, so the rate is
                // 0.8.
                attackerLossRate = bigEnemyPower.divide(bigTotalPower, 10, RoundingMode.HALF_UP);

                if (attackerLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    attackerLossRate = BigDecimal.ONE;
                } else {
                    attackerLossRate = BigDecimal.valueOf(0.4).divide(attackerLossRate, 10, RoundingMode.HALF_UP);
                }
            }

            // Losses are taken from the invasion, floored at zero.
            for (ArmyUnitType type : ArmyUnitType.values()) {

                BigDecimal decCoeff = (new BigDecimal(invasion.getAmountByType(type))).multiply(attackerLossRate);

                // Capped at the stock for this type.
                if (decCoeff.toBigInteger().compareTo(invasion.getAmountByType(type)) >= 0) {
                    decCoeff = new BigDecimal(invasion.getAmountByType(type));
                }

                armyLossesEnemy.put(type, decCoeff.toBigInteger());

                // decreasing enemy's invader army
                invasion.setAmountByType(type, invasion.getAmountByType(type).subtract(decCoeff.toBigInteger()).max(BigInteger.ZERO));

                // Any unit left of any type means the army survives and must go home.
                if (invasion.getAmountByType(type).compareTo(BigInteger.ZERO) > 0) {
                    somethingRemained = true;
                }
            }

            // The invading country's own unit amounts drop by the same losses. This map has every
            // type, so get never returns null.
            if (!separatism) {

                // decreasing enemy country army
                for (ArmyUnit unit : enemyCountry.getArmyUnits()) {

                    // The invading country's stock for this type is reduced by the same loss.
                    BigDecimal value = new BigDecimal(unit.getAmount()).subtract(new BigDecimal(armyLossesEnemy.get(unit.getType())));
                    unit.setAmount(String.valueOf(value));
                }
            }

            HashMap<ArmyUnitType, BigInteger> armyLossesPlayer = new HashMap<>();

            HashMap<ArmyUnitType, BigInteger> alliedArmyLosses = new HashMap<>();

            // Mirror formula, with three decimals.
            BigDecimal defenderLossRate;
            if (bigEnemyPower.compareTo(BigDecimal.ZERO) == 0) {
                defenderLossRate = BigDecimal.ZERO;
            } else {

                // Total over enemy, with three decimals.
                defenderLossRate = bigTotalPower.divide(bigEnemyPower, 3, RoundingMode.HALF_UP);

                if (defenderLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    defenderLossRate = BigDecimal.ONE;
                } else {
                    defenderLossRate = BigDecimal.valueOf(0.4).divide(defenderLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // The player's defending army loses units at this rate. Each loss is capped at the
            // stock and truncated down when subtracted.
            for (ArmyUnit unit : getDefendingArmyForPlayerCountry()) {

                BigDecimal value = new BigDecimal(unit.getAmount());

                BigDecimal decCoeff = value.multiply(defenderLossRate);

                // Capped at the stock for this type.
                if (decCoeff.compareTo(value) > 0) {
                    decCoeff = value;
                }

                armyLossesPlayer.put(unit.getType(), decCoeff.toBigInteger());

                // Truncated down to whole units before being subtracted.
                playerCountry.decArmyUnitByType(unit.getType(), decCoeff.setScale(0, RoundingMode.DOWN));
            }
            // Allied armies share the same rate. The empty alliedArmyLosses map is passed in and
            // later attached to the message.
            if (alliedPower.compareTo(BigInteger.ZERO) > 0) {
                alliedArmyUsed = true;
                // The same defender rate is applied to allied armies.
                AlliedArmyController.getInstance().decreaseAlliedArmies(alliedArmyLosses, defenderLossRate);
            }

            // fossil resources available to the player before the outcome is applied
            EnumMap<FossilBuildingType, Boolean> fossilAccessBefore =
                    GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(PlayerCountry.getInstance().getId(), true);

            // Read only to pick the plunder message type below.
            String miniHistoryType = "";

            // Separatism: losing frees the annexed country.
            if (separatism) {

                if (!playerWon) {

                    // Losing to separatists frees the country again.
                    AnnexationController.getInstance().freeCountry(enemyCountry.getId(), true);

                    playerWon = false;

                    miniHistoryType = "SeparatismLose";
                } else {

                    miniHistoryType = "SeparatismWin";
                }

            } else if (!playerWon) {

                // Plunder: for each resource, anything above the storage limit moves to the enemy,
                // and if the limit is zero everything moves. Below a positive limit nothing moves.
                // Example: limit 1000 and 1500 held moves 500.
                StorageController storageController = GameEngineController.getInstance().getStorageController();

                // The player's stock is read once here and updated through the same object below.
                MilitaryResources refugeeMilitaryResources = playerCountry.getMilitaryResources();
                // Military goods use the MILITARY storage limit.
                BigDecimal storageLimit = storageController.getMaxResourcesInStorages(StorageType.MILITARY);

                // Each military good is checked against the storage limit.
                for (int i = MilitaryBuildingType.values().length - 1; i >= 0; i--) {
                    MilitaryBuildingType type = MilitaryBuildingType.values()[i];
                    BigDecimal refugeeResourcesAmount = refugeeMilitaryResources.getAmountByType(type);
                    // At or above the limit, only the excess is taken.
                    if (storageLimit.compareTo(refugeeResourcesAmount) <= 0) {
                        // The excess over the limit goes to the enemy.
                        BigDecimal remainingAmountWithLimit = refugeeResourcesAmount.subtract(storageLimit);

                        BigDecimal inLocalStorage = enemyCountry.getMilitaryResources().getAmountByType(type);
                        enemyCountry.getMilitaryResources().setAmountByType(type, inLocalStorage.add(remainingAmountWithLimit));
                        playerCountry.getMilitaryResources().setAmountByType(type, refugeeResourcesAmount.subtract(remainingAmountWithLimit));

                    } else if (storageLimit.compareTo(BigDecimal.ZERO) == 0) {
                        // With no storage at all, everything is taken.
                        BigDecimal playerResourceAmount = enemyCountry.getMilitaryResources().getAmountByType(type);
                        enemyCountry.getMilitaryResources().setAmountByType(type, playerResourceAmount.add(refugeeResourcesAmount));
                        playerCountry.getMilitaryResources().setAmountByType(type, BigDecimal.ZERO);
                    }
                }

                // Same rule for fossil resources, with the FOSSIL limit.
                FossilResources refugeeFossilResources = playerCountry.getFossilResources();
                storageLimit = storageController.getMaxResourcesInStorages(StorageType.FOSSIL);

                for (int i = FossilBuildingType.values().length - 1; i >= 0; i--) {
                    FossilBuildingType type = FossilBuildingType.values()[i];
                    BigDecimal refugeeResourcesAmount = refugeeFossilResources.getAmountByType(type);
                    if (storageLimit.compareTo(refugeeResourcesAmount) <= 0) {
                        BigDecimal remainingAmountWithLimit = refugeeResourcesAmount.subtract(storageLimit);

                        BigDecimal inLocalStorage = enemyCountry.getFossilResources().getAmountByType(type);
                        enemyCountry.getFossilResources().setAmountByType(type, inLocalStorage.add(remainingAmountWithLimit));
                        playerCountry.getFossilResources().setAmountByType(type, refugeeResourcesAmount.subtract(remainingAmountWithLimit));
                    } else if (storageLimit.compareTo(BigDecimal.ZERO) == 0) {
                        BigDecimal playerResourceAmount = enemyCountry.getFossilResources().getAmountByType(type);
                        enemyCountry.getFossilResources().setAmountByType(type, playerResourceAmount.add(refugeeResourcesAmount));
                        playerCountry.getFossilResources().setAmountByType(type, BigDecimal.ZERO);
                    }
                }

                // Same rule for domestic goods, with the DOMESTIC limit.
                DomesticResources refugeeDomesticResources = playerCountry.getDomesticResources();
                storageLimit = storageController.getMaxResourcesInStorages(StorageType.DOMESTIC);

                for (int i = DomesticBuildingType.values().length - 1; i >= 0; i--) {
                    DomesticBuildingType type = DomesticBuildingType.values()[i];
                    BigDecimal refugeeResourcesAmount = refugeeDomesticResources.getAmountByType(type);
                    if (storageLimit.compareTo(refugeeResourcesAmount) <= 0) {
                        BigDecimal remainingAmountWithLimit = refugeeResourcesAmount.subtract(storageLimit);

                        BigDecimal inLocalStorage = enemyCountry.getDomesticResources().getAmountByType(type);
                        enemyCountry.getDomesticResources().setAmountByType(type, inLocalStorage.add(remainingAmountWithLimit));
                        playerCountry.getDomesticResources().setAmountByType(type, refugeeResourcesAmount.subtract(remainingAmountWithLimit));
                    } else if (storageLimit.compareTo(BigDecimal.ZERO) == 0) {
                        BigDecimal playerResourceAmount = enemyCountry.getDomesticResources().getAmountByType(type);
                        enemyCountry.getDomesticResources().setAmountByType(type, playerResourceAmount.add(refugeeResourcesAmount));
                        playerCountry.getDomesticResources().setAmountByType(type, BigDecimal.ZERO);
                    }
                }

                // Gold follows the same rule, using the GOLD storage limit.
                MainResources refugeeMainResources = playerCountry.getMainResources();
                storageLimit = storageController.getMaxResourcesInStorages(StorageType.GOLD);
                // The budget is converted through doubleValue.
                BigDecimal refugeeGoldAmount = new BigDecimal(refugeeMainResources.getBudget().doubleValue());
                // Gold above the limit goes to the enemy.
                if (storageLimit.compareTo(refugeeGoldAmount) <= 0) {
                    BigDecimal remainingAmountWithLimit = refugeeGoldAmount.subtract(storageLimit);

                    enemyCountry.addResourcesByType(OtherResourceType.GOLD, remainingAmountWithLimit);
                    playerCountry.decResourcesByType(OtherResourceType.GOLD, remainingAmountWithLimit);
                } else if (storageLimit.compareTo(BigDecimal.ZERO) == 0) {
                    enemyCountry.addResourcesByType(OtherResourceType.GOLD, refugeeGoldAmount);
                    playerCountry.setResourcesByType(OtherResourceType.GOLD, BigDecimal.ZERO);
                }

                // Both countries' military, fossil and domestic stocks are saved.
                new MilitaryResourcesRepository().update(playerCountry.getMilitaryResources());
                new FossilResourcesRepository().update(playerCountry.getFossilResources());
                new DomesticResourcesRepository().update(playerCountry.getDomesticResources());
                new MilitaryResourcesRepository().update(enemyCountry.getMilitaryResources());
                new FossilResourcesRepository().update(enemyCountry.getFossilResources());
                new DomesticResourcesRepository().update(enemyCountry.getDomesticResources());

                // A plunder newspaper item names the enemy as winner.
                NewspaperController newspaperController = GameEngineController.getInstance().getNewspaperController();
                newspaperController.addNewspaperNews(new NewspaperNews(newspaperController.generateNewNewsId(), 0, 0,
                        NewspaperNewsType.MILITARY_WAR_WIN_PLUNDER, 0, enemyCountry.getId(), PlayerCountry.getInstance().getId(), null, null, null,
                        "", 0, null, null));

                miniHistoryType = "PlayerPlundered";

            } else {

                // A successful defence changes relations with all countries, by -2 after diplomacy
                // research and -1 without it.
                if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_TWO_WORTHY_RESPECT)) {

                    // The research doubles the relation change.
                    CountriesController.getInstance().decRelationAllCountries(-2);
                } else {

                    CountriesController.getInstance().decRelationAllCountries(-1);
                }

                // A defend-country mission can be completed by this win.
                MissionsController.getInstance().checkMissionForCompletion(MissionType.DEFEND_COUNTRY, MissionType.DEFEND_COUNTRY.toString(), 2);

                miniHistoryType = "PlayerWon";
            }

            // The incoming movement is removed whatever the result.
            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());

            MessageWithLosses message;

            // The message type depends on the outcome.
            if (separatism) {

                // The separatism message also lists fossil resources lost between the before and
                // after snapshots.
                message = new SeparatismMessage(enemyCountry, armyLossesPlayer, armyLossesEnemy);

                // fossil resources available to the player after the outcome is applied
                EnumMap<FossilBuildingType, Boolean> fossilAccessAfter =
                        GameEngineController.getInstance().getCountriesController().getAvailableFossilResources(PlayerCountry.getInstance().getId(), true);

                ((SeparatismMessage) message).lostFossilResources = GameEngineController.getInstance().getCountriesController().getLostFossilResources(fossilAccessBefore, fossilAccessAfter);

            } else {

                // Country attack messages are chosen by outcome.
                if (playerWon) {
                    message = new WarWinMessage(enemyCountry.getId(), enemyCountry.getName(), armyLossesPlayer, armyLossesEnemy);
                } else {
                    message = new WarLoseMessage(enemyCountry.getId(), enemyCountry.getName(), armyLossesPlayer, armyLossesEnemy);
                }

                // The three outcomes map to WAR_WIN_DEFENCE, WAR_LOSE_PLUNDER and
                // WAR_LOSE_DEFENCE.
                if (playerWon) {
                    message.type = MessageType.WAR_WIN_DEFENCE;
                } else if (miniHistoryType.equals("PlayerPlundered")) {

                    message.type = MessageType.WAR_LOSE_PLUNDER;
                } else {

                    message.type = MessageType.WAR_LOSE_DEFENCE;
                }
            }

            // AGREED marks a win and DISAGREED a loss.
            message.decision = playerWon ? DecisionType.AGREED : DecisionType.DISAGREED;
            message.targetCountryId = enemyCountry.getId();
            // Filled by decreaseAlliedArmies when allies fought, otherwise empty.
            message.alliedArmyCasualties = alliedArmyLosses;

            // The message is sent only when an opponent existed.
            GameEngineController.getInstance().getMessagesController().addMessage(message);
        }

        // deleting invader if attack already reflected or ifEnemy is already annexed
        if (!somethingRemained || (enemyCountry == null)) {

            // The record is deleted when the army was wiped out or the opponent is missing.
            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);

        } else {

            // Survivors go home over the full trip length. No map movement is added for them.
            invasion.setDaysLeft(invasion.getTotalDays());
            invasion.setIsAttack(0);
            new InvasionRepository().update(invasion);
        }

        // Refreshed in every case.
        MissionsController.getInstance().updateChallengeAvailability(MissionType.DEFEND_COUNTRY.toString());

        // Separatism does not count as a battle.
        if (!separatism) {
            UpdatesListener.update(MilitaryActionsUpdated.class);
            AchievementController.getInstance().countPlayerBattle();
        }

        // Allied armies are returned home once the battle is over.
        if (alliedArmyUsed) {
            AlliedArmyController.getInstance().checkInvasionsAndReturnAllies();
        }

        // Relations are reset only for a real invader with no war still running.
        if (enemyCountry != null) {
            if (!separatism) {
                if (!isPlayerInWarWithCountry(invasion.getInvaderCountryId())) {
                    int newRelationLevel = RandomHelper.randomBetween(0, 10) + 5;
                    enemyCountry.setRelationship(newRelationLevel);
                }
            }
        }

        // Recorded in every case.
        WarHistoryController.getInstance().addWarHistory(invasion.getInvaderCountryId(), invasion.getTargetCountryId());

        ((BaseActivity) GameEngineController.getContext()).saveGame(true, false);
    }

    /**
     * Resolves a battle between two computer countries. The defender's home army plus any allied
     * army the player sent to it faces the invasion, and the attacker wins ties. Both sides lose
     * population and units. When allies fought, the player gets a report. A winning attacker
     * randomly plunders everything or annexes the defender, and annexation is allowed only when
     * meetings permit it. An annexing army is deleted, and any other army heads home.
     */
    private void resolveEnemyBattle(Invasion invasion) {

        Country attackerCountry = CountriesController.getInstance().getCountryById(invasion.getInvaderCountryId());
        Country defenderCountry = CountriesController.getInstance().getCountryById(invasion.getTargetCountryId());
        int result;

        // Either country may have been annexed during the march.
        if ((attackerCountry != null) && (defenderCountry != null)) {

            CountriesController.getInstance().updateCountryResources(defenderCountry);
            CountriesController.getInstance().updateCountryResources(attackerCountry);
            CountriesController.getInstance().updateCountryArmy(defenderCountry);
            CountriesController.getInstance().updateCountryArmy(attackerCountry);

            CountryPotentialCalculator potentialCalculator = new CountryPotentialCalculator();

            // The defender's home army, after its own invasions are subtracted.
            BigInteger defendingPower = potentialCalculator.getMilitaryPotential(getDefendingArmyForCountry(invasion.getTargetCountryId()), null, false, invasion.getTargetCountryId(), null);
            // Allied army units the player sent to the defender.
            BigInteger alliedPower = potentialCalculator.getMilitaryPotential(AlliedArmyController.getInstance().getAlliedArmyUnitsToCountry(invasion.getTargetCountryId(), false), null, true, PlayerCountry.getInstance().getId(), null);
            // Defender plus allies.
            BigInteger totalPower = defendingPower.add(alliedPower);

            // The invasion's own strength.
            BigInteger enemyPower = potentialCalculator.getMilitaryPotentialInvasion(invasion);
            boolean attackerWon;

            double defenderLosses, attackerLosses;
            Context context = GameEngineController.getContext();

            String defenderCountryName = ResByName.stringById(invasion.getTargetCountryId());
            String attackerCountryName = ResByName.stringById(invasion.getInvaderCountryId());

            // A tie goes to the attacker.
            if (enemyPower.compareTo(totalPower) > -1) {

                // enemy won
                attackerWon = true;
                attackerLosses = (double) RandomHelper.randomBetween(1, 10) / 10;
                defenderLosses = RandomHelper.randomBetween(1, 3);

            } else {
                // enemy lost
                attackerWon = false;
                attackerLosses = RandomHelper.randomBetween(1, 3);
                defenderLosses = (double) RandomHelper.randomBetween(1, 10) / 10;
            }

            // The loser loses 1 to 3 percent of its population and the winner 0.1 to 1.0 percent.
            decreasingCountryPopulation(defenderCountry, defenderLosses);
            decreasingCountryPopulation(attackerCountry, attackerLosses);

            HashMap<ArmyUnitType, BigInteger> attackerCasualites = new HashMap<>();
            HashMap<ArmyUnitType, BigInteger> defenderCasualties = new HashMap<>();
            HashMap<ArmyUnitType, BigInteger> alliedArmyLosses = new HashMap<>();

            // Converted through double.
            BigDecimal bigEnemyPower = BigDecimal.valueOf(enemyPower.doubleValue());
            BigDecimal bigTotalPower = BigDecimal.valueOf(totalPower.doubleValue());

            // Same attacker formula as the other battles.
            BigDecimal attackerLossRate;

            if (bigTotalPower.compareTo(BigDecimal.ZERO) == 0) {
                attackerLossRate = BigDecimal.ZERO;
            } else {

                // Three decimals.
                attackerLossRate = bigEnemyPower.divide(bigTotalPower, 3, RoundingMode.HALF_UP);

                if (attackerLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    attackerLossRate = BigDecimal.ONE;
                } else {
                    attackerLossRate = BigDecimal.valueOf(0.4).divide(attackerLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // Only types the attacker owns are reduced, both in the invasion and in the country's
            // own stock.
            for (ArmyUnit unit : attackerCountry.getArmyUnits()) {

                ArmyUnitType type = unit.getType();

                // The loss is the rate times this type's amount in the invasion.
                BigDecimal decCoeff = (new BigDecimal(invasion.getAmountByType(type))).multiply(attackerLossRate);

                // Capped at the invasion's stock.
                if (decCoeff.toBigInteger().compareTo(invasion.getAmountByType(type)) >= 0) {

                    decCoeff = new BigDecimal(invasion.getAmountByType(type));
                }

                // delete from invaders military group
                invasion.setAmountByType(type, invasion.getAmountByType(type).subtract(decCoeff.toBigInteger()));
                // delete from the country military group
                unit.setAmount(String.valueOf(new BigDecimal(unit.getAmount()).subtract(decCoeff)));

                // Casualties are recorded only when the player's allies fought, for the report.
                if (alliedPower.compareTo(BigInteger.ZERO) > 0) {
                    // put in casualties list
                    attackerCasualites.put(type, decCoeff.toBigInteger());
                }
            }

            // Same defender formula.
            BigDecimal defenderLossRate;
            if (bigEnemyPower.compareTo(BigDecimal.ZERO) == 0) {
                defenderLossRate = BigDecimal.ZERO;
            } else {

                // Three decimals.
                defenderLossRate = bigTotalPower.divide(bigEnemyPower, 3, RoundingMode.HALF_UP);

                if (defenderLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    defenderLossRate = BigDecimal.ONE;
                } else {
                    defenderLossRate = BigDecimal.valueOf(0.4).divide(defenderLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // The defender's home army is reduced.
            for (ArmyUnit unit : getDefendingArmyForCountry(defenderCountry.getId())) {

                BigDecimal value = new BigDecimal(unit.getAmount());

                BigDecimal decCoeff = value.multiply(defenderLossRate);

                // The loss is capped at the stock.
                if (decCoeff.compareTo(value) <= 0) {
                    value = decCoeff;
                }

                // The loss is truncated down and never negative when subtracted.
                defenderCountry.getArmyUnitByType(unit.getType()).setAmount((new BigDecimal(defenderCountry.getArmyUnitByType(unit.getType()).getAmount())).subtract(value.setScale(0, RoundingMode.DOWN).max(BigDecimal.ZERO)).toString());

                // put in casualties list
                if (alliedPower.compareTo(BigInteger.ZERO) > 0) {
                    // Casualties are recorded only for the allied report.
                    defenderCasualties.put(unit.getType(), value.toBigInteger());
                }
            }

            // Tops up a defender that has no army left.
            updateCountryArmy(defenderCountry);

            // Allies share the defender's loss rate.
            if (alliedPower.compareTo(BigInteger.ZERO) > 0) {
                // Returns whether the allied army survived, and fills alliedArmyLosses.
                boolean alliedArmyAlive = AlliedArmyController.getInstance().decreasePlayerAlliedArmy(alliedArmyLosses, invasion.getTargetCountryId(), defenderLossRate);

                // The report uses allied losses as playerCasualties, the attacker's as
                // countryCasualties, and the defender's as alliedArmyCasualties.
                MessageWithLosses message = new MessageWithLosses();
                message.category = MessageCategory.MILITARY;
                message.type = MessageType.ALLIED_ARMY;
                message.date = CalendarController.getInstance().getCurrentDate().getTime();
                message.countryId = defenderCountry.getId();
                message.countryName = defenderCountry.getName();
                message.targetCountryId = attackerCountry.getId();
                // The report also names the defender as the ally.
                message.allyCountryId = defenderCountry.getId();
                // AGREED if the allied army survived.
                message.decision = alliedArmyAlive ? DecisionType.AGREED : DecisionType.DISAGREED;
                // The maps are assigned as listed above.
                message.playerCasualties = alliedArmyLosses;
                message.countryCasualties = attackerCasualites;
                message.alliedArmyCasualties = defenderCasualties;

                GameEngineController.getInstance().getMessagesController().addMessage(message);
            }

            // The attacker wins: plunder or annexation.
            if (attackerWon) {

                // 1 means plunder and 2 means annexation. Annexation is excluded when meetings
                // forbid it.
                result = RandomHelper.randomBetween(1, GameEngineController.getInstance().getMeetingsController().getNoAnnexations() ? 1 : 2);

                NewspaperController newspaperController = GameEngineController.getInstance().getNewspaperController();

                // The two outcomes follow.
                switch (result) {
                    // Plunder: the attacker takes all the defender's resources and gold.
                    case 1: { // *** Defender country is plundered ***

                        // attacker gets all defender resources
                        attackerCountry.getMilitaryResources().addResources(defenderCountry.getMilitaryResources());
                        // The defender's stock is cleared after it is added to the attacker.
                        defenderCountry.getMilitaryResources().dropResources();

                        attackerCountry.getDomesticResources().addResources(defenderCountry.getDomesticResources());
                        defenderCountry.getDomesticResources().dropResources();

                        attackerCountry.getFossilResources().addResources(defenderCountry.getFossilResources());
                        defenderCountry.getFossilResources().dropResources();

                        // Gold moves too.
                        attackerCountry.addResourcesByType(OtherResourceType.GOLD, defenderCountry.getResourcesByType(OtherResourceType.GOLD));
                        defenderCountry.setResourcesByType(OtherResourceType.GOLD, BigDecimal.ZERO);

                        // The news uses the peace text.
                        GameEngineController.getInstance().getNewsController().addNews(context.getString(R.string.news_countries_peace, attackerCountryName, defenderCountryName), 40);

                        // Both countries and their stocks are saved.
                        DatabaseRepositoryImpl repository = new DatabaseRepositoryImpl();
                        repository.update(attackerCountry);
                        repository.update(defenderCountry);
                        repository.update(attackerCountry.getMilitaryResources());
                        repository.update(defenderCountry.getMilitaryResources());
                        repository.update(attackerCountry.getDomesticResources());
                        repository.update(defenderCountry.getDomesticResources());
                        repository.update(attackerCountry.getFossilResources());
                        repository.update(defenderCountry.getFossilResources());

                        // Add newspaper news
                        int newsType = RandomHelper.randomBetween(1, 2);
                        // One of two newspaper framings is picked at random.
                        if (newsType == 1) {

                            newspaperController.addNewspaperNews(new NewspaperNews(newspaperController.generateNewNewsId(), 0, 0,
                                    NewspaperNewsType.MILITARY_WAR_WIN_PLUNDER, 0, attackerCountry.getId(), defenderCountry.getId(),
                                    null, null, null, "", 0, null, null));
                        } else if (newsType == 2) {

                            newspaperController.addNewspaperNews(new NewspaperNews(newspaperController.generateNewNewsId(), 0, 0,
                                    NewspaperNewsType.MILITARY_WAR_LOOSE_PLUNDER, 0, defenderCountry.getId(), -1, null, null, null, "",
                                    0, null, null));
                        }

                        break;
                    }
                    // Annexation: the defender is merged into the attacker and deleted.
                    case 2: {

                        // AnnexationController records the annexation.
                        AnnexationController annexationController = AnnexationController.getInstance();

                        // The annexation is recorded, then its record is updated.
                        annexationController.annex(defenderCountry.getId(), attackerCountry.getId(), defenderCountry.getName());
                        annexationController.updateAnnexedById(defenderCountry.getId(), attackerCountry.getId());

                        // The attacker gains votes, area, sea access and population.
                        attackerCountry.setVotes(attackerCountry.getVotes() + defenderCountry.getVotes());
                        attackerCountry.setArea(attackerCountry.getArea().add(defenderCountry.getArea()));
                        // Sea access is combined with OR.
                        attackerCountry.setSeaAccess(attackerCountry.isSeaAccess() || defenderCountry.isSeaAccess());
                        attackerCountry.addResourcesByType(String.valueOf(OtherResourceType.POPULATION), defenderCountry.getResourcesByType(String.valueOf(OtherResourceType.POPULATION)));

                        // The defender is removed from the countries.
                        GameEngineController.getInstance().getCountriesController().deleteCountry(defenderCountry.getId());

                        GameEngineController.getInstance().getNewsController().addNews(context.getString(R.string.news_annexation, defenderCountryName), 120);

                        // Missions are rechecked after a country disappears.
                        MissionsController.getInstance().updateAllMissionsAvailability(null);

                        break;
                    }
                }

                KievanLog.main("InvasionController -> Foreign battle resolved, invader won, AI decision = " + result);

            } else { // enemy lost

                // The news uses the peace text.
                GameEngineController.getInstance().getNewsController().addNews(context.getString(R.string.news_countries_peace, attackerCountryName, defenderCountryName), 40);
                KievanLog.main("InvasionController -> Foreign battle resolved, invader lost");
                result = 0;
            }

        } else {

            // A missing country also counts as no conquest.
            result = 0;
        }

        // Ally attack movements are removed.
        if (isAlly(invasion.getTargetCountryId())) {
            GameEngineController.getInstance().getMapController().deleteMovement(invasion.getInvasionId(), invasion.getMilitaryAction());
        }

        // The map dialog is refreshed.
        CalendarController.getInstance().updateMovementOnMapDialog();

        // Annexation ends the invasion.
        if (result == 2) {

            // The record is deleted after an annexation.
            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);

            // Allied armies are returned.
            AlliedArmyController.getInstance().checkInvasionsAndReturnAllies();

        } else {

            // The invasion turns home without being saved here.
            invasion.setDaysLeft(invasion.getTotalDays());
            invasion.setIsAttack(0);
        }

        // Recorded in every case.
        WarHistoryController.getInstance().addWarHistory(invasion.getInvaderCountryId(), invasion.getTargetCountryId());

        ((BaseActivity) GameEngineController.getContext()).saveGame(true, false);
    }

    /**
     * Resolves the player's attack on a bandit camp. The player wins ties. Robbers fight only land
     * units, and other bandits only warships and siege weapons. A win wipes the bandits, turns
     * back other armies heading for the camp, and sends a loot caravan with gold, goods and
     * possibly gems. A loss saves the weakened bandits. The invasion is deleted or sent home, and
     * clicks are re-enabled.
     */
    private void resolvePlayerAgainstBanditsBattle(Invasion invasion) {

        KievanLog.log("Players attack comes to a bandits!");

        // May be null once the camp is gone.
        Bandits bandits = BanditsController.getInstance().getBanditsById(invasion.getTargetCountryId());

        boolean playerWon;

        boolean somethingRemained = false;

        // A missing camp skips the fight, and the army returns home.
        if (bandits != null) {

            PlayerCountry playerCountry = PlayerCountry.getInstance();

            CountryPotentialCalculator potentialCalculator = new CountryPotentialCalculator();
            List<ArmyUnit> banditsArmy = bandits.getArmyUnits();
            BigInteger invasionPower = potentialCalculator.getMilitaryPotentialInvasion(invasion);
            // The bandits' potential.
            BigInteger banditsPower = potentialCalculator.getMilitaryPotential(banditsArmy, null, false, bandits.getBanditsId(), null);

            // A tie goes to the player.
            if (invasionPower.compareTo(banditsPower) > -1) {

                playerWon = true;

                // Beating robbers while they have influence adds 3 rating.
                if (bandits.getType().equals(BanditType.ROBBERS) && BanditsController.getInstance().isRobbersHaveInfluence()) {
                    playerCountry.getMainResources().setRating(playerCountry.getMainResources().getRating() + 3);
                }

            } else {

                playerWon = false;
            }

            // Holds only the types that fought.
            HashMap<ArmyUnitType, BigInteger> attackerLosses = new HashMap<>();

            // Invasion power here.
            BigDecimal bigEnemyPower = BigDecimal.valueOf(invasionPower.doubleValue());
            BigDecimal bigTotalPower = BigDecimal.valueOf(banditsPower.doubleValue());

            // Same attacker formula.
            BigDecimal attackerLossRate;

            // Zero bandit power costs the player nothing.
            if (bigTotalPower.compareTo(BigDecimal.ZERO) == 0) {
                attackerLossRate = BigDecimal.ZERO;
            } else {

                // Three decimals.
                attackerLossRate = bigEnemyPower.divide(bigTotalPower, 3, RoundingMode.HALF_UP);

                if (attackerLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    attackerLossRate = BigDecimal.ONE;
                } else {
                    // The float 0.4f widens slightly above 0.4.
                    attackerLossRate = BigDecimal.valueOf(0.4f).divide(attackerLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // robbers fight land units only, other bandits fight warships and siege weapons only
            for (ArmyUnitType type : ArmyUnitType.values()) {

                // Non-robbers skip land units.
                if ((bandits.getType().equals(BanditType.ROBBERS) == false) && ((type.equals(ArmyUnitType.WARSHIP) == false) && (type.equals(ArmyUnitType.SIEGE_WEAPON) == false))) {
                    continue;
                }
                // Robbers skip warships and siege weapons.
                if ((bandits.getType().equals(BanditType.ROBBERS) == true)  && ((type.equals(ArmyUnitType.WARSHIP) == true) || (type.equals(ArmyUnitType.SIEGE_WEAPON) == true))) {
                    continue;
                }

                // This type's amount in the invasion.
                BigInteger value = invasion.getAmountByType(type);

                // The loss is the amount times the rate.
                BigDecimal decCoeff = (new BigDecimal(value)).multiply(attackerLossRate);

                // Capped at the stock.
                if (decCoeff.toBigInteger().compareTo(value) >= 0) {
                    decCoeff = new BigDecimal(invasion.getAmountByType(type));
                } else {

                    somethingRemained = true;
                }

                // Truncated when recorded.
                attackerLosses.put(type, decCoeff.toBigInteger());

                // decreasing player's invaders army
                invasion.setAmountByType(type, invasion.getAmountByType(type).subtract(decCoeff.toBigInteger()));
            }

            // decreasing player's army
            for (Map.Entry<ArmyUnitType, BigInteger> unit : attackerLosses.entrySet()) {
                // The player's army loses the same amounts.
                playerCountry.decArmyUnitByType(unit.getKey(), new BigDecimal(unit.getValue()));
            }

            // Bandit losses per type.
            HashMap<ArmyUnitType, BigInteger> banditsLoses = new HashMap<>();

            // Same defender formula.
            BigDecimal defenderLossRate;
            if (bigEnemyPower.compareTo(BigDecimal.ZERO) == 0) {
                defenderLossRate = BigDecimal.ZERO;
            } else {

                // Three decimals.
                defenderLossRate = bigTotalPower.divide(bigEnemyPower, 3, RoundingMode.HALF_UP);

                if (defenderLossRate.compareTo(BigDecimal.ZERO) == 0) {
                    defenderLossRate = BigDecimal.ONE;
                } else {
                    defenderLossRate = BigDecimal.valueOf(0.4).divide(defenderLossRate, 3, RoundingMode.HALF_UP);
                }
            }

            // Robbers' land types start at zero, so the message lists every land type.
            if(bandits.getType().equals(BanditType.ROBBERS) == true) {
                for (ArmyUnitType unitType : ArmyUnitType.values()) {
                    if ((unitType.equals(ArmyUnitType.WARSHIP) == false) && (unitType.equals(ArmyUnitType.SIEGE_WEAPON) == false)) {
                        banditsLoses.put(unitType, BigInteger.ZERO);
                    }
                }
            }

            // Bandit units with zero or less are skipped.
            for (ArmyUnit unit : bandits.getArmyUnits()) {

                BigDecimal value = new BigDecimal(unit.getAmount());

                // Only positive stocks are reduced.
                if(value.compareTo(BigDecimal.ZERO) > 0) {

                    BigDecimal decCoeff;

                    // A player win wipes the whole stock.
                    if (playerWon == true) {
                        decCoeff = value;
                    } else {
                        decCoeff = value.multiply(defenderLossRate);
                    }

                    // Capped at the stock.
                    if (decCoeff.compareTo(value) <= 0) {
                        value = decCoeff;
                    }

                    // Losses are recorded as whole units.
                    banditsLoses.put(unit.getType(), value.toBigInteger());

                    // decreasing bandits country army
                    unit.setAmount(String.valueOf(Integer.valueOf(unit.getAmount()) - value.intValue()));
                }
            }

            // Records the player's casualties on the bandits. The loot below is based on them.
            bandits.addArmyUnitsPlayerCasualties(attackerLosses);

            // The bandits' name is taken from their type.
            String banditsName = BanditsController.getInstance().getBanditsNameByType(bandits.getType());

            MessageWithLosses message;

            if (playerWon) {
                message = new WarWinMessage(bandits.getBanditsId(), banditsName, attackerLosses, banditsLoses);
            } else {
                message = new WarLoseMessage(bandits.getBanditsId(), banditsName, attackerLosses, banditsLoses);
            }

            // Used by message displays.
            message.banditsType = bandits.getType();

            // Loot follows a win.
            if (playerWon) {

                // Fossil loot stays zero.
                MilitaryResources lootingMilitary = new MilitaryResources();
                FossilResources lootingFossil = new FossilResources();
                // Fossil loot is explicitly emptied.
                lootingFossil.dropResources();
                DomesticResources lootingDomestic = new DomesticResources();
                BigDecimal goldPlundered = BigDecimal.ZERO;

                // Non-robbers pay gold based on the ships and siege weapons the player lost.
                if (bandits.getType().equals(BanditType.ROBBERS) == false) {
                    // At least 1.
                    BigDecimal biggestNumber = new BigDecimal(bandits.getArmyUnitsPlayerCasualties().get(ArmyUnitType.WARSHIP).intValue())
                            .add(new BigDecimal(bandits.getArmyUnitsPlayerCasualties().get(ArmyUnitType.SIEGE_WEAPON).intValue()));
                    // Raised to 1 if lower.
                    if(biggestNumber.compareTo(BigDecimal.ONE) < 0) {
                        biggestNumber = BigDecimal.ONE;
                    }

                    // Example: cost 100, 3 casualties and total costs 500 give (300 + 500) × 1.15
                    // = 920.
                    BigDecimal shipCost = new BigDecimal(ArmyUnitFactory.getMercenaryGoldCostForType(ArmyUnitType.WARSHIP));
                    BigDecimal banditsCost = new BigDecimal(bandits.getTotalCosts());
                    // Rounded half-up.
                    goldPlundered = shipCost.multiply(biggestNumber).add(banditsCost).multiply(new BigDecimal(1.15)).setScale(0, RoundingMode.HALF_UP);
                } else {

                    // loot is based on the robbers' losses
                    for (Map.Entry<ArmyUnitType, BigInteger> entry : banditsLoses.entrySet()) {

                        // Robber losses per type.
                        BigDecimal bigAmount = new BigDecimal(entry.getValue());

                        // The build cost for this unit type.
                        CostBuild costBuild = ArmyUnitFactory.costBuild(entry.getKey());

                        MilitaryResources militaryResources = new MilitaryResources();
                        MilitaryBuildingType militaryType = MilitaryBuildingType.HELMET;
                        // Helmets are computed from build cost times losses.
                        militaryResources.setHelmets(costBuild.getCost(militaryType).multiply(bigAmount));
                        lootingMilitary.addResources(militaryResources);

                        DomesticResources domesticResources = new DomesticResources();
                        DomesticBuildingType domesticType = DomesticBuildingType.HORSES;
                        // Horses the same way.
                        domesticResources.setHorses(costBuild.getCost(domesticType).multiply(bigAmount));
                        lootingDomestic.addResources(domesticResources);
                    }

                    // A random 5 to 20 percent of the helmets and horses is kept.
                    BigDecimal helmets = RandomHelper.randomBetween(new BigDecimal(5), new BigDecimal(20)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                    // Both are scaled by that same factor.
                    lootingMilitary.setHelmets(lootingMilitary.getHelmets().multiply(helmets).setScale(0, RoundingMode.HALF_UP));
                    lootingDomestic.setHorses(lootingDomestic.getHorses().multiply(helmets).setScale(0, RoundingMode.HALF_UP));

                    // Gold is the sum of mercenary cost times each casualty type.
                    for( Map.Entry<ArmyUnitType, Integer> entry : bandits.getArmyUnitsPlayerCasualties().entrySet() ) {

                        BigDecimal cost = new BigDecimal(ArmyUnitFactory.getMercenaryGoldCostForType(entry.getKey()));
                        cost = cost.multiply(new BigDecimal(entry.getValue().intValue()));

                        goldPlundered = goldPlundered.add(cost);
                    }

                    // Plus the bandits' total costs.
                    goldPlundered = goldPlundered.add(new BigDecimal(bandits.getTotalCosts()));
                    // Times 1.1, rounded.
                    goldPlundered = goldPlundered.multiply(new BigDecimal(1.1)).setScale(0, RoundingMode.HALF_UP);
                }

                int gemsReward;

                // Gems drop when the roll is below 81.
                boolean haveGems = (RandomHelper.randomBetween(1, 100) < 81);
                if(haveGems) {

                    // 10 to 50 gems.
                    gemsReward = RandomHelper.randomBetween(10, 50);
                } else {

                    gemsReward = 0;
                }

                // The camp is marked defeated.
                BanditsController.getInstance().defeatBandits(bandits.getBanditsId());

                // Other armies heading for the defeated camp are turned back.
                for(Invasion i : invasions) {

                    // Every other invasion heading for this camp is turned back.
                    if(i.getTargetCountryId() == bandits.getBanditsId() && i.getInvasionId() != invasion.getInvasionId()) {

                        InvasionController.getInstance().returnInvasionOnBandits(i);
                    }
                }

                // The loot travels home by caravan.
                Caravan caravan = new Caravan();
                // It takes one day longer than the trip out.
                int timeDoubler = invasion.getTotalDays() + 1;

                caravan.setDaysLeft(timeDoubler);
                caravan.setTotalDays(timeDoubler);

                caravan.setIsTrade(0);
                caravan.setCountryId(PlayerCountry.getInstance().getId());
                caravan.setInvasionId(invasion.getInvasionId());
                caravan.setGoldResources(goldPlundered.toString());
                caravan.setGems(String.valueOf(gemsReward));
                caravan.setMilitaryResources(lootingMilitary);
                caravan.setFossilResources(lootingFossil);
                caravan.setDomesticResources(lootingDomestic);
                // The caravan is linked to the message.
                caravan.setBindToMessage(true);

                CaravanController caravanController = GameEngineController.getInstance().getCaravanController();
                // The caravan is sent.
                caravanController.sendCaravan(caravan);

                ((WarWinMessage) message).isBattleAgainstBandits = true;
                ((WarWinMessage) message).caravanId = caravan.getCaravanId();

                // Saved twice.
                MessagesRepository repository2 = new MessagesRepository();
                // The war-win part first, then the message.
                repository2.update(((WarWinMessage) message).getUpdateWarWin());

                // Then the message itself.
                repository2.update(message);

                // The context is read.
                Context conextF = GameEngineController.getContext();
                // Only a BaseActivity checks bandits' influence.
                if(conextF instanceof BaseActivity) {
                    ((BaseActivity) conextF).checkBanditsInfluence();
                }

                // The first win unlocks the MILITARY_FIRST_WIN achievement.
                if(AchievementController.getInstance().getLocalAchievements().getMilitaryFirstWin() == 0) {

                    AchievementController.getInstance().applyAchievement(AchievementType.MILITARY_FIRST_WIN);
                }

                // Wins are counted.
                AchievementController.getInstance().countPlayerBattleWin();

            } else {
                // A loss saves the bandits' reduced army.
                BanditsRepository bandits2 = new BanditsRepository();
                bandits2.update(bandits);
            }

            // The message is sent in both cases.
            GameEngineController.getInstance().getMessagesController().addMessage(message);
        }

        // A wiped-out army is deleted, and any other army returns home.
        if ((somethingRemained == false) && (bandits != null)) {

            // The record is deleted.
            repository.deleteInTransaction(invasion);
            invasions.remove(invasion);

        } else {

            // Survivors go home over the full trip length with a return movement.
            invasion.setDaysLeft(invasion.getTotalDays());
            invasion.setIsAttack(0);

            // The return movement is added.
            GameEngineController.getInstance().getMapController().addMovement(createMilitaryAction(invasion));

            new InvasionRepository().update(invasion);

        }

        // Counted either way.
        AchievementController.getInstance().countPlayerBattle();

        UpdatesListener.update(MilitaryActionsUpdated.class);

        // Re-enables clicks blocked in endZeroInvasionArmy.
        GameEngineController.enableClicks();

        ((BaseActivity) GameEngineController.getContext()).saveGame(true, false);
    }

    /**
     * Returns the player's name, a living country's name, or an annexed country's recorded name.
     */
    public String getTargetCountryName(int countryId) {

        String targetCountry = null;

        // The player's own country.
        if (countryId == PlayerCountry.getInstance().getId()) {
            targetCountry = PlayerCountry.getInstance().getName();
        } else {

            CountriesController countriesController = GameEngineController.getInstance().getCountriesController();

            AnnexationController annexationController = GameEngineController.getInstance().getAnnexationController();

            // A living country first.
            if (countriesController.getCountryById(countryId) != null) {

                targetCountry = countriesController.getCountryById(countryId).getName();
            } else {

                // Otherwise the annexed-country record.
                targetCountry = annexationController.getAnnexedCountryById(countryId).getCountryName();
            }
        }

        return targetCountry;
    }

    /**
     * A random id from 1 to 1000, retried until no live invasion uses it. Ids are reused after
     * deletion.
     */
    private int generateUniqueId() {

        int generatedId;

        do {

            // The range is 1 to 1000.
            generatedId = RandomHelper.randomBetween(1, 1000);
        } while (idNotUnique(generatedId));

        return generatedId;
    }

    /**
     * True if any live invasion already has this id.
     */
    private boolean idNotUnique(int generatedId) {

        for (int i = invasions.size() - 1; i >= 0; i--) {
            if (generatedId == invasions.get(i).getInvasionId()) {

                return true;
            }
        }

        return false;
    }

    /**
     * A random id from 1 to 1000, unique among pending dialog items.
     */
    private int generateUniqueWarId() {

        int generatedId;

        do {

            generatedId = RandomHelper.randomBetween(1, 1000);
        } while (idWarNotUnique(generatedId));

        return generatedId;
    }

    /**
     * True if any pending dialog item has this id.
     */
    private boolean idWarNotUnique(int generatedId) {

        for (int i = warEndDialogItem.size() - 1; i >= 0; i--) {
            if (generatedId == warEndDialogItem.get(i).getWarId()) {

                return true;
            }
        }

        return false;
    }

    /**
     * Removes a dialog item matched by war id. Only the current item is marked closed and stored,
     * so the constructor won't restore it.
     */
    public void removeWarEndDialog(WarEndDialogItem dialogItem) {
        for (int i = warEndDialogItem.size() - 1; i >= 0; i--) {
            if (dialogItem.getWarId() == warEndDialogItem.get(i).getWarId()) {

                // Only the current item is closed.
                if (lastWarId == dialogItem.getWarId()) {
                    warEndDialogItem.get(i).setClose(true);
                    new WarEndDialogRepository().update(warEndDialogItem.get(i));

                    lastWarId = 0;
                }

                // Removed from the pending list.
                warEndDialogItem.remove(dialogItem);

                break;
            }
        }
    }

    /**
     * Finds a pending item by war id. Returns null if none matches.
     */
    public WarEndDialogItem getWarEndById(int id) {

        for (int i = warEndDialogItem.size() - 1; i >= 0; i--) {

            if (warEndDialogItem.get(i).getWarId() == id) {
                return warEndDialogItem.get(i);
            }
        }

        return null;
    }

    /**
     * All invasions whose action type is DEFENCE, regardless of target.
     */
    public ArrayList<Invasion> getInvasionDefencePlayer() {

        ArrayList<Invasion> invasionDefence = new ArrayList<>();
        for (Invasion invasion : invasions) {
            // Selected by action type only.
            if (invasion.getMilitaryAction() == MilitaryActionType.DEFENCE) {
                invasionDefence.add(invasion);
            }
        }

        return invasionDefence;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<WarEndDialogItem> getWarEndDialogItem() {

        return warEndDialogItem;
    }

    /**
     * True when the player has a defensive alliance with countryId.
     */
    public boolean isAlly(int countryId) {

        return DiplomacyController.getInstance().getDiplomacyAsset(countryId).getHasDefensiveAlliance() == 1;
    }

    /**
     * Only advancing attacks in either direction count.
     */
    public boolean isPlayerInWarWithCountry(int countryId) {

        for (Invasion invasion : getPlayersAttacks()) {
            if (invasion.getTargetCountryId() == countryId) {

                return true;
            }
        }

        // Then incoming attacks.
        for (Invasion invasion : getPlayersDefences()) {
            if (invasion.getInvaderCountryId() == countryId) {

                return true;
            }
        }

        return false;
    }

    /**
     * Gives the country a minimum army when no unit type has 1 or more.
     */
    private void updateCountryArmy(Country enemyCountry) {

        boolean armyRemains = false;

        for (ArmyUnit unit : enemyCountry.getArmyUnits()) {

            BigDecimal value = new BigDecimal(unit.getAmount());

            // At least one whole unit counts as an army.
            if (value.compareTo(BigDecimal.ONE) >= 0) {

                armyRemains = true;
                break;
            }
        }

        // Calls setMinArmy.
        if (armyRemains == false) {

            CountriesController.getInstance().setMinArmy(enemyCountry, false);
        }
    }

    /**
     * A mutable pair. The weight starts as the distance and may be doubled.
     */
    private class CountryWithWeight {

        Country country;
        /**
         * Doubling makes a country less likely to be chosen.
         */
        int weight;

        private CountryWithWeight(Country country, int weight) {

            this.country = country;
            this.weight = weight;
        }
    }
}
