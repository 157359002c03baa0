package com.garvavo.modernagepremium.controllers;

import com.garvavo.modernagepremium.enums.AchievementType;
import com.garvavo.modernagepremium.enums.DecisionType;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.enums.MessageCategory;
import com.garvavo.modernagepremium.enums.MessageType;
import com.garvavo.modernagepremium.messages.MeetingNewMessage;
import com.garvavo.modernagepremium.messages.MeetingResultMessage;
import com.garvavo.modernagepremium.messages.Message;
import com.garvavo.modernagepremium.models.AgreeDisagree;
import com.garvavo.modernagepremium.models.Country;
import com.garvavo.modernagepremium.models.Meeting;
import com.garvavo.modernagepremium.models.MeetingHistory;
import com.garvavo.modernagepremium.models.PlayerCountry;
import com.garvavo.modernagepremium.observer.GameControllerObserver;
import com.garvavo.modernagepremium.repository.MeetingsHistoryRepository;
import com.garvavo.modernagepremium.repository.MeetingsRepository;
import com.garvavo.modernagepremium.updated.MeetingsUpdated;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.RandomHelper;
import com.garvavo.modernagepremium.utils.UpdatesListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * International meetings. A meeting is proposed by the player or by a country, stays PENDING while
 * the countries vote (their votes drift day by day and can be bribed), then passes to ACTIVE for
 * its term when the votes for outnumber the votes against, or to HISTORY when they do not. An
 * ACTIVE meeting puts its rule in force (no wars, no annexations, embargoes, restricted
 * production, invasion resolution) until its term runs out; HISTORY meetings are kept for a while
 * and then removed. Each country's vote on a meeting is one MeetingHistory row.
 */
public class MeetingsController implements GameControllerObserver {

    /**
     * Days the countries vote on a new meeting.
     */
    public static final int VOTING_DAYS = 10;
    /**
     * Days the player waits between two proposals; the cooldown message names the same 30.
     */
    public static final int PLAYER_COOLDOWN = 30;
    /**
     * Days a closed meeting stays on the list before it is removed.
     */
    public static final int HISTORY_DAYS = 60;

    /**
     * The terms a meeting can have, in days, as MeetingsAddDialog and MeetingsInfoDialog count them.
     */
    private static final int[] TERMS = {30, 61, 182, 273, 365, 730, 1095};

    private static MeetingsController ourInstance;

    private final List<Meeting> meetings;
    private final List<MeetingHistory> meetingsHistory;

    private MeetingsController() {
        List<Meeting> loadedMeetings = new MeetingsRepository().listAll();
        meetings = loadedMeetings == null ? new ArrayList<>() : loadedMeetings;
        List<MeetingHistory> loadedHistory = new MeetingsHistoryRepository().listAll();
        meetingsHistory = loadedHistory == null ? new ArrayList<>() : loadedHistory;
    }

    public static synchronized MeetingsController getInstance() {
        if (ourInstance == null) {
            ourInstance = new MeetingsController();
        }
        return ourInstance;
    }

    /**
     * Drops the instance, so the next getInstance loads the meetings again.
     */
    public void reset() {
        ourInstance = null;
    }

    public List<Meeting> getMeetings() {
        return meetings;
    }

    public Meeting getMeetingById(int meetingId) {
        for (int i = meetings.size() - 1; i >= 0; i--) {
            if (meetings.get(i).getMeetingId() == meetingId) {
                return meetings.get(i);
            }
        }
        return null;
    }

    public List<Meeting> getPendingMeetings() {
        return getMeetingsByState(MeetingStateType.PENDING);
    }

    public List<Meeting> getMeetingsByState(MeetingStateType state) {
        List<Meeting> list = new ArrayList<>();
        for (Meeting meeting : meetings) {
            if (meeting.getState() == state) {
                list.add(meeting);
            }
        }
        return list;
    }

