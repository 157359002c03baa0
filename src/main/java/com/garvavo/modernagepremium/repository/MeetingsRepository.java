/*
 * Stores meetings in MEETINGS with an explicit MEETING_ID. listAll rebuilds each Meeting from
 * twelve columns, save inserts one through createInsertStatement, delete removes one by
 * MEETING_ID, and dropTable empties the table. The TYPE and STATE enums are saved as their
 * String.valueOf text and restored with valueOf, and ACCEPTED is a 1 or 0 flag.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.enums.MeetingStateType;
import com.garvavo.modernagepremium.enums.MeetingsType;
import com.garvavo.modernagepremium.models.Meeting;

import java.util.ArrayList;
import java.util.List;

public class MeetingsRepository extends DatabaseRepositoryImpl {

    @Override
    public List<Meeting> listAll() {
        List<Meeting> list = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM MEETINGS", null);
        // Returns null when no cursor is obtained, and an empty list when the table has no rows.
        if (cursor == null) return null;

        int column_0 = cursor.getColumnIndex("MEETING_ID");
        int column_1 = cursor.getColumnIndex("COUNTRY_ID");
        int column_2 = cursor.getColumnIndex("TYPE");
        int column_3 = cursor.getColumnIndex("DAYS_TO_VOTE");
        int column_4 = cursor.getColumnIndex("ACCEPTED");
        int column_5 = cursor.getColumnIndex("PLAYER_AGREED");
        int column_6 = cursor.getColumnIndex("DAYS_FOR_HISTORY");
        int column_7 = cursor.getColumnIndex("TOTAL_DAYS");
        int column_8 = cursor.getColumnIndex("DAYS_TO_EXPIRE");
        int column_9 = cursor.getColumnIndex("STATE");
        int column_10 = cursor.getColumnIndex("TARGET_COUNTRY_ID");
        int column_11 = cursor.getColumnIndex("RESOURCE_TYPE");

        Meeting meeting;
        while (cursor.moveToNext()) {
            meeting = new Meeting();
            meeting.setMeetingId(cursor.getInt(column_0));
            meeting.setCountryId(cursor.getInt(column_1));
            // valueOf needs the stored text to match a MeetingsType constant name and throws
            // IllegalArgumentException otherwise. Unlike LawsRepository.load there is no "null"
            // check, so a meeting needs a type and a state when it is saved.
            meeting.setType(MeetingsType.valueOf(cursor.getString(column_2)));
            meeting.setDaysToVote(cursor.getInt(column_3));
            // Non-zero means accepted, and the insert writes 1 or 0.
            meeting.setAccepted(cursor.getInt(column_4) != 0);
            // PLAYER_AGREED is an int rather than a boolean, so it can hold more than two values.
            meeting.setPlayerAgreed(cursor.getInt(column_5));
            meeting.setDaysForHistory(cursor.getInt(column_6));
            meeting.setTotalDays(cursor.getInt(column_7));
            meeting.setDaysToExpire(cursor.getInt(column_8));
            meeting.setState(MeetingStateType.valueOf(cursor.getString(column_9)));
            meeting.setTargetCountryId(cursor.getInt(column_10));
            // RESOURCE_TYPE is kept as plain text and is not converted to an enum.
            meeting.setResourceType(cursor.getString(column_11));
            list.add(meeting);
        }

        closeCursor(cursor);

        return list;
    }

    public int save(Meeting meetings) {
        int id = -1;
        // A null meeting returns -1 without compiling a statement.
        if (meetings == null) return id;

        SQLiteStatement insertStatement = createInsertStatement(meetings);
        id = super.save(insertStatement);
        return id;
    }

    @Override
    public void delete(int meetingId) {
        deleteInTransactionById("DELETE FROM MEETINGS WHERE MEETING_ID = ?", meetingId);
    }

    @Override
    public void dropTable() {
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(Meeting meetings) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MEETINGS (MEETING_ID,COUNTRY_ID,TYPE,DAYS_TO_VOTE,ACCEPTED,PLAYER_AGREED,DAYS_FOR_HISTORY,TOTAL_DAYS,DAYS_TO_EXPIRE,STATE,TARGET_COUNTRY_ID,RESOURCE_TYPE ) VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12)");
        // The twelve values are bound in the same order as the column list. For example, an
        // accepted meeting binds "1" as ?5, and TYPE and STATE go in as their String.valueOf text.
        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(meetings.getMeetingId()),
                String.valueOf(meetings.getCountryId()),
                String.valueOf(meetings.getType()),
                String.valueOf(meetings.getDaysToVote()),
                meetings.isAccepted() ? "1" : "0",
                String.valueOf(meetings.getPlayerAgreed()),
                String.valueOf(meetings.getDaysForHistory()),
                String.valueOf(meetings.getTotalDays()),
                String.valueOf(meetings.getDaysToExpire()),
                String.valueOf(meetings.getState()),
                String.valueOf(meetings.getTargetCountryId()),
                String.valueOf(meetings.getResourceType())});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MEETINGS");
        return deleteStatement;
    }
}
