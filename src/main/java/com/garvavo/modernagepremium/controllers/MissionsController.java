/*
 * Keeps the player's standard missions, challenge missions and achievements. On creation it reads
 * saved missions from MissionsRepository, or builds and saves a fresh catalogue when there are
 * none. It then decides which missions are shown, advances their cooldowns on each game day,
 * records progress, moves finished missions into a completed list and pays out their rewards when
 * the player collects them. standardMissionsAll is the master list from which up to seven active
 * missions are placed in standardMissionsShown, while challengeMissions holds every challenge and
 * the activation paths check isActiveChallenge before turning one on. Each change to a stored
 * mission is written back through a new MissionsRepository right after it happens, and screens are
 * refreshed through a registered MissionsUpdated listener and the BaseActivity returned by
 * GameEngineController.getContext().
 */
package com.garvavo.modernagepremium.controllers;

import android.os.Bundle;

import com.garvavo.modernagepremium.activities.BaseActivity;
import com.garvavo.modernagepremium.enums.ArmyBuildType;
import com.garvavo.modernagepremium.enums.ArmyUnitType;
import com.garvavo.modernagepremium.enums.BanditType;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.EventType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.IndustryType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.enums.MinistriesType;
import com.garvavo.modernagepremium.enums.MissionType;
import com.garvavo.modernagepremium.enums.OtherResourceType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.enums.PopulationSegmentType;
import com.garvavo.modernagepremium.factories.ArmyBuildFactory;
import com.garvavo.modernagepremium.factories.BigResearchFactory;
import com.garvavo.modernagepremium.factories.DomesticBuildFactory;
import com.garvavo.modernagepremium.factories.FossilBuildFactory;
import com.garvavo.modernagepremium.factories.PartyFactory;
import com.garvavo.modernagepremium.factories.PopulationFactory;
import com.garvavo.modernagepremium.fragments.AchievementsFragment;
import com.garvavo.modernagepremium.fragments.MissionsFragment;
import com.garvavo.modernagepremium.fragments.ProductionResearchFragment;
import com.garvavo.modernagepremium.models.ArmyUnit;
import com.garvavo.modernagepremium.models.CostBuild;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.DiplomacyAssets;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.Mission;
import com.garvavo.modernagepremium.models.ParleyTradeItem;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.MissionsRepository;
import com.garvavo.modernagepremium.updated.MissionsUpdated;
import com.garvavo.modernagepremium.utils.RandomHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton that also receives game-day changes as a GameControllerObserver; the
 * synchronized methods share the instance lock.
 */
public class MissionsController implements GameControllerObserver {

    /**
     * Created lazily by getInstance and cleared by reset; it stays null until the shared
     * preference FirstLoadGameSelectCountry is true, so both accessors can return null early in a
     * game's setup.
     */
    private static MissionsController ourInstance;

    /**
     * Status codes: the first three are stored on missions and used by sortMissions to route
     * loaded missions, while the two achievement codes are only given to achievement entries built
     * in memory by loadAchievements.
     */
    public static final int MISSION_COMPLETE = 0;
    public static final int MISSION_STANDARD = 1;
    public static final int MISSION_CHALLENGE = 2;
    public static final int ACHIEVEMENTS_ACTIVE = 3;
    public static final int ACHIEVEMENTS_DONE = 4;

    /**
     * Finished copies made by completeMission, each with its own id and saved separately; an entry
     * leaves this list, and the repository, when pickUpReward pays it out.
     */
    private List<Mission> completeMissions = new ArrayList<>();
    /**
     * Holds every challenge mission, active or cooling down; setChallengeToShow shuffles this list
     * in place, so its order changes over time.
     */
    private List<Mission> challengeMissions = new ArrayList<>();//only one active
    /**
     * Master list of standard missions; entries are never removed here, they only cycle between
     * active and inactive, keeping their cooldown and their task amount as changed by
     * doubleUpTaskAmount across cycles.
     */
    private List<Mission> standardMissionsAll = new ArrayList<>();
    /**
     * Kept sorted by order number after each insertion so the shown order follows the order in
     * which missions were activated.
     */
    private List<Mission> standardMissionsShown = new ArrayList<>();//only 7 active
    /**
     * Both achievement lists are rebuilt from AchievementController by loadAchievements and are
     * not written to MissionsRepository by this class.
     */
    private List<Mission> achievementsActive = new ArrayList<>();
    private List<Mission> achievementsDone = new ArrayList<>();

    /**
     * Cached per-resource availability for the player's country; isMissionPossible reads it for
     * fossil objects, so updateAvailableResources must run before such a check, and the cache is
     * reloaded only when empty or when forced.
     */
    private EnumMap<FossilBuildingType, Boolean> availableFossilResources;

    /**
     * Rewards granted by the most recent pickUpReward, replaced by a new list on each pickup; null
     * until the first one.
     */
    private List<ParleyTradeItem> lastRewardList;

    /**
     * Single listener slot for the current screen; updateInterface forwards only to two fragment
     * types, and updateAchievements only to AchievementsFragment.
     */
    private MissionsUpdated missionsUpdatedListener;

    /**
     * Set when progress is recorded without completing the mission, and consumed at the end of
     * dayChangedEvent so such progress refreshes the listener once per day instead of on every
     * update.
     */
    private boolean isMissionsUpdated;

    /**
     * Returns the existing instance without creating one, so it yields null before getInstance has
     * built it or after reset.
     */
    public static MissionsController getController() {
        return ourInstance;
    }

    /**
     * Builds the instance only once the country-selection flag is stored; until then it returns
     * null, so callers must handle a missing controller.
     */
    public static synchronized MissionsController getInstance() {
        if (ourInstance == null &&
                GameEngineController.getShared().getBoolean("FirstLoadGameSelectCountry", false)) {
            ourInstance = new MissionsController();
        }
        return ourInstance;
    }

    /**
     * Saved missions are split by status when the repository has any; an empty or null result
     * means there is nothing stored, so the whole catalogue is generated and saved instead.
     */
    public MissionsController() {
        List<Mission> missions = new MissionsRepository().loadAll();

        if ( missions != null && missions.size() != 0 ) {
            sortMissions(missions);
        } else {
            initMissions();
        }
        //Set reward after it was loaded
        for (Mission mission : standardMissionsShown) {
            // addReward only fills keys that are absent or zero, so amounts already on a mission
            // are kept and only missing ones are computed from the current game state; for a new
            // catalogue this is where the first shown missions get their rewards, since
            // setMissionsToShow assigns none.
            setReward(mission);
        }
        // Completed copies get the same treatment, so a loaded completed mission shows its reward
        // amounts before it is collected.
        for (Mission mission : completeMissions) {
            setReward(mission);
        }

        // Achievements are loaded after the missions, so the ids generated for them avoid the ids
        // already in the mission lists; generateUniqueId does not look at the achievement lists
        // themselves.
        loadAchievements();
    }

    /**
     * Drops only the static reference; the next getInstance call constructs a new controller from
     * the repository, while code still holding this object keeps using its lists.
     */
    public void reset() {
        ourInstance = null;
    }

    /**
     * Returns a new list in the order completed, all challenges, all standard missions (not only
     * the shown ones), done achievements, then active achievements; changing the returned list
     * leaves the controller's lists alone, though the Mission objects are shared.
     */
    public List<Mission> getAllMissions() {
        List<Mission> all = new ArrayList<>();
        all.addAll(completeMissions);
        all.addAll(challengeMissions);
        all.addAll(standardMissionsAll);
        all.addAll(achievementsDone);
        all.addAll(achievementsActive);
        return all;
    }

    /**
     * Setting a listener replaces the previous one, and resetMissionsUpdatedListener clears it so
     * no further refreshes are sent to that screen.
     */
    public void setMissionsUpdatedListener(MissionsUpdated missionsUpdatedListener) {
        this.missionsUpdatedListener = missionsUpdatedListener;
    }

    public void resetMissionsUpdatedListener() {
        this.missionsUpdatedListener = null;
    }