    /**
     * Pending meetings of other countries that the player has not voted on yet.
     */
    public int getUnvotedMeetingsAmount() {
        int amount = 0;
        int playerId = PlayerCountry.getInstance().getId();
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.PENDING && meeting.getPlayerAgreed() == -1
                    && meeting.getCountryId() != playerId) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * The player's own meeting that is still being voted on, or null.
     */
    public Meeting getPlayerPendingMeeting() {
        int playerId = PlayerCountry.getInstance().getId();
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.PENDING && meeting.getCountryId() == playerId) {
                return meeting;
            }
        }
        return null;
    }

    /**
     * The votes of one meeting, one row per country that votes on it.
     */
    public List<MeetingHistory> getMeetingHistory(int meetingId) {
        List<MeetingHistory> list = new ArrayList<>();
        for (MeetingHistory history : meetingsHistory) {
            if (history.getMeetingId() == meetingId) {
                list.add(history);
            }
        }
        return list;
    }

    public MeetingHistory getMeetingHistory(int meetingId, int countryId) {
        for (MeetingHistory history : meetingsHistory) {
            if (history.getMeetingId() == meetingId && history.getCountryId() == countryId) {
                return history;
            }
        }
        return null;
    }

    public boolean isCountryAgreeOnMeeting(int meetingId, int countryId) {
        MeetingHistory history = getMeetingHistory(meetingId, countryId);
        return history != null && history.isAgreed();
    }

    /**
     * The votes for and against. A saved meeting counts the votes of the countries that still
     * exist; a meeting that is only being drafted (it has no votes yet) counts what each country
     * would vote now. The player's votes go to the side the player chose.
     */
    public AgreeDisagree getVotes(Meeting meeting) {
        int agree = 0;
        int disagree = 0;
        CountriesController countriesController = CountriesController.getInstance();
        List<MeetingHistory> histories = getMeetingHistory(meeting.getMeetingId());
        if (meeting.getMeetingId() > 0 && !histories.isEmpty()) {
            for (MeetingHistory history : histories) {
                Country country = countriesController.getCountryById(history.getCountryId());
                if (country == null) {
                    continue;
                }
                if (history.isAgreed()) {
                    agree += country.getVotes();
                } else {
                    disagree += country.getVotes();
                }
            }
        } else {
            for (Country country : countriesController.getCountryNonSort()) {
                if (country.getId() == meeting.getCountryId()) {
                    agree += country.getVotes();
                } else if (getStartAttitude(meeting, country) >= 50) {
                    agree += country.getVotes();
                } else {
                    disagree += country.getVotes();
                }
            }
        }

        if (meeting.getPlayerAgreed() == 1) {
            agree += PlayerCountry.getInstance().getVotes();
        } else if (meeting.getPlayerAgreed() == 0) {
            disagree += PlayerCountry.getInstance().getVotes();
        }
        return new AgreeDisagree(agree, disagree);
    }

    /**
     * How far a country leans toward voting for a meeting, 0 to 100; 50 and above votes for. The
     * proposer votes for its own meeting and the target against a meeting aimed at it. Countries
     * follow their relationship with the player when the player proposes or is the target, and
     * the popular peace rules get some extra support.
     */
    private int getStartAttitude(Meeting meeting, Country country) {
        int playerId = PlayerCountry.getInstance().getId();
        if (country.getId() == meeting.getCountryId()) {
            return 100;
        }
        if (country.getId() == meeting.getTargetCountryId()) {
            return 0;
        }
        double attitude = 50;
        if (meeting.getCountryId() == playerId) {
            attitude += (country.getRelationship() - 50) * 0.6;
        }
        if (meeting.getTargetCountryId() == playerId) {
            attitude -= (country.getRelationship() - 50) * 0.6;
        }
        switch (meeting.getType()) {
            case NO_WARS:
            case NO_ANNEXATIONS:
                attitude += 10;
                break;
            case PRODUCTION_RESTRICTED:
            case EMBARGO_MUNITION_TRADE:
                attitude -= 10;
                break;
            default:
                break;
        }
        return clampAttitude((int) Math.round(attitude));
    }

    private int clampAttitude(int attitude) {
        return Math.max(0, Math.min(100, attitude));
    }

    /**
     * The player's proposal. The player votes for it, every country casts its first vote, and the
     * player's proposal cooldown starts.
     */
    public void addMeetingPlayer(MeetingsType type, int totalDays, int targetCountryId, String resourceType) {
        PlayerCountry playerCountry = PlayerCountry.getInstance();
        Meeting meeting = createMeeting(playerCountry.getId(), type, totalDays, targetCountryId,
                type == MeetingsType.PRODUCTION_RESTRICTED ? resourceType : null);
        meeting.setPlayerAgreed(1);
        saveNewMeeting(meeting);

        playerCountry.setMeetingsCooldown(PLAYER_COOLDOWN);
        KievanLog.main("MeetingsController -> player proposed meeting " + type + ", id = " + meeting.getMeetingId());
    }

    /**
     * A random country proposes a meeting: a random type and term, a random target for the types
     * that need one (the player among them) and a random resource for restricted production. The
     * player is told by a message and votes later.
     */
    public void makeRandomMeeting() {
        List<Country> countries = CountriesController.getInstance().getCountryNonSort();
        if (countries.isEmpty()) {
            return;
        }
        Country proposer = countries.get(RandomHelper.randomBetween(0, countries.size() - 1));
        MeetingsType type = MeetingsType.values()[RandomHelper.randomBetween(0, MeetingsType.values().length - 1)];

        int targetCountryId = -1;
        if (type == MeetingsType.EMBARGO_ARMY_BUILD || type == MeetingsType.INVASION_RESOLUTION) {
            List<Integer> targets = new ArrayList<>();
            targets.add(PlayerCountry.getInstance().getId());
            for (Country country : countries) {
                if (country.getId() != proposer.getId()) {
                    targets.add(country.getId());
                }
            }
            targetCountryId = targets.get(RandomHelper.randomBetween(0, targets.size() - 1));
        }

        String resourceType = null;
        if (type == MeetingsType.PRODUCTION_RESTRICTED) {
            List<String> resources = getRestrictableResources();
            resourceType = resources.get(RandomHelper.randomBetween(0, resources.size() - 1));
        }

        // The same rule on the same target or resource is not proposed twice at a time.
        for (Meeting meeting : meetings) {
            if (meeting.getState() != MeetingStateType.HISTORY && meeting.getType() == type
                    && meeting.getTargetCountryId() == targetCountryId
                    && String.valueOf(meeting.getResourceType()).equals(String.valueOf(resourceType))) {
                return;
            }
        }

        int totalDays = TERMS[RandomHelper.randomBetween(0, TERMS.length - 1)];
        Meeting meeting = createMeeting(proposer.getId(), type, totalDays, targetCountryId, resourceType);
        meeting.setPlayerAgreed(-1);
        saveNewMeeting(meeting);

        KievanLog.main("MeetingsController -> country " + proposer.getId() + " proposed meeting " + type + ", id = " + meeting.getMeetingId());
        MeetingNewMessage message = new MeetingNewMessage();
        fillMessage(message, meeting, MessageType.MEETING_NEW, DecisionType.NONE);
        GameEngineController.getInstance().getMessagesController().addMessage(message);
    }

    /**
     * Dates the message today and names the meeting, its proposer and its target.
     */
    private void fillMessage(Message message, Meeting meeting, MessageType type, DecisionType decision) {
        message.category = MessageCategory.COMMON;
        message.type = type;
        message.date = CalendarController.getInstance().getCurrentDate().getTime();
        message.decision = decision;
        message.meetingId = meeting.getMeetingId();
        message.meetingType = meeting.getType();
        message.countryId = meeting.getCountryId();
        message.countryName = getCountryName(meeting.getCountryId());
        message.targetCountryId = meeting.getTargetCountryId();
        message.targetCountryName = getCountryName(meeting.getTargetCountryId());
        message.resType = meeting.getResourceType();
    }

    private String getCountryName(int countryId) {
        Country country = CountriesController.getInstance().getCountryById(countryId);
        if (country != null) {
            return country.getName();
        }
        return countryId == PlayerCountry.getInstance().getId() ? PlayerCountry.getInstance().getName() : null;
    }

    /**
     * The resources a production restriction may name: the fossil buildings but the gold mine and
     * the power plant, then every domestic building, as MeetingsAddDialog lists them.
     */
    private List<String> getRestrictableResources() {
        List<String> resources = new ArrayList<>();
        for (FossilBuildingType type : FossilBuildingType.values()) {
            if (type != FossilBuildingType.GOLD_MINE && type != FossilBuildingType.POWER_PLANT) {
                resources.add(String.valueOf(type));
            }
        }
        for (DomesticBuildingType type : DomesticBuildingType.values()) {
            resources.add(String.valueOf(type));
        }
        return resources;
    }

    private Meeting createMeeting(int countryId, MeetingsType type, int totalDays, int targetCountryId, String resourceType) {
        Meeting meeting = new Meeting();
        meeting.setMeetingId(generateMeetingId());
        meeting.setCountryId(countryId);
        meeting.setType(type);
        meeting.setDaysToVote(VOTING_DAYS);
        meeting.setAccepted(false);
        meeting.setDaysForHistory(HISTORY_DAYS);
        meeting.setTotalDays(totalDays);
        meeting.setDaysToExpire(totalDays);
        meeting.setTargetCountryId(targetCountryId);
        meeting.setResourceType(resourceType);
        meeting.setState(MeetingStateType.PENDING);
        return meeting;
    }

    private int generateMeetingId() {
        int maxId = 0;
        for (Meeting meeting : meetings) {
            maxId = Math.max(maxId, meeting.getMeetingId());
        }
        return maxId + 1;
    }

    /**
     * Saves the meeting and the first vote of every country, then tells the screens.
     */
    private void saveNewMeeting(Meeting meeting) {
        meetings.add(meeting);
        new MeetingsRepository().save(meeting);

        MeetingsHistoryRepository historyRepository = new MeetingsHistoryRepository();
        for (Country country : CountriesController.getInstance().getCountryNonSort()) {
            MeetingHistory history = new MeetingHistory();
            history.setMeetingId(meeting.getMeetingId());
            history.setCountryId(country.getId());
            history.setAttitude(getStartAttitude(meeting, country));
            history.setAgreed(history.getAttitude() >= 50);
            history.setVotes(country.getVotes());
            history.setId(historyRepository.save(history));
            meetingsHistory.add(history);
        }

        UpdatesListener.update(MeetingsUpdated.class);
        UpdatesListener.onPendingMeetingsUpdated();
    }

    /**
     * The country now votes the way the briber wants, and its leaning is pushed to that end so
     * the daily drift does not turn it back.
     */
    public void bribeCountry(Meeting meeting, int countryId, boolean support) {
        MeetingHistory history = getMeetingHistory(meeting.getMeetingId(), countryId);
        if (history == null) {
            return;
        }
        history.setAgreed(support);
        history.setAttitude(support ? 100 : 0);
        new MeetingsHistoryRepository().update(history);
        KievanLog.main("MeetingsController -> bribed country " + countryId + " on meeting " + meeting.getMeetingId() + ", support = " + support);
    }

    /**
     * Gold per vote and point of missing relationship that a bribe costs: the stronger the rule,
     * the dearer the vote.
     */
    public int getBribeCoefByType(Meeting meeting) {
        switch (meeting.getType()) {
            case NO_WARS:
            case INVASION_RESOLUTION:
                return 5;
            case NO_ANNEXATIONS:
            case EMBARGO_ARMY_BUILD:
                return 4;
            case EMBARGO_MUNITION_TRADE:
                return 3;
            case PRODUCTION_RESTRICTED:
            default:
                return 2;
        }
    }

    @Override
    public synchronized void dayChangedEvent(Date date) {
        boolean changed = false;
        for (int i = meetings.size() - 1; i >= 0; i--) {
            Meeting meeting = meetings.get(i);
            switch (meeting.getState()) {
                case PENDING:
                    if (meeting.getDaysToVote() > 0) {
                        meeting.setDaysToVote(meeting.getDaysToVote() - 1);
                        changeVotes(meeting);
                    } else {
                        finishVoting(meeting);
                    }
                    new MeetingsRepository().update(meeting);
                    changed = true;
                    break;
                case ACTIVE:
                    if (meeting.getDaysToExpire() > 1) {
                        meeting.setDaysToExpire(meeting.getDaysToExpire() - 1);
                    } else {
                        meeting.setDaysToExpire(0);
                        meeting.setDaysForHistory(HISTORY_DAYS);
                        meeting.setState(MeetingStateType.HISTORY);
                        KievanLog.main("MeetingsController -> meeting " + meeting.getMeetingId() + " expired");
                    }
                    new MeetingsRepository().update(meeting);
                    changed = true;
                    break;
                case HISTORY:
                    if (meeting.getDaysForHistory() > 1) {
                        meeting.setDaysForHistory(meeting.getDaysForHistory() - 1);
                        new MeetingsRepository().update(meeting);
                    } else {
                        removeMeeting(meeting);
                        changed = true;
                    }
                    break;
            }
        }
        if (changed) {
            UpdatesListener.update(MeetingsUpdated.class);
            UpdatesListener.onPendingMeetingsUpdated();
        }
    }

    /**
     * A day of debate: every country's leaning moves a little and its vote follows it. The
     * proposer and the target keep their votes.
     */
    private void changeVotes(Meeting meeting) {
        MeetingsHistoryRepository historyRepository = new MeetingsHistoryRepository();
        for (MeetingHistory history : getMeetingHistory(meeting.getMeetingId())) {
            if (history.getCountryId() == meeting.getCountryId() || history.getCountryId() == meeting.getTargetCountryId()) {
                continue;
            }
            history.setAttitude(clampAttitude(history.getAttitude() + RandomHelper.randomBetween(-3, 3)));
            boolean agreed = history.getAttitude() >= 50;
            Country country = CountriesController.getInstance().getCountryById(history.getCountryId());
            if (country != null) {
                history.setVotes(country.getVotes());
            }
            if (agreed != history.isAgreed()) {
                history.setAgreed(agreed);
            }
            historyRepository.update(history);
        }
    }

    /**
     * Voting is over: the meeting passes when the votes for outnumber the votes against, comes
     * into force for its term, and the result is reported by a message. A passed proposal of the
     * player counts for the diplomat achievement.
     */
    private void finishVoting(Meeting meeting) {
        AgreeDisagree votes = getVotes(meeting);
        meeting.setDaysToVote(-1);
        meeting.setAccepted(votes.isAccepted());
        if (meeting.isAccepted()) {
            meeting.setState(MeetingStateType.ACTIVE);
            meeting.setDaysToExpire(meeting.getTotalDays());
        } else {
            meeting.setState(MeetingStateType.HISTORY);
            meeting.setDaysToExpire(0);
            meeting.setDaysForHistory(HISTORY_DAYS);
        }
        KievanLog.main("MeetingsController -> meeting " + meeting.getMeetingId() + " voted: "
                + votes.getAgree() + " for, " + votes.getDisagree() + " against");

        MeetingResultMessage message = new MeetingResultMessage();
        fillMessage(message, meeting, MessageType.MEETING_RESULT,
                meeting.isAccepted() ? DecisionType.AGREED : DecisionType.DISAGREED);
        GameEngineController.getInstance().getMessagesController().addMessage(message);

        if (meeting.isAccepted() && meeting.getCountryId() == PlayerCountry.getInstance().getId()) {
            AchievementController achievementController = AchievementController.getInstance();
            if (achievementController.getLocalAchievements().getDiplomat() == 0) {
                achievementController.applyAchievement(AchievementType.DIPLOMAT);
            }
        }
    }

    private void removeMeeting(Meeting meeting) {
        meetings.remove(meeting);
        for (int i = meetingsHistory.size() - 1; i >= 0; i--) {
            if (meetingsHistory.get(i).getMeetingId() == meeting.getMeetingId()) {
                meetingsHistory.remove(i);
            }
        }
        new MeetingsRepository().delete(meeting.getMeetingId());
        new MeetingsHistoryRepository().deleteByMeetingId(meeting.getMeetingId());
    }

    /**
     * An annexed country leaves the meetings: what was aimed at it ends, its own proposals still
     * being voted on fail, and its votes no longer count (getVotes skips countries that are gone).
     */
    public void changeMeetingsOfAnnexedCountry(int countryId) {
        boolean changed = false;
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.HISTORY) {
                continue;
            }
            boolean aimedAtCountry = meeting.getTargetCountryId() == countryId;
            boolean proposedByCountry = meeting.getCountryId() == countryId && meeting.getState() == MeetingStateType.PENDING;
            if (aimedAtCountry || proposedByCountry) {
                if (meeting.getState() == MeetingStateType.PENDING) {
                    meeting.setDaysToVote(-1);
                    meeting.setAccepted(false);
                }
                meeting.setState(MeetingStateType.HISTORY);
                meeting.setDaysToExpire(0);
                meeting.setDaysForHistory(HISTORY_DAYS);
                new MeetingsRepository().update(meeting);
                changed = true;
            }
        }
        if (changed) {
            UpdatesListener.update(MeetingsUpdated.class);
            UpdatesListener.onPendingMeetingsUpdated();
        }
    }

    /**
     * The active meeting of that type with the longest time left: the one that decides when the
     * rule ends. Null when none is active.
     */
    private Meeting getLastActiveMeeting(MeetingsType type) {
        Meeting last = null;
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.ACTIVE && meeting.getType() == type
                    && (last == null || meeting.getDaysToExpire() > last.getDaysToExpire())) {
                last = meeting;
            }
        }
        return last;
    }

    private String getEndDate(Meeting meeting) {
        if (meeting == null) {
            return "";
        }
        return CalendarController.getInstance().getFormatTime(meeting.getDaysToExpire());
    }

    public boolean getNoWars() {
        return getLastActiveMeeting(MeetingsType.NO_WARS) != null;
    }

    public String getNoWarsEndDate() {
        return getEndDate(getLastActiveMeeting(MeetingsType.NO_WARS));
    }

    public boolean getNoAnnexations() {
        return getLastActiveMeeting(MeetingsType.NO_ANNEXATIONS) != null;
    }

    public Meeting getNoAnnexationsEndDateMeeting() {
        return getLastActiveMeeting(MeetingsType.NO_ANNEXATIONS);
    }

    public boolean getEmbargoMunitionTrade() {
        return getLastActiveMeeting(MeetingsType.EMBARGO_MUNITION_TRADE) != null;
    }

    public String getEmbargoFinishDate() {
        return getEndDate(getLastActiveMeeting(MeetingsType.EMBARGO_MUNITION_TRADE));
    }

    /**
     * True while an active meeting forbids the country to build its army at full speed.
     */
    public boolean getEmbargoArmyBuild(int countryId) {
        return getActiveMeetingOnTarget(MeetingsType.EMBARGO_ARMY_BUILD, countryId) != null;
    }

    /**
     * True while an active meeting allows an invasion of the country.
     */
    public boolean getInvasionResolution(int countryId) {
        return getActiveMeetingOnTarget(MeetingsType.INVASION_RESOLUTION, countryId) != null;
    }

    private Meeting getActiveMeetingOnTarget(MeetingsType type, int countryId) {
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.ACTIVE && meeting.getType() == type
                    && meeting.getTargetCountryId() == countryId) {
                return meeting;
            }
        }
        return null;
    }

    /**
     * True while an active meeting restricts the production of that resource (a building type name).
     */
    public boolean getProductionRestricted(String resourceType) {
        return getLastRestriction(resourceType) != null;
    }

    public String getRestrictionFinishDate(String resourceType) {
        return getEndDate(getLastRestriction(resourceType));
    }

    private Meeting getLastRestriction(String resourceType) {
        Meeting last = null;
        for (Meeting meeting : meetings) {
            if (meeting.getState() == MeetingStateType.ACTIVE && meeting.getType() == MeetingsType.PRODUCTION_RESTRICTED
                    && String.valueOf(resourceType).equals(meeting.getResourceType())
                    && (last == null || meeting.getDaysToExpire() > last.getDaysToExpire())) {
                last = meeting;
            }
        }
        return last;
    }
}
