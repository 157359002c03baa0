/*
 * Holds one country's record in a meeting: row id, meeting, country, agreement, attitude and
 * votes. The fields are protected so that MeetingHistory can read them when it builds its SQL.
 */
package com.garvavo.modernagepremium.models;

public class MeetingHistoryDecoder {

    /**
     * Copied and exposed, but not used in MeetingHistory's WHERE clause.
     */
    protected int id;
    protected int meetingId;
    protected int countryId;
    protected boolean agreed;
    protected int attitude;
    protected int votes;

    public MeetingHistoryDecoder() {
    }

    /**
     * Copies all six fields, including id, so the new object carries the same row id as its
     * source.
     */
    public MeetingHistoryDecoder(MeetingHistoryDecoder meetingHistoryData) {
        id = meetingHistoryData.id;
        meetingId = meetingHistoryData.meetingId;
        countryId = meetingHistoryData.countryId;
        agreed = meetingHistoryData.agreed;
        attitude = meetingHistoryData.attitude;
        votes = meetingHistoryData.votes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getAttitude() {
        return attitude;
    }

    public void setAttitude(int attitude) {
        this.attitude = attitude;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