    /**
     * Forces a full refresh on the listener only when it is a MissionsFragment or a
     * ProductionResearchFragment, then refreshes the missions button whenever the current context
     * is a BaseActivity; each part is skipped when its target is absent.
     */
    public void updateInterface() {

        if (missionsUpdatedListener != null && (missionsUpdatedListener instanceof MissionsFragment
                || missionsUpdatedListener instanceof ProductionResearchFragment )) {
            missionsUpdatedListener.updateInterface(true);
        }

        if (GameEngineController.getContext() instanceof BaseActivity) {
            ((BaseActivity) GameEngineController.getContext()).updateMissionsButton();
        }
    }

    /**
     * Null before the first pickUpReward; afterwards it holds only the items of the last pickup.
     */
    public List<ParleyTradeItem> getLastRewardList() {
        return lastRewardList;
    }

    /**
     * Routes loaded missions by status: every standard mission goes to the master list and the
     * active ones also to the shown list; a status other than the three mission codes is not kept.
     */
    private void sortMissions(List<Mission> missions) {
        for (Mission mission : missions) {
            if (mission.getStatus() == MISSION_COMPLETE) {
                //complete
                completeMissions.add(mission);
            } else if (mission.getStatus() == MISSION_STANDARD) {
                //standard
                standardMissionsAll.add(mission);
                if (mission.isActive()) {
                    standardMissionsShown.add(mission);
                }
            } else if (mission.getStatus() == MISSION_CHALLENGE) {
                //challenge
                challengeMissions.add(mission);
            }
        }
        // Restores the shown order saved in each mission's order number; these numbers come from
        // small counters, so the subtracting comparator stays within int range.
        Collections.sort(standardMissionsShown, (o1, o2) -> o1.getOrderNumber() - o2.getOrderNumber());
    }

    /**
     * The stored map value gives the state of each achievement key: 0 means not yet reached, 1
     * means reached with the reward still to collect, and 2 means collected, as
     * pickUpAchievementReward writes 2 after paying; Math.abs makes a negative value act like its
     * positive counterpart.
     */
    private void loadAchievements() {
        for (Map.Entry<String, Integer> stringIntegerEntry : AchievementController.getInstance().getLocalAchievements()
                .getAchievementsMap().entrySet()) {
            String achievementKey = stringIntegerEntry.getKey();
            // A not-yet-reached achievement is listed as active together with its rewards, so the
            // screen can show what it pays.
            if (stringIntegerEntry.getValue() == 0) {
                Mission mission = new Mission(generateUniqueId(), MissionType.fromString(achievementKey),
                        achievementKey, ACHIEVEMENTS_ACTIVE);
                setAchievementsReward(mission);
                achievementsActive.add(mission);
            } else {
                Mission mission = null;
                if (Math.abs(stringIntegerEntry.getValue()) == 1) {
                    mission = new Mission(generateUniqueId(), MissionType.fromString(achievementKey),
                            achievementKey, ACHIEVEMENTS_DONE);
                    // Active here marks a reward waiting for pickUpAchievementReward.
                    mission.setActive(true);
                } else if (Math.abs(stringIntegerEntry.getValue()) == 2) {
                    mission = new Mission(generateUniqueId(), MissionType.fromString(achievementKey),
                            achievementKey, ACHIEVEMENTS_DONE);
                    // Reward already collected; pickUpAchievementReward skips inactive entries, so
                    // it is not paid twice.
                    mission.setActive(false);
                }
                setAchievementsReward(mission);
                achievementsDone.add(mission);
            }
        }
    }

    /**
     * Rebuilds both achievement lists from scratch, giving each entry a fresh id, and refreshes
     * the listener only when it is the achievements screen.
     */
    public void updateAchievements(boolean forceUpdate) {
        achievementsActive.clear();
        achievementsDone.clear();

        loadAchievements();

        if (missionsUpdatedListener != null && missionsUpdatedListener instanceof AchievementsFragment) {
            missionsUpdatedListener.updateInterface(forceUpdate);
        }
    }

    /**
     * Builds the full catalogue, picks the first shown missions and one challenge, then saves both
     * lists. The availability cache is loaded first because setMissionsToShow and
     * setChallengeToShow call isMissionPossible, which reads it for fossil objects.
     */
    private void initMissions() {
        updateAvailableResources(false);

        //Create build resources missions
        for (FossilBuildingType fossil : FossilBuildingType.values()) {
            Mission mission = new Mission(generateUniqueId(), MissionType.BUILD, fossil.toString(), MISSION_STANDARD);
            standardMissionsAll.add(mission);
            if (!fossil.equals(FossilBuildingType.GOLD_MINE)) {//no produce mission for gold mine
                mission = new Mission(generateUniqueId(), MissionType.PRODUCE, fossil.toString(), MISSION_STANDARD);
                standardMissionsAll.add(mission);
            }
        }
        // Domestic buildings get both a BUILD and a PRODUCE mission.
        for (DomesticBuildingType food : DomesticBuildingType.values()) {
            Mission mission = new Mission(generateUniqueId(), MissionType.BUILD, food.toString(), MISSION_STANDARD);
            standardMissionsAll.add(mission);
            mission = new Mission(generateUniqueId(), MissionType.PRODUCE, food.toString(), MISSION_STANDARD);
            standardMissionsAll.add(mission);
        }
        for (ArmyBuildType military : ArmyBuildType.values()) {
            Mission mission = new Mission(generateUniqueId(), MissionType.BUILD, military.toString(), MISSION_STANDARD);
            standardMissionsAll.add(mission);
        }

        //Create standard missions
        for (MissionType missionType : MissionType.getStandardMissions()) {
            switch (missionType) {
                case BUILD://Already inited
                    break;
                case PRODUCE:
                    for (MilitaryBuildingType military : MilitaryBuildingType.values()) {
                        Mission mission = new Mission(generateUniqueId(), missionType, military.toString(), MISSION_STANDARD);
                        standardMissionsAll.add(mission);
                    }
                    break;
                case CONDUCT:
                    for (PartyType party : PartyType.values()) {
                        Mission mission = new Mission(generateUniqueId(), missionType, party.toString(), MISSION_STANDARD);
                        standardMissionsAll.add(mission);
                    }
                    break;
                case GET_WARSHIPS:
                    // A variable declared in one case is in scope for the rest of the switch
                    // block, so the default branch assigns this one without declaring it again.
                    Mission mission = new Mission(generateUniqueId(), missionType, ArmyUnitType.WARSHIP.toString(), MISSION_STANDARD);
                    standardMissionsAll.add(mission);
                    break;
                default:
                    mission = new Mission(generateUniqueId(), missionType, missionType.toString(), MISSION_STANDARD);
                    standardMissionsAll.add(mission);
                    break;
            }
        }

        // Shown missions are chosen before challenges exist, so only standard missions compete for
        // the seven slots.
        setMissionsToShow();

        //Create challenge missions
        MissionType[] challengeMissions = MissionType.getChallengeMissions();
        // Each challenge type gets one mission whose object type is its own name.
        for (MissionType missionType : challengeMissions) {
            Mission mission = new Mission(generateUniqueId(), missionType, missionType.toString(), MISSION_CHALLENGE);
            this.challengeMissions.add(mission);
        }

        // Activates one random possible challenge, which also sets its reward.
        setChallengeToShow();

        //Save missions
        MissionsRepository repository = new MissionsRepository();
        // Both lists are saved after activation, so the active flags and order numbers chosen
        // above are stored with them.
        repository.saveAll(standardMissionsAll);
        repository.saveAll(this.challengeMissions);
    }

