/*
 * Keeps per-country records of meeting outcomes in MEETINGS_HISTORY. listAll maps every row to a
 * MeetingHistory and save inserts one row. Rows can be deleted singly by ID or together by
 * MEETING_ID. AGREED is written as 1 or 0.
 */
package com.garvavo.modernagepremium.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garvavo.modernagepremium.models.MeetingHistory;

import java.util.ArrayList;
import java.util.List;

public class MeetingsHistoryRepository extends DatabaseRepositoryImpl {

    @Override
    public List<MeetingHistory> listAll() {
        List<MeetingHistory> list = new ArrayList<>();
        Cursor cursor = getCursor("SELECT * FROM MEETINGS_HISTORY", null);
        // A null cursor yields null, while an empty table yields an empty list.
        if (cursor == null) return null;

        int column_0 = cursor.getColumnIndex("ID");
        int column_1 = cursor.getColumnIndex("MEETING_ID");
        int column_2 = cursor.getColumnIndex("COUNTRY_ID");
        int column_3 = cursor.getColumnIndex("AGREED");
        int column_4 = cursor.getColumnIndex("ATTITUDE");
        int column_5 = cursor.getColumnIndex("VOTES");

        MeetingHistory mh;
        while (cursor.moveToNext()) {
            mh = new MeetingHistory();
            mh.setId(cursor.getInt(column_0));
            mh.setMeetingId(cursor.getInt(column_1));
            mh.setCountryId(cursor.getInt(column_2));
            // Any non-zero AGREED value reads as true, so the 1 written by createInsertStatement
            // does too.
            mh.setAgreed(cursor.getInt(column_3) != 0);
            mh.setAttitude(cursor.getInt(column_4));
            mh.setVotes(cursor.getInt(column_5));
            list.add(mh);
        }

        closeCursor(cursor);

        return list;
    }

    public int save(MeetingHistory meetingsHistory) {
        int id = -1;
        // A null entity returns -1 and nothing is inserted.
        if (meetingsHistory == null) return id;

        SQLiteStatement insertStatement = createInsertStatement(meetingsHistory);
        id = super.save(insertStatement);
        return id;
    }

    @Override
    public void delete(int id) {
        deleteInTransactionById("DELETE FROM MEETINGS_HISTORY WHERE ID = ?", id);
    }

    /**
     * Removes all rows that share the given MEETING_ID, unlike delete, which matches the row ID.
     */
    public void deleteByMeetingId(int meetingId) {
        deleteInTransactionById("DELETE FROM MEETINGS_HISTORY WHERE MEETING_ID = ?", meetingId);
    }

    @Override
    public void dropTable() {
        // Deletes all rows; the table stays.
        executeAndClose(createDropStatement());
    }

    public SQLiteStatement createInsertStatement(MeetingHistory meetingsHistory) {
        SQLiteStatement insertStatement = getDb().compileStatement(
                "INSERT INTO MEETINGS_HISTORY (MEETING_ID,COUNTRY_ID,AGREED,ATTITUDE,VOTES ) VALUES (?1, ?2, ?3, ?4, ?5)");
        insertStatement.bindAllArgsAsStrings(new String[]{
                String.valueOf(meetingsHistory.getMeetingId()),
                String.valueOf(meetingsHistory.getCountryId()),
                meetingsHistory.isAgreed() ? "1" : "0",
                String.valueOf(meetingsHistory.getAttitude()),
                String.valueOf(meetingsHistory.getVotes())});

        return insertStatement;
    }

    public SQLiteStatement createDropStatement() {
        SQLiteStatement deleteStatement = getDb().compileStatement(
                "DELETE FROM MEETINGS_HISTORY");
        return deleteStatement;
    }
}
