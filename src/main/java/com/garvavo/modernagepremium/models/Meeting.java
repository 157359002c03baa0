/*
 * Holds one meeting's kind, its owning and target countries, vote and expiry counters, acceptance
 * and state. It renders the changing part as an SQL UPDATE for MEETINGS, keyed by meetingId. Only
 * the counters, acceptance, player agreement and state are written; type, countryId, totalDays,
 * targetCountryId and resourceType are not part of the update.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.interfaces.Savable;

import java.util.Locale;

public class Meeting implements Savable {

    private int meetingId;
    private int countryId;
    private MeetingsType type;
    private int daysToVote;
    private boolean accepted;
    private int daysForHistory;
    /**
     * Not written by getUpdateString, so a change here is not saved through that statement.
     */
    private int totalDays;
    private int daysToExpire;
    private int targetCountryId;
    /**
     * Free text, and also left out of the update.
     */
    private String resourceType;
    /**
     * Held as an int rather than a boolean and written to PLAYER_AGREED unchanged.
     */
    private int playerAgreed;
    private MeetingStateType state;

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public MeetingsType getType() {
        return type;
    }

    public void setType(MeetingsType type) {
        this.type = type;
    }

    public int getDaysToVote() {
        return daysToVote;
    }

    public void setDaysToVote(int daysToVote) {
        this.daysToVote = daysToVote;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public int getDaysForHistory() {
        return daysForHistory;
    }

    public void setDaysForHistory(int daysForHistory) {
        this.daysForHistory = daysForHistory;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getDaysToExpire() {
        return daysToExpire;
    }

    public void setDaysToExpire(int daysToExpire) {
        this.daysToExpire = daysToExpire;
    }

    public int getTargetCountryId() {
        return targetCountryId;
    }

    public void setTargetCountryId(int targetCountryId) {
        this.targetCountryId = targetCountryId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getPlayerAgreed() {
        return playerAgreed;
    }

    public void setPlayerAgreed(int playerAgreed) {
        this.playerAgreed = playerAgreed;
    }

    public MeetingStateType getState() {
        return state;
    }

    public void setState(MeetingStateType state) {
        this.state = state;
    }

    @Override
    public String getUpdateString() {
        // accepted is written as 1 or 0, state as quoted text from its toString, and meetingId
        // selects the row to change.
        return String.format(Locale.US,
                "UPDATE MEETINGS SET  DAYS_TO_VOTE = %d, "+
                        "ACCEPTED = %d, "+
                        "PLAYER_AGREED = %d, "+
                        "DAYS_FOR_HISTORY = %d, "+
                        "DAYS_TO_EXPIRE = %d, "+
                        "STATE = '%s' WHERE MEETING_ID = %d",
                daysToVote, accepted?1:0, playerAgreed, daysForHistory, daysToExpire, state, meetingId
        );
    }
}