    /**
     * Picks the first shown missions: all possible standard missions are shuffled and up to seven
     * are activated with order numbers 1 to n, e.g. 12 possible missions give seven shown,
     * numbered 1 to 7, while 4 possible give four. Cooldowns and active flags are not checked
     * here.
     */
    private void setMissionsToShow() {
        List<Mission> possible = new ArrayList<>();
        for (Mission mission : standardMissionsAll) {
            if (isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                possible.add(mission);
            }
        }
        Collections.shuffle(possible);
        int numOfActiveMissions = 7;
        for (int i = 0; i < Math.min(possible.size(), numOfActiveMissions); i++) {
            Mission mission = possible.get(i);
            mission.setActive(true);
            mission.setOrderNumber(i + 1);
            // A RESEARCH mission is retargeted to a random currently available research;
            // isMissionPossible admitted it only when that list is non-empty, so the random index
            // is valid.
            if (mission.getMissionType().equals(MissionType.RESEARCH)) {
                List<BigResearchType> researches = BigResearchController.getInstance().getAvailableResearches();
                mission.setObjectType(researches.get(RandomHelper.randomBetween(0, researches.size() - 1)).toString());
            } else if (mission.getMissionType().equals(MissionType.PRODUCE) && mission.getObjectType().equals(FossilBuildingType.POWER_PLANT.toString())) {
                // Power plant production is measured as growth: the current output, rounded half
                // up, is stored as a baseline that checkIfEnoughToComplete subtracts, e.g. an
                // output of 123.6 stores 124.
                mission.setObjectsAmount(FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            }
            standardMissionsShown.add(mission);
        }
        Collections.sort(standardMissionsShown, (o1, o2) -> o1.getOrderNumber() - o2.getOrderNumber());
    }

    /**
     * Picks the first challenge in a fresh shuffle whose cooldown is zero and that is currently
     * possible; when none qualifies, no challenge is active until a later day or availability
     * update finds one.
     */
    private void setChallengeToShow() {
        if (isActiveChallenge()) {//Can't be two active challenges
            return;
        }
        Collections.shuffle(challengeMissions);
        for (Mission mission : challengeMissions) {
            if (mission.getCooldown() == 0 && isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                setChallengeActive(mission);
                break;
            }
        }
    }

    /**
     * Activates a challenge and sets its reward before saving. DOUBLE_UP_ARMY stores the current
     * military potential as its baseline, and checkArmyMissionForCompletion completes it once the
     * potential reaches twice that value, e.g. 1500 now means 3000 is needed.
     */
    private void setChallengeActive(Mission mission) {
        mission.setActive(true);
        if ( mission.getMissionType().equals(MissionType.DOUBLE_UP_ARMY) ) {
            mission.setObjectsAmount(PlayerCountry.getInstance().getMilitaryPotential(false, null).intValue());
        }
        setReward(mission);
        new MissionsRepository().update(mission);
    }

    /**
     * Clears the challenge's state, including its rewards, and only then looks for a replacement;
     * the active flag is cleared first, otherwise isActiveChallenge would still report this
     * challenge and block the choice.
     */
    private void setChallengeInactive(Mission mission) {
        mission.setActive(false);
        mission.setCooldown(0);
        mission.setObjectsAmount(0);
        mission.clearRewards();
        setChallengeToShow();
        new MissionsRepository().update(mission);
    }

    /**
     * Linear scan over all challenges; the activation paths use it to keep to one active
     * challenge.
     */
    private boolean isActiveChallenge() {
        for (Mission mission : challengeMissions) {
            if (mission.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list; callers that change it change the controller's state without any
     * repository write.
     */
    public List<Mission> getCompleteMissions() {
        return completeMissions;
    }

    /**
     * Returns a new list holding only the first active challenge, or an empty list when none is
     * active.
     */
    public List<Mission> getChallengeMissions() {
        List<Mission> missions = new ArrayList<>();
        for (int i = 0; i < challengeMissions.size(); i++) {
            if (challengeMissions.get(i).isActive()) {
                missions.add(challengeMissions.get(i));
                break;
            }
        }
        return missions;
    }

    /**
     * Live list in order-number order; changes made through it bypass the repository just as with
     * getCompleteMissions.
     */
    public List<Mission> getStandardMissionsShown() {
        return standardMissionsShown;
    }

    public List<Mission> getAchievementsActive() {
        return achievementsActive;
    }

    public List<Mission> getAchievementsDone() {
        return achievementsDone;
    }

    /**
     * Decides from the current game state whether a mission could be pursued now; it is used both
     * to activate missions and to deactivate active ones that are no longer possible.
     */
    private boolean isMissionPossible(MissionType missionType, String objectType) {
        switch (missionType) {
            // BUILD and PRODUCE are judged by the industry of the object: quarries never qualify,
            // other fossil buildings follow the cached availability, shipyards need sea access and
            // forges are checked against the task amount. Each branch of the inner switch returns,
            // so control never falls through into GET_WARSHIPS.
            case BUILD:
            case PRODUCE:
                switch ( IndustryType.getInd(objectType) ) {
                    case FOSSIL:
                        if (IndustryType.getFossil(objectType) == FossilBuildingType.QUARRY) {
                            return false;
                        }
                        // Reads the cache filled by updateAvailableResources; the Boolean is
                        // unboxed, so an entry is needed for the type asked about.
                        return availableFossilResources.get(IndustryType.getFossil(objectType));
                    case ARMY_BUILDING:
                        if (ArmyBuildType.fromString(objectType).equals(ArmyBuildType.SHIPYARD)) {
                            return PlayerCountry.getInstance().isSeaAccess();
                        }
                        if (ArmyBuildType.fromString(objectType).equals(ArmyBuildType.FORGE)) {
                            // The forge mission qualifies only while the player's maximum
                            // available forges reach its task amount, which doubleUpTaskAmount
                            // changes on each completion; e.g. a maximum of 3 admits a task of 2
                            // but not a task of 4.
                            return PlayerCountry.getInstance().getMaxAvailableForgesAmount() >=
                                    getStandardMissionByType(missionType, objectType).getTaskAmount();
                        }
                        return true;
                    default:
                        return true;
                }
            case GET_WARSHIPS:
                return PlayerCountry.getInstance().isSeaAccess();
            // Possible while at least one country's diplomacy asset has hasEmbassy equal to 0.
            case BUILD_EMBASSY:
                List<Country> countries = CountriesController.getInstance().getCountryNonSort();
                for (Country country : countries) {
                    DiplomacyAssets assets = DiplomacyController.getInstance().getDiplomacyAsset(country.getId());
                    if (assets.getHasEmbassy() == 0) {
                        return true;
                    }
                }
                return false;
            case MEETING_OFFER:
                // Needs at least two countries in the unsorted country list.
                return GameEngineController.getInstance().getCountriesController().getCountryNonSort().size() >= 2;
            case VOTE:
                // Possible while some pending meeting still has the player's agreement value at
                // -1.
                List<Meeting> meetings = GameEngineController.getInstance().getMeetingsController().getPendingMeetings();
                for (Meeting meeting : meetings) {
                    if (meeting.getPlayerAgreed() == -1) {
                        return true;
                    }
                }
                return false;
            case PERFORM_ESPIONAGE:
            case PERFORM_SABOTAGE:
            case ANNEX_COUNTRY:
                // Espionage, sabotage and annexation only need the country list to be non-empty.
                return CountriesController.getInstance().getCountryNonSort().size() > 0;
            case HELP_COUNTRY:
                ArrayList<DiplomacyAssets> countryAssets = DiplomacyController.getInstance().getDiplomacyAssets();
                for (int i = 0; i < countryAssets.size(); i++) {
                    // The single & evaluates both tests, and both the requested product type and
                    // the requested amount must be nonzero for a country to count.
                    if (countryAssets.get(i).getRequestedProductType() != 0 & countryAssets.get(i).getRequestedProductAmount() != 0) {
                        return true;
                    }
                }
                return false;
            case FREE_COUNTRY:
                // Possible while the annexation list looked up by the player's id is non-empty.
                return AnnexationController.getInstance().getAnnexedByCountryId(PlayerCountry.getInstance().getId()).size() > 0;
            case DESTROY_PIRATES:
                // Pirates of either range count, but only together with sea access.
                return (BanditsController.getInstance().getActiveBanditsAmountByType(BanditType.PIRATES_NEAR) > 0 ||
                        BanditsController.getInstance().getActiveBanditsAmountByType(BanditType.PIRATES_FAR) > 0) &&
                        PlayerCountry.getInstance().isSeaAccess();
            case DESTROY_ROBBERS:
                return BanditsController.getInstance().getActiveBanditsAmountByType(BanditType.ROBBERS) > 0;
            case DEFEND_COUNTRY:
                return InvasionController.getInstance().getPlayerUnderAttack();
            case CHANGE_LAW:
                // Possible when either the economic or the military law has no days left to wait.
                return LawsController.getInstance().getDaysLeftForEconomicLaw() == 0 ||
                        LawsController.getInstance().getDaysLeftForMilitaryLaw() == 0;
            case RESEARCH:
                return BigResearchController.getInstance().getAvailableResearches().size() > 0;
            case INCREASE_MINISTRY_INFRASTRUCTURE:
            case INCREASE_MINISTRY_DEFENCE:
            case INCREASE_NATIONAL_GUARD:
            case INCREASE_POLICE:
            case INCREASE_SECURITY_SERVICE:
            case INCREASE_MINISTRY_SCIENCE:
            case INCREASE_MINISTRY_EDUCATION:
            case INCREASE_MINISTRY_FOREIGN:
            case INCREASE_MINISTRY_CULTURE:
            case INCREASE_MINISTRY_HEALTH:
            case INCREASE_MINISTRY_SPORT:
            case INCREASE_MINISTRY_ENVIRONMENT:
                //Possible while at least one value of the ministry is below 10
                Map<String, Short> ministry = PlayerCountry.getInstance().getMinistries().getMinistry(getMinistryTypeByMission(missionType));
                // The ministry is found through getMinistryTypeByMission, so each INCREASE case
                // listed here needs a mapping there.
                for (Map.Entry<String, Short> entry: ministry.entrySet()) {
                    if ( entry.getValue() < 10 ) {
                        return true;
                    }
                }
                return false;
        }
        // Types without a case, such as HIRE_SPIES, INCREASE_UNIT_LEVEL or DOUBLE_UP_ARMY, are
        // always possible.
        return true;
    }

    /**
     * Maps each ministry mission type to its ministry; every other type gives null, so callers
     * must pass one of the twelve INCREASE types.
     */
    public MinistriesType.Ministries getMinistryTypeByMission(MissionType missionType) {
        switch (missionType) {
            case INCREASE_MINISTRY_INFRASTRUCTURE:
                return MinistriesType.Ministries.INFRASTRUCTURE;
            case INCREASE_MINISTRY_DEFENCE:
                return MinistriesType.Ministries.DEFENCE;
            case INCREASE_NATIONAL_GUARD:
                return MinistriesType.Ministries.NATIONAL_GUARD;
            case INCREASE_POLICE:
                return MinistriesType.Ministries.POLICE;
            case INCREASE_SECURITY_SERVICE:
                return MinistriesType.Ministries.SECURITY;
            case INCREASE_MINISTRY_SCIENCE:
                return MinistriesType.Ministries.SCIENCE;
            case INCREASE_MINISTRY_EDUCATION:
                return MinistriesType.Ministries.EDUCATION;
            case INCREASE_MINISTRY_FOREIGN:
                return MinistriesType.Ministries.FOREIGN;
            case INCREASE_MINISTRY_CULTURE:
                return MinistriesType.Ministries.CULTURE;
            case INCREASE_MINISTRY_HEALTH:
                return MinistriesType.Ministries.HEALTH;
            case INCREASE_MINISTRY_SPORT:
                return MinistriesType.Ministries.SPORT;
            case INCREASE_MINISTRY_ENVIRONMENT:
                return MinistriesType.Ministries.ENVIRONMENT;
        }
        return null;
    }

    /**
     * Inverse of getMinistryTypeByMission for the same twelve pairs; any other ministry value
     * gives null.
     */
    public MissionType getMissionTypeByMinistry(MinistriesType.Ministries ministry) {
        switch (ministry) {
            case INFRASTRUCTURE:
                return MissionType.INCREASE_MINISTRY_INFRASTRUCTURE;
            case DEFENCE:
                return MissionType.INCREASE_MINISTRY_DEFENCE;
            case NATIONAL_GUARD:
                return MissionType.INCREASE_NATIONAL_GUARD;
            case POLICE:
                return MissionType.INCREASE_POLICE;
            case SECURITY:
                return MissionType.INCREASE_SECURITY_SERVICE;
            case SCIENCE:
                return MissionType.INCREASE_MINISTRY_SCIENCE;
            case EDUCATION:
                return MissionType.INCREASE_MINISTRY_EDUCATION;
            case FOREIGN:
                return MissionType.INCREASE_MINISTRY_FOREIGN;
            case CULTURE:
                return MissionType.INCREASE_MINISTRY_CULTURE;
            case HEALTH:
                return MissionType.INCREASE_MINISTRY_HEALTH;
            case SPORT:
                return MissionType.INCREASE_MINISTRY_SPORT;
            case ENVIRONMENT:
                return MissionType.INCREASE_MINISTRY_ENVIRONMENT;
        }
        return null;
    }

    /**
     * Runs once per game day, so cooldowns count days: an inactive mission's cooldown drops by one
     * and is saved, and in the same pass a mission whose cooldown reached zero can be activated,
     * so a cooldown of 90 set today lets the mission return on the ninetieth day.
     */
    @Override
    public synchronized void dayChangedEvent(Date date) {
        //Update standard missions
        for (int i = 0; i < standardMissionsAll.size(); i++) {
            Mission mission = standardMissionsAll.get(i);
            if (!mission.isActive()) {
                // The cache is loaded only when empty, so after the first call this is cheap and
                // does not pick up later changes; updateMissionsAvailability forces a reload.
                updateAvailableResources(false);
                // A cooldown of -1, which getMissionCoolDown gives ministry missions, is neither
                // decremented nor zero, so such a mission is not reactivated by this or any other
                // activation path.
                if (mission.getCooldown() > 0) {
                    mission.decreaseCooldown();
                    new MissionsRepository().update(mission);
                }
                // The free-slot test is repeated on every iteration, so several missions can be
                // activated on one day until seven are shown.
                if (standardMissionsShown.size() < 7 && mission.getCooldown() == 0 &&
                        isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                    setStandardMissionActive(mission);
                    updateInterface();
                }
            }
        }
        //Update challenge missions
        for (int i = 0; i < challengeMissions.size(); i++) {
            Mission mission = challengeMissions.get(i);
            // Challenges follow the same cooldown rule, but isActiveChallenge is re-evaluated on
            // every iteration, so at most one challenge is activated per day and none while
            // another is active.
            if (!mission.isActive()) {
                if (mission.getCooldown() > 0) {
                    mission.decreaseCooldown();
                    new MissionsRepository().update(mission);
                }
                if (!isActiveChallenge() && mission.getCooldown() == 0 &&
                        isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                    setChallengeActive(mission);
                    updateInterface();
                }
            }
        }

        // Sends the refresh deferred by updateMission, without forcing, at most once per day.
        if (isMissionsUpdated && missionsUpdatedListener != null) {
            missionsUpdatedListener.updateInterface(false);
            isMissionsUpdated = false;
        }
    }

    /**
     * Computes a mission's reward from its type, object and task amount and from current game
     * figures. Through addReward it only fills empty entries, so a recalculation takes effect only
     * after clearRewards. Types without a case get no reward.
     */
    private void setReward(Mission mission) {
        switch (mission.getMissionType()) {
            case BUILD:
                int goldOneResource;
                int sawmill;
                int quarry;
                int ironMine;
                // BUILD rewards are a fifth of the building's cost times the task amount: fossil
                // and domestic buildings pay gold, sawmill and quarry amounts, while army
                // buildings pay sawmill, quarry and iron-mine amounts without gold. For example, a
                // cost of 500 gold, 100 sawmill and 50 quarry with a task of 3 gives 300, 60 and
                // 30.
                if (IndustryType.getInd(mission.getObjectType()).equals(IndustryType.FOSSIL)) {
                    FossilBuildingType fossil = IndustryType.getFossil(mission.getObjectType());
                    CostBuild cost = FossilBuildFactory.costBuild(fossil);
                    goldOneResource = cost.getCost(OtherResourceType.GOLD).intValue();
                    sawmill = cost.getCost(FossilBuildingType.SAWMILL).intValue();
                    quarry = cost.getCost(FossilBuildingType.QUARRY).intValue();
                    ironMine = 0;
                } else if (IndustryType.getInd(mission.getObjectType()).equals(IndustryType.FOOD)) {
                    DomesticBuildingType food = IndustryType.getFood(mission.getObjectType());
                    CostBuild cost = DomesticBuildFactory.costBuild(food);
                    goldOneResource = cost.getCost(OtherResourceType.GOLD).intValue();
                    sawmill = cost.getCost(FossilBuildingType.SAWMILL).intValue();
                    quarry = cost.getCost(FossilBuildingType.QUARRY).intValue();
                    ironMine = 0;
                } else {
                    ArmyBuildType military = IndustryType.getArmyBuild(mission.getObjectType());
                    CostBuild cost = ArmyBuildFactory.costBuild(military);
                    goldOneResource = 0;
                    sawmill = cost.getCost(FossilBuildingType.SAWMILL).intValue();
                    quarry = cost.getCost(FossilBuildingType.QUARRY).intValue();
                    ironMine = cost.getCost(FossilBuildingType.IRON_MINE).intValue();
                }
                BigDecimal tasks;
                if (mission.getMissionType().equals(MissionType.PRODUCE)) {
                    tasks = new BigDecimal(FossilResourcesController.getInstance().getPowerPlantsNeeded(new BigDecimal(mission.getTaskAmount())));
                } else {
                    // For a BUILD mission the multiplier is the mission's task amount.
                    tasks = new BigDecimal(mission.getTaskAmount());
                }
                BigDecimal factor = new BigDecimal(0.2);
                // intValue drops the fraction of each product, e.g. a cost of 37 with a task of 1
                // gives 7.4, so 7.
                int goldAmount = new BigDecimal(goldOneResource).multiply(tasks).multiply(factor).intValue();
                int sawmillAmount = new BigDecimal(sawmill).multiply(tasks).multiply(factor).intValue();
                int quarryAmount = new BigDecimal(quarry).multiply(tasks).multiply(factor).intValue();
                int ironAmount = new BigDecimal(ironMine).multiply(tasks).multiply(factor).intValue();
                // Zero amounts are still stored; applyReward skips them when paying.
                addReward(mission, OtherResourceType.GOLD.toString(), goldAmount);
                addReward(mission, FossilBuildingType.SAWMILL.toString(), sawmillAmount);
                addReward(mission, FossilBuildingType.QUARRY.toString(), quarryAmount);
                addReward(mission, FossilBuildingType.IRON_MINE.toString(), ironAmount);
                break;
            case PRODUCE:
            case GET_WARSHIPS:
                // PRODUCE and GET_WARSHIPS pay 10 gems for power plant production; otherwise they
                // pay 5 gems plus a fifth of the task amount in the produced object itself, using
                // integer division, e.g. a task of 12 pays 2.
                if (IndustryType.getInd(mission.getObjectType()).equals(IndustryType.FOSSIL) &&
                        IndustryType.getFossil(mission.getObjectType()).equals(FossilBuildingType.POWER_PLANT)) {
                    addReward(mission, IndustryType.GEMS.toString(), 10);
                } else {
                    addReward(mission, IndustryType.GEMS.toString(), 5);
                    addReward(mission, mission.getObjectType(), mission.getTaskAmount() / 5);
                }
                break;
            case CONDUCT:
                BigInteger gold;
                PartyType party = IndustryType.getParty(mission.getObjectType());
                // Celebration parties scale with population: the cost is the larger of the party's
                // minimum price and population divided by its divider, and the reward is a tenth
                // of that in gold. E.g. population 250000, divider 100 and minimum 1000 give a
                // cost of 2500 and a reward of 250 gold; other parties use the minimum price
                // alone.
                if (party == PartyType.FEAST || party == PartyType.FAIR || party == PartyType.CARNIVAL) {
                    gold = BigInteger.valueOf(Math.max(PartyFactory.getMinPrice(party),
                            PlayerCountry.getInstance().getMainResources().getPopulation()
                                    .divide(BigInteger.valueOf(PartyFactory.getDivider(party))).intValue()));
                } else {
                    gold = BigInteger.valueOf(PartyFactory.getMinPrice(party));
                }
                addReward(mission, OtherResourceType.GOLD.toString(), gold.divide(BigInteger.TEN).intValue());
                addReward(mission, IndustryType.GEMS.toString(), 5);
                break;
            // Diplomatic and ministry missions pay a flat 10 gems.
            case BUILD_EMBASSY:
            case MEETING_OFFER:
            case VOTE:
            case PERFORM_ESPIONAGE:
            case PERFORM_SABOTAGE:
            case HELP_COUNTRY:
            case INCREASE_MINISTRY_INFRASTRUCTURE:
            case INCREASE_MINISTRY_DEFENCE:
            case INCREASE_NATIONAL_GUARD:
            case INCREASE_POLICE:
            case INCREASE_SECURITY_SERVICE:
            case INCREASE_MINISTRY_SCIENCE:
            case INCREASE_MINISTRY_EDUCATION:
            case INCREASE_MINISTRY_FOREIGN:
            case INCREASE_MINISTRY_CULTURE:
            case INCREASE_MINISTRY_HEALTH:
            case INCREASE_MINISTRY_SPORT:
            case INCREASE_MINISTRY_ENVIRONMENT:
                addReward(mission, IndustryType.GEMS.toString(), 10);
                break;
            case ANNEX_COUNTRY:
                addReward(mission, OtherResourceType.GOLD.toString(), 25000);
                addReward(mission, IndustryType.GEMS.toString(), 50);
                break;
            case FREE_COUNTRY:
            case CHANGE_LAW:
                addReward(mission, OtherResourceType.GOLD.toString(), 10000);
                addReward(mission, IndustryType.GEMS.toString(), 50);
                break;
            // Bandit and defence rewards follow budget growth with a floor, e.g. growth 400 gives
            // max(6000, 5000) = 6000 gold for bandits and max(12000, 15000) = 15000 for defence.
            case DESTROY_PIRATES:
            case DESTROY_ROBBERS:
                addReward(mission, OtherResourceType.GOLD.toString(), Math.max(
                        PlayerCountry.getInstance().getMainResources().getBudgetGrowth().intValue() * 15, 5000));
                addReward(mission, IndustryType.GEMS.toString(), 50);
                break;
            case DEFEND_COUNTRY:
                addReward(mission, OtherResourceType.GOLD.toString(), Math.max(
                        PlayerCountry.getInstance().getMainResources().getBudgetGrowth().intValue() * 30, 15000));
                addReward(mission, IndustryType.GEMS.toString(), 50);
                break;
            // One gem per ten days of the research's total length, truncated, e.g. 125 days pay
            // 12; setMissionsToShow and setStandardMissionActive make the object type name a
            // research before the reward is set.
            case RESEARCH:
                addReward(mission, IndustryType.GEMS.toString(),
                        BigResearchFactory.getTotalDays(BigResearchType.fromString(mission.getObjectType())) / 10);
                break;
            // Pays for the sum of all unit levels as amount / 6 × 5 + 10, truncated, e.g. levels
            // summing to 9 give 17.5, so 17 gems.
            case INCREASE_UNIT_LEVEL:
                double amount = 0;
                List<ArmyUnit> armyList = PlayerCountry.getInstance().getArmyUnits();
                for (int i = 0; i < armyList.size(); i++) {
                    amount += armyList.get(i).getLevel();
                }
                addReward(mission, IndustryType.GEMS.toString(), (int) ((amount / 6) * 5 + 10));
                break;
            case HIRE_SPIES:
                // Gold is a fifth of what the task's spies cost, e.g. 10 spies at 50 gold each pay
                // 100 gold, plus 5 gems; saboteurs below follow the same rule.
                double multiplier = mission.getTaskAmount() * new PopulationFactory().getGoldCost(PopulationSegmentType.SPIES);
                addReward(mission, OtherResourceType.GOLD.toString(), (int) (multiplier / 5));
                addReward(mission, IndustryType.GEMS.toString(), 5);
                break;
            case HIRE_SABOTEURS:
                double amountSabo = mission.getTaskAmount() * new PopulationFactory().getGoldCost(PopulationSegmentType.SABOTEURS);
                addReward(mission, OtherResourceType.GOLD.toString(), (int) (amountSabo / 5));
                addReward(mission, IndustryType.GEMS.toString(), 5);
                break;
            // Largest budget-scaled reward: 60 times budget growth with a floor of 20000 gold,
            // plus 50 gems.
            case DOUBLE_UP_ARMY:
                addReward(mission, OtherResourceType.GOLD.toString(), Math.max(
                        PlayerCountry.getInstance().getMainResources().getBudgetGrowth().intValue() * 60, 20000));
                addReward(mission, IndustryType.GEMS.toString(), 50);
                break;
        }
    }

    /**
     * Writes a reward only when the key is absent, null or zero, so repeated setReward calls keep
     * the first nonzero amount.
     */
    private void addReward(Mission mission, String reward, int amount) {
        if (!mission.getRewards().containsKey(reward) ||
                mission.getRewards().get(reward) == null ||
                mission.getRewards().get(reward) == 0) {
            mission.addReward(reward, amount);
        }
    }

    /**
     * Fixed rewards per achievement, and in every case the experience is one fifth of the gems.
     * These calls write without the addReward check; loadAchievements builds a new mission before
     * each call.
     */
    private void setAchievementsReward(Mission mission) {
        switch (mission.getMissionType()) {
            case MILITARY_FIRST_WIN:
            case GOLD_AMOUNT_1:
            case GOLD_INCOME_1:
            case MILITARY_WINS_1:
                mission.addReward(IndustryType.GEMS.toString(), 15);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 3);
                break;
            case MILITARY_ANNEX_1:
                mission.addReward(IndustryType.GEMS.toString(), 20);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 4);
                break;
            case MILITARY_ANNEX_2:
                mission.addReward(IndustryType.GEMS.toString(), 200);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 40);
                break;
            case MILITARY_ANNEX_3:
                mission.addReward(IndustryType.GEMS.toString(), 1200);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 240);
                break;
            case MILITARY_INDEPENDENCE:
                mission.addReward(IndustryType.GEMS.toString(), 30);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 6);
                break;
            case GOLD_INCOME_2:
            case GOLD_AMOUNT_2:
                mission.addReward(IndustryType.GEMS.toString(), 600);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 120);
                break;
            case GOLD_INCOME_3:
            case GOLD_AMOUNT_3:
                mission.addReward(IndustryType.GEMS.toString(), 1800);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 360);
                break;
            case MERCHANT:
            case AMBASSADOR:
            case NONAGRESSION:
            case DIPLOMAT:
            case HELP:
                mission.addReward(IndustryType.GEMS.toString(), 10);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 2);
                break;
            case RELIGION:
            case MILITARY_RANK_3:
                mission.addReward(IndustryType.GEMS.toString(), 50);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 10);
                break;
            case LAWMAKER:
            case MILITARY_RANK_2:
                mission.addReward(IndustryType.GEMS.toString(), 25);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 5);
                break;
            case MILITARY_RANK_1:
                mission.addReward(IndustryType.GEMS.toString(), 5);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 1);
                break;
            case MILITARY_RANK_4:
                mission.addReward(IndustryType.GEMS.toString(), 250);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 50);
                break;
            case MILITARY_WINS_2:
                mission.addReward(IndustryType.GEMS.toString(), 75);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 15);
                break;
            case MILITARY_WINS_3:
                mission.addReward(IndustryType.GEMS.toString(), 150);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 30);
                break;
            case MILITARY_WINS_4:
                mission.addReward(IndustryType.GEMS.toString(), 750);
                mission.addReward(IndustryType.EXPERIENCE.toString(), 150);
                break;
        }
    }

    /**
     * Cooldown in game days, applied when a mission completes and counted down by dayChangedEvent.
     * The default branch comes first in the text, but Java still matches the listed cases first,
     * so it covers only BUILD and unlisted types: army buildings wait 180 days and others 90.
     */
    private int getMissionCoolDown(MissionType missionType, String objectType) {
        switch (missionType) {
            default:
                switch ( IndustryType.getInd(objectType) ) {
                    case ARMY_BUILDING:
                        return 180;
                    default:
                        return 90;
                }
            case PRODUCE:
                // For PRODUCE, military buildings wait 180 days and every other object 90.
                switch ( IndustryType.getInd(objectType) ) {
                    case MILITARY:
                        return 180;
                    default:
                        return 90;
                }
            case CONDUCT:
                return 365;
            case MEETING_OFFER:
            case ANNEX_COUNTRY:
            case HIRE_SPIES:
            case HIRE_SABOTEURS:
                return 1000;
            case BUILD_EMBASSY:
            case VOTE:
                return 365;
            case PERFORM_ESPIONAGE:
            case PERFORM_SABOTAGE:
                return 600;
            case HELP_COUNTRY:
                return 90;
            case GET_WARSHIPS:
                return 180;
            case DESTROY_PIRATES:
            case DESTROY_ROBBERS:
                return 180;
            case DEFEND_COUNTRY:
                return 350;
            case FREE_COUNTRY:
                return 365;
            case CHANGE_LAW:
                return 700;
            case RESEARCH:
                return 10;
            case INCREASE_MINISTRY_INFRASTRUCTURE:
            case INCREASE_MINISTRY_DEFENCE:
            case INCREASE_NATIONAL_GUARD:
            case INCREASE_POLICE:
            case INCREASE_SECURITY_SERVICE:
            case INCREASE_MINISTRY_SCIENCE:
            case INCREASE_MINISTRY_EDUCATION:
            case INCREASE_MINISTRY_FOREIGN:
            case INCREASE_MINISTRY_CULTURE:
            case INCREASE_MINISTRY_HEALTH:
            case INCREASE_MINISTRY_SPORT:
            case INCREASE_MINISTRY_ENVIRONMENT:
                // -1 is never counted down; see dayChangedEvent.
                return -1;
            case INCREASE_UNIT_LEVEL:
                return 180;
            case DOUBLE_UP_ARMY:
                return 1800;
        }
    }

    /**
     * Re-checks standard missions and then challenges; a null name re-checks all of them,
     * otherwise only missions whose object type equals the name.
     */
    public void updateAllMissionsAvailability(String gameDataName) {
        updateMissionsAvailability(gameDataName);
        updateChallengeAvailability(gameDataName);
    }

    /**
     * Forces a fresh availability cache, then each matching standard mission is either activated,
     * when a slot is free and it is inactive, off cooldown and possible, or deactivated, when it
     * is active but no longer possible. Deactivation goes through setStandardMissionInactive,
     * which may fill the freed slot at once.
     */
    public synchronized void updateMissionsAvailability(String gameDataName) {
        updateAvailableResources(true);

        for (int i = 0; i < standardMissionsAll.size(); i++) {
            Mission mission = standardMissionsAll.get(i);
            if (gameDataName == null || mission.getObjectType().equals(gameDataName)) {
                if ( standardMissionsShown.size() < 7 && !mission.isActive() && mission.getCooldown() == 0 &&
                        isMissionPossible(mission.getMissionType(), mission.getObjectType()) ) {
                    setStandardMissionActive(mission);
                    updateInterface();
                } else if ( mission.isActive() &&
                        !isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                    setStandardMissionInactive(mission);
                    updateInterface();
                }
            }
        }
    }

    /**
     * Same activate-or-deactivate pass for challenges, keeping to one active challenge at a time.
     */
    public void updateChallengeAvailability(String gameDataName) {
        // Read before the loop and set once a challenge is activated in it. A challenge
        // deactivated inside the loop already triggers setChallengeToShow, which may pick a replacement.
        boolean isActiveChallenge = isActiveChallenge();
        // The loop walks a copy because setChallengeInactive calls setChallengeToShow, which
        // shuffles challengeMissions in place; iterating the live list by index could then skip or
        // repeat entries.
        List<Mission> missions = new ArrayList<>(challengeMissions);
        for (int i = 0; i < missions.size(); i++) {
            Mission mission = missions.get(i);
            if (gameDataName == null || mission.getObjectType().equals(gameDataName)) {
                if (!isActiveChallenge && !mission.isActive() && mission.getCooldown() == 0 &&
                        isMissionPossible(mission.getMissionType(), mission.getObjectType()) ) {
                    setChallengeActive(mission);
                    isActiveChallenge = true;
                    updateInterface();
                } else if (mission.isActive() &&
                        !isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                    setChallengeInactive(mission);
                    updateInterface();
                }
            }
        }
    }

    /**
     * Activates a standard mission in the next display position: its progress, baseline and
     * rewards are reset, its reward is recomputed for its current task amount, and it is added to
     * the shown list and saved. Does nothing when seven are already shown.
     */
    private synchronized void setStandardMissionActive(Mission mission) {
        if (standardMissionsShown.size() >= 7) {
            return;
        }
        mission.setActive(true);
        mission.setCooldown(0);
        mission.setObjectsAmount(0);
        mission.setOrderNumber(getNextOrderNumber());
        mission.clearRewards();
        //If the new mission is research than get the new research
        if (mission.getMissionType().equals(MissionType.RESEARCH)) {
            // Callers check isMissionPossible first, which for RESEARCH guarantees this list is
            // non-empty.
            List<BigResearchType> researches = BigResearchController.getInstance().getAvailableResearches();
            mission.setObjectType(researches.get(RandomHelper.randomBetween(0, researches.size() - 1)).toString());
        } else if (mission.getMissionType().equals(MissionType.PRODUCE) && mission.getObjectType().equals(FossilBuildingType.POWER_PLANT.toString())) {
            // Records the current rounded electricity output as the baseline, as setMissionsToShow
            // does.
            mission.setObjectsAmount(FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        }
        setReward(mission);
        standardMissionsShown.add(mission);
        Collections.sort(standardMissionsShown, (o1, o2) -> o1.getOrderNumber() - o2.getOrderNumber());
        new MissionsRepository().update(mission);
    }

    /**
     * Returns a mission to the pool with no cooldown, so it can be shown again as soon as it
     * becomes possible.
     */
    private void setStandardMissionInactive(Mission mission) {
        mission.setActive(false);
        mission.setCooldown(0);
        mission.setObjectsAmount(0);
        mission.clearRewards();
        mission.setOrderNumber(0);
        standardMissionsShown.remove(mission);
        addMissionToShow();//Trying to add an additional mission if available
        new MissionsRepository().update(mission);
    }

    /**
     * Adds progress to the matching standard mission and checks it for completion. A zero amount
     * does nothing, and an inactive match ends the search without recording anything, so progress
     * made while a mission is not shown is not counted.
     */
    public void updateMission(MissionType missionType, String objectType, double amount) {
        if (amount == 0) {
            return;
        }
        for (int i = 0; i < standardMissionsAll.size(); i++) {
            Mission mission = standardMissionsAll.get(i);
            if ( mission.getMissionType().equals(missionType) && mission.getObjectType().equals(objectType)) {
                if (!mission.isActive()) {
                    return;
                }
                mission.setObjectsAmount(mission.getObjectsAmount() + amount);
                new MissionsRepository().update(mission);
                // An unfinished mission sets the flag, so the day's refresh reports the new
                // progress.
                if (!checkMissionForCompletion(mission.getMissionType(), mission.getObjectType(), MISSION_STANDARD)) {
                    isMissionsUpdated = true;
                }
                // After forge progress the forge missions are re-checked at once, since their
                // possibility compares the player's maximum available forges with the task amount.
                if (objectType.equals(ArmyBuildType.FORGE.toString())) {
                    updateMissionsAvailability(objectType);
                }
            }
        }
    }

    /**
     * Returns true only when it completes a mission, and the search stops at the first mission
     * with the given type and object. A standard mission must be active and have enough progress;
     * for challenges an active match completes straight away, so the caller's event is itself the
     * completion.
     */
    public boolean checkMissionForCompletion(MissionType missionType, String objectType, int missionSet) {
        // Any INCREASE_UNIT_LEVEL call also re-checks the active DOUBLE_UP_ARMY challenge before
        // the normal search.
        if (missionType.equals(MissionType.INCREASE_UNIT_LEVEL)) {
            checkArmyMissionForCompletion();
        }
        if (missionSet == MISSION_STANDARD) {
            for (int i = 0; i < standardMissionsAll.size(); i++) {
                Mission mission = standardMissionsAll.get(i);
                if ( mission.getMissionType().equals(missionType) && mission.getObjectType().equals(objectType)) {
                    if (mission.isActive() && checkIfEnoughToComplete(mission)) {
                        completeMission(mission);
                        return true;
                    }
                    return false;
                }
            }
        } else {
            for (int i = 0; i < challengeMissions.size(); i++) {
                Mission mission = challengeMissions.get(i);
                if ( mission.getMissionType().equals(missionType) && mission.getObjectType().equals(objectType)) {
                    if (mission.isActive()) {
                        completeMission(mission);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Both pirate ranges complete the same DESTROY_PIRATES challenge; other bandit types do
     * nothing.
     */
    public void checkBanditsMissionForCompletion(BanditType banditType) {
        if (banditType.equals(BanditType.PIRATES_NEAR) || banditType.equals(BanditType.PIRATES_FAR)) {
            checkMissionForCompletion(MissionType.DESTROY_PIRATES, MissionType.DESTROY_PIRATES.toString(), MISSION_CHALLENGE);
        } else if (banditType.equals(BanditType.ROBBERS)) {
            checkMissionForCompletion(MissionType.DESTROY_ROBBERS, MissionType.DESTROY_ROBBERS.toString(), MISSION_CHALLENGE);
        }
    }

    /**
     * Completes the active DOUBLE_UP_ARMY challenge once military potential is at least twice the
     * baseline stored at activation; the loop stops at the first active one whether or not it
     * completed.
     */
    public void checkArmyMissionForCompletion() {
        for (int i = 0; i < challengeMissions.size(); i++) {
            Mission mission = challengeMissions.get(i);
            if (mission.isActive() && mission.getMissionType().equals(MissionType.DOUBLE_UP_ARMY)) {
                if (PlayerCountry.getInstance().getMilitaryPotential(false, null).intValue() >= mission.getObjectsAmount() * 2) {
                    completeMission(mission);
                }
                return;
            }
        }
    }

    /**
     * A non-positive task completes at once. Power plant production counts only growth over the
     * baseline: with a baseline of 124, a task of 50 and a current output of 180, the gain is 56,
     * which is enough.
     */
    private boolean checkIfEnoughToComplete(Mission mission) {
        if (mission.getTaskAmount() <= 0) {
            return true;
        }
        if (mission.getMissionType().equals(MissionType.PRODUCE) && mission.getObjectType().equals(FossilBuildingType.POWER_PLANT.toString())) {
            double dAmount = FossilResourcesController.getInstance().getElectricityProduction().setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            dAmount -= mission.getObjectsAmount();
            return dAmount >= mission.getTaskAmount();
        }
        return mission.getObjectsAmount() >= mission.getTaskAmount();
    }

    /**
     * Records a completed copy with a new id, then recycles the original: it becomes inactive,
     * gets its cooldown and loses its progress, rewards and position before being saved. A
     * finished standard mission frees a shown slot that addMissionToShow may refill at once, while
     * a finished challenge lets setChallengeToShow choose another.
     */
    private void completeMission(Mission mission) {
        Mission completeMission = new Mission(generateUniqueId(), mission.getMissionType(), mission.getObjectType(),
                mission.isActive(), 0, mission.getTaskAmount(), mission.getRewards());
        completeMission.setObjectsAmount(mission.getObjectsAmount());
        completeMissions.add(completeMission);//Mission goes to the completed

        new MissionsRepository().save(completeMission);

        mission.setActive(false);
        mission.setCooldown(getMissionCoolDown(mission.getMissionType(), mission.getObjectType()));
        mission.doubleUpTaskAmount();//Needed before the new reward assignment
        mission.setObjectsAmount(0);
        mission.clearRewards();
        mission.setOrderNumber(0);

        new MissionsRepository().update(mission);

        // Status, not the active flag, tells standard missions from challenges here, because the
        // flag was just cleared.
        if (mission.getStatus() == MISSION_STANDARD) {
            standardMissionsShown.remove(mission);
            addMissionToShow();
        } else {
            setChallengeToShow();
        }

        // Refreshes the lists, then animates the missions button when a BaseActivity is showing.
        updateInterface();

        if (GameEngineController.getContext() instanceof BaseActivity) {
            ((BaseActivity) GameEngineController.getContext()).startMissionsButtonAnimation();
        }
    }

    /**
     * Pays the first completed entry matching the type and object: experience (5 for challenge
     * types, 2 otherwise), then each nonzero reward, which is also listed in lastRewardList for
     * the screen. The entry is then removed from memory and the repository, and a
     * FREE_EVERYDAY_RESOURCE event is raised with isMissionReward set.
     */
    public void pickUpReward(MissionType missionType, String objectType) {
        Mission mission;
        for (int i = 0; i < completeMissions.size(); i++) {
            mission = completeMissions.get(i);
            if (mission.getMissionType().equals(missionType) &&
                    mission.getObjectType().equals(objectType)) {
                // applyReward adds to this list, so it must be created before that call.
                lastRewardList = new ArrayList<>();
                PlayerCountry.getInstance().increaseExperience(getExperienceForMission(missionType));
                applyReward(mission, true);
                completeMissions.remove(mission);
                updateInterface();
                new MissionsRepository().delete(mission.getMissionId());

                Bundle bundle = new Bundle();
                bundle.putBoolean("isMissionReward", true);
                GameEngineController.onEvent(EventType.FREE_EVERYDAY_RESOURCE, bundle);
                return;
            }
        }
    }

    /**
     * Pays every done achievement of the type whose reward is still pending, marks it collected in
     * memory and stores 2, so a later loadAchievements lists it as collected. The listener then
     * refreshes only the experience display.
     */
    public void pickUpAchievementReward(MissionType missionType) {
        Mission mission;
        for (int i = 0; i < achievementsDone.size(); i++) {
            mission = achievementsDone.get(i);
            if (mission.getMissionType().equals(missionType) &&
                    mission.isActive()) {
                applyReward(mission, false);
                mission.setActive(false);
                AchievementController.getInstance().setLocalAchievementByType(missionType.toString(), 2);
                if (missionsUpdatedListener != null) {
                    missionsUpdatedListener.updateExperience();
                }
            }
        }
    }

    /**
     * Adds each nonzero reward to the player's resources. For missions each item is also recorded
     * in lastRewardList; for achievements, gems start the cloud animation, which casts the current
     * context to BaseActivity and so needs one to be showing.
     */
    private void applyReward(Mission mission, boolean isMission) {
        Set set = mission.getRewards().entrySet();
        Iterator it = set.iterator();
        String resource;
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            if ((int) me.getValue() == 0) {
                continue;
            }
            resource = me.getKey().toString();
            PlayerCountry.getInstance().addResourcesByType(resource, new BigDecimal((int) me.getValue()));
            if (isMission) {
                lastRewardList.add(new ParleyTradeItem(resource, new BigDecimal((int) me.getValue())));
            } else {
                if (me.getKey().equals(IndustryType.GEMS.toString())) {
                    ((BaseActivity) GameEngineController.getContext()).startCloudAnimation(false, true, (int) me.getValue());
                }
            }
        }
    }

    /**
     * Fills one free slot with a random inactive, off-cooldown, possible standard mission; it adds
     * at most one per call, and none when seven are shown or no mission qualifies.
     */
    private void addMissionToShow() {
        if (standardMissionsShown.size() >= 7) {
            return;
        }
        updateAvailableResources(false);
        List<Mission> possible = new ArrayList<>();
        for (Mission mission : standardMissionsAll) {
            if (!mission.isActive() && mission.getCooldown() == 0 &&
                    isMissionPossible(mission.getMissionType(), mission.getObjectType())) {
                possible.add(mission);
            }
        }
        if (possible.size() > 0) {
            Mission mission = possible.get(RandomHelper.randomBetween(0, possible.size() - 1));
            setStandardMissionActive(mission);
        }
    }

    /**
     * Reloads the availability cache from CountriesController for the player's country when it is
     * empty or when force is true.
     */
    private void updateAvailableResources(boolean force) {
        if (availableFossilResources == null || force) {
            availableFossilResources = CountriesController.getInstance().getAvailableFossilResources(PlayerCountry.getInstance().getId(), true);
        }
    }

    /**
     * Returns the first standard mission with the given type and object, or null when none
     * matches.
     */
    private Mission getStandardMissionByType(MissionType missionType, String objectType) {
        for (int i = 0; i < standardMissionsAll.size(); i++) {
            Mission mission = standardMissionsAll.get(i);
            if ( mission.getMissionType().equals(missionType) && mission.getObjectType().equals(objectType)) {
                return mission;
            }
        }
        return null;
    }

    /**
     * Challenge types earn 5 experience and all others 2, judged by membership in
     * MissionType.getChallengeMissions.
     */
    public int getExperienceForMission(MissionType missionType) {
        boolean isChallenge = false;
        MissionType[] challengeMissions = MissionType.getChallengeMissions();
        for (MissionType challenge : challengeMissions) {
            if (challenge.equals(missionType)) {
                isChallenge = true;
                break;
            }
        }
        return isChallenge ? 5 : 2;
    }

    /**
     * Shown standard missions plus one for an active challenge, so at most eight while the
     * seven-slot cap holds.
     */
    public int getAvailableMissionsAmount() {
        return standardMissionsShown.size() + (isActiveChallenge() ? 1 : 0);
    }

    /**
     * One more than the largest order number shown, or 1 when none is shown; e.g. shown numbers 1,
     * 2 and 5 give 6, so gaps left by removed missions are not reused and new missions go last.
     */
    private int getNextOrderNumber() {
        int maxValue = 0;
        for (int i = 0; i < standardMissionsShown.size(); i++) {
            if (standardMissionsShown.get(i).getOrderNumber() > maxValue) {
                maxValue = standardMissionsShown.get(i).getOrderNumber();
            }
        }
        maxValue++;
        return maxValue;
    }

    /**
     * Draws random ids between 1 and 10000 until one is not used by a standard, completed or
     * challenge mission; the loop only ends once a free id is drawn, and achievement ids are not
     * compared.
     */
    private int generateUniqueId() {
        int buildId;
        do {
            buildId = RandomHelper.randomBetween(1, 10000);
        } while (idNotUnique(buildId));
        return buildId;
    }

    /**
     * Any of the three scans can set the flag; each break leaves only its own loop and the flag is
     * never reset, so a hit in any list marks the id as taken.
     */
    private boolean idNotUnique(int buildId) {
        boolean notUnique = false;
        for (int i = standardMissionsAll.size() - 1; i >= 0; i--) {
            if (buildId == standardMissionsAll.get(i).getMissionId()) {
                notUnique = true;
                break;
            }
        }
        for (int i = completeMissions.size() - 1; i >= 0; i--) {
            if (buildId == completeMissions.get(i).getMissionId()) {
                notUnique = true;
                break;
            }
        }
        for (int i = challengeMissions.size() - 1; i >= 0; i--) {
            if (buildId == challengeMissions.get(i).getMissionId()) {
                notUnique = true;
                break;
            }
        }
        return notUnique;
    }
}
